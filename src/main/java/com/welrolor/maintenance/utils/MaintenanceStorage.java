/*
 * Builds the path of a named file inside a PredicAireMaintenance folder on external storage,
 * creating that folder first if it is missing.
 */
package com.welrolor.maintenance.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class MaintenanceStorage {

    public static String buildStorageFilePath(Context client, String fileName) {

        File directorymrc = new File(Environment.getExternalStorageDirectory() + "/PredicAireMaintenance");
        if(!directorymrc.exists()){
            File dir = new File("/sdcard/PredicAireMaintenance/");
            dir.mkdirs();
        }

        // The name is appended as given, so "log.txt" yields <external
        // storage>/PredicAireMaintenance/log.txt; no file is created here.
        File directory = new File(Environment.getExternalStorageDirectory() + "/PredicAireMaintenance/"+fileName);

        String savePath = directory.getPath();

        return savePath;
    }
}
