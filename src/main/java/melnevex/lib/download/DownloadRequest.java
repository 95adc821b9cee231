package melnevex.lib.download;

import melnevex.lib.BaseViewerController;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.format.ContentType2;

/**
 * One item in the download queue: the issue, its content type, the file format and the controller
 * that downloads it.
 */
public class DownloadRequest {
    private final String issueCode;
    private final ContentType contentType;
    private final BaseViewerController controller;
    private final ContentType2 format;

    public DownloadRequest(String issueCode, ContentType contentType, BaseViewerController controller, ContentType2 format) {
        this.issueCode = issueCode;
        this.contentType = contentType;
        this.controller = controller;
        this.format = format;
    }

    public String getIssueCode() {
        return issueCode;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public BaseViewerController getController() {
        return controller;
    }

    public ContentType2 getFormat() {
        return format;
    }
}
