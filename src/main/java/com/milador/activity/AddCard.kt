/*
 * Lets the user scan a payment card and saves it through a web service, then sends them on to a
 * screen that depends on which screen opened this one. The scanner opens as soon as the screen is
 * created and again whenever the add button is tapped. The scan result comes back through
 * onActivityResult into addCard, which passes the card to addPayuLatamCard. That method posts the
 * card fields together with the organization stored in the session. On a successful response, the
 * value of the INTENT_EXTRA extra decides where to go next; the back button only works when that
 * value names ShowCards.
 */
package com.milador.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.milador.R
import com.milador.bean.SignupBean
import com.milador.custom.MyTextView
import com.milador.retro.RetroController
import com.milador.util.App
import com.milador.util.HttpStateCodes
import com.milador.util.Utils

import io.card.payment.CardIOActivity
import io.card.payment.CreditCard

import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddCard : AppCompatActivity(), HttpStateCodes {
    private val context by lazy { this@AddCard }
    private val utils by lazy { Utils(context) }
    private val constant by lazy { App.getApp().constant }
    private val sessionManager by lazy { App.getApp().sessionManager }
    /**
     * Request code passed to startActivityForResult; onActivityResult does not check it, so any
     * returning result reaches addCard.
     */
    private val MY_SCAN_REQUEST_CODE: Int by lazy { 9 }

    /**
     * If the result has no scan extra (for example, the user cancelled the scanner), this falls
     * through to onBackPressed, which only closes the screen when the caller was ShowCards.
     */
    private fun addCard(data: Intent?) {
        if (data != null && data.hasExtra("io.card.payment.scanResult")) {
            val result = data.getParcelableExtra<CreditCard>("io.card.payment.scanResult")!!

            addPayuLatamCard(true, result)
        } else {
            onBackPressed()
        }
    }

    /**
     * showProgressDialog is true on the first call and false on retries, so the dialog from the
     * first attempt is not shown a second time; only onResponse hides it.
     */
    private fun addPayuLatamCard(showProgressDialog: Boolean, result: CreditCard) {
        if (showProgressDialog) utils.showGifProgressDialog(getString(R.string.lbl_loading))

        val data = HashMap<String, String>()
        // The organization key comes from the session, so it must already be stored before this
        // call.
        data[constant.KEY_USER_ORGANIZATION_KEY] = sessionManager.getStringDetail(constant.KEY_ORGANIZATION)
        data[constant.KEY_CARD_NUMBER] = result.cardNumber
        data[constant.KEY_EXPIRY_MONTH] = result.expiryMonth.toString()
        data[constant.KEY_EXPIRY_YEAR] = result.expiryYear.toString()
        // Uses the English display name of the card type, upper-cased.
        data[constant.KEY_CARD_TYPE] = result.getCardType().getDisplayName("en").toUpperCase()

        RetroController.getRetroWS(context).savePayuLatamCard(data).enqueue(object : Callback<SignupBean> {

            override fun onFailure(call: Call<SignupBean>, t: Throwable) {
                // When checkCause accepts the error, the same card is posted again with no new
                // dialog.
                if (utils.checkCause(t)){
                    addPayuLatamCard(false, result)
                }
            }

            override fun onResponse(
                call: Call<SignupBean>,
                response: Response<SignupBean>
            ) {
                utils.hideGifProgressDialog()

                // Only 200 and 401 are handled; any other code just hides the dialog.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        if (response.isSuccessful && (response.body() as SignupBean).responseStatus == "1") {

                            // If the intent has no INTENT_EXTRA key, the card is saved but the
                            // screen stays open.
                            if (isValidIntent()) {
                                val intentType = intent.getStringExtra(constant.INTENT_EXTRA)

                                // The extra holds the simple class name of the calling screen;
                                // each known caller gets its own next step.
                                if (intentType == ShowCards::class.java.simpleName) {
                                    setResult(9, Intent())
                                } else if (intentType == LoginActivity::class.java.simpleName) {
                                    val intent1 = Intent(context, Registration3Activity::class.java)
                                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    // The LoginActivity path forwards the signup bean under
                                    // KEY_SIGNUP_BEAN, while the next two paths forward
                                    // KEY_SIGNUP_DATA.
                                    intent1.putExtra(constant.KEY_SIGNUP_BEAN, intent.getSerializableExtra(constant.KEY_SIGNUP_BEAN))
                                    startActivity(intent1)
                                    overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out)
                                } else if (intentType == NumberVerificationActivity::class.java.simpleName) {
                                    val intent1 = Intent(context, Registration3Activity::class.java)
                                    intent1.putExtra(constant.KEY_SIGNUP_DATA, intent.getSerializableExtra(constant.KEY_SIGNUP_DATA))
                                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    startActivity(intent1)
                                } else if (intentType == Registration2Activity::class.java.simpleName) {
                                    val intent1 = Intent(context, Registration3Activity::class.java)
                                    intent1.putExtra(constant.KEY_SIGNUP_DATA, intent.getSerializableExtra(constant.KEY_SIGNUP_DATA))
                                    startActivity(intent1)
                                } else if (intentType == CheckAppStatusActivity::class.java.simpleName) {
                                    val intent1 = Intent(context, MainActivity::class.java)
                                    // Clearing the task makes MainActivity the only screen left in
                                    // the back stack.
                                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    intent1.putExtra(constant.KEY_APP_STATUS_DATA, intent.getSerializableExtra(constant.KEY_APP_STATUS_DATA))
                                    startActivity(intent1)
                                } else {
                                    // Unknown caller: stay on this screen
                                    return
                                }

                                // Reached only for a known caller; the unknown-caller branch
                                // returns before this.
                                finish()
                            }
                        } else {
                            // Skips the message dialog if the activity is already finishing.
                            if (!isFinishing)
                                utils.showOk(response.body()?.message)
                        }
                    }
                } else if (response.code() == 401) {
                    // un authenticated user
                    utils.setAlertMessage(response.message(), context)
                }
            }
        })
    }

    /**
     * True only when the intent has extras and those extras contain the INTENT_EXTRA key.
     */
    private fun isValidIntent(): Boolean {
        if (intent != null)
            if (intent.extras != null)
                if (intent.extras!!.containsKey(constant.INTENT_EXTRA))
                    return true
        return false
    }

    private fun setToolbar() {
        findViewById<MyTextView>(R.id.tvTitle).text = resources.getString(R.string.title_payment)
        findViewById<ImageView>(R.id.imgLeft).setImageResource(R.drawable.back_icon)

        findViewById<ImageView>(R.id.imgLeft).setOnClickListener {
            onBackPressed()
        }
    }

    private fun takeCardDetails() {
        val scanIntent = Intent(this, CardIOActivity::class.java)
        scanIntent.putExtra("io.card.payment.scanExpiry", true)
        scanIntent.putExtra("io.card.payment.requireExpiry", true)
        scanIntent.putExtra("io.card.payment.requireCVV", false)
        scanIntent.putExtra("io.card.payment.requirePostalCode", false)
        scanIntent.putExtra("io.card.payment.useCardIOLogo", true)
        scanIntent.putExtra("io.card.payment.hideLogo", true)
        scanIntent.putExtra("io.card.payment.intentSenderIsPayPal", false)
        scanIntent.putExtra("io.card.payment.guideColor", Color.parseColor("#33b5e5"))
        scanIntent.putExtra("io.card.payment.suppressManual", false)
        startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        addCard(data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_card)
        setToolbar()

        findViewById<MyTextView>(R.id.tvAddCard).setOnClickListener {
            takeCardDetails()
        }

        // Opens the scanner right away; the tvAddCard listener above lets the user open it again.
        takeCardDetails()
    }

    /**
     * Back is ignored unless the caller was ShowCards, so other callers can only leave this screen
     * through a successful save.
     */
    override fun onBackPressed() {
        if (isValidIntent()) {
            val intentType = intent.getStringExtra(constant.INTENT_EXTRA)

            if (intentType == ShowCards::class.java.simpleName) {
                super.onBackPressed()
            }
        }
    }
}
