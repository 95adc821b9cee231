package melnevex.libv3.ui.v4.view.followbutton.model;

import androidx.fragment.app.FragmentActivity;

import melnevex.lib.data.type.ContentType;

/** What a follow button shows and acts on: the followed entry's id, name, follower count and type. */
public interface FollowButtonModel {

    String getName();

    int getId();

    int getFollowCount();

    /** The entry's link type (FollowItem): 1 publisher, 2 author, 3 or 4 category. */
    int getType();

    ContentType getContentType();

    FragmentActivity getHostActivity();
}
