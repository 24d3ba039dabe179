package com.sydeto.news.module.news;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.sydeto.news.InitApp;

/**
 * android6.0以上需要做权限申请
 */
public class PermissionActivity extends Activity {
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runtime permission checks are done only on API 23 and above. If any permission in the
        // "permissions" extra is missing, the whole array is requested once. With nothing to
        // ask, the screen finishes at once.
        String[] permissions = getIntent().getStringArrayExtra("permissions");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null) {
            for (int i=0 ; i<permissions.length; i++) {
                if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissions, PERMISSION_REQUEST);
                    return;
                }
            }
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST) {
            // A single granted entry is enough to re-initialise push.
            boolean isGranted = false;
            for (int i=0; i<grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    isGranted = true;
                }
            }
            if (isGranted) {
                Log.w("PermissionActivity", "Permissions granted:");

                InitApp.reInitPush(this);
            }

            // Finishes whether or not anything was granted.
            finish();
        }

    }
}
