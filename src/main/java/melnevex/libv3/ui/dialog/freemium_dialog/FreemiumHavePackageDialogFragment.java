/*
 * Holds a fixed-text BaseModernDialog (title, message and an OK button). onButtonClick is not
 * overridden here, so the button does whatever the base dialog does.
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

/**
 * Tells a reader with a reading package that its titles read without the free-reading time
 * limit.
 */
public class FreemiumHavePackageDialogFragment extends DialogFragment {

    public static final String TAG = "FreemiumHavePackageDialog";

    public void showDialog(FragmentManager fragmentManager) {
        // Once the fragment manager's state is saved, show is skipped rather than committed, which
        // would throw.
        if (!fragmentManager.isStateSaved()) {
            show(fragmentManager, TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A new dialog is built each time the fragment creates one, for example after the activity
        // is recreated.
        return new BaseModernDialog(requireContext(), getString(R.string.freemium_have_package_title),
                getString(R.string.freemium_have_package_message), getString(R.string.freemium_ok));
    }

    public static class Builder {
        public FreemiumHavePackageDialogFragment build() {
            return new FreemiumHavePackageDialogFragment();
        }
    }
}
