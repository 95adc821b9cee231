/*
 * Reads the EPUB metadata of an issue that is cached on disk for the current user, and builds the
 * loader used when nothing usable is cached.
 */
package melnevex.libv3.magazine;

import java.io.File;

import melnevex.lib.ImageUtils;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.data.EpubInfo;
import melnevex.lib.format.ContentType2;
import melnevex.lib.loader.CacheLoader;
import melnevex.lib.loader.ContentTask;
import melnevex.lib.loader.PageListResult;
import melnevex.lib.preferences.PathUtils;
import melnevex.lib.ui.viewer.model.ViewerItem;

public class EpubInfoCache extends CacheLoader {
    private ViewerItem view;

    public EpubInfoCache(ViewerItem view) {
        super(view);
        this.view = view;
    }

    @Override
    public ContentTask<EpubInfo> createLoader(PageListResult<EpubInfo> result) {
        // Unlike BuffetPageCache, the loader is returned without being started.
        return new EpubInfoLoader(result, view);
    }

    @Override
    protected PageListResult<EpubInfo> loadEpubInfo() {
        File dir = PathUtils.getIssuePath(ContentType2.Epub, view.getIssueCode(), ClientMeService.getInstance().getSession().getAuthorInfo().getUserId());
        File file = new File(dir, "epInfo.ob");

        // A cached result counts only when both epInfo.ob and base/book.ob exist, and null signals
        // that there is no usable cache.
        if (file.exists()) {
            File fs = new File(dir, "base/book.ob");
            if (!fs.exists()) {
                return null;
            }
            byte[] data = ImageUtils.readFileBytes(file, false);
            // Decoded with the platform default charset and then parsed by the EpubInfo
            // constructor.
            String json = new String(data);
            EpubInfo obj = new EpubInfo(json);
            return new PageListResult<>(obj);
        }
        return null;
    }
}
