/*
 * Shows whether the model's entry is in the user's follow list, and toggles that state on a tap.
 * setModel stores the model and sets the label. isFollowed scans FollowManager's list for an entry
 * whose derived follow type and string code both match. A tap checks sign-in, then picks one
 * follow service call by type and direction. On success it records the change in FollowManager and
 * notifies its listeners. The busy flag, shared by onClick and the response listener, blocks a
 * second tap while a request is pending.
 */
package melnevex.libv3.ui.v4.view.followbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentActivity;

import melnevex.lib.account.AccountManager;
import melnevex.lib.account.ApiResponse;
import melnevex.lib.account.FollowService;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.data.UserFollowInfo;
import melnevex.libv3.R;
import melnevex.libv3.service.account.FollowManager;
import melnevex.libv3.service.shop.GetUserFollowInfo;
import melnevex.libv3.ui.v4.view.followbutton.model.FollowButtonModel;

/**
 * Follow / unfollow button of an author, a publisher or a category (the model's type). Its state
 * comes from the user's follow list (FollowManager); a tap follows or unfollows through the follow
 * service and updates that list.
 */
public class ObFollowView extends AppCompatButton implements View.OnClickListener {

    /** The follow types of an author, a publisher and a category in the user's follow list. */
    private static final int TYPE_AUTHOR = 3;
    private static final int TYPE_PUBLISHER = 4;
    private static final int TYPE_CATEGORY = 5;

    /**
     * Null until setModel; refresh and onClick return early while it is null, but code and
     * followType assume it is set.
     */
    private FollowButtonModel model;
    /**
     * True from the moment a request is sent until its response arrives; onClick ignores taps
     * meanwhile.
     */
    private boolean busy;

    public ObFollowView(Context context) {
        super(context);
        // Each constructor registers the view as its own click listener, so taps reach onClick
        // however the view is created.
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
        // The follow list keeps codes as strings, so the int id is turned into text for
        // comparison; id 42 gives "42".
        return String.valueOf(model.getId());
    }

    /** The follow type of the model's link: 1 publisher, 3 or 4 category, else author (FollowItem's types). */
    private int followType() {
        // Worked cases: type 1 gives 4 (publisher), type 3 or 4 gives 5 (category), type 2 or any
        // other value gives 3 (author).
        return model.getType() == 1 ? TYPE_PUBLISHER : model.getType() == 3 || model.getType() == 4 ? TYPE_CATEGORY : TYPE_AUTHOR;
    }

    private boolean isFollowed() {
        for (GetUserFollowInfo info : FollowManager.getInstance().getFollowList()) {
            // Type and code must both match; the same code stored under another follow type counts
            // as not followed.
            if (info.getType() == followType() && code().equals(info.getCode())) {
                return true;
            }
        }
        return false;
    }

    private void refresh() {
        if (model == null) {
            return;
        }
        // Followed entries show the unfollow string; otherwise the label carries the model's
        // count, e.g. a count of 12 gives "Follow (12)".
        setText(isFollowed() ? getContext().getString(R.string.unfollow) : "Follow (" + model.getFollowCount() + ")");
    }

    @Override
    public void onClick(View v) {
        if (model == null || busy) {
            return;
        }
        FragmentActivity activity = model.getHostActivity();
        // A host screen that is gone or closing gets no request, since every service call below is
        // handed the activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!ClientMeService.getInstance().getProfileService().isLoggedIn()) {
            Toast.makeText(activity, R.string.please_login, Toast.LENGTH_SHORT).show();
            return;
        }
        // The direction is read from the list before sending and captured, so the response records
        // that same direction even if the list changes meanwhile.
        final boolean follow = !isFollowed();
        int userId = ClientMeService.getInstance().getAuth().getAccount().getUser().getUserId();
        ApiCallback.Listener<UserFollowInfo> listener = new ApiCallback.Listener<UserFollowInfo>() {
            @Override
            public void onResponse(ApiResponse<UserFollowInfo> response) {
                // Cleared on every response, success or not, so a failed request does not leave
                // the button locked.
                busy = false;
                if (response.isSuccessful()) {
                    // The entry written to the list carries the same code and follow type that
                    // isFollowed matches on, so the following refresh sees the change.
                    GetUserFollowInfo info = new GetUserFollowInfo();
                    info.setId(model.getId());
                    info.setCode(code());
                    info.setName(model.getName());
                    info.setType(followType());
                    FollowManager.getInstance().updateFollow(info, model.getContentType().getIntValue(), follow);
                    FollowManager.getInstance().notifyFollowChanged();
                }
                // Runs after a failure too, which keeps the label in step with the unchanged list.
                refresh();
            }
        };
        // Set before the service call so that a tap arriving before the response is ignored.
        busy = true;
        FollowService service = AccountManager.getInstance().getFollowService();
        // Branches by follow type, then by direction; publisher and category each have their own
        // pair of calls, and any other type goes to the author pair.
        if (followType() == TYPE_PUBLISHER && follow) {
            service.followPublisher(activity, listener, code(), userId);
        } else if (followType() == TYPE_PUBLISHER) {
            service.unfollowPublisher(activity, listener, code(), userId);
        } else if (followType() == TYPE_CATEGORY && follow) {
            service.followCategory(activity, listener, code(), userId);
        } else if (followType() == TYPE_CATEGORY) {
            service.requestFollowCategory(activity, listener, code(), userId);
        } else if (follow) {
            service.followAuthor(activity, listener, code(), userId);
        } else {
            service.unfollowAuthor(activity, listener, code(), userId);
        }
    }
}
