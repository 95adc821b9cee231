/*
 * Process-wide singleton holding the title, subject and message of the current share, with a
 * ShareLink rebuilt from them on each setShare call.
 */
package melnevex.lib.data.model.share.link;

public class ShareSession {
    private String title = "";
    private String subject = "";
    private String message = "";
    private ShareLink link;

    private static ShareSession instance;

    private ShareSession() {

    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static ShareSession getInstance() {
        if (instance == null) {
            instance = new ShareSession();
        }
        return instance;
    }

    public String getMessage() {
        return message;
    }

    public ShareLink getLink() {
        return link;
    }

    public String getSubject() {
        return subject;
    }

    public String getTitle() {
        return title;
    }

    public void setShare(String title, String subject, String message) {
        this.title = title;
        this.subject = subject;
        this.message = message;
        // The link uses the title as key, an empty page id and the message as path, so the link
        // and the text always change together.
        this.link = new ShareLink(title, "", message);
    }

}
