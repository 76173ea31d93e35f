/*
 * Checks the camera, storage-write and storage-read permissions for the held Activity. If any of
 * them is not granted, it asks the system for only the missing ones, in a single request.
 */
package com.welrolor.maintenance.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionChecker {
    final Activity activity;

    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns true only when all three permissions are already granted. Otherwise it starts the
     * request and returns false at once, so the caller must wait for the activity's
     * permission-result callback before using the camera or storage.
     */
    public boolean checkAndRequestPermissions() {


        int cameraPermission = androidx.core.content.ContextCompat.checkSelfPermission(activity,Manifest.permission.CAMERA);
        int storagePermission = androidx.core.content.ContextCompat.checkSelfPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int rStPermission = androidx.core.content.ContextCompat.checkSelfPermission(activity,Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (storagePermission!= PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if(rStPermission != PackageManager.PERMISSION_GRANTED){
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // Request code 1 identifies this request in the activity's result callback. The array
            // keeps the order write, camera, read, skipping any permission that is already
            // granted.
            androidx.core.app.ActivityCompat.requestPermissions(activity,listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        }
        return true;
    }
}
