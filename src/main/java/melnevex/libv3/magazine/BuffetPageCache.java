/*
 * Supplies the page list of a PDF issue to the viewer, either by starting a network PageLoader or
 * by reading a compressed JSON snapshot cached on disk. loadCachedPages reads the snapshot stored
 * under the issue and user folder, inflates it and parses it into PageInfo entries. createLoader
 * hands back a loader that is already running. Both depend on the bookDomain inherited from
 * ContentLoader.
 */
package melnevex.libv3.magazine;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ImageUtils;
import melnevex.lib.data.PageInfo;
import melnevex.lib.format.ContentType2;
import melnevex.lib.account.AccountManager;
import melnevex.lib.loader.ContentLoader;
import melnevex.lib.loader.BookDomain;
import melnevex.lib.loader.ContentTask;
import melnevex.lib.loader.ConverterFactory;
import melnevex.lib.loader.JsonConvertException;
import melnevex.lib.loader.PageListResult;
import melnevex.lib.preferences.PathUtils;
import melnevex.lib.ui.viewer.model.ViewerItem;

public class BuffetPageCache extends ContentLoader {
    /**
     * Kept so the loader built in createLoader gets the viewer item passed to the constructor.
     */
    private ViewerItem view;

    public BuffetPageCache(ViewerItem view, BookDomain domain) {
        super(domain);
        this.view = view;
    }

    @Override
    public ContentTask<List<PageInfo>> createLoader(PageListResult<List<PageInfo>> result) {
        // The loader is started before it is returned, so callers receive a task already in
        // progress.
        PageLoader loader = new PageLoader(result, view, bookDomain);
        loader.startLoading();
        return loader;
    }

    @Override
    public PageListResult<List<PageInfo>> loadCachedPages() {
        // Without a domain there is no issue code to build a path from, so an empty list is
        // returned at once.
        if (bookDomain == null) {
            return new PageListResult<>(new ArrayList<PageInfo>());
        }

        // Initialised first so getCurrentIssue has an issue to report when the path is built.
        bookDomain.init();
        // The child name starts with a slash, but File(parent, child) still resolves it inside the
        // issue folder.
        File file = new File(PathUtils.getIssuePath(ContentType2.PDF, bookDomain.getCurrentIssue().getIssueCode(), AccountManager.getInstance().getUserId()), "/pagelist.ob");
        Log.d("20210514", "BookDomain_Buffet takeSnapShot file.getPath(): " + file.getPath());
        Log.d("20210514", "BookDomain_Buffet takeSnapShot file.isFile(): " + file.isFile());
        Log.d("20210514", "BookDomain_Buffet takeSnapShot file.exists(): " + file.exists());
        List<PageInfo> cache = new ArrayList<>();

        // A missing snapshot is not an error and simply yields an empty list.
        if (file.exists()) {
            try {
                FileInputStream fs = new FileInputStream(file);
                byte[] compressed = ImageUtils.readStream(fs);
                if (compressed == null) {
                    System.out.println(" cannot read cache");
                    return new PageListResult<>(cache);
                }
                fs.close();
                // The snapshot is stored compressed, so it is inflated first and then decoded as
                // UTF-8 JSON before parsing.
                byte[] b = ImageUtils.decompress(compressed, true);
                String json = new String(b, "UTF-8");
                ConverterFactory factory = new ConverterFactory();
                cache = (List<PageInfo>) factory.listConverter().parse(json);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JsonConvertException e) {
                Log.e("JsonConvertException", "convert json error");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            cache = new ArrayList<>();
        }

        return new PageListResult<>(cache);
    }
}
