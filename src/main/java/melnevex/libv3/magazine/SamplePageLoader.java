/*
 * Loads the page list of a sample issue in two steps. loadSample fetches the issue config, whose
 * list becomes pageList; downloadPList then fetches the metadata file named in that config, saves
 * it through the BookDomain, parses and applies it, and publishes the pages built from it. Each
 * failure along the way is delivered as an unsuccessful ApiResponse. createFileRequester builds
 * FileRequesters from the issue-list API, and isSampleAvailable reports the viewer flag from the
 * stored config response.
 */
package melnevex.libv3.magazine;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.api.model.ConfigRequest;
import melnevex.lib.data.model.book.content.IssueListResult;
import melnevex.lib.data.PListInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.account.ApiResponse;
import melnevex.lib.account.AuthResponseCallback;
import melnevex.lib.loader.BookDomain;
import melnevex.lib.loader.BookDownloader;
import melnevex.lib.loader.DownloadProgressListener;
import melnevex.lib.loader.ListChangeNotifier;
import melnevex.lib.loader.PageListResult;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.preferences.PathUtils;
import melnevex.lib.ui.viewer.model.ViewerItem;
import org.jetbrains.annotations.NotNull;

public class SamplePageLoader extends PageLoader {
    public static final String SAMPLE_PLIST_NAME = "pagelist_sample.ob";
    private List<PageInfo> pages = new ArrayList<>();
    private ConfigRequest sampleResponse;
    private int[] pageOffsets;
    /**
     * The same domain given to the parent, kept here to save, parse and apply the downloaded
     * metadata.
     */
    private BookDomain pListStore;

    public SamplePageLoader(PageListResult<List<PageInfo>> pageList, ViewerItem view, BookDomain pListStore) {
        super(pageList, view, pListStore);
        this.pListStore = pListStore;
        // Turned off right after the parent constructor has run.
        this.sampleMode = false;
    }

    private void downloadPList() {
        BookDownloader downloader = new BookDownloader(sampleResponse.getData().getMetadataUrl(), false);
        downloader.setCallback(new AuthResponseCallback<byte[]>() {
            @Override
            public void onResult(ApiResponse<byte[]> result) {
                // A missing result and a missing body both end with the connection error message
                // and the page list taken from the config.
                if (result == null) {
                    deliver(new ApiResponse<>(pageList, "Error in connection. Please try again later.", false));
                    return;
                }
                byte[] data = result.getData();
                if (data == null) {
                    deliver(new ApiResponse<>(pageList, "Error in connection. Please try again later.", false));
                    return;
                }
                String json = new String(data);
                // The raw bytes are saved before parsing, so a file that fails to parse is still
                // stored.
                pListStore.save(result.getData());
                PListInfo pList = pListStore.parse(json);
                // If the loader stopped being active during the download, nothing is delivered.
                if (!isActive()) {
                    return;
                }
                if (pList == null) {
                    deliver(new ApiResponse<>(pageList, "This magazine have a problem please contact support, error code : " + ErrorCodes.PLIST_PARSE, false));
                    return;
                }
                // The metadata is applied before listeners hear of the added pages and before the
                // pages are built. The session pin read next is what createFileRequester later
                // sends to the issue-list call.
                pListStore.apply(pList);
                notifyChange(pageList, ListChangeNotifier.ListChangeKind.Add);
                List<PageInfo> pageInfo = buildPages(pageList);
                pin = ClientMeService.getInstance().getSession().getAuthorInfo().getPin();
                publish(pageList, pageInfo);
            }

            @Override
            public void onFinish() {

            }
        });
        downloader.setProgressListener(new DownloadProgressListener() {
            @Override
            public void onProgress(BookDownloader downloader) {

            }
        });
        downloader.start(context);
    }

    @Override
    protected FileRequester createFileRequester(int minIndex, File targetFile, int pageIndex, int count) {
        String token;
        // index 8898 gets no file requester
        if (minIndex == 8898) {
            return null;
        } else {
            // The request uses the configured API key and locale, the pin stored by downloadPList
            // and the issue code, and the requester serves minIndex.
            token = MelnevexConfig.getInstance().getApiKey();
            String locale = MelnevexConfig.getInstance().getLocale();
            final Observable<IssueListResult> subscriber = ApiClient.Companion.getInstance().getApi().loadIssueList(pin, token, locale, issue.getIssueCode());
            return new FileRequester(subscriber, targetFile, minIndex);
        }
    }

    @Override
    protected File getCacheDir() {
        return PathUtils.getIssueCacheDir(context, issue.getIssueCode());
    }

    @Override
    protected void loadSample() {
        ApiClient.Companion.getInstance().getApi().loadConfig(issue.getIssueCode(), MelnevexConfig.getInstance().getLocale(), new ApiCallback<ConfigRequest>() {
            @Override
            public void onComplete(ConfigRequest result) {
                // Stored even when unsuccessful, so isSampleAvailable reads whichever response
                // arrived last.
                sampleResponse = result;
                if (result.isSuccess()) {
                    pageList = result.getData().getList();
                    downloadPList();
                } else {
                    // A failed config keeps whatever pageList already held and delivers it with
                    // success false.
                    deliver(new ApiResponse<>(pageList, "", false));
                }
            }

            @Override
            public void onError(@NotNull ApiError error) {
                // A transport error delivers an empty list instead of the current page list.
                ApiResponse<List<PageInfo>> noResponse = new ApiResponse<>(new ArrayList<PageInfo>(), "error request sample", false);
                deliver(noResponse);
            }

            @Override
            public void onCachingBody(ConfigRequest result) {
            }

            @Override
            public void onTokenExpired(@NotNull String error) {
            }
        });
    }

    @Override
    protected void onPreLoad() {

    }

    public boolean isSampleAvailable() {
        // Returns false until a config response has arrived.
        if (sampleResponse != null) {
            return sampleResponse.getData().isViewerConfigEnabled();
        }
        return false;
    }
}
