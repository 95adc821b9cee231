/*
 * Library action callback bound to one HeaderDetailFragment, one UserLibraryInfo and a flag.
 * onPermissionRequired asks the current activity for the STORAGE permission with a rationale
 * message. PermissionResultListener then starts the fragment's action with this object's info and
 * flag. No request is made when there is no current activity. onActionClicked opens the download
 * prompt for purchased content and the purchase flow otherwise.
 */
package melnevex.libv3.ui.freemium;

import melnevex.lib.R;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.runtime.permission.PermissionChecker;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.listener.LibraryActionCallback;
import melnevex.libv3.service.session.PermissionRequest;

class UserLibraryActions implements LibraryActionCallback {
    final HeaderDetailFragment fragment;
    final UserLibraryInfo info;
    final boolean flag;

    UserLibraryActions(HeaderDetailFragment fragment, UserLibraryInfo info, boolean flag) {
        this.fragment = fragment;
        this.info = info;
        this.flag = flag;
    }

    @Override
    public void onPermissionRequired() {
        if (MelnevexConfig.getInstance().getCurrentActivity() != null) {
            PermissionRequest permissionRequest = new PermissionRequest();
            // The listener holds this object, so a grant reaches the same fragment, info and flag.
            permissionRequest.setActivity(MelnevexConfig.getInstance().getCurrentActivity()).setPermissions(PermissionChecker.STORAGE).setMessage(MelnevexConfig.getInstance().getCurrentActivity().getString(R.string.permission_rationale)).setListener(new PermissionResultListener(this)).build().request();
        }
    }

    @Override
    public void onActionClicked() {
        if (fragment.headerModel.isPurchased()) {
            fragment. showDownloadPrompt();
        } else {
            fragment.onPurchaseClicked();
        }
    }

    @Override
    public void onLoginRequired() {
        fragment.showLoginDialog();
    }
}
