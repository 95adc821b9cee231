/*
 * Wraps a BaseModernDialog whose message is built from the stored time. setTimeRemain can be
 * called before the dialog exists or while it is showing. The button dismisses the dialog and then
 * hands control to the FragmentArgs host held by SettingManager.
 */
package melnevex.libv3.ui.dialog.freemium_dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import melnevex.libv3.R;
import melnevex.libv3.ui.base.dialog.BaseModernDialog;
import melnevex.libv3.ui.base.fragment.FragmentArgs;
import melnevex.libv3.ui.base.setting.SettingManager;

/**
 * Tells a reader without a package how much free reading time is left today; its
 * button opens the package store.
 */
public class FreemiumHaveNoPackageDialogFragment extends DialogFragment {

    public static final String TAG = "FreemiumHaveNoPackageDialog";

    /**
     * onCreateDialog reads this field, so a time set before show appears in the first message;
     * this default is shown otherwise.
     */
    private String timeRemain = "00:00";

    /** The time left, as the main activity formats it (e.g. "01:30"). */
    public void setTimeRemain(String timeRemain) {
        this.timeRemain = timeRemain;
        Dialog dialog = getDialog();
        // getDialog is null before the dialog is created, so in that case only the field changes
        // and the message is built later.
        if (dialog instanceof BaseModernDialog) {
            ((BaseModernDialog) dialog).setMessage(getString(R.string.freemium_time_remain, timeRemain));
        }
    }

    public void showDialog(FragmentManager fragmentManager) {
        // After the state is saved, committing the show transaction would throw, so the dialog is
        // simply not shown.
        if (!fragmentManager.isStateSaved()) {
            show(fragmentManager, TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new BaseModernDialog(requireContext(), getString(R.string.freemium_no_package_title),
                getString(R.string.freemium_time_remain, timeRemain), getString(R.string.freemium_see_packages)) {
            @Override
            protected void onButtonClick() {
                dismiss();
                FragmentArgs host = SettingManager.getInstance().getFragmentArgs();
                // With no host set, the button only dismisses the dialog.
                if (host != null) {
                    host.onOpenBuffetStore();
                }
            }
        };
    }

    public static class Builder {
        public FreemiumHaveNoPackageDialogFragment build() {
            return new FreemiumHaveNoPackageDialogFragment();
        }
    }
}
