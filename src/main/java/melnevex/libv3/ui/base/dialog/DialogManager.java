/*
 * Shows a promotion book from the dialog_promotion_book layout: its title, subtitle, detail and,
 * when there is a URL, a cover loaded with Glide. The offer text depends on isFriend. Share closes
 * the dialog and then either calls the listener directly, for a signed-in session, or opens a
 * SignInDialog that carries the code and book as a pending callback.
 */
package melnevex.libv3.ui.base.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

import melnevex.lib.api.model.BookMetadata;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.libv3.R;
import melnevex.libv3.listener.LoginListener;

/**
 * The promotion book that a share gets for free: its cover, title and text, and the
 * offer. Share hands the book and its promotion code to the login listener (onContentReceived),
 * which shares it and redeems the code; a guest signs in first and the sign-in dialog hands it
 * on afterwards.
 */
public class DialogManager extends DialogFragment {

    private BookMetadata book;
    private String code;
    private FragmentActivity activity;
    private LoginListener loginListener;
    private boolean isFriend;

    /**
     * With this constructor every field is null and isFriend is false. The view then shows only
     * the offer text, and share just closes the dialog.
     */
    public DialogManager() {
    }

    public DialogManager(BookMetadata book, String code, FragmentActivity activity, LoginListener loginListener, boolean isFriend) {
        this.book = book;
        this.code = code;
        this.activity = activity;
        this.loginListener = loginListener;
        this.isFriend = isFriend;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Falls back to the host activity when none was passed in, which Glide and SignInDialog
        // need.
        if (activity == null) {
            activity = getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_promotion_book, container, false);
        if (book != null) {
            ((TextView) view.findViewById(R.id.promotion_title)).setText(book.getTitle());
            ((TextView) view.findViewById(R.id.promotion_subtitle)).setText(book.getSubTitle());
            ((TextView) view.findViewById(R.id.promotion_detail)).setText(book.getDetail());
            // The cover is requested only when the book has a non-empty URL.
            if (!TextUtils.isEmpty(book.getCoverUrl())) {
                Glide.with(activity).load(book.getCoverUrl()).into((ImageView) view.findViewById(R.id.promotion_cover));
            }
        }
        ((TextView) view.findViewById(R.id.promotion_offer)).setText(isFriend ? R.string.promotion_offer_friend
                : R.string.promotion_offer_own);
        view.findViewById(R.id.promotion_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        view.findViewById(R.id.promotion_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    private void share() {
        // Without a book or a listener there is nothing to hand on, so share only closes the
        // dialog.
        if (book == null || loginListener == null) {
            dismissAllowingStateLoss();
            return;
        }
        // Both branches close this dialog before the listener or the sign-in dialog takes over.
        if (ClientMeService.getInstance().getSession().isLoggedIn()) {
            dismissAllowingStateLoss();
            loginListener.onContentReceived(code, book);
        } else {
            dismissAllowingStateLoss();
            SignInDialog signIn = new SignInDialog(activity, loginListener, false);
            signIn.setPendingCallback(true, code, book);
            // A tap outside cannot close the sign-in dialog, so the pending code and book are not
            // dropped that way.
            signIn.setCanceledOnTouchOutside(false);
            signIn.show();
        }
    }
}
