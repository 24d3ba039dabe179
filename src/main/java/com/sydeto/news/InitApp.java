package com.sydeto.news;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.squareup.picasso.Picasso;

/**
 * The application. AppContext is set before anything else runs, because SPUtils, ToastWidget and
 * SettingUtil read it when they are first loaded.
 */
public class InitApp extends Application {

    public static Context AppContext;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext = getApplicationContext();
        // Picasso's own provider is not merged into this manifest, so it gets its context here.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            Log.i("InitApp", "Picasso is already set up");
        }
    }

    /**
     * Starts push again once its permissions are granted. No push SDK is part of this build, so
     * there is nothing to start here.
     */
    public static void reInitPush(Context context) {
        Log.i("InitApp", "no push SDK in this build");
    }
}
