/*
 * Runs one card payment through the PayPal Retail SDK, which must already have a merchant because
 * onCreate reads its currency. connectReader searches for a reader and sets readerConnected.
 * charge builds an invoice for the trip amount, creates a transaction, and then either waits for a
 * card on the reader or passes in the typed card. Each path ends in one of two places. The
 * completed handler stores the SDK's transaction number on the Transaction and posts it.
 * showFailure re-enables the form and offers a retry.
 */
package com.milador.payment.paypalhere;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.hwangjr.rxbus.RxBus;
import com.milador.R;
import com.milador.payment.Transaction;
import com.milador.util.App;
import com.milador.util.LogUtil;
import com.paypal.paypalretailsdk.DeviceManager;
import com.paypal.paypalretailsdk.Invoice;
import com.paypal.paypalretailsdk.ManuallyEnteredCard;
import com.paypal.paypalretailsdk.PaymentDevice;
import com.paypal.paypalretailsdk.RetailSDK;
import com.paypal.paypalretailsdk.RetailSDKException;
import com.paypal.paypalretailsdk.TransactionBeginOptions;
import com.paypal.paypalretailsdk.TransactionContext;
import com.paypal.paypalretailsdk.TransactionManager;
import com.paypal.paypalretailsdk.TransactionRecord;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Takes the card payment of the "transaction" extra once PaypalHere has initialized the merchant:
 * connects the card reader, then charges the amount on a swiped card or on a typed one. On success
 * the transaction, with its id, is posted on RxBus "message_payment_success" and the screen
 * closes; a failure is shown and the driver can try again or go back.
 */
public class ReaderConnectionActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * From the "transaction" extra: its amount is shown and charged, and its id is set after
     * payment.
     */
    private Transaction transaction;
    private TextView tvReaderState;
    private Button btnChargeCard;
    private EditText edtCardNumber;
    private EditText edtCardExpiry;
    private EditText edtCardCvv;
    /**
     * True only after the latest search reported a device with no error; each new search clears it
     * first.
     */
    private boolean readerConnected;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paypal_reader_payment);
        transaction = getIntent().getParcelableExtra("transaction");
        ((TextView) findViewById(R.id.tvPaymentAmount)).setText(String.format(Locale.ENGLISH, "%s %.2f",
                RetailSDK.getMerchant().getCurrency(), transaction.getAmount()));
        tvReaderState = findViewById(R.id.tvReaderState);
        btnChargeCard = findViewById(R.id.btnChargeCard);
        edtCardNumber = findViewById(R.id.edtCardNumber);
        edtCardExpiry = findViewById(R.id.edtCardExpiry);
        edtCardCvv = findViewById(R.id.edtCardCvv);
        findViewById(R.id.btnConnectReader).setOnClickListener(this);
        btnChargeCard.setOnClickListener(this);
        // Starts the reader search as soon as the screen opens; the connect button repeats it
        // later.
        connectReader();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnConnectReader) {
            connectReader();
        } else if (v.getId() == R.id.btnChargeCard) {
            charge();
        }
    }

    private void connectReader() {
        // Cleared before searching, so a charge made during the search needs a typed card.
        readerConnected = false;
        tvReaderState.setText(R.string.lbl_reader_connecting);
        RetailSDK.getDeviceManager().searchAndConnect(new DeviceManager.ConnectionCallback() {
            @Override
            public void connection(RetailSDKException error, PaymentDevice device) {
                // A device counts only when there is no error and the device is not null.
                readerConnected = error == null && device != null;
                if (readerConnected) {
                    tvReaderState.setText(R.string.lbl_reader_connected);
                } else {
                    showFailure(R.string.sdk_label_cannot_connect, error, true);
                }
            }
        });
    }

    /**
     * With a typed card number the typed card is charged; otherwise the payment waits for a card
     * on the connected reader.
     */
    private void charge() {
        final String number = edtCardNumber.getText().toString().trim();
        // With no typed number and no connected reader there is nothing to charge, so it stops
        // with an error on the number field.
        if (number.isEmpty() && !readerConnected) {
            edtCardNumber.setError(getString(R.string.msg_connect_reader_or_type_card));
            return;
        }
        // Disabled so a second transaction cannot start while one runs; showFailure enables it
        // again.
        btnChargeCard.setEnabled(false);
        tvReaderState.setText(number.isEmpty() ? R.string.lbl_swipe_card : R.string.lbl_processing_payment);
        Invoice invoice = new Invoice(RetailSDK.getMerchant().getCurrency());
        // BigDecimal.valueOf uses the double's shortest decimal string, so 12.5 goes in as exactly
        // 12.5.
        invoice.addItem(getString(R.string.lbl_trip), BigDecimal.ONE, BigDecimal.valueOf(transaction.getAmount()), 1, null);
        new TransactionManager().createTransaction(invoice, new TransactionManager.TransactionCallback() {
            @Override
            public void transaction(RetailSDKException error, TransactionContext context) {
                if (error != null) {
                    showFailure(R.string.lbl_payment_failed, error, false);
                    return;
                }
                // Registered before beginPayment starts the payment, so the result has a handler
                // to reach.
                context.setCompletedHandler(new TransactionContext.TransactionCompletedCallback() {
                    @Override
                    public void transactionCompleted(RetailSDKException error, TransactionRecord record) {
                        if (error != null) {
                            showFailure(R.string.lbl_payment_failed, error, false);
                            return;
                        }
                        LogUtil.e("PayPal Here payment done: " + record.getTransactionNumber());
                        // The SDK's transaction number is stored on the Transaction before it is
                        // posted, so subscribers receive it with its id.
                        transaction.setTranscationId(record.getTransactionNumber());
                        // Subscribers to "message_payment_success" receive this same Transaction
                        // object.
                        RxBus.get().post("message_payment_success", transaction);
                        finish();
                    }
                });
                // With an empty number field, nothing more is passed here, so the payment depends
                // on a card at the reader.
                context.beginPayment(new TransactionBeginOptions());
                // A typed number takes precedence over the reader; expiry and CVV are passed as
                // trimmed text.
                if (!number.isEmpty()) {
                    ManuallyEnteredCard card = new ManuallyEnteredCard();
                    card.setCardNumber(number);
                    card.setExpiration(edtCardExpiry.getText().toString().trim());
                    card.setCVV(edtCardCvv.getText().toString().trim());
                    context.continueWithCard(card);
                }
            }
        });
    }

    /**
     * "Try again" reconnects the reader after a connection failure; after a payment failure it
     * leaves the form ready for another Charge. Cancel goes back to the trip summary.
     */
    private void showFailure(int title, RetailSDKException error, final boolean reconnect) {
        // A finishing activity cannot show the dialog, so SDK errors that arrive after closing are
        // dropped.
        if (isFinishing()) {
            return;
        }
        btnChargeCard.setEnabled(true);
        // The state text comes from readerConnected, which a failed connection has just cleared.
        tvReaderState.setText(readerConnected ? R.string.lbl_reader_connected : R.string.lbl_reader_not_connected);
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(error == null ? null : error.getMessage())
                .setCancelable(false)
                .setPositiveButton(R.string.sdk_try_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (reconnect) {
                            connectReader();
                        }
                    }
                })
                .setNegativeButton(R.string.lbl_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }
}
