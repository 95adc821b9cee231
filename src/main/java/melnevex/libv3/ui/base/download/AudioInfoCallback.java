/*
 * Starts the per-row audio download chain when the book's item info arrives: it sets progress to
 * 50 and requests the chapter list, which AudioChapterCallback receives. Every later step reaches
 * the shared row state through this object: the fragment, the row item, the list position and the
 * library info. Each step also calls resetLoadingState from here to undo a cancelled or failed
 * load. The fragment's cancelled flag is checked before any work and cleared by the reset, so the
 * first step that sees a cancel consumes it.
 */
package melnevex.libv3.ui.base.download;

import android.content.Intent;
import android.os.Handler;

import java.util.List;

import melnevex.lib.R;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.audio.download.AudioDownloadInfo;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioItemResult;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioChapterInfo;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioChapterInfoList;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.list.item.ListItem;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.audio.query.AudioQueryHelper;
import melnevex.libv3.utilities.IntentUtils;

class AudioInfoCallback implements ApiCallback<AudioItemResult> {
    final BaseDownloadFragment fragment;
    final ListItem item;
    final int position;
    final UserLibraryInfo info;

    AudioInfoCallback(BaseDownloadFragment fragment, ListItem item, int position, UserLibraryInfo info) {
        this.fragment = fragment;
        this.item = item;
        this.position = position;
        this.info = info;
    }

    /**
     * Returns the row to idle (status -1, progress 0) and then redraws its list position through
     * PageRefreshRunnable on the UI thread, whichever thread calls this.
     */
    final void resetLoadingState() {
        this.fragment.cancelled = false;
        this.item.setLoading(false);
        this.item.setStatus(-1);
        this.item.setProgress(0);
        this.fragment.getActivity().runOnUiThread(
                new PageRefreshRunnable(this));
    }

    @Override
    public void onCachingBody(AudioItemResult body) {
    }

    @Override
    public void onComplete(AudioItemResult result) {

        if (fragment.cancelled) {
            resetLoadingState();
            return;
        }
        item.setProgress(50);
        final List<AudioChapterInfo> list = ((AudioChapterInfoList) result.getData()).getList();
        // Both query parameters depend only on the negation of info.isALaCarte().
        final String typeParam = AudioQueryHelper.getTypeParam(!info.isALaCarte());
        final String keyParam = AudioQueryHelper.getKeyParam(!info.isALaCarte());
        ApiClient.holder.get().audio()
                .fetchAudioList(
                        ClientMeService.getInstance().getSession().getUser().getCredentials(),
                        info.getAudioBookID(), keyParam,
                        typeParam, new AudioChapterCallback(this, result, list));
    }

    @Override
    public void onError(@org.jetbrains.annotations.NotNull ApiError error) {

        if (fragment.cancelled) {
            resetLoadingState();
            return;
        }
        // When the item info fails, download info is built from the local library entry. If it is
        // valid and this row is still the selected one, it is committed and the player is opened.
        this.fragment.downloadInfo = new AudioDownloadInfo(this.fragment.getActivity(), this.info);
        if (this.fragment.downloadInfo.isValid() && this.item == this.fragment.currentItem) {
            this.fragment.downloadInfo.commit();
            final Intent intent = IntentUtils.createIntent(this.fragment.getActivity(), this.info);
            this.fragment.getActivity().startActivity(intent);
            this.fragment.currentItem.setStatus(melnevex.libv3.R.drawable.ic_download_started);
        } else {
            DialogHelper.show(this.fragment.getActivity(), false,
                    this.fragment.getActivity().getResources().getString(R.string.download_error_title),
                    this.fragment.getActivity().getResources().getString(R.string.download_error_message),
                    this.fragment.getActivity().getResources().getString(R.string.download_error_button), null, true, true, null, null);
        }
        // new Handler() binds to the looper of the thread running onError, so that thread must
        // have one. The reset runs after this method returns on both branches, which leaves status
        // -1 even after ic_download_started was set.
        new Handler().post(new RetryRunnable(this));
    }

    @Override
    public void onTokenExpired(@org.jetbrains.annotations.NotNull String token) {
    }
}
