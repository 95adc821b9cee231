/*
 * Sample-issue version of BuffetPageCache. It reads the same compressed pagelist.ob snapshot from
 * the PDF issue folder, but its createLoader starts a SamplePageLoader instead of a plain
 * PageLoader. Unlike the parent, it does not call bookDomain.init before asking for the current
 * issue, and it logs nothing about the file.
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
import melnevex.lib.loader.BookDomain;
import melnevex.lib.loader.ContentTask;
import melnevex.lib.loader.ConverterFactory;
import melnevex.lib.loader.JsonConvertException;
import melnevex.lib.loader.PageListResult;
import melnevex.lib.preferences.PathUtils;
import melnevex.lib.ui.viewer.model.ViewerItem;

public class SamplePageCache extends BuffetPageCache {
    /**
     * Own copy of the viewer item, because the parent's field is private.
     */
    private ViewerItem view2;

    public SamplePageCache(ViewerItem view, BookDomain domain) {
        super(view, domain);
        this.view2 = view;
    }

    @Override
    public ContentTask<List<PageInfo>> createLoader(PageListResult<List<PageInfo>> result) {
        // Started before it is returned, as in the parent, so callers get a running task.
        PageLoader loader = new SamplePageLoader(result, view2, bookDomain);
        loader.startLoading();
        return loader;
    }

    @Override
    public PageListResult<List<PageInfo>> loadCachedPages() {
        // With no domain there is no issue to locate, so an empty list is returned.
        if (bookDomain == null) {
            return new PageListResult<>(new ArrayList<PageInfo>());
        }

        // Relies on the domain already holding a current issue, because init is not called here.
        File file = new File(PathUtils.getIssuePath(ContentType2.PDF, bookDomain.getCurrentIssue().getIssueCode(), AccountManager.getInstance().getUserId()), "/pagelist.ob");
        List<PageInfo> cache = new ArrayList<>();

        // A missing snapshot yields an empty list rather than an error.
        if (file.exists()) {
            try {
                FileInputStream fs = new FileInputStream(file);
                byte[] compressed = ImageUtils.readStream(fs);
                if (compressed == null) {
                    System.out.println(" cannot read cache");
                    return new PageListResult<>(cache);
                }
                fs.close();
                // The snapshot is inflated, decoded as UTF-8 and parsed into PageInfo entries.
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
