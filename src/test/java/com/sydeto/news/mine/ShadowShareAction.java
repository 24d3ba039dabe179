package com.sydeto.news.mine;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Field;
import java.util.function.Consumer;

/**
 * Keeps what the app handed to the share stand-in last: the platform and the picture; when a test
 * sets next, the share board ends the share through the app's callback as next says.
 */
@Implements(ShareAction.class)
public class ShadowShareAction {

    static SHARE_MEDIA platform;
    static Object media;
    public static Consumer<UMShareListener> next;

    @RealObject
    private ShareAction real;

    @Implementation
    protected void share() throws ReflectiveOperationException {
        platform = (SHARE_MEDIA) field("platform");
        media = field("media");
        if (next != null) {
            next.accept((UMShareListener) field("callback"));
        }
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
