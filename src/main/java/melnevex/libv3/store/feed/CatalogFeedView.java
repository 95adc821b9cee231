package melnevex.libv3.store.feed;

import android.widget.BaseAdapter;

import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.libv3.store.selection.MagazineSelection;

/**
 * What a catalog feed (the magazine and audio lists of the shop) asks of the main activity: open,
 * read, download or play an item, and add it to or remove it from the library. The activity holds
 * the one implementation; fragments reach it through FragmentArgs.getCatalogFeedView().
 */
public interface CatalogFeedView {

    void onAction(MagazineInfo mag, int actionPoint);

    void onSectionSelected(MagazineSelection mag, String sectionSelectionTitle);

    void onOpenWidget(int contentType, String key, MagazineInfo mag);

    void onOpenDetail(MagazineInfo info, Runnable runOnReady);

    boolean isMagazineDownloaded(MagazineInfo magazineInfo);

    void onOpenList(MagazineInfo mag);

    void onShowOptions(MagazineInfo magazineInfo, BaseAdapter adapter);

    /** Content type 101 is an audiobook (played); any other type is read. */
    void onRead(MagazineInfo magazineInfo, int contentType);

    void onDownload(MagazineInfo mag, int position);

    boolean isInLibrary(MagazineInfo magazineInfo, int contentType);

    /** true adds the item to the library, false removes it. */
    void onToggleLibrary(MagazineInfo mag, int position, boolean toggle);

    /** Stops the sample that is playing; true when the feed may go on. */
    boolean onStopPlayback();

    void onRefresh();
}
