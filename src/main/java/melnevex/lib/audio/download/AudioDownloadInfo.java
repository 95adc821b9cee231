package melnevex.lib.audio.download;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.audioapi.AudioLibraryInfo;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioChapterInfo;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

/**
 * An audiobook with its chapters as they are to be downloaded and played: each chapter with its
 * file (the downloaded file's path, else its URL). commit() hands it to the player.
 */
public class AudioDownloadInfo {
    private final AudioLibraryInfo book;
    private final String issueCode;
    private final UserLibraryInfo libraryItem;
    private final List<AudioChapterInfo> chapters = new ArrayList<>();

    /** The book of the user's library with the chapters stored on the device. */
    public AudioDownloadInfo(Context context, UserLibraryInfo info) {
        this.book = info.toAudioRetrieveLibraryInfo();
        this.issueCode = info.getIssueCode();
        this.libraryItem = info;
        ObAudioUserData userData = ObAudioUserData.find(
                ClientMeService.getInstance().getSession().getAccount().getUser().getId(), info.getAudioBookID(), context);
        for (ObAudioChapterData chapter : userData.getChapters(context)) {
            chapters.add(chapter.toObAudioChapter());
        }
    }

    /**
     * The book with the chapters of the two audio API lists, paired by position: media gives the
     * files, chapters the numbers and titles.
     */
    public AudioDownloadInfo(AudioLibraryInfo book, List<AudioChapterInfo> media, List<AudioChapterInfo> chapters) {
        this.book = book;
        this.issueCode = String.valueOf(book.getAudioId());
        this.libraryItem = null;
        PlaybackSession paired = new PlaybackSession(book);
        paired.setChapterData(media, chapters);
        this.chapters.addAll(paired.getChapters());
    }

    public String getIssueCode() {
        return issueCode;
    }

    public ContentType getContentType() {
        return ContentType.AUDIO;
    }

    public AudioLibraryInfo getBook() {
        return book;
    }

    /** The user's library entry of the book, when this was made from it. */
    public UserLibraryInfo getLibraryItem() {
        return libraryItem;
    }

    public List<AudioChapterInfo> getChapters() {
        return chapters;
    }

    public void setChapters(List<AudioChapterInfo> chapters) {
        this.chapters.clear();
        this.chapters.addAll(chapters);
    }

    /** Whether there is something to play: at least one chapter with a file. */
    public boolean isValid() {
        for (AudioChapterInfo chapter : chapters) {
            if (chapter.getUrl() != null && chapter.getUrl().length() > 0) {
                return true;
            }
        }
        return false;
    }

    /** Makes the book the session the player plays. */
    public void commit() {
        PlaybackSession session = new PlaybackSession(book);
        session.setChapters(chapters);
        session.prepare();
    }
}
