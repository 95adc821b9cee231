package melnevex.lib.audio.download;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.audioapi.AudioLibraryInfo;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioChapterInfo;
import melnevex.lib.v3.audio.player.MusicService;

/**
 * What the player plays: an audiobook and its chapters in order, each with the file to play (a
 * downloaded file's path or the chapter's URL). prepare() makes it the session the player screen
 * and the music service play.
 */
public class PlaybackSession {
    private static PlaybackSession current;

    private final AudioLibraryInfo book;
    private final List<AudioChapterInfo> chapters = new ArrayList<>();
    private String narrator;
    private int startIndex;

    public PlaybackSession(AudioLibraryInfo book) {
        this.book = book;
        this.narrator = book != null && book.getNarrator() != null ? book.getNarrator() : "";
    }

    /** A session of the chapters (number, title) whose files the media list gives (by position). */
    public PlaybackSession(AudioLibraryInfo book, List<AudioChapterInfo> chapters, List<AudioChapterInfo> media) {
        this(book);
        setChapterData(media, chapters);
    }

    /** The session the player plays, or null. */
    public static synchronized PlaybackSession getCurrent() {
        return current;
    }

    /** Makes this the session the player plays; a running music service switches to it. */
    public void prepare() {
        synchronized (PlaybackSession.class) {
            current = this;
        }
        MusicService service = MusicService.getInstance();
        if (service != null) {
            service.load(this);
        }
    }

    /** Drops the session the player plays when it is this one (the user changed). */
    public static synchronized void clearCurrent(PlaybackSession session) {
        if (current == session) {
            current = null;
        }
    }

    /** The chapters, each with the file to play. */
    public void setChapters(List<AudioChapterInfo> chapters) {
        this.chapters.clear();
        if (chapters != null) {
            this.chapters.addAll(chapters);
        }
    }

    /**
     * The chapters from the two audio API lists, paired by position: media gives the file URLs
     * (and revisions), chapters the numbers, titles and lengths.
     */
    public void setChapterData(List<AudioChapterInfo> media, List<AudioChapterInfo> chapters) {
        this.chapters.clear();
        int count = Math.min(media != null ? media.size() : 0, chapters != null ? chapters.size() : 0);
        for (int i = 0; i < count; i++) {
            AudioChapterInfo file = media.get(i);
            AudioChapterInfo chapter = chapters.get(i);
            this.chapters.add(new AudioChapterInfo(chapter.getChapter(),
                    chapter.getTitle() != null ? chapter.getTitle() : file.getTitle(),
                    chapter.getDuration() != 0 ? chapter.getDuration() : file.getDuration(),
                    file.getRevision() != 0 ? file.getRevision() : chapter.getRevision(),
                    file.getUrl() != null ? file.getUrl() : chapter.getUrl()));
        }
    }

    public List<AudioChapterInfo> getChapters() {
        return chapters;
    }

    public AudioLibraryInfo getBook() {
        return book;
    }

    public String getNarrator() {
        return narrator;
    }

    public void setNarrator(String narrator) {
        this.narrator = narrator;
    }

    /** The chapter (position in the list) playback starts with. */
    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }
}
