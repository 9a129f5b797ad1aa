/*
 * Shows the HTML description of one charity, received as a CharityBean.CharityDataBean under
 * "intent_data". When the user taps submit, it hands the same object back to the caller with
 * result code 1212 and closes.
 */
package com.milador.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.milador.R
import com.milador.bean.CharityBean
import com.milador.custom.MyTextView
import com.milador.util.App

class CharityDetail : AppCompatActivity(), View.OnClickListener {
    private val constant by lazy { App.getApp().constant }
    private val context by lazy { this@CharityDetail }
    /**
     * Read on first use; the cast fails if the extra is missing or has a different type.
     */
    private val charity by lazy { intent.getSerializableExtra("intent_data") as CharityBean.CharityDataBean }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charity_detail)

        setupToolbar()
        setIntentData()

        findViewById<MyTextView>(R.id.tvSubmit).setOnClickListener {
            processCharity()
        }
    }

    private fun setIntentData() {
        // Renders the description as HTML with no base URL, so relative links in it have nothing
        // to resolve against.
        findViewById<WebView>(R.id.wvCharityDetail).loadDataWithBaseURL(null, charity.description, "text/html", "UTF-8", null)
    }

    private fun setupToolbar() {
        val toolbar = findViewById<View>(R.id.toolBar) as Toolbar
        setSupportActionBar(toolbar)

        findViewById<MyTextView>(R.id.tvTitle).text = getString(R.string.lbl_charity_detail)
        findViewById<ImageView>(R.id.imgLeft).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.imgLeft).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The id compared here comes from com.drive.driver.R, not from com.milador.R.
            com.drive.driver.R.id.imgLeft -> onBackPressed()
        }
    }

    /**
     * Returns the charity that was shown, under the same "intent_data" key, with result code 1212,
     * then closes this screen.
     */
    fun processCharity() {
        val intent = Intent()
        intent.putExtra("intent_data", charity)
        setResult(1212, intent)
        finish()
    }
}
