/*
 * Runs a card payment through the PayPal Retail SDK. processPayment stores the transaction, shows
 * the loader and initializes the SDK. If all three stored mid-tier values exist for the chosen
 * environment, initializeMerchant builds a credential from them; otherwise it opens
 * PaypalHereWebViewActivity to obtain them. That activity posts the credential on RxBus, and
 * processPaypalHereResult receives it and rejoins at processMerchant. Once the merchant is ready,
 * the instance unregisters from the bus and opens ReaderConnectionActivity with the transaction.
 * The context is cast to Activity, so it must be one.
 */
package com.milador.payment.paypalhere;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.paypal.paypalretailsdk.AppInfo;
import com.paypal.paypalretailsdk.Merchant;
import com.paypal.paypalretailsdk.RetailSDK;
import com.paypal.paypalretailsdk.RetailSDKException;
import com.paypal.paypalretailsdk.SdkCredential;
import com.milador.R;
import com.milador.payment.PaymentGateway;
import com.milador.payment.Transaction;

/**
 * This integration is used for PaypalHere payments. This is the paypal payment wrapper.
 */
public class PaypalHere implements PaymentGateway {

    /**
     * Login pages opened in the web view when no stored credentials exist; the sandbox resource
     * flag picks one of them.
     */
    private final String MID_TIER_URL_FOR_LIVE = "https://pph-retail-sdk-sample.herokuapp.com/toPayPal/live?returnTokenOnQueryString=true";
    private final String MID_TIER_URL_FOR_SANDBOX = "https://pph-retail-sdk-sample.herokuapp.com/toPayPal/sandbox?returnTokenOnQueryString=true";

    private ProgressDialog loader;
    private Context context;
    private Transaction transaction;

    public PaypalHere(Context context) {
        this.context = context;

        // If unregister throws, the catch still registers, so the instance ends up subscribed to
        // the bus either way.
        try {
            RxBus.get().unregister(this);
            RxBus.get().register(this);
        } catch (Exception exception) {
            RxBus.get().register(this);
        }

        // Not cancelable, so the user cannot dismiss it mid-flow; it is shown again in
        // processPaypalHereResult and dismissed on every exit path.
        this.loader = new ProgressDialog(context);
        this.loader.setIndeterminate(true);
        this.loader.setCancelable(false);
        this.loader.setTitle(context.getString(R.string.app_name));
        this.loader.setMessage(context.getString(R.string.please_wait));
    }

    @Override
    public void processPayment(Transaction transaction) {
        // Kept so scanCards can pass it on after the asynchronous merchant setup finishes.
        this.transaction = transaction;
        this.loader.show();
        initializeSdk();
    }

    private void initializeSdk() {
        try {
            AppInfo appInfo = new AppInfo(context.getString(R.string.paypal_here_app_name), "1.0", "01");
            RetailSDK.initialize(context, new RetailSDK.AppState() {

                @Override
                public Activity getCurrentActivity() {
                    // The SDK gets the context as the current Activity; any other context type
                    // would fail this cast.
                    return (Activity) context;
                }

                @Override
                public boolean getIsTabletMode() {
                    return false;
                }
            }, appInfo);
            // Reached only if SDK initialization did not throw.
            initializeMerchant();
        } catch (RetailSDKException e) {
            e.printStackTrace();
            loader.dismiss();
            new AlertDialog.Builder(context).setTitle("Failed").setCancelable(false).setNeutralButton("Ok", null).show();
        }
    }

    private void initializeMerchant() {
        // All three values come from the same environment, chosen by one boolean resource.
        String accessToken = (context.getResources().getBoolean(R.bool.is_paypal_here_in_sandbox_environment)) ? LocalPreferences.getSandboxMidtierAccessToken(context) : LocalPreferences.getLiveMidtierAccessToken(context);
        String refreshUrl = (context.getResources().getBoolean(R.bool.is_paypal_here_in_sandbox_environment)) ? LocalPreferences.getSandboxMidtierRefreshUrl(context) : LocalPreferences.getLiveMidtierRefreshUrl(context);
        String env = (context.getResources().getBoolean(R.bool.is_paypal_here_in_sandbox_environment)) ? LocalPreferences.getSandboxMidtierEnv(context) : LocalPreferences.getLiveMidtierEnv(context);
        // If any of the three is missing, stored credentials are ignored and the user is sent to
        // the login page instead.
        if (accessToken != null && refreshUrl != null && env != null) {
            SdkCredential sdkCredential = new SdkCredential(env, accessToken);
            sdkCredential.setTokenRefreshCredentials(refreshUrl);
            processMerchant(sdkCredential);
            return;
        }
        startWebView((context.getResources().getBoolean(R.bool.is_paypal_here_in_sandbox_environment)) ? MID_TIER_URL_FOR_SANDBOX : MID_TIER_URL_FOR_LIVE);
    }

    private void processMerchant(SdkCredential sdkCredential) {
        try {
            RetailSDK.initializeMerchant(sdkCredential, new RetailSDK.MerchantInitializedCallback() {
                @Override
                public void merchantInitialized(RetailSDKException exception, Merchant merchant) {
                    // Both success and failure of merchant setup are handled in merchantReady.
                    merchantReady(exception, merchant);
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
            loader.dismiss();
            new AlertDialog.Builder(context).setTitle("Failed").setCancelable(false).setNeutralButton("Ok", null).show();
        }
    }

    private void merchantReady(RetailSDKException exception, final Merchant merchant) {
        if (exception == null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Sets a fixed referrer code on the merchant before card reading starts.
                    merchant.setReferrerCode("PPHSDK_SampleApp_Android");

                    try {
                        // Unregistering stops later bus posts from restarting merchant setup; the
                        // catch covers an instance that is already unregistered.
                        RxBus.get().unregister(PaypalHere.this);
                    } catch (IllegalArgumentException notRegistered) {
                        // a later payment (after a declined card) comes here unregistered already
                    }
                    loader.dismiss();
                    scanCards();
                }
            });
        } else {
            // On failure the loader is dismissed and only a dialog is shown; the stored
            // transaction is not processed.
            loader.dismiss();
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Failed");
            builder.setCancelable(false);
            builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    private void startWebView(String url) {
        // Dismissed before leaving, since the web view screen shows its own loader.
        this.loader.dismiss();
        Intent intent = new Intent(this.context, PaypalHereWebViewActivity.class);
        intent.putExtra("url", url);
        // Both flags come from the same resource, so exactly one of them is true.
        intent.putExtra("isSandBox", context.getResources().getBoolean(R.bool.is_paypal_here_in_sandbox_environment));
        intent.putExtra("isLive", !context.getResources().getBoolean(R.bool.is_paypal_here_in_sandbox_environment));
        context.startActivity(intent);
    }

    /**
     * Opens the card reader connection screen for the current transaction.
     */
    private void scanCards() {
        Intent intent = new Intent(context, ReaderConnectionActivity.class);
        // CLEAR_TOP reuses an existing reader screen in the task instead of stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Transaction is Parcelable, which is what allows it to be sent as an extra.
        intent.putExtra("transaction", transaction);
        context.startActivity(intent);
    }

    /**
     * Receives the credential posted by PaypalHereWebViewActivity under this tag; it is delivered
     * only while this instance is still registered.
     */
    @Subscribe(tags = {@Tag("message_paypal_here_result")})
    public void processPaypalHereResult(SdkCredential credential) {
        loader.show();
        processMerchant(credential);
    }

}
