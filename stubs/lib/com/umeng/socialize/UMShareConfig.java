// Stand-in for umeng socialize's UMShareConfig (not served by Maven Central): holds the sign-in
// option the app sets.
package com.umeng.socialize;

public class UMShareConfig {

    private boolean needAuthOnGetUserInfo;

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
        return this;
    }
}
