/*
 * Singleton that keeps the application context for view models and hides the keyboard. initialize,
 * init and setup all store the same application context.
 */
package com.welrolor.maintenance.utils

import android.content.Context
import android.view.inputmethod.InputMethodManager

/**
 * App-wide helpers for view models: keeps the application context and hides the soft keyboard.
 */
object AppUtils {

    /**
     * Anyone can read it, but only initialize writes it.
     */
    var appContext: Context? = null
        private set

    fun initialize(context: Context) {
        appContext = context.applicationContext
    }

    fun init(context: Context) = initialize(context)

    fun setup(context: Context) = initialize(context)

    /**
     * Keeps the context and reports whether the device is online.
     */
    fun checkConnectivity(context: Context): Boolean {
        // Storing the context is a side effect: checking connectivity also sets appContext.
        initialize(context)
        return NetworkUtils.isNetworkAvailable(context)
    }

    /**
     * Hides the soft keyboard if it is showing; needs no view, so an application context will do.
     */
    fun hideSoftKeyboard(context: Context) {
        // The cast is nullable, so the keyboard is left alone when the service is missing or the
        // manager reports no active input.
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (inputMethodManager != null && inputMethodManager.isActive) {
            inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0)
        }
    }
}
