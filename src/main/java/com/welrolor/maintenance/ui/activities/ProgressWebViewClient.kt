/*
 * Toggles the shared ActivityViewHolder progress bar: it is shown when a link navigation is
 * intercepted and loaded in the same WebView, and hidden whenever a page finishes loading.
 */
package com.welrolor.maintenance.ui.activities

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

class ProgressWebViewClient() : WebViewClient() {

    override fun shouldOverrideUrlLoading(
        view: WebView,
        url: String
    ): Boolean {
        ActivityViewHolder.progressBar.visibility = View.VISIBLE
        view.loadUrl(url)
        return true
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        ActivityViewHolder.progressBar.visibility = View.GONE
    }
}
