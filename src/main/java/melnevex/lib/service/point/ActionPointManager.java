package melnevex.lib.service.point;

import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.ui.common.ActionCallback;
import melnevex.lib.ui.library.item.MagazineIssue;

/**
 * Opening a library row from its action menu (an "action point"): the row opens for a signed-in
 * user, as FragmentTabs.openIssueFromActionPoint does for catalog items.
 */
public final class ActionPointManager {

    private static final ActionPointManager INSTANCE = new ActionPointManager();

    private ActionPointManager() {
    }

    public static ActionPointManager getInstance() {
        return INSTANCE;
    }

    /** onSuccess when a user is signed in, onFailure otherwise; the issue is left as it is. */
    public void useActionPoint(MagazineIssue issue, ActionCallback callback) {
        if (issue != null && ClientMeService.getInstance().getSession().isLoggedIn()) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }
}
