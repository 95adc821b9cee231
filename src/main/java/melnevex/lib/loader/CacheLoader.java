package melnevex.lib.loader;

import melnevex.lib.data.EpubInfo;
import melnevex.lib.ui.viewer.model.ViewerItem;

/**
 * Gets a book's EPUB info: what the device has cached (loadEpubInfo, null when nothing usable is
 * stored), else a loader that fetches it (createLoader).
 */
public abstract class CacheLoader {
    protected final ViewerItem item;

    public CacheLoader(ViewerItem item) {
        this.item = item;
    }

    public abstract ContentTask<EpubInfo> createLoader(PageListResult<EpubInfo> result);

    protected abstract PageListResult<EpubInfo> loadEpubInfo();

    /** The cached info, or null. */
    public PageListResult<EpubInfo> getCached() {
        return loadEpubInfo();
    }

    /** The cached info when there is one, else a started loader's task (null result then). */
    public ContentTask<EpubInfo> load() {
        return createLoader(loadEpubInfo());
    }
}
