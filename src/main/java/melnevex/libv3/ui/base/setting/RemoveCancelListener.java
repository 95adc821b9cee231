package melnevex.libv3.ui.base.setting;

import melnevex.lib.ui.dialog.DialogHelper;

/**
 * The "keep" answer to the remove-device question: the device stays in the list and on the
 * account; the dialog closes itself.
 */
class RemoveCancelListener implements DialogHelper.CancelListener
{
    final RemoveClickListener clickListener;

    RemoveCancelListener(RemoveClickListener clickListener)
    {
        this.clickListener = clickListener;
    }
}
