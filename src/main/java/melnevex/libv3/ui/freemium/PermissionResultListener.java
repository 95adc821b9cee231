/*
 * Relays a permission request's result to the fragment held by the wrapped UserLibraryActions. A
 * grant, through onResult(true) or through onGranted, calls startAction with that object's info
 * and flag. A denial does nothing.
 */
package melnevex.libv3.ui.freemium;

import melnevex.libv3.service.session.PermissionRequest;

class PermissionResultListener implements PermissionRequest.Listener {
    final UserLibraryActions actions;

    PermissionResultListener(UserLibraryActions permissionAction) {
        this.actions = permissionAction;
    }

    @Override
    public void onDenied(String[] permissions) {
    }

    @Override
    public void onResult(boolean granted) {
        if (granted) {
            this.actions. fragment.startAction(this.actions.info, this.actions.flag);
        }
    }

    @Override
    public void onGranted(String[] permissions) {
        this.actions.fragment.startAction(this.actions.info, this.actions.flag);
    }
}
