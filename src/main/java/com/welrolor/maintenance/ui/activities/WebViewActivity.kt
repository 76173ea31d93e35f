/*
 * Opens one of two fixed web pages in an in-app WebView, chosen by the "From" int extra. The
 * toolbar title changes to match, and the back icon closes the screen.
 */
package com.welrolor.maintenance.ui.activities

import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.welrolor.maintenance.R

class WebViewActivity : AppCompatActivity() {

    private var url: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        // The views are stored on ActivityViewHolder, not in local variables.
        ActivityViewHolder.progressBar = findViewById<ProgressBar>(R.id.progressBar)
        ActivityViewHolder.ivBack = findViewById<ImageView>(R.id.ivBack)
        ActivityViewHolder.tvProfileNm = findViewById<TextView>(R.id.tvProfileNm)
        val webView = findViewById<WebView>(R.id.webView)
        val intent = getIntent()
        // A missing "From" key falls back to 66 and takes the first branch. extras!! throws if the
        // intent carries no extras at all.
        if (intent.extras!!.getInt("From", 66) == 66) {
            url = "https://vendor.example/contact/"
            ActivityViewHolder.tvProfileNm.setText("Get Started")
        } else {
            url = "https://vendor.example/about/"
            ActivityViewHolder.tvProfileNm.setText("Learn More")
        }

        // Set before loadUrl so the first page load already goes through this client.
        webView.setWebViewClient(ProgressWebViewClient())
        val webSettings: WebSettings = webView.getSettings()
        // JavaScript is off by default in a WebView, so it has to be switched on here for the
        // loaded page.
        webSettings.setJavaScriptEnabled(true)
        webView.loadUrl(url)

        ActivityViewHolder.ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
    }
}
