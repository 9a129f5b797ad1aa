/*
 * Builds one shared Retrofit client for the taxi service API and the RetroWS interface created
 * from it, both cached in static fields after the first successful build. Each outgoing request
 * passes through an OkHttp interceptor that adds a version header. It also adds session values
 * (token, device and user ids) read from SessionManager at send time, so values saved after login
 * reach later requests. Callers need a Context only on the first call, which creates the
 * SessionManager and Utils instances the interceptor keeps using.
 */
package com.milador.retro;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.milador.util.Constant;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/*
* Initialize retrofit with web service url , request interceptors and json converstion
* */
public class RetroController {

    /**
     * Filled once by getRetroWS and reused for the life of the process.
     */
    private static RetroWS retroWS;
    private static Retrofit retrofit;
    /**
     * Constant, SessionManager and Utils are created inside getInstance; the interceptor relies on
     * them being set before the first request is sent.
     */
    private static Constant constant;
    private static SessionManager objSessionManager;
    private static Utils objUtils;

    private static String HEADER_VERSION = "VERSION";

     /**
      * Private so the class is used only through its static methods.
      */
     private RetroController() {

     }

    /* For add interceptor initialize all var here*/
    public static Retrofit getInstance(Context context) {
        // The build runs only while retrofit is null, so the Context passed on later calls is
        // ignored.
        if (retrofit == null) {

            try {
                constant = new Constant();
                objSessionManager = new SessionManager(context);
                objUtils = new Utils(context);
                LogUtil.e("<<BASE URL>> https://admin.taxiservice.example/v1.0/api/");

                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                // BASIC logs the request line and the response status, size and timing, but not
                // headers or bodies.
                logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

                // Interceptors run in the order added, so the logging one sees the request before
                // the headers below are attached.
                OkHttpClient client = new OkHttpClient.Builder()
                        .addInterceptor(logging)
                        .addInterceptor(new Interceptor() {
                            @Override
                            public Response intercept(Chain chain) throws IOException {
                                Request original = chain.request();

                                // newBuilder starts from a copy of the original URL, headers,
                                // method and body, so only headers are added.
                                Request.Builder requestBuilder = original.newBuilder()
                                        .method(original.method(), original.body());


                                requestBuilder.addHeader(HEADER_VERSION, "1.0.2");

                                if (!original.toString().contains("login") || !original.toString().contains("usersignup") || !original.toString().contains("checkemail")||
                                        !original.toString().contains("Sendsms")|| !original.toString().contains("getdriversubscriptiondays")) {

                                    LogUtil.e("KEY_SECURETOKEN" + (objSessionManager.getStringDetail(constant.KEY_SECURETOKEN) != null));

                                // Session headers are sent only once a secure token has been
                                // stored.
                                if (objSessionManager.getStringDetail(constant.KEY_SECURETOKEN) != null) {




                                    requestBuilder.addHeader(constant.KEY_SECURETOKEN,objSessionManager.getStringDetail(constant.KEY_SECURETOKEN));
                                    requestBuilder.addHeader(constant.KEY_DEVICE_ID,objSessionManager.getStringDetail(constant.KEY_DEVICE_ID));
                                    requestBuilder.addHeader(constant.KEY_DEVICE_OS_VERSION,objSessionManager.getStringDetail(constant.KEY_DEVICE_OS_VERSION));
                                    requestBuilder.addHeader(constant.KEY_USER_ID,objSessionManager.getStringDetail(constant.KEY_USER_ID));
                                    requestBuilder.addHeader("userid",objSessionManager.getStringDetail(constant.KEY_USER_ID));

                                }

                                }


                                //Setting common header
                                if (!original.toString().contains("login") || !original.toString().contains("usersignup")|| !original.toString().contains("Sendsms")||!original.toString().contains("checkverifycode")
                                        || !original.toString().contains("checkemail")|| !original.toString().contains("getdriversubscriptiondays")) {
                                    LogUtil.e("KEY_SECURETOKEN" + (objSessionManager.getStringDetail(constant.KEY_SECURETOKEN) != null));


                                    requestBuilder.addHeader("deviceid",objUtils.getDeviceID());

                                    if (objSessionManager.getStringDetail(constant.KEY_USER_ID) != null) {

                                        // header() replaces any existing value, so the userid
                                        // added above is overwritten rather than sent twice.
                                        requestBuilder.header("userid",objSessionManager.getStringDetail(constant.KEY_USER_ID));
                                    }
                                }

                                Request request = requestBuilder.build();
                                return chain.proceed(request);
                            }
                        })
                        .connectTimeout(Constant.CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                        .readTimeout(Constant.READ_TIMEOUT, TimeUnit.SECONDS)
                        .writeTimeout(Constant.WRITE_TIMEOUT, TimeUnit.SECONDS)
                        .build();


                // Lenient parsing accepts loosely formed JSON that strict Gson would reject.
                Gson gson = new GsonBuilder()
                        .setLenient()
                        .create();

                // Endpoint paths in RetroWS resolve relative to this base URL, which ends in a
                // slash as Retrofit requires.
                retrofit = new Retrofit.Builder()
                        .baseUrl("https://admin.taxiservice.example/v1.0/api/")
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .client(client)
                        .build();


            } catch (Exception e) {
                // On failure retrofit stays null, so this call returns null and the next call
                // tries the build again.
                e.printStackTrace();

            }

        }
        return retrofit;
    }


    /* Return the web service interface*/
    public static RetroWS getRetroWS(Context context) {
        if (retroWS == null) {
            try {
                // If getInstance returned null, the resulting exception is caught and retroWS
                // stays null until a later call succeeds.
                retroWS = getInstance(context).create(RetroWS.class);


            } catch (Exception e) {
                e.printStackTrace();

            }

        }
        return retroWS;
    }


}
