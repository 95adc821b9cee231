package melnevex.libv3.magazine;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import logging.LogUtil;
import melnevex.lib.account.AccountManager;
import melnevex.lib.account.ApiResponse;
import melnevex.lib.account.AuthCall;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.data.PListInfo;
import melnevex.lib.format.ContentType2;
import melnevex.lib.loader.BookDomain;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.network.model.JsonRequest;
import melnevex.lib.ookbeeme.services.message.HttpMethod;
import melnevex.lib.preferences.PathUtils;
import melnevex.lib.service.UrlService;
import melnevex.lib.ui.viewer.model.ViewerItem;

/**
 * The page list (plist) of one PDF issue for one user: stored as plist.ob in the user's folder of
 * the issue, read from there, or fetched from the content API (the issue's PDF download info,
 * whose "pages" are the plist; for a sample, the sample's download info) and stored when it arrives.
 */
public class PlistManager extends BookDomain {
    private static final String TAG = LogUtil.makeLogTag(PlistManager.class);
    public static final String PLIST_FILE = "plist.ob";

    private final ViewerItem issue;
    private final String userId;
    private PListInfo currentPList;

    /**
     * @param issueType the issue's type; every type keeps its plist the same way
     * @param userId    the user whose folder holds the plist
     */
    public PlistManager(ViewerItem issue, int issueType, String userId) {
        this.issue = issue;
        this.userId = userId;
    }

    private File getIssueDir() {
        return PathUtils.getIssuePath(ContentType2.PDF, issue.getIssueCode(), userId);
    }

    /** The stored plist file, or null when none is stored. A sample's plist is kept apart from the issue's. */
    public File getPlistFile() {
        File file = new File(getIssueDir(), issue.isSample() ? SamplePageLoader.SAMPLE_PLIST_NAME : PLIST_FILE);
        return file.isFile() ? file : null;
    }

    /** Reads the stored plist and takes it into use; null when none is stored or readable. */
    public PListInfo readPlist() {
        File file = getPlistFile();
        if (file == null) {
            return null;
        }
        try {
            PListInfo plist = parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            if (plist != null) {
                apply(plist);
            }
            return plist;
        } catch (IOException e) {
            LogUtil.error(TAG, "cannot read " + file + ": " + e.getMessage());
            return null;
        }
    }

    /** A call that fetches the plist; the plist is stored and taken into use when it arrives. */
    public AuthCall<PListInfo> createPlistRequest() {
        // A sample (an item the reader may not own) asks the sample's download, not the issue's.
        String url = UrlService.getUrlContentApiService() + "app/" + MelnevexConfig.getInstance().getAppCode()
                + (issue.isSample() ? "/book/" + issue.getIssueCode() + "/download/pdf/sample"
                : "/issue/" + issue.getIssueCode() + "/download/pdf");
        JsonRequest<PListInfo> request = new JsonRequest<PListInfo>(PListInfo.class, HttpMethod.GET, url) {
        };
        Map<String, String> headers = new HashMap<>();
        headers.put("Melnevex-AppCode", MelnevexConfig.getInstance().getAppCode());
        headers.put("Melnevex-Me-Rest-API-Key", MelnevexConfig.getInstance().getRestApiKey());
        // The issue's file is the signed-in reader's: the request carries the user's token.
        AuthorInfo token = AccountManager.getInstance().isLoggedIn() ? AccountManager.getInstance().getUserSession().getToken() : null;
        if (token != null) {
            headers.put(BaseRequest.HEADER_AUTHORIZATION, "Token token=\"" + token.getAccessToken() + "\"");
        }
        request.setRequestHeaders(headers);
        return new AuthCall<PListInfo>(request) {
            @Override
            protected void deliver(ApiResponse<PListInfo> response) {
                if (response.isSuccess() && response.getData() != null) {
                    save(new Gson().toJson(response.getData()).getBytes(StandardCharsets.UTF_8));
                    apply(response.getData());
                }
                super.deliver(response);
            }
        };
    }

    @Override
    public void init() {
        if (currentPList == null) {
            readPlist();
        }
    }

    @Override
    public ViewerItem getCurrentIssue() {
        return issue;
    }

    @Override
    public PListInfo getCurrentPList() {
        return currentPList;
    }

    @Override
    public void save(byte[] data) {
        PathUtils.writeFile(new File(getIssueDir(), issue.isSample() ? SamplePageLoader.SAMPLE_PLIST_NAME : PLIST_FILE), data);
    }

    @Override
    public PListInfo parse(String json) {
        try {
            return new Gson().fromJson(json, PListInfo.class);
        } catch (JsonParseException e) {
            LogUtil.error(TAG, "bad plist: " + e.getMessage());
            return null;
        }
    }

    @Override
    public void apply(PListInfo pList) {
        this.currentPList = pList;
    }
}
