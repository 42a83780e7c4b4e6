/*
 * Builds a Retrofit service for the given base URL on the shared logging client and starts the
 * request from the constructor. The result goes to JsonCallback: the reply parsed as a JSONObject
 * goes to onSuccess, and anything else goes to onError with a message. Exactly one of the two
 * callback methods runs for each request, always on the main thread. Nothing is kept once the
 * constructor returns.
 */
package com.vellalix.appam.connectivity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;


import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Posts a JSON body to the Appam server as soon as it is built. Code 2 registers the device and
 * code 4 sends a prayer request. The callback runs on the main thread.
 */
public class RetrofitRequest {

    /**
     * Code that selects the register endpoint; every other code value selects prayer_request.
     */
    public static final int REGISTER = 2;

    /**
     * Receives either the parsed reply or a readable error text, never both.
     */
    public interface JsonCallback {
        void onSuccess(JSONObject jsonObject);

        void onError(String msg);
    }

    /**
     * Paths are relative and resolved against baseUrl. Both post the Gson JsonObject as the body
     * and return the raw body, so it can be parsed with org.json.
     */
    interface AppamService {
        @POST("register")
        Call<ResponseBody> register(@Body JsonObject body);

        @POST("prayer_request")
        Call<ResponseBody> prayerRequest(@Body JsonObject body);
    }

    /**
     * The activity is only the caller's context and is not kept. baseUrl must end with "/".
     */
    public RetrofitRequest(Activity activity, final JsonCallback callback, JsonObject requestBody,
                           int code, String baseUrl) {
        Call<ResponseBody> call;
        // Main thread also where Retrofit does not detect Android (e.g. Robolectric).
        AppamService service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(NetworkUtils.loggingClient)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(AppamService.class);
        // Any code but REGISTER, such as 4 or an unexpected 0, posts a prayer request.
        if (code == REGISTER) {
            call = service.register(requestBody);
        } else {
            call = service.prayerRequest(requestBody);
        }
        // enqueue returns at once; OkHttp runs the call on its own threads, and Retrofit hands the
        // result to the main-looper executor set above.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> done, Response<ResponseBody> response) {
                // A non-2xx status, or a missing body, is an error carrying the code, e.g.
                // "Request failed: HTTP 500".
                if (!response.isSuccessful() || response.body() == null) {
                    callback.onError("Request failed: HTTP " + response.code());
                    return;
                }
                JSONObject json;
                try {
                    // string() reads the whole body; a read error, or text that is not a JSON
                    // object, becomes onError.
                    json = new JSONObject(response.body().string());
                } catch (IOException | JSONException e) {
                    callback.onError("Invalid response: " + e.getMessage());
                    return;
                } finally {
                    // Runs on both paths so the connection is released; onSuccess is called only
                    // after the body is closed.
                    response.body().close();
                }
                callback.onSuccess(json);
            }

            @Override
            public void onFailure(Call<ResponseBody> failed, Throwable t) {
                // Some throwables carry no message; toString then still gives at least the
                // exception class.
                String msg = t.getMessage();
                callback.onError(msg != null ? msg : t.toString());
            }
        });
    }
}
