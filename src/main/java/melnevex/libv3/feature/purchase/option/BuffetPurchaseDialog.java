package melnevex.libv3.feature.purchase.option;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.R;
import melnevex.libv3.buffet.BuffetDisneyFragment;
import melnevex.libv3.buffet.BuffetFragment;
import melnevex.libv3.buffet.BuffetBasicFragment;
import melnevex.libv3.buffet.BuffetPremiumFragment;
import melnevex.libv3.buffet.BuffetPremiumPlanFragment;

/**
 * The purchase options of a title that is in the buffet (the detail header's "buy" for such a
 * title): the plans that unlock it, bought through Google Play, or buying the title alone. A
 * Disney title offers the Disney plan; a title up to the Basic level the Basic and the Premium
 * plans; a Premium title the Premium plan. The plan purchase itself keeps its checks: only the
 * billing screen's confirmed answer counts as bought.
 */
public class BuffetPurchaseDialog extends DialogFragment implements BuffetFragment.PlanPurchaseListener {

    /** The highest permission level the Basic plan gives (0 Free, 1 Value, 2 Basic, 3 Premium). */
    private static final int BASIC_LEVEL = 2;

    private UserLibraryInfo userLibraryInfo;
    private PurchaseOptionView.Listener listener;

    public BuffetPurchaseDialog() {
    }

    /** The options for the title the user wants (null when it is not known). */
    public BuffetPurchaseDialog(UserLibraryInfo userLibraryInfo) {
        this.userLibraryInfo = userLibraryInfo;
    }

    public void setListener(PurchaseOptionView.Listener listener) {
        this.listener = listener;
    }

    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    /** Closes the options. */
    public void close() {
        dismissAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        PurchaseOptionView view = new PurchaseOptionView(requireContext());
        view.setListener(new PurchaseOptionView.Listener() {
            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onClose();
                } else {
                    close();
                }
            }

            @Override
            public void onBuyNow() {
                if (listener != null) {
                    listener.onBuyNow();
                } else {
                    close();
                }
            }

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess();
                } else {
                    close();
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentById(R.id.buy_buffet_plans) != null) {
            return;
        }
        androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (userLibraryInfo == null) {
            transaction.add(R.id.buy_buffet_plans, new BuffetPremiumFragment());
        } else if (userLibraryInfo.isDisney()) {
            transaction.add(R.id.buy_buffet_plans, new BuffetDisneyFragment(userLibraryInfo));
        } else {
            if (userLibraryInfo.getPermissionLevel() <= BASIC_LEVEL) {
                transaction.add(R.id.buy_buffet_plans, new BuffetBasicFragment(userLibraryInfo));
            }
            transaction.add(R.id.buy_buffet_plans, new BuffetPremiumPlanFragment(userLibraryInfo));
        }
        transaction.commitNow();
    }

    /** A plan was bought: the title is now the user's through the plan. */
    @Override
    public void onPlanPurchased() {
        PurchaseOptionView view = (PurchaseOptionView) getView();
        if (view != null && view.getListener() != null) {
            view.getListener().onSuccess();
        }
    }
}
