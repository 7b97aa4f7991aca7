// Stand-in for the Umeng social share SDK (com.umeng.socialize.bean.SHARE_MEDIA), which no package
// registry serves: the share platforms the app names.
package com.umeng.socialize.bean;

/**
 * Share platforms.
 */
public enum SHARE_MEDIA {
    QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE, MORE, SMS, EMAIL, FLICKR, FOURSQUARE, TUMBLR, POCKET,
    PINTEREST, LINKEDIN, INSTAGRAM, GOOGLEPLUS, YNOTE, EVERNOTE
}
