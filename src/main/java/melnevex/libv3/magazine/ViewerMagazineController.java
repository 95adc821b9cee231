/*
 * Drives the opening of a PDF magazine issue. It gets the issue's plist from disk or the network,
 * then builds the page list through BuffetPageCache. Each page's PDF is rendered into a background
 * JPEG in a sibling "bg" folder and a smaller thumbnail in a sibling "thumbnail" folder. Once the
 * cover (source page 0) exists and thumbnails are set up, it launches ObViewerMainView. Most state
 * is shared by the page map keyed by source page index, the thumbnail list, loadedPageCount, and
 * the isCancelled and isLaunching flags. Call start() for the online path or initialize() for the
 * offline path, and stopLoading() to cancel either.
 */
package melnevex.libv3.magazine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import logging.LogUtil;
import melnevex.lib.AppEnvironment;
import melnevex.lib.BaseViewerController;
import melnevex.lib.EventBus;
import melnevex.lib.ImageUtils;
import melnevex.lib.ViewerEvents.ReadyListener;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.preferences.AppPreferences;
import melnevex.lib.preferences.NetworkChecker;
import melnevex.lib.preferences.PathUtils;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.config.ScreenSize;
import melnevex.lib.format.ContentType2;
import melnevex.lib.download.DownloadRequest;
import melnevex.lib.data.MagazineIssueInfo;
import melnevex.lib.data.PListInfo;
import melnevex.lib.data.PageFullInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.data.ui.ThumbnailInfo;
import melnevex.lib.account.AccountManager;
import melnevex.lib.account.ApiResponse;
import melnevex.lib.account.AuthCall;
import melnevex.lib.account.AuthResponseCallback;
import melnevex.lib.network.ContentDownloader.LoadStateListener;
import melnevex.lib.network.DataListener;
import melnevex.lib.loader.ListChangeNotifier.ListChangeKind;
import melnevex.lib.loader.PageListResult;
import melnevex.lib.network.controller.ViewerController;
import melnevex.lib.task.CallbackTask;
import melnevex.lib.ui.ObViewerMainView;
import melnevex.lib.ui.custom.PDF;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.viewer.ViewerCallback;
import melnevex.lib.ui.viewer.model.ViewerItem;
import melnevex.lib.ui.viewer.data.ViewerView;
import melnevex.libv3.R;

/**
 * Acts as the viewer's page source once it is launched: the viewer reads page maps, thumbnails and
 * counts back through the ViewerController methods.
 */
public class ViewerMagazineController extends BaseViewerController implements Serializable, ViewerController
{
    public static final String BG_DIR_NAME = "bg";
    public static final String THUMBNAIL_DIR_NAME = "thumbnail";
    public static final String IS_GENERATE_KEY = "isGenerate";
    public static final String GEN_FILE_PATH_KEY = "gen_filePath";
    public static final String JSON_ISSUE_KEY = "json_issue";
    /**
     * Render tasks still queued on workHandler, keyed by source page index. Each task removes its
     * own entry when it finishes, and cancelPendingTasks walks this map to unqueue the rest.
     */
    public Map<Integer, CallbackTask> pendingTasks;
    /**
     * Every known page keyed by getSourcePageIndex(). A page arriving again with the same index
     * replaces the earlier entry.
     */
    public Map<Integer, PageInfo> pageInfos;
    /**
     * Filled by initThumbnails, one entry per page it is given. Entries are appended, so only
     * resetGeneration empties the list.
     */
    public List<ThumbnailInfo> thumbnails;
    /**
     * Becomes true once page 0 has a thumbnail on disk or has just been rendered. stopLoading sets
     * it back to false.
     */
    public boolean isCoverLoaded;
    public PListInfo plistInfo;
    protected ViewerCallback viewerListener;
    protected Context context;
    protected Activity activity;
    protected ViewerItem magazineIssue;
    protected boolean isPreviewMode;
    /**
     * Built lazily by getSortedPages from pageInfos and reused after that.
     */
    protected List<PageInfo> sortedPages;
    /**
     * Set only after startActivityForResult returns without throwing. resumeAfterReturn reads it
     * to decide whether to reopen the viewer.
     */
    protected boolean isViewerLaunched;
    /**
     * Guard that lets only one launch through openViewer. resumeAfterReturn is the only shown
     * place that clears it.
     */
    protected boolean isLaunching;
    protected boolean isReady;
    /**
     * Set by stopLoading. Callbacks and posted runnables check it so they do nothing after
     * cancellation.
     */
    protected boolean isCancelled;
    /**
     * Counts pages whose images are ready. It rises for each thumbnail already on disk and for
     * each finished render task, and resetGeneration sets it back to zero.
     */
    protected int loadedPageCount;
    /**
     * True only after initThumbnails has processed a non-empty list. The cover-ready paths use it
     * to choose between opening now and deferring through onReadyCallback.
     */
    protected boolean isThumbnailsInitialized;
    public PageLoader pageLoader;
    public PlistManager plistManager;
    protected ViewerView viewerView;
    /**
     * The current thumbnail pass. While it is non-null, new Add events do not start another pass.
     */
    protected CallbackTask coverTask;
    /**
     * mainHandler is used for UI-side work. workHandler runs page render tasks in the order they
     * were posted.
     */
    protected Handler mainHandler;
    protected Handler workHandler;
    /**
     * Deferred openViewer call. It is set when the cover is ready before thumbnails are, and
     * called at the end of the Add event's thumbnail thread.
     */
    protected ReadyListener onReadyCallback;
    protected AuthResponseCallback<PListInfo> plistListener;
    protected LoadStateListener loadStateListener;
    public boolean isLoadingPage;
    /**
     * Created fresh by each loadPage call. Its presence tells stopLoading there is page data to
     * release and clear.
     */
    private BuffetPageCache bookDomain;
    private AuthCall<PListInfo> plistLoader;
    private DataListener<List<PageInfo>> pageListListener;

    /**
     * Sets up the same collections and listeners as the four-argument constructor. Context, issue,
     * callback and preview mode stay at their default values here.
     */
    public ViewerMagazineController() {
        this.pendingTasks = new HashMap<>();
        this.pageInfos = new HashMap<>();
        this.thumbnails = new ArrayList<>();
        this.isCoverLoaded = false;
        this.sortedPages = new ArrayList<>();
        this.isThumbnailsInitialized = false;
        // Once the loader reports it is interactive, the state stays LoadInteractive. onProgress
        // no longer moves it back to LoadPage.
        this.loadStateListener = new LoadStateListener() {
            public void onInteractive() {
                ViewerMagazineController.this.setState(ViewerState.LoadInteractive);
            }

            public void onStateChanged(final boolean b) {
            }
        };
        this.isLoadingPage = false;
        // Receives page list events from the PageLoader. An Add event caches the pages and
        // prepares thumbnails. An Update event caches the pages and queues a render for each one.
        this.pageListListener = new DataListener<List<PageInfo>>() {
            public void onItemsChanged(final List<PageInfo> list, final ListChangeKind changeType) {
                Log.d("20210514", "ViewerMagazineController requestitemDidUpdate action: " + changeType + ", listInfo.size(): " + list.size());
                if (changeType == ListChangeKind.Add) {
                    ViewerMagazineController.this.cachePageInfos(list);
                    // A thumbnail pass already exists, for example the one loadPage ran. Its
                    // isCallBack is cleared, and no second pass over the new list is started.
                    if (ViewerMagazineController.this.coverTask != null) {
                        ViewerMagazineController.this.coverTask.isCallBack = false;
                    } else {
                        ViewerMagazineController.this.coverTask = new CallbackTask() {
                            @Override
                            public void run() {
                                ViewerMagazineController.this.initThumbnails(list);
                                if (ViewerMagazineController.this.onReadyCallback != null) {
                                    ViewerMagazineController.this.onReadyCallback.onReady();
                                }
                            }
                        };
                        // The pass runs on its own thread. It reads onReadyCallback only after
                        // initThumbnails returns, so a listener assigned below can still fire from
                        // here.
                        new Thread(ViewerMagazineController.this.coverTask).start();
                    }
                    // If the cover background is already on disk, the viewer can open at once.
                    // Otherwise the open waits until a render task finishes page 0.
                    if (ViewerMagazineController.this.isCoverGenerated()) {
                        if (ViewerMagazineController.this.isThumbnailsInitialized) {
                            ViewerMagazineController.this.openViewer();
                        } else {
                            ViewerMagazineController.this.onReadyCallback = new ReadyListener() {
                                public void onReady() {
                                    ViewerMagazineController.this.openViewer();
                                }
                            };
                        }
                    }
                } else if (changeType == ListChangeKind.Update) {
                    Log.d("20210514", "ViewerMagazineController requestitemDidUpdate listInfo.size(): " + list.size());
                    if (list.size() > 0) {
                        ViewerMagazineController.this.cachePageInfos(list);
                        for (PageInfo pageInfo : list) {
                            ViewerMagazineController.this.scheduleImageGeneration(pageInfo);
                        }
                    }
                }
            }

            public void onReset() {
            }

            // Final loader result. The state is moved to Finished before the cancellation check,
            // so a cancelled load still ends in Finished here, although stopLoading's Stopped was
            // set earlier.
            public void onResult(final ApiResponse<List<PageInfo>> apiResponse) {
                ViewerMagazineController.this.setState(ViewerState.Finished);
                ViewerMagazineController.this.isLoadingPage = false;
                if (ViewerMagazineController.this.isCancelled) {
                    return;
                }
                // onContentLoaded is only reached when a viewer callback is registered.
                if (apiResponse.isSuccess()) {
                    if (ViewerMagazineController.this.viewerView != null) {
                        ViewerMagazineController.this.viewerView.onLoadFinished();
                    }
                    if (ViewerMagazineController.this.viewerListener != null) {
                        ViewerMagazineController.this.viewerListener.onDownloadCompleted(ViewerMagazineController.this.magazineIssue, ContentType2.PDF);
                        ViewerMagazineController.this.onContentLoaded();
                    }
                } else {
                    // On failure with network access, a DownloadRequest for this issue is enqueued
                    // on the EventBus, with this controller passed as its owner.
                    ViewerMagazineController.this.setState(ViewerState.Failed);
                    if (NetworkChecker.isNetworkAvailable(ViewerMagazineController.this.activity)) {
                        EventBus.getInstance().enqueue(new DownloadRequest(ViewerMagazineController.this.getMagazineIssue().getIssueCode(), ViewerMagazineController.this.getMagazineIssue().getContentType(), ViewerMagazineController.this, ContentType2.PDF));
                    }
                }
                // Reached after both success and failure. Only an early cancellation return skips
                // it.
                ViewerMagazineController.this.magazineIssue.setIsDownloadedContent(true);
            }

            // The progress value is truncated to an int for the issue's content size, so 42.9 is
            // stored as 42. The view still receives the full double.
            public void onProgress(final double progress) {
                if (ViewerMagazineController.this.isCancelled) {
                    return;
                }
                if (ViewerMagazineController.this.getState() != ViewerState.LoadInteractive) {
                    ViewerMagazineController.this.setState(ViewerState.LoadPage);
                }
                ViewerMagazineController.this.magazineIssue.setCurrentContentSize((int)progress);
                if (ViewerMagazineController.this.viewerView != null) {
                    ViewerMagazineController.this.viewerView.updateProgress(progress);
                }
            }

            public void onRangeChanged(final int start, final int end) {
            }
        };
    }

    /**
     * Looks only at source page 0. The result is false when that page is not cached yet, has no
     * file path, or has no rendered background. getBackgroundFile creates the "bg" folder as a
     * side effect.
     */
    private boolean isCoverGenerated() {
        final PageInfo pageInfo = this.pageInfos.get(0);
        return pageInfo != null && pageInfo.getFilePath() != null && getBackgroundFile(new File(pageInfo.getFilePath())).exists();
    }

    /**
     * Resets thumbnail progress so the next pass starts from zero pages loaded. pageInfos is left
     * alone, and stopLoading clears it separately.
     */
    private void resetGeneration() {
        if (this.coverTask != null) {
            this.coverTask.isCallBack = false;
        }
        this.thumbnails.clear();
        this.loadedPageCount = 0;
        this.coverTask = null;
        this.isThumbnailsInitialized = false;
    }

    /**
     * removeCallbacks drops only tasks still waiting in workHandler's queue. The map entries
     * themselves are not removed here.
     */
    private void cancelPendingTasks() {
        for (final CallbackTask callbackTask : this.pendingTasks.values()) {
            callbackTask.isCallBack = false;
            this.workHandler.removeCallbacks(callbackTask);
        }
    }

    /**
     * Writes the thumbnail only if none exists yet. The bitmap is scaled to fit the screen size
     * and stored as JPEG at quality 65, under the page file's name in the "thumbnail" folder.
     */
    private static void decodeThumbnail(final File file, final Bitmap bitmap, final boolean widthLimited) {
        Log.d("20210514", "ViewerMagazineController decodeThumbnail pageFile: " + file.getPath());
        final File thumbnailFile = getThumbnailFile(file);
        Log.d("20210514", "ViewerMagazineController decodeThumbnail !thumbnailFile.exists(): " + !thumbnailFile.exists());
        // Existing thumbnails are never overwritten, so re-rendering a page leaves its old
        // thumbnail in place.
        if (!thumbnailFile.exists()) {
            final int[] size = ImageUtils.scaleToFit(bitmap.getWidth(), bitmap.getHeight(), ScreenSize.getWidth(), ScreenSize.getHeight(), widthLimited);
            final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, size[0], size[1], true);
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            if (scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 65, byteArrayOutputStream)) {
                Log.d("20210514", "ViewerMagazineController decodeThumbnail image.compress");
                ImageUtils.writeToFile(thumbnailFile, byteArrayOutputStream.toByteArray(), false);
            }
            else {
                Log.d("20210514", "ViewerMagazineController decodeThumbnail image is not compress");
            }
        }
    }

    /**
     * Renders one PDF page, cropped by the inset, into a background JPEG and then its thumbnail.
     * It returns true when the background already exists or was written.
     */
    private boolean generateImage(final File file, final PDF pdf, final int[] array) throws OutOfMemoryError {
        final File backgroundFile = getBackgroundFile(file);
        Log.d("20210514", "ViewerMagazineController generateImage !rootBG.exists(): " + !backgroundFile.exists());
        if (!backgroundFile.exists()) {
            // The inset array holds left, top, right and bottom margins that are cut from the page
            final PDF.PageSize pageSize = new PDF.PageSize(pdf.getPDFWidth(), pdf.getPDFHeight());
            // Example: a 1000 x 1400 page with inset {10, 20, 30, 40} leaves a 960 x 1340 cropped
            // area.
            pageSize.width -= array[0];
            pageSize.width -= array[2];
            pageSize.height -= array[1];
            pageSize.height -= array[3];
            // widthLimited picks which side is bounded by the maximum background size. That side
            // alone sets the scale.
            final boolean widthLimited = ImageUtils.isWidthLimited(pageSize.width, pageSize.height, ApiConstants.maxBackgroundWidth, ApiConstants.maxBackgroundHeight);
            final int[] targetSize = ImageUtils.scaleToFit(pageSize.width, pageSize.height, ApiConstants.maxBackgroundWidth, ApiConstants.maxBackgroundHeight, widthLimited);
            float maxSide;
            int side;
            if (widthLimited) {
                maxSide = ApiConstants.maxBackgroundWidth;
                side = pageSize.width;
            }
            else {
                maxSide = ApiConstants.maxBackgroundHeight;
                side = pageSize.height;
            }
            // maxSide is a float, so the division keeps its fraction. A 960-wide crop against a
            // 1000 maximum gives about 1.04, not 1.
            final float scale = maxSide / side;
            pageSize.width = targetSize[0];
            pageSize.height = targetSize[1];
            final Bitmap bitmap = Bitmap.createBitmap(pageSize.width, pageSize.height, Bitmap.Config.ARGB_8888);
            // -1 as an ARGB int is opaque white. Pixels the draw leaves untouched come out white
            // in the JPEG.
            bitmap.eraseColor(-1);
            final Bitmap bitmap2 = bitmap;
            try {
                // The full page size and each inset edge are scaled by the same factor. Example:
                // at scale 2, a 1000 x 1400 page is drawn at 2000 x 2800, the left inset 10
                // becomes 20, and right becomes the target width minus 60.
                final int pageWidth = (int)(pdf.getPDFWidth() * scale);
                final int pageHeight = (int)(pdf.getPDFHeight() * scale);
                final int left = (int)(array[0] * scale);
                final int top = (int)(array[1] * scale);
                final int right = pageSize.width - (int)(array[2] * scale);
                final int bottom = pageSize.height - (int)(array[3] * scale);
                final RectF rectF = new RectF(0.0f, 0.0f, (float)pageSize.width, (float)pageSize.height);
                // A failed draw saves nothing, so no blank page image is left on disk and the page
                // can be rendered again later.
                try {
                    pdf.drawPdfToPage(bitmap, array, pageWidth, pageHeight, left, top, right, bottom, null, rectF);
                }
                catch (Exception ex) {
                    bitmap.recycle();
                    return false;
                }
            }
            catch (Exception ex) {}
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The bitmap is already at the target size, so this call may give back the same
            // object. The identity checks below keep that bitmap from being recycled while the
            // scaled copy still needs it.
            final int[] outputSize = ImageUtils.scaleToFit(bitmap2.getWidth(), bitmap2.getHeight(), ApiConstants.maxBackgroundWidth, ApiConstants.maxBackgroundHeight, widthLimited);
            final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap2, outputSize[0], outputSize[1], true);
            // The background is stored as JPEG at quality 50. The thumbnail is then made from this
            // scaled bitmap rather than from the PDF.
            if (scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream)) {
                Log.d("20210514", "ViewerMagazineController generateImage image.compress");
                final boolean written = ImageUtils.writeToFile(backgroundFile, byteArrayOutputStream.toByteArray(), false);
                decodeThumbnail(file, scaledBitmap, widthLimited);
                if (bitmap2 != scaledBitmap) {
                    bitmap2.recycle();
                }
                // The return value reflects only the background write. The thumbnail write inside
                // decodeThumbnail does not change it.
                return written;
            }
            Log.d("20210514", "ViewerMagazineController generateImage image is not compress");
            if (bitmap2 != scaledBitmap) {
                bitmap2.recycle();
            }
            return false;
        }
        // An existing background skips all rendering. The thumbnail is not checked on this path.
        return true;
    }

    /**
     * Returns false when the page has no file path, when rendering fails, or when anything throws.
     * Exceptions are logged rather than passed on.
     */
    private boolean renderPdfPage(final PageInfo pageInfo, final int[] array) {
        final String filePath = pageInfo.getFilePath();
        Log.d("20210514", "ViewerMagazineController generateImage filePath: " + filePath);
        Log.d("20210514", "ViewerMagazineController generateImage (filePath != null): " + (filePath != null));
        if (filePath != null) {
            final File file = new File(filePath);
            try {
                // The temporary copy is only needed while the PDF is opened
                final File tempFile = ImageUtils.createTempCopy(file, this.activity, false);
                final PDF pdf = new PDF(this.activity, tempFile, 2);
                tempFile.delete();
                if (this.generateImage(file, pdf, array)) {
                    return true;
                }
            }
            catch (Exception ex) {
                Log.d("20210514", "ViewerMagazineController generateImage Exception: " + ex.toString());
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Maps a page file to a file with the same name in a "bg" folder beside it, so
     * /x/issue/page_3.ob becomes /x/issue/bg/page_3.ob. mkdir creates only that last folder, so
     * the page's parent folder must already exist.
     */
    public static File getBackgroundFile(final File file) {
        final File file2 = new File(file.getParent(), "bg");
        if (!file2.exists()) {
            file2.mkdir();
        }
        return new File(file2.getPath(), file.getName());
    }

    /**
     * Same mapping as getBackgroundFile but into a "thumbnail" folder, so /x/issue/page_3.ob
     * becomes /x/issue/thumbnail/page_3.ob.
     */
    public static File getThumbnailFile(final File file) {
        Log.d("20210514", "ViewerMagazineController getThumbnailPath pageFile.getPath(): " + file.getPath());
        Log.d("20210514", "ViewerMagazineController getThumbnailPath pageFile.getName(): " + file.getName());
        final File file2 = new File(file.getParent(), "thumbnail");
        if (!file2.exists()) {
            file2.mkdir();
        }
        return new File(file2, file.getName());
    }

    /**
     * The online load: loadPage(false) both uses cached pages and starts the PageLoader.
     */
    private void loadOnline() {
        this.loadPage(false);
    }

    /**
     * Builds a read-confirmation dialog. The title from the resource is replaced by the next
     * setTitle, and only the positive button opens the viewer.
     */
    private void showConfirmDialog(final MagazineIssueInfo obj) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(R.string.confirm_read_title);
        if (this.magazineIssue.getMagazineIssueType() == 0) {
            builder.setTitle(obj.getMagazineName() + " issue: " + obj.getIssueName() + " " + this.activity.getString(R.string.confirm_read_suffix));
        }
        else {
            builder.setTitle(obj.getMagazineName() + " " + this.activity.getString(R.string.confirm_read_suffix));
        }
        builder.setPositiveButton(R.string.confirm_read_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                ViewerMagazineController.this.openViewer();
            }
        }).setNegativeButton(R.string.confirm_read_negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Online entry path. It reads the local plist on a new thread and returns to the main handler.
     * If the plist is missing it fetches one, saves the issue's JSON, and then loads pages.
     */
    private void initAndFetchPlist() {
        this.setState(ViewerState.CheckStore);
        this.mainHandler = AppEnvironment.getInstance().getMainHandler();
        this.activity = AppEnvironment.getInstance().getActivity();
        this.workHandler = AppEnvironment.getInstance().getWorkHandler();
        if (this.magazineIssue.getKind() == 1) {
            FirebaseCrashlytics.getInstance().setCustomKey("Read_Book", this.magazineIssue.getDisplayTitleReader());
        }
        else {
            FirebaseCrashlytics.getInstance().setCustomKey("Read_Book", this.magazineIssue.getDisplayTitleReader());
        }
        // The plist manager is scoped to the issue, its issue type and the current user id, so
        // each account gets its own local plist.
        this.plistManager = new PlistManager(this.magazineIssue, this.magazineIssue.getMagazineIssueType(), AccountManager.getInstance().getUserId());
        new Thread(new CallbackTask() {
            @Override
            public void run() {
                // Reading from disk happens off the calling thread. The result is passed back
                // through the plistInfo field before the post.
                ViewerMagazineController.this.plistInfo = ViewerMagazineController.this.plistManager.readPlist();
                ViewerMagazineController.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // stopLoading may have run while the file was being read. In that case
                        // nothing more is started.
                        if (ViewerMagazineController.this.isCancelled) {
                            return;
                        }
                        ViewerMagazineController.this.setState(ViewerState.LoadPlist);
                        // A fetch is needed both when nothing was parsed and when the plist
                        // manager reports no plist file.
                        if (ViewerMagazineController.this.plistInfo == null || ViewerMagazineController.this.plistManager.getPlistFile() == null) {
                            ViewerMagazineController.this.plistLoader = ViewerMagazineController.this.plistManager.createPlistRequest();
                            ViewerMagazineController.this.plistListener = new AuthResponseCallback<PListInfo>() {
                                public void onCancel() {
                                }

                                public void onResult(final ApiResponse<PListInfo> apiResponse) {
                                    if (apiResponse.isSuccess()) {
                                        ViewerMagazineController.this.plistInfo = apiResponse.getData();
                                        // The save and loadOnline are posted to the main handler,
                                        // so page loading starts there, as it does on the
                                        // local-plist path.
                                        ViewerMagazineController.this.mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                final File file = new File(PathUtils.getIssuePath(ContentType2.PDF, ViewerMagazineController.this.magazineIssue.getIssueCode(), AccountManager.getInstance().getUserId()), "information_issue.ob");
                                                final ViewerItem issue = ViewerMagazineController.this.magazineIssue;
                                                // The issue's JSON is written as
                                                // information_issue.ob in the per-user issue folder
                                                // before any page is requested.
                                                ImageUtils.saveToFile(file, issue.parseToJson().toString().getBytes(), false, false);
                                                ViewerMagazineController.this.loadOnline();
                                            }
                                        });
                                    }
                                    else {
                                        ViewerMagazineController.this.setState(ViewerState.Failed);
                                        // A failed plist fetch sets the Failed state and shows an
                                        // alert. No page loading follows.
                                        DialogHelper.showAlert(ViewerMagazineController.this.activity, false, "Plist load fail!", apiResponse.getMessage(), "Done", null, true, true, null, null);
                                    }
                                }
                            };
                            ViewerMagazineController.this.plistLoader.setCallback(ViewerMagazineController.this.plistListener);
                            ViewerMagazineController.this.plistLoader.execute(ViewerMagazineController.this.context);
                            return;
                        }
                        ViewerMagazineController.this.loadOnline();
                    }
                });
            }
        }).start();
    }

    @Override
    public ContentType2 getContentType2() {
        return ContentType2.PDF;
    }

    @Override
    public ViewerItem getMagazineIssue() {
        return this.magazineIssue;
    }

    /**
     * Converts the size by integer division, so 52300 becomes 52. It also moves the state to
     * LoadCover.
     */
    @Override
    public void onCoverSizeUpdate(final int n) {
        this.magazineIssue.setCurrentCoverSize(n / 1000);
        this.setState(ViewerState.LoadCover);
    }

    /**
     * Later pages overwrite earlier ones with the same source index. sortedPages is not rebuilt
     * here.
     */
    protected void cachePageInfos(final List<PageInfo> list) {
        for (final PageInfo pageInfo : list) {
            this.pageInfos.put(pageInfo.getSourcePageIndex(), pageInfo);
        }
    }

    @Override
    public void onMaxCoverSizeUpdate(final int n) {
        // Integer division as in onCoverSizeUpdate: 52300 is logged and stored as 52.
        LogUtil.debug("Viewer,", "Maxcover Size" + n / 1000 + " kb");
        this.magazineIssue.setMaxCoverSize(n / 1000);
    }

    /**
     * Adds one ThumbnailInfo per page. Pages whose thumbnail is already on disk are counted as
     * loaded; the others are queued for rendering through scheduleImageGeneration.
     */
    protected void initThumbnails(final List<PageInfo> list) {
        Log.d("20210514", "ViewerMagazineController initThumbnailInfo listPage.size(): " + list.size());
        final File issueDir = PathUtils.getIssuePath(ContentType2.PDF, this.magazineIssue.getIssueCode(), AccountManager.getInstance().getUserId());
        int num = 0;
        for (final PageInfo pageInfo : list) {
            Log.d("20210514", "ViewerMagazineController initThumbnailInfo number: " + num);
            ++num;
            final int sourcePageIndex = pageInfo.getSourcePageIndex();
            Log.d("20210514", "ViewerMagazineController initThumbnailInfo (mPlistInfo != null): " + (this.plistInfo != null));
            // The name stays empty when there is no plist. With a plist, a page without a name
            // becomes its index in parentheses, so page 5 is named "(5)".
            String pageName = "";
            if (this.plistInfo != null) {
                final PageFullInfo page = this.plistInfo.getPage(sourcePageIndex);
                String pageName2 = null;
                if (page != null) {
                    pageName2 = page.getPageName();
                }
                pageName = pageName2;
                if (pageName2 == null) {
                    pageName = "(" + sourcePageIndex + ")";
                }
            }
            // This path matches what getThumbnailFile would give only when the page file is named
            // page_<index>.ob directly inside issueDir.
            final String thumbnailPath = issueDir.getPath() + "/thumbnail/page_" + sourcePageIndex + ".ob";
            this.thumbnails.add(new ThumbnailInfo(sourcePageIndex, thumbnailPath, pageInfo, pageName));
            final String filePath = pageInfo.getFilePath();
            Log.d("20210514", "ViewerMagazineController initThumbnailInfo path: " + filePath);
            Log.d("20210514", "ViewerMagazineController initThumbnailInfo (path != null): " + (filePath != null));
            if (filePath != null) {
                if (!getThumbnailFile(new File(filePath)).exists()) {
                    this.scheduleImageGeneration(pageInfo);
                }
                else {
                    // A cover whose thumbnail already exists is marked loaded here without
                    // rendering, and the viewer callback is told.
                    if (sourcePageIndex == 0) {
                        this.isCoverLoaded = true;
                        this.magazineIssue.setIsDownloadedCover(true);
                        if (this.viewerListener != null) {
                            this.viewerListener.onCoverLoaded();
                        }
                    }
                    ++this.loadedPageCount;
                }
            }
        }
        // This is set after the loop, so it is true once every page is processed and
        // stays false for an empty list.
        this.isThumbnailsInitialized = num > 0;
    }

    @Override
    public int getPageCount() {
        // Depends on pageLoader, which only the online branch of loadPage creates. Indices 0 to 11
        // give 12.
        return this.pageLoader.getLastPageIndex() + 1;
    }

    /**
     * One-shot flag: a stored true is switched to false on the first read, so only the next launch
     * is forced to right-to-left.
     */
    protected boolean shouldForceRtl() {
        if (AppPreferences.containsRtlKey(null, this.magazineIssue.getIssueCode()) && AppPreferences.getRtlBoolean(null, this.magazineIssue.getIssueCode())) {
            AppPreferences.setRtlBoolean(null, this.magazineIssue.getIssueCode(), false);
            return true;
        }
        return false;
    }

    @Override
    public boolean isDownloading() {
        // False both before any loader exists and after it stops running.
        return this.pageLoader != null && this.pageLoader.isRunning();
    }

    /**
     * Shared by the offline and online paths. It always builds a new BuffetPageCache and handles
     * pages already cached. Only the online path then creates and starts a PageLoader.
     */
    protected void loadPage(final boolean isOffline) {
        Log.d("20210514", "ViewerMagazineController loadPage isOffline: " + isOffline);
        Log.d("20210514", "ViewerMagazineController loadPage isCancelled: " + this.isCancelled);
        if (this.isCancelled) {
            return;
        }
        this.setState(ViewerState.LoadPage);
        Log.d("20210514", "ViewerMagazineController loadPage mMagazineIssueInfo.getIssueCode(): " + this.magazineIssue.getIssueCode());
        Log.d("20210514", "ViewerMagazineController loadPage mMagazineIssueInfo.getMagazineCode(): " + this.magazineIssue.getMagazineCode());
        Log.d("20210514", "ViewerMagazineController loadPage mMagazineIssueInfo.getName(): " + this.magazineIssue.getName());
        Log.d("20210514", "ViewerMagazineController loadPage mPlistManager.getCurrentPList(): " + this.plistManager.getCurrentPList());
        this.bookDomain = new BuffetPageCache(this.magazineIssue, this.plistManager);
        Log.d("20210514", "ViewerMagazineController loadPage mBookDomain.getMagazineIssueCode(): " + this.bookDomain.getMagazineIssueCode());
        // The page list comes from the cache first, so pages already on disk can show before any
        // network result arrives.
        final PageListResult result = bookDomain.getPageList();
        final List<PageInfo> pageList = (List<PageInfo>)result.getPages();
        Log.d("20210514", "ViewerMagazineController loadPage listPageInfo.size(): " + pageList.size());
        if (pageList.size() > 0) {
            this.cachePageInfos(pageList);
            System.out.println("loadpage cahce listPage size " + pageList.size());
            (this.coverTask = new CallbackTask() {
                @Override
                public void run() {
                    ViewerMagazineController.this.initThumbnails(pageList);
                    // Only the offline path opens the viewer from here, and only once the cover
                    // background exists. The online path waits for listener or render-task events
                    // instead.
                    if (isOffline && ViewerMagazineController.this.isCoverGenerated()) {
                        if (ViewerMagazineController.this.isCancelled) {
                            return;
                        }
                        ViewerMagazineController.this.openViewer();
                    }
                }
            }).run();
        }
        // Offline stops before a loader exists, so pageLoader stays unset.
        if (isOffline) {
            return;
        }
        // The loader is created from the same result the cache returned, with all listeners
        // attached before execute starts it.
        this.pageLoader = (PageLoader)this.bookDomain.createPageLoader(result);
        this.pageLoader.setViewerCallback(this.viewerListener);
        this.pageLoader.setDataListener(this.pageListListener);
        this.pageLoader.setLoadStateListener(this.loadStateListener);
        this.pageLoader.setDownloadListener(new EventBus.DownloadListener() {
            @Override
            public void onDownloadComplete() {
                Log.d("20210514", "ViewerMagazineController loadPage onDownloadComplete");
                // Records completion per issue code and PDF content type in the app preferences.
                AppPreferences.setDownloadComplete(ViewerMagazineController.this.activity, ViewerMagazineController.this.magazineIssue.getIssueCode(), ContentType2.PDF, true);
                if (ViewerMagazineController.this.viewerListener != null) {
                    ViewerMagazineController.this.viewerListener.onDownloadCompleted(ViewerMagazineController.this.magazineIssue, ContentType2.PDF);
                }
            }

            @Override
            public void onPreDownloadComplete() {
                Log.d("20210514", "ViewerMagazineController loadPage onPreDownloadComplelete");
            }

            @Override
            public void onPauseDownload() {
                Log.d("20210514", "ViewerMagazineController loadPage onPauseDownload");
            }
        });
        // The loader is given this controller so it can call back into it.
        this.pageLoader.setController(this);
        this.pageLoader.execute(context);
    }

    @Override
    public int getLoadedPageCount() {
        return this.loadedPageCount;
    }

    /**
     * Compares ready pages with the pages known so far. With 7 of 12 ready the result is true, and
     * it turns false once the count reaches the map size.
     */
    @Override
    public boolean hasMorePages() {
        return this.loadedPageCount < this.pageInfos.size();
    }

    /**
     * Queues a render for one page on workHandler. Before the viewer is ready, only the cover
     * (index 0) is accepted and other pages return early without being queued.
     */
    public void scheduleImageGeneration(final PageInfo pageInfo) {
        Log.d("20210514", "ViewerMagazineController postGenerateImage pageInfo.getFilePath(): " + pageInfo.getFilePath());
        if (!this.isViewerReady() && pageInfo.getSourcePageIndex() != 0) {
            return;
        }
        try {
            // Throws NullPointerException when there is no plist or no entry for this page. The
            // catch below then skips scheduling the page.
            final int[] inset = this.getPlistInfo().getPage(pageInfo.getSourcePageIndex()).getInset();
            final CallbackTask task = new CallbackTask() {
                private int pageIndex;

                @Override
                public void run() {
                    // The index is read inside the task, so the pendingTasks removal and the cover
                    // check below both use this page's index.
                    this.pageIndex = pageInfo.getSourcePageIndex();
                    ViewerMagazineController.this.renderPdfPage(pageInfo, inset);
                    ViewerMagazineController.this.pendingTasks.remove(this.pageIndex);
                    // The count rises after every render attempt, whatever renderPdfPage returned.
                    final int loadedCount = ++ViewerMagazineController.this.loadedPageCount;
                    if (ViewerMagazineController.this.viewerView != null) {
                        ViewerMagazineController.this.viewerView.onPageGenerated(pageInfo, loadedCount);
                    }
                    if (this.pageIndex == 0) {
                        ViewerMagazineController.this.isCoverLoaded = true;
                        ViewerMagazineController.this.magazineIssue.setIsDownloadedCover(true);
                        if (ViewerMagazineController.this.viewerListener != null) {
                            ViewerMagazineController.this.viewerListener.onCoverLoaded();
                        }
                        // Opens at once if thumbnails are ready. Otherwise the open is left to
                        // onReadyCallback, which the Add event's thumbnail thread calls.
                        if (ViewerMagazineController.this.isThumbnailsInitialized) {
                            ViewerMagazineController.this.openViewer();
                        }
                        else {
                            ViewerMagazineController.this.onReadyCallback = new ReadyListener() {
                                public void onReady() {
                                    ViewerMagazineController.this.openViewer();
                                }
                            };
                        }
                    }
                }
            };
            // Stored before posting, so cancelPendingTasks can find the task while it is still
            // queued.
            this.pendingTasks.put(pageInfo.getSourcePageIndex(), task);
            this.workHandler.post(task);
        }
        catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void resumeAfterReturn() {
        // Only a controller that has launched the viewer before reopens it. isLaunching is cleared
        // first so openViewer's guard lets the new launch through.
        if (this.isViewerLaunched) {
            if (this.viewerListener != null) {
                this.viewerListener.onCoverLoaded();
            }
            this.isLaunching = false;
            this.setReadyState(true);
            this.openViewer();
        }
    }

    @Override
    public void setViewerView(final ViewerView viewerView) {
        this.viewerView = viewerView;
    }

    /**
     * Several paths call this: the listener, render tasks, the offline pass and the dialog. The
     * guards let only one launch through until the flag is reset.
     */
    public void openViewer() {
        if (this.isCancelled) {
            return;
        }
        if (!this.isViewerReady()) {
            return;
        }
        if (this.isLaunching) {
            return;
        }
        this.isLaunching = true;
        // Clears the image loader's in-memory cache before the viewer activity starts.
        ImageLoader.getInstance().clearMemoryCache();
        final Intent intent = new Intent(this.activity, ObViewerMainView.class);
        intent.putExtra("buffet", false);
        intent.putExtra("isForceRTL", this.shouldForceRtl());
        try {
            // Sample issues and full issues are started with different request codes, so the
            // caller can tell the returns apart.
            if (this.magazineIssue.isSample()) {
                this.activity.startActivityForResult(intent, 68);
            }
            else {
                this.activity.startActivityForResult(intent, 91);
            }
            this.isViewerLaunched = true;
            if (super.viewerHost != null) {
                super.viewerHost.onViewerOpened(this.magazineIssue);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public PListInfo getPlistInfo() {
        return this.plistInfo;
    }

    @Override
    public Map<Integer, PageInfo> getPageInfoMap() {
        return this.pageInfos;
    }

    @Override
    public List<PageInfo> getSortedPages() {
        // The list is built once, the first time it is asked for when empty. Pages added to
        // pageInfos after that do not appear. Order is ascending by source page index.
        if (this.sortedPages.isEmpty()) {
            this.sortedPages.addAll(this.pageInfos.values());
            Collections.sort(this.sortedPages, new Comparator<PageInfo>() {
                @Override
                public int compare(final PageInfo pageInfo, final PageInfo pageInfo2) {
                    if (pageInfo.getSourcePageIndex() > pageInfo2.getSourcePageIndex()) {
                        return 1;
                    }
                    return -1;
                }
            });
        }
        return this.sortedPages;
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void stopLoading() {
        // The state and isCancelled are set first. Callbacks and posted runnables that run
        // afterwards see the flag and return.
        this.setState(ViewerState.Stopped);
        this.isCancelled = true;
        // The callback is detached before cancel, so a late plist result is not delivered here.
        if (this.plistManager != null && this.plistLoader != null && this.plistListener != null) {
            this.plistLoader.setCallback(null);
            this.plistLoader.cancel();
        }
        if (this.pageLoader != null) {
            try {
                this.pageLoader.cancel();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Page data, queued renders and thumbnail progress are cleared only when a page cache was
        // built by loadPage.
        if (this.bookDomain != null) {
            this.bookDomain.release();
            this.pageInfos.clear();
            this.cancelPendingTasks();
            this.resetGeneration();
        }
        this.isLoadingPage = false;
        this.isCoverLoaded = false;
    }

    @Override
    public boolean isCancelled() {
        return this.isCancelled;
    }

    @Override
    public List<ThumbnailInfo> getThumbnails() {
        return this.thumbnails;
    }

    @Override
    public void start() {
        // isStarted is inherited. A second call throws instead of repeating the plist and page
        // loading.
        if (this.isStarted) {
            throw new IllegalStateException("Don't start this object many time time");
        }
        this.isStarted = true;
        this.setState(ViewerState.Prepare);
        this.initAndFetchPlist();
    }

    @Override
    public void initialize() {
        super.initialize();
        this.mainHandler = AppEnvironment.getInstance().getMainHandler();
        this.activity = AppEnvironment.getInstance().getActivity();
        this.workHandler = AppEnvironment.getInstance().getWorkHandler();
        this.plistManager = new PlistManager(this.magazineIssue, this.magazineIssue.getMagazineIssueType(), AccountManager.getInstance().getUserId());
        this.plistInfo = this.plistManager.readPlist();
        if (this.plistInfo != null) {
            this.loadPage(true);
        }
        else {
            final Activity activity = this.activity;
            DialogHelper.showAlert(activity, false, activity.getResources().getString(R.string.offline_error_title), this.activity.getResources().getString(R.string.offline_error_message), this.activity.getResources().getString(R.string.offline_error_button), null, true, true, null, null);
        }
    }

    @Override
    public boolean checkPreview() {
        // Reports the preview mode given to the constructor to the callback, if one is set, and
        // returns it.
        if (this.viewerListener != null) {
            this.viewerListener.onPreviewChecked(this.isPreviewMode);
        }
        return this.isPreviewMode;
    }

    @Override
    public int getTotalPages() {
        // Like getPageCount, this needs the pageLoader that only the online path creates.
        return this.pageLoader.getTotalPageCount();
    }

    @Override
    public BaseViewerController cloneController() {
        final ViewerMagazineController viewerMagazineController = new ViewerMagazineController(this.context, this.magazineIssue, this.viewerListener, this.isPreviewMode);
        viewerMagazineController.isViewerLaunched = this.isViewerLaunched;
        viewerMagazineController.setReadyState(this.isViewerReady());
        viewerMagazineController.pageInfos = this.pageInfos;
        viewerMagazineController.viewerHost = super.viewerHost;
        return viewerMagazineController;
    }

    /**
     * Builds the same collections and listeners as the no-argument constructor, then stores the
     * context, issue, callback and preview flag. The listeners read these fields when they are
     * called, so assigning them last is enough.
     */
    public ViewerMagazineController(final Context context, final ViewerItem magazineIssue, final ViewerCallback viewerListener, final boolean isPreviewMode) {
        this.pendingTasks = new HashMap<>();
        this.pageInfos = new HashMap<>();
        this.thumbnails = new ArrayList<>();
        this.isCoverLoaded = false;
        this.sortedPages = new ArrayList<>();
        this.isThumbnailsInitialized = false;
        this.loadStateListener = new LoadStateListener() {
            public void onInteractive() {
                ViewerMagazineController.this.setState(ViewerState.LoadInteractive);
            }

            public void onStateChanged(final boolean b) {
            }
        };
        this.isLoadingPage = false;
        this.pageListListener = new DataListener<List<PageInfo>>() {
            @Override
            public void onItemsChanged(final List<PageInfo> list, final ListChangeKind changeType) {
                final String tag = "20210514";
                final StringBuilder sb = new StringBuilder();
                sb.append("ViewerMagazineController requestitemDidUpdate action: ");
                sb.append(changeType);
                sb.append(", listInfo.size(): ");
                sb.append(list.size());
                Log.d(tag, sb.toString());
                if (changeType == ListChangeKind.Add) {
                    ViewerMagazineController.this.cachePageInfos(list);
                    if (ViewerMagazineController.this.coverTask != null) {
                        ViewerMagazineController.this.coverTask.isCallBack = false;
                    } else {
                        ViewerMagazineController.this.coverTask = new CallbackTask() {
                            @Override
                            public void run() {
                                ViewerMagazineController.this.initThumbnails(list);
                                if (ViewerMagazineController.this.onReadyCallback != null) {
                                    ViewerMagazineController.this.onReadyCallback.onReady();
                                }
                            }
                        };
                        new Thread(ViewerMagazineController.this.coverTask).start();
                    }
                    if (ViewerMagazineController.this.isCoverGenerated()) {
                        if (ViewerMagazineController.this.isThumbnailsInitialized) {
                            ViewerMagazineController.this.openViewer();
                        }
                        else {
                            ViewerMagazineController.this.onReadyCallback = new ReadyListener() {
                                @Override
                                public void onReady() {
                                    ViewerMagazineController.this.openViewer();
                                }
                            };
                        }
                    }
                    return;
                }
                if (changeType == ListChangeKind.Update) {
                    final String tag2 = "20210514";
                    final StringBuilder sb2 = new StringBuilder();
                    sb2.append("ViewerMagazineController requestitemDidUpdate listInfo.size(): ");
                    sb2.append(list.size());
                    Log.d(tag2, sb2.toString());
                    if (list.size() > 0) {
                        ViewerMagazineController.this.cachePageInfos(list);
                        final Iterator<PageInfo> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            ViewerMagazineController.this.scheduleImageGeneration(iterator.next());
                        }
                    }
                }
            }

            @Override
            public void onReset() {
            }

            @Override
            public void onRangeChanged(final int start, final int end) {
            }

            @Override
            public void onResult(final ApiResponse<List<PageInfo>> apiResponse) {
                ViewerMagazineController.this.setState(ViewerState.Finished);
                ViewerMagazineController.this.isLoadingPage = false;
                if (ViewerMagazineController.this.isCancelled) {
                    return;
                }
                if (apiResponse.isSuccess()) {
                    if (ViewerMagazineController.this.viewerView != null) {
                        ViewerMagazineController.this.viewerView.onLoadFinished();
                    }
                    if (ViewerMagazineController.this.viewerListener != null) {
                        ViewerMagazineController.this.viewerListener.onDownloadCompleted(ViewerMagazineController.this.magazineIssue, ContentType2.PDF);
                        ViewerMagazineController.this.onContentLoaded();
                    }
                }
                else {
                    ViewerMagazineController.this.setState(ViewerState.Failed);
                    if (NetworkChecker.isNetworkAvailable(ViewerMagazineController.this.activity)) {
                        EventBus.getInstance().enqueue(new DownloadRequest(ViewerMagazineController.this.getMagazineIssue().getIssueCode(), ViewerMagazineController.this.getMagazineIssue().getContentType(), ViewerMagazineController.this, ContentType2.PDF));
                    }
                }
                ViewerMagazineController.this.magazineIssue.setIsDownloadedContent(true);
            }

            @Override
            public void onProgress(final double progress) {
                if (ViewerMagazineController.this.isCancelled) {
                    return;
                }
                if (ViewerMagazineController.this.getState() != ViewerState.LoadInteractive) {
                    ViewerMagazineController.this.setState(ViewerState.LoadPage);
                }
                ViewerMagazineController.this.magazineIssue.setCurrentContentSize((int)progress);
                if (ViewerMagazineController.this.viewerView != null) {
                    ViewerMagazineController.this.viewerView.updateProgress(progress);
                }
            }
        };
        this.context = context;
        this.magazineIssue = magazineIssue;
        this.viewerListener = viewerListener;
        this.isPreviewMode = isPreviewMode;
    }

}
