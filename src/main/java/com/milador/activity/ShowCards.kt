/*
 * Lists the user's stored cards fetched from a web service, deletes a card on request and opens
 * AddCard to add one. onCreate sets up the toolbar, wires the add button and calls
 * getPayuLatamCard, which fills cardDetailBean.cardLists and binds a CardListAdapter to that same
 * list. Deletes arrive through CardCommunicator.deleteCard and remove the row from the shared list
 * only after the server confirms. When AddCard returns with result 9, the list is cleared and
 * fetched again, and onBackPressed reads the same list to decide whether the screen may close.
 */
package com.milador.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.milador.R
import com.milador.adapter.CardListAdapter
import com.milador.bean.CardDetailBean
import com.milador.bean.ResponseBean
import com.milador.communicator.CardCommunicator
import com.milador.retro.RetroController
import com.milador.util.App
import com.milador.util.Constant
import com.milador.util.HttpStateCodes
import com.milador.util.Utils

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_show_cards.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShowCards : AppCompatActivity(), HttpStateCodes, CardCommunicator {

    private lateinit var cardListAdapter: CardListAdapter
    /**
     * Kept so onBackPressed can cancel a delete still in flight; isInitialized there covers
     * pressing back before any delete was sent.
     */
    private lateinit var deleteCardCall: Call<ResponseBean>
    private val context: ShowCards by lazy { this }
    private val utils: Utils by lazy { Utils(context) }
    private val constant: Constant by lazy { App.getApp().constant }
    private val sessionManager by lazy { App.getApp().getSessionManager() }
    /**
     * Starts empty and is shared by the fetch, the delete and the back handling, so all three see
     * the same cardLists.
     */
    private var cardDetailBean = CardDetailBean()

    /**
     * The base context is wrapped with the locale from App before any resources load, so strings
     * follow the chosen language.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(App.getApp().setLocale(newBase))
    }

    /**
     * Position indexes cardDetailBean.cardLists, which is the same list the adapter was built
     * from.
     */
    override fun deleteCard(position: Int) {
        deletePayuLatamCard(position)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_cards)
        setToolbar()
        tvAddCard.setOnClickListener {
            val intent = Intent(context, AddCard::class.java)
            intent.putExtra(constant.INTENT_EXTRA, ShowCards::class.java.simpleName)
            // Request code 9; onActivityResult reloads only if AddCard also answers with result
            // code 9.
            startActivityForResult(intent, 9)
        }
        getPayuLatamCard(true)
    }

    /**
     * Sends only the trimmed organization key from the session; retries from onFailure pass false
     * because the progress view is still showing from the first attempt.
     */
    private fun getPayuLatamCard(showProgressDialog: Boolean) {
        if (showProgressDialog) {
            try {
                llProgress.visibility = View.VISIBLE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val map = HashMap<String, String>()
        map[constant.KEY_USER_ORGANIZATION_KEY] = sessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim()
        RetroController.getRetroWS(context).getPayuLatamCard(map).enqueue(object : Callback<CardDetailBean> {
            override fun onFailure(call: Call<CardDetailBean?>, t: Throwable) {
                // When utils.checkCause accepts the throwable the same request is repeated,
                // otherwise the progress view is hidden and no message is shown.
                if (utils.checkCause(t)) {
                    getPayuLatamCard(false)
                } else {
                    llProgress.visibility = View.GONE
                }
            }

            override fun onResponse(call: Call<CardDetailBean?>, response: Response<CardDetailBean?>?) {
                llProgress.visibility = View.GONE
                if (response == null) {
                    throw NullPointerException()
                }
                if (response.code() == 200) {
                    if (response.body() != null) {
                        // Only status "1" binds the list; "3" or "4" reset the login flag and show
                        // an alert, and any other status shows its message in an OK dialog unless
                        // the activity is finishing.
                        if (response.body()?.responseStatus == "1") {
                            // A null list counts as size 0, so no cards hides the toolbar back
                            // icon and opens AddCard straight away with request code 9.
                            if ((response.body()?.cardLists?.size ?: 0) > 0) {
                                imgLeft.visibility = View.VISIBLE
                                tvNocard.visibility = View.GONE
                                if (response.body()?.cardLists != null) {
                                    if (response.body()?.cardLists?.size!! > 0) {
                                        // The list is passed by reference, so removeAt in the
                                        // delete callback changes the adapter's rows as well.
                                        cardDetailBean.cardLists = response.body()!!.cardLists
                                        cardListAdapter = CardListAdapter(context, cardDetailBean.cardLists)
                                        listCard.adapter = cardListAdapter
                                    }
                                }
                            } else {
                                imgLeft.visibility = View.GONE
                                tvNocard.visibility = View.VISIBLE
                                val intent = Intent(context, AddCard::class.java)
                                intent.putExtra(constant.INTENT_EXTRA, ShowCards::class.java.simpleName)
                                startActivityForResult(intent, 9)
                            }
                        } else {
                            if (response.body()?.responseStatus == "3" || response.body()?.responseStatus == "4") {
                                sessionManager.setIntDetail(constant.KEY_LOGIN, 0)
                                utils.setAlertMessage(response.body()?.message, context)
                            } else {
                                if (!isFinishing) {
                                    utils.showOk(response.body()?.message)
                                }
                            }
                        }
                    }
                } else if (response.code() == 401) {
                    // A 401 shows the HTTP status message; any other non-200 code ends silently.
                    utils.setAlertMessage(response.message(), context)
                }
            }
        })
    }


    private fun setToolbar() {
        tvTitle.text = resources.getString(R.string.title_payment)
        imgLeft.setImageResource(R.drawable.back_icon)
        imgLeft.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Shows a non-cancellable progress dialog, then sends the card id at position together with
     * the organization key.
     */
    fun deletePayuLatamCard(position: Int) {
        try {
            utils.showUnCancellableGifProgressDialog(context, null, getString(R.string.lbl_deleting))
            val map = HashMap<String, String>()
            map[constant.KEY_CARD_ID] = cardDetailBean.cardLists[position].card_id.trim()
            map[constant.KEY_USER_ORGANIZATION_KEY] = sessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim()
            // With exactly one card stored, KEY_IS_LAST "1" is added, so the request carries three
            // entries instead of two.
            if (cardDetailBean.cardLists.size == 1) {
                map[constant.KEY_IS_LAST] = "1"
            }
            deleteCardCall = RetroController.getRetroWS(this).deletePayuLatamCard(map)
            deleteCardCall.enqueue(object : Callback<ResponseBean> {
                override fun onFailure(call: Call<ResponseBean?>, t: Throwable) {
                    // A retry resends the same position, which still points at the same card
                    // because nothing was removed yet.
                    if (utils.checkCause(t)) {
                        deletePayuLatamCard(position)
                    }
                }

                override fun onResponse(
                        call: Call<ResponseBean?>,
                        response: Response<ResponseBean?>?
                ) {
                    utils.hideGifProgressDialog()
                    if (response == null) {
                        throw NullPointerException()
                    }
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            if (response.body()?.responseStatus == "1") {
                                // Removal happens only after the server confirms; e.g. deleting
                                // position 1 of three cards leaves two rows and keeps the back
                                // icon visible.
                                cardDetailBean.cardLists.removeAt(position)
                                cardListAdapter.notifyDataSetChanged()
                                // When the last card is gone the back icon is hidden, matching
                                // onBackPressed, which then refuses to leave.
                                if (cardDetailBean.cardLists.size <= 0) {
                                    tvNocard.visibility = View.VISIBLE
                                    imgLeft.visibility = View.GONE
                                } else {
                                    imgLeft.visibility = View.VISIBLE
                                }
                            } else {
                                if (response.body()?.responseStatus == "3" || response.body()?.responseStatus == "4") {
                                    sessionManager.setIntDetail(constant.KEY_LOGIN, 0)
                                    utils.setAlertMessage(response.body()?.message, context)
                                } else {
                                    // Status "12" shows the message and also overwrites the stored
                                    // organization with an empty string, which later requests then
                                    // send.
                                    if (response.body()?.responseStatus == "12") {
                                        utils.showOk(response.body()?.message)
                                        sessionManager.setStringDetail(constant.KEY_ORGANIZATION, "")
                                    } else {
                                        utils.showOk(response.body()?.message)
                                    }

                                }
                            }
                        }
                    } else if (response.code() == 401) {
                        utils.setAlertMessage(response.message(), context)
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must be 9; cancelling AddCard or any other result leaves the current list in
        // place.
        if (requestCode == 9 && resultCode == 9) {
            // The list and adapter are dropped before reloading, so back stays blocked until the
            // new fetch returns at least one card.
            cardDetailBean.cardLists = null
            listCard.adapter = null
            getPayuLatamCard(true)
        }
    }

    override fun onBackPressed() {
        // Cancels a pending delete so its callback does not act after the user leaves.
        if (::deleteCardCall.isInitialized) {
            deleteCardCall.cancel()
        }
        // Leaving the screen is only allowed once at least one card is stored
        if (cardDetailBean != null && cardDetailBean.cardLists != null && cardDetailBean.cardLists.size > 0) {
            super.onBackPressed()
        }
    }


}
