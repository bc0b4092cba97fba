/*
 * Checks the camera permission and both storage permissions. The first missing one triggers a
 * request for all three with request code 100 and a false result, so the caller must wait for
 * onRequestPermissionsResult before going on. Every other method here is the same call.
 */
package com.galletia.netpro.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Camera and storage permission check; when one is missing it is requested with request code 100,
 * which the callers' onRequestPermissionsResult handle.
 */
public class PermissionUtils {

    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * context must be an Activity whenever a permission is missing, since it is cast to make the
     * request. The result is true only when all three are granted.
     */
    public static boolean checkPermission(Context context) {
        for (String permission : PERMISSIONS) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                ((Activity) context).requestPermissions(PERMISSIONS, 100);
                return false;
            }
        }
        return true;
    }

    public static boolean checkPermissions(Context context) {
        return checkPermission(context);
    }

    public static boolean hasPermission(Context context) {
        return checkPermission(context);
    }

    public static boolean isPermissionGranted(Context context) {
        return checkPermission(context);
    }

    public static boolean hasStoragePermission(Context context) {
        return checkPermission(context);
    }

    public static boolean checkAndRequestPermissions(Context context) {
        return checkPermission(context);
    }
}
