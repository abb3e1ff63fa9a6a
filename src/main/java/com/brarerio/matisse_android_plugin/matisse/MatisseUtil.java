/*
 * Holds one static helper that starts the system app-details settings screen for the calling
 * activity's own package, addressed as a package: Uri.
 */
package com.brarerio.matisse_android_plugin.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class MatisseUtil {

    /**
     * 打开本应用在系统设置中的详情页，用户可在此开启被永久拒绝的权限
     */
    public static void getAppDetailSettingIntent(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
