/*
 * Fetches a list of help items from the server and shows them in a vertical list; tapping an item
 * opens a detail screen for it. onCreate inflates the layout, sets up the toolbar and starts the
 * request. A successful response goes through registerHelpObserver to showHelps, which builds the
 * RecyclerView and its adapter. The requestId and the FAQ flag come from the launching intent and
 * are passed on to each detail screen. When the detail screen returns result code 222, this screen
 * closes as well.
 */
package com.milador.help

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.milador.R
import com.milador.custom.MyTextView
import com.milador.help.adapter.HelpAdapter
import com.milador.help.communicator.HelpCommunicator
import com.milador.retro.RetroController
import com.milador.util.App
import com.milador.util.Constant
import com.milador.util.SessionManager
import com.milador.util.Utils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Obtain help data from server and shows the same
 */
class Help : AppCompatActivity(), View.OnClickListener {
    private val constant: Constant by lazy { App.getApp().constant }

    private val context: Help
        get() = this

    /**
     * Read once, on first use; the non-null assertion on extras throws if the activity was started
     * without any extras.
     */
    private val requestId: String by lazy {
        if (intent.extras!!.containsKey("intent_data"))
            intent.getStringExtra("intent_data")
        else
            ""
    }

    /**
     * The same flag chooses the query value in getHelp and is passed on to the detail screen.
     */
    private val isForFaq: Boolean by lazy {
        if (intent.extras!!.containsKey(constant.INTENT_IS_FOR_FAQ))
            intent.getBooleanExtra(constant.INTENT_IS_FOR_FAQ, false)
        else
            false
    }
    private val utils: Utils by lazy { Utils(context) }
    private val sessionManager: SessionManager by lazy { SessionManager(context) }

    /**
     * Method to get data from server
     *
     * @param showProgressDialog
     * **true** if want to show a progress dialog till response from server otherwise **false**
     */
    private fun getHelp(showProgressDialog: Boolean) {
        if (showProgressDialog)
            utils.showGifProgressDialog(getString(R.string.lbl_loading))
        val queryMap = HashMap<String, String>()
        // The organization_key resource wins when it is non-empty; otherwise the value saved in
        // the session is sent.
        queryMap[constant.KEY_USER_ORGANIZATION_KEY] = if (getString(R.string.organization_key).isEmpty()) sessionManager.getStringDetail(constant.KEY_ORGANIZATION) else getString(R.string.organization_key)
        queryMap[constant.KEY_USER_TYPE] = "2"
        if (sessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE) != null && sessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE).isNotEmpty())
            queryMap[constant.KEY_LANGUAGE] = sessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE)
        // FAQ requests send "1" and all other requests send "2".
        queryMap[constant.KEY_IS_FOR_FAQ] = if (isForFaq) "1" else "2"
        RetroController.getRetroWS(context).help(queryMap).enqueue(object : Callback<com.milador.bean.Help> {
            override fun onFailure(call: Call<com.milador.bean.Help>, t: Throwable) {
                // When utils.checkCause accepts the failure, the same request is sent again
                // without opening another progress dialog.
                if (utils.checkCause(t))
                    getHelp(false)
            }

            override fun onResponse(call: Call<com.milador.bean.Help>, response: Response<com.milador.bean.Help>) {
                utils.hideGifProgressDialog()
                // Only a 200 response with a body is handled further; a 401 shows an alert with
                // the HTTP message, and any other code only closes the dialog.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        // A body whose responseStatus is not "1" counts as a failure, and its
                        // message is shown instead.
                        if (response.isSuccessful && response.body()!!.responseStatus == "1")
                            registerHelpObserver(response.body()!!)
                        else {
                            // Skips the dialog once the activity is closing, so no window is shown
                            // for a screen that is going away.
                            if (!this@Help.isFinishing)
                                utils.showOk(response.body()?.message)
                        }
                    }
                } else if (response.code() == 401) {
                    utils.setAlertMessage(response.message(), context)
                }
            }
        })
    } //getHelp

    /**
     * Helper method to show the received help items, if any
     *
     * @param help
     * [Help]
     */
    private fun registerHelpObserver(help: com.milador.bean.Help) {
        // A null or empty list leaves the RecyclerView without an adapter, so the screen stays
        // blank.
        if (help.helps != null && !help.helps.isEmpty())
            showHelps(help.helps)
    }


    /**
     * Helper method to setup toolbar with back button
     */
    private fun setupToolbar() {
        setSupportActionBar(findViewById<View>(R.id.toolBar) as Toolbar)
        val tvTitle = findViewById<MyTextView>(R.id.tvTitle)
        tvTitle.text = getString(R.string.lbl_help)
        val imgLeft = findViewById<ImageView>(R.id.imgLeft)
        imgLeft.visibility = View.VISIBLE
        imgLeft.setImageDrawable(ContextCompat.getDrawable(imgLeft.context, R.drawable.back_icon))
        imgLeft.setOnClickListener(this)
    }

    /**
     * Method to show help items
     *
     * @param helps
     * List of [com.milador.bean.HelpData]
     */
    private fun showHelps(helps: ArrayList<com.milador.bean.HelpData>) {
        val rvHelps = findViewById<RecyclerView>(R.id.rvHelps)
        rvHelps.layoutManager = LinearLayoutManager(rvHelps.context)
        rvHelps.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        rvHelps.adapter = HelpAdapter(context, helps, object : HelpCommunicator {
            override fun showHelpData(helpData: com.milador.bean.HelpData) {
                val intent = Intent(rvHelps.context, HelpData::class.java)
                // The request id is copied into the tapped item before it is sent, so the detail
                // screen receives it with the item.
                helpData.requestId = requestId
                intent.putExtra("intent_data", helpData)
                intent.putExtra(constant.INTENT_IS_FOR_FAQ, isForFaq)
                // Request code 221 is matched in onActivityResult.
                startActivityForResult(intent, 221)
            }
        })
    }

    override fun attachBaseContext(newBase: Context?) {
        // The locale is applied to the base context before any resources are read, so the strings
        // use the chosen language.
        super.attachBaseContext(App.getApp().setLocale(newBase))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Result 222 from the detail screen closes this list too, so the user goes straight back
        // past it.
        if (requestCode == 221) {
            if (resultCode == 222) {
                finish()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(view: View?) {
        if (view != null) {
            when (view.id) {
                com.drive.driver.R.id.imgLeft -> onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupToolbar, because setupToolbar looks up its views by
        // id.
        setContentView(R.layout.activity_help)
        setupToolbar()
        getHelp(true)
    }
}
