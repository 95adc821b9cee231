package melnevex.libv3.listener;

import melnevex.libv3.service.shop.GetUserFollowInfo;

/**
 * A followed item was tapped in the follow list.
 */
public interface FollowItemListener {

    void onFollowItemClick(GetUserFollowInfo item, int position);
}
