package com.sydeto.news.mine;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Field;

/** Keeps what the app handed to the share stand-in last: the platform and the picture. */
@Implements(ShareAction.class)
public class ShadowShareAction {

    static SHARE_MEDIA platform;
    static Object media;

    @RealObject
    private ShareAction real;

    @Implementation
    protected void share() throws ReflectiveOperationException {
        platform = (SHARE_MEDIA) field("platform");
        media = field("media");
    }

    private Object field(String name) throws ReflectiveOperationException {
        Field f = ShareAction.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(real);
    }

    /** The bitmap a UMImage carries. */
    static Object bitmap(Object image) throws ReflectiveOperationException {
        Field f = image.getClass().getDeclaredField("bitmap");
        f.setAccessible(true);
        return f.get(image);
    }
}
