package melnevex.libv3.ui.v4.view.followbutton.model;

import androidx.fragment.app.FragmentActivity;

import melnevex.lib.data.type.ContentType;

/** What a follow button shows and acts on: the followed author's id, name and follower count. */
public interface FollowButtonModel {

    String getName();

    int getId();

    int getFollowCount();

    ContentType getContentType();

    FragmentActivity getHostActivity();
}
