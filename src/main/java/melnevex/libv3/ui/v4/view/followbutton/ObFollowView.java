package melnevex.libv3.ui.v4.view.followbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentActivity;

import melnevex.lib.account.AccountManager;
import melnevex.lib.account.ApiResponse;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.data.UserFollowInfo;
import melnevex.libv3.R;
import melnevex.libv3.service.account.FollowManager;
import melnevex.libv3.service.shop.GetUserFollowInfo;
import melnevex.libv3.ui.v4.view.followbutton.model.FollowButtonModel;

/**
 * Follow / unfollow button of an author. Its state comes from the user's follow list
 * (FollowManager); a tap follows or unfollows through the follow service and updates that list.
 */
public class ObFollowView extends AppCompatButton implements View.OnClickListener {

    /** The follow type of an author in the user's follow list. */
    private static final int TYPE_AUTHOR = 3;

    private FollowButtonModel model;
    private boolean busy;

    public ObFollowView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public ObFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public ObFollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    public void setModel(FollowButtonModel model) {
        this.model = model;
        refresh();
    }

    private String code() {
        return String.valueOf(model.getId());
    }

    private boolean isFollowed() {
        for (GetUserFollowInfo info : FollowManager.getInstance().getFollowList()) {
            if (info.getType() == TYPE_AUTHOR && code().equals(info.getCode())) {
                return true;
            }
        }
        return false;
    }

    private void refresh() {
        if (model == null) {
            return;
        }
        setText(isFollowed() ? getContext().getString(R.string.unfollow) : "Follow (" + model.getFollowCount() + ")");
    }

    @Override
    public void onClick(View v) {
        if (model == null || busy) {
            return;
        }
        FragmentActivity activity = model.getHostActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!ClientMeService.getInstance().getProfileService().isLoggedIn()) {
            Toast.makeText(activity, R.string.please_login, Toast.LENGTH_SHORT).show();
            return;
        }
        final boolean follow = !isFollowed();
        int userId = ClientMeService.getInstance().getAuth().getAccount().getUser().getUserId();
        ApiCallback.Listener<UserFollowInfo> listener = new ApiCallback.Listener<UserFollowInfo>() {
            @Override
            public void onResponse(ApiResponse<UserFollowInfo> response) {
                busy = false;
                if (response.isSuccessful()) {
                    GetUserFollowInfo info = new GetUserFollowInfo();
                    info.setId(model.getId());
                    info.setCode(code());
                    info.setName(model.getName());
                    info.setType(TYPE_AUTHOR);
                    FollowManager.getInstance().updateFollow(info, model.getContentType().getIntValue(), follow);
                    FollowManager.getInstance().notifyFollowChanged();
                }
                refresh();
            }
        };
        busy = true;
        if (follow) {
            AccountManager.getInstance().getFollowService().followAuthor(activity, listener, code(), userId);
        } else {
            AccountManager.getInstance().getFollowService().unfollowAuthor(activity, listener, code(), userId);
        }
    }
}
