// Stand-in for umeng socialize's SHARE_MEDIA (not served by Maven Central): the platforms the app
// shares to and signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
