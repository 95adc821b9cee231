package melnevex.libv3.ui.v4.detail.ui.common.otherissues.item;

/**
 * One cover in a detail page's other-issues strips (back issues, related titles, also bought):
 * the code a tap reloads the detail with, and what the cover shows.
 */
public abstract class OtherIssueItem {

    public abstract String getCode();

    public abstract String getHeadCode();

    public abstract String getTitle();

    public abstract String getImageUrl();

    /** The item's shop link; null when the list gives none. */
    public String getLinkUrl() {
        return null;
    }

    public boolean isMatureContent() {
        return false;
    }
}
