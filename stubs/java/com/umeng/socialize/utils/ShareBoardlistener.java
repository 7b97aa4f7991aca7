// Stand-in for the Umeng social share SDK (com.umeng.socialize.utils.ShareBoardlistener), which no
// package registry serves: the click callback of the share board, as the app implements it.
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

/**
 * Called when a platform on the share board is tapped.
 */
public interface ShareBoardlistener {

    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media);
}
