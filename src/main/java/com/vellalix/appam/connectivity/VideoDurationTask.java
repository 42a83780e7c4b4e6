/*
 * Runs one YouTube videos request with part=contentDetails off the main thread. The raw JSON goes
 * to DurationCallback on the main thread, together with the TextView the task was created with.
 * doInBackground returns null for any HTTP or IO failure, and onPostExecute uses that null to skip
 * the callback. The static client is shared by every task.
 */
package com.vellalix.appam.connectivity;

import android.os.AsyncTask;
import android.widget.TextView;

import app.core.AppConstants;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the contentDetails of one video from the YouTube Data API and hands the raw JSON to the
 * callback on the main thread. On any failure the callback is not called.
 */
public class VideoDurationTask extends AsyncTask<Void, Void, String> {

    // One client for all rows, so connections and threads are shared.
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * textView is only carried and handed back unchanged, so the callback knows which row the
     * reply belongs to.
     */
    private final DurationCallback callback;
    private final String videoId;
    private final TextView textView;

    public VideoDurationTask(DurationCallback callback, String videoId, TextView textView) {
        this.callback = callback;
        this.videoId = videoId;
        this.textView = textView;
    }

    @Override
    protected String doInBackground(Void... params) {
        // The URL is, e.g., the base URL plus videos?part=contentDetails&id=…&key=…, with each
        // value URL-encoded by addQueryParameter.
        try {
            // AppConstants is read here, at call time, since runs may point it at another server.
            HttpUrl url = HttpUrl.get(AppConstants.youtubeApiUrl + "videos").newBuilder()
                    .addQueryParameter("part", "contentDetails")
                    .addQueryParameter("id", videoId)
                    .addQueryParameter("key", AppConstants.youtubeApiKey)
                    .build();
            Request request = new Request.Builder().url(url).build();
            // A blocking call, allowed here because doInBackground runs on a worker thread.
            Response response = client.newCall(request).execute();
            try {
                if (!response.isSuccessful() || response.body() == null) {
                    return null;
                }
                // The body is read into a String before the finally block closes the response.
                return response.body().string();
            } finally {
                response.close();
            }
        } catch (IOException e) {
            // Network errors are only logged; the null result makes onPostExecute skip the
            // callback.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String strJson) {
        // Runs on the main thread; null means the request failed.
        if (strJson != null) {
            callback.onDurationLoaded(strJson, textView);
        }
    }

    public interface DurationCallback {
        void onDurationLoaded(String strJson, TextView textView);
    }
}
