/*
 * Stand-in for the Facebook SDK's ShareDialog: it can show only when the Facebook app
 * (com.facebook.katana) is installed; show opens the app's share screen (action
 * "com.facebook.SHARE", the content as extras).
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private static final String APP = "com.facebook.katana";

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        try {
            FacebookSdk.getApplicationContext().getPackageManager().getPackageInfo(APP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void show(ShareLinkContent content) {
        activity.startActivity(new Intent("com.facebook.SHARE").setPackage(APP)
                .putExtras(content.toBundle()));
    }
}
