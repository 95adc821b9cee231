package melnevex.libv3.feature.purchase.option;

import android.content.Context;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;

import melnevex.libv3.R;

/**
 * The purchase options of a title that is in the buffet: the buffet plans that unlock it (in the
 * plans area, R.id.buy_buffet_plans), buying the title alone, and closing. What the user picks goes
 * to the Listener.
 */
public class PurchaseOptionView extends LinearLayout {

    /** What the user did with the options. */
    public interface Listener {
        /** Closed without buying. */
        void onClose();

        /** Chose to buy the title alone. */
        void onBuyNow();

        /** A plan was bought. */
        void onSuccess();
    }

    private Listener listener;

    public PurchaseOptionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        LinearLayout plans = new LinearLayout(context);
        plans.setOrientation(VERTICAL);
        plans.setId(R.id.buy_buffet_plans);
        addView(plans);

        Button buyNow = new Button(context);
        buyNow.setText(R.string.BUY_BOOK_BUTTON);
        buyNow.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBuyNow();
            }
        });
        addView(buyNow);

        Button close = new Button(context);
        close.setText(R.string.profile_close);
        close.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
        addView(close);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }
}
