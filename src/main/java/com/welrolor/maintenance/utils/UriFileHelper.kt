/*
 * Turns a content Uri into a readable File by copying its bytes into the cache directory.
 */
package com.welrolor.maintenance.utils

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * Copies the content behind a picked Uri (gallery, file) into a file in the app's cache, so it can
 * be read as a File.
 */
object UriFileHelper {

    fun getFileFromUri(context: Context, uri: Uri?): File {
        // Each call makes a new cache file named from the clock, and nothing here deletes it.
        val file = File(context.cacheDir, "picked_" + System.currentTimeMillis() + ".jpg")
        // A null uri or a provider that returns no stream throws here. use closes both streams
        // even when copying fails.
        context.contentResolver.openInputStream(uri!!)!!.use { input ->
            file.outputStream().use { output -> input.copyTo(output) }
        }
        return file
    }
}
