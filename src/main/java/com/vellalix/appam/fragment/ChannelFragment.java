/*
 * Lists the videos of one YouTube playlist in a RecyclerView, fetched from the playlistItems API
 * in pages of PAGE_SIZE. onCreateView sets up the adapter and loads the first page. After that,
 * the adapter calls refresh when more rows are wanted, and refresh loads the page named by
 * nextPageToken. Each reply arrives on an OkHttp thread; postResult moves it to the main thread,
 * where parsePage appends to videos and the adapter is told to redraw and re-arm loading.
 * Subclasses change only getPlaylistId.
 */
package com.vellalix.appam.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.VideoListAdapter;
import app.core.AppConstants;
import app.core.AppUtils;
import app.core.SpaceItemDecoration;

import com.vellalix.appam.R;
import com.vellalix.appam.connectivity.NetworkUtils;
import com.vellalix.appam.model.NewsItem;
import com.vellalix.appam.model.Refreshable;
import com.vellalix.appam.screen.VideoActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment lists the videos of one YouTube channel, page by page. It shows the Elim GRC
 * channel; AppamChannelFragment only changes the playlist id.
 */
public class ChannelFragment extends Fragment implements Refreshable {

    /**
     * Sent as maxResults, so each request returns at most 10 items.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Static, so every channel fragment shares one connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Posts results from OkHttp's threads back to the main thread, where the views and the list
     * may be touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Kept across view re-creation, so pages already loaded stay.
    private final List<NewsItem> videos = new ArrayList<NewsItem>();
    private View rootView;
    private VideoListAdapter adapter;
    /**
     * Null before the first page and after the last one; refresh loads only while it is set.
     */
    private String nextPageToken;
    /**
     * Set after the first successful page, so a re-created view does not fetch page one again and
     * duplicate the list.
     */
    private boolean firstPageLoaded;

    /**
     * Uploads playlist of the channel shown here.
     */
    protected String getPlaylistId() {
        return AppConstants.elimGrcPlaylistId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_channel_videos, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.video_list);
        recyclerView.setHasFixedSize(true);
        // Must be set before the adapter is built, or load-more scrolling is not wired.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter shows the shared videos list directly, so a new page only needs to be
        // appended and notified.
        adapter = new VideoListAdapter(videos, recyclerView, new VideoListAdapter.OnVideoClickListener() {
            @Override
            public void onVideoClick(NewsItem item) {
                Intent intent = new Intent(getActivity(), VideoActivity.class);
                // Both extras carry the bare video id.
                intent.putExtra("youtubeId", item.getVideoId());
                intent.putExtra("content", item.getVideoId());
                startActivity(intent);
            }
        });
        // Converts 8 dp to pixels, rounded: density 2.75 gives 22.5, cut to 22 px.
        int spacing = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spacing));
        // The adapter calls refresh on this fragment when it wants more rows.
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        // Only the first creation loads; a re-created view shows the pages already held in videos.
        if (!firstPageLoaded) {
            loadVideos(null);
        }
        return rootView;
    }

    /**
     * Called by the adapter on scroll: loads the next page, or nothing after the last one.
     */
    @Override
    public void refresh() {
        if (nextPageToken != null) {
            loadVideos(nextPageToken);
        }
    }

    /**
     * Requests one page of the playlist; pageToken null means the first page.
     */
    private void loadVideos(String pageToken) {
        // Offline still goes through postResult(null), so the adapter's loading state is reset and
        // a later scroll can try again.
        if (!NetworkUtils.isConnected(getActivity())) {
            AppUtils.showNetworkSnackbar(rootView, getActivity());
            postResult(null);
            return;
        }
        // The URL is, e.g.,
        // playlistItems?part=snippet&playlistId=…&maxResults=10&pageToken=…&key=…; pageToken is
        // left out for the first page.
        HttpUrl.Builder url = HttpUrl.get(AppConstants.youtubeApiUrl + "playlistItems").newBuilder()
                .addQueryParameter("part", "snippet")
                .addQueryParameter("playlistId", getPlaylistId())
                .addQueryParameter("maxResults", String.valueOf(PAGE_SIZE));
        if (pageToken != null) {
            url.addQueryParameter("pageToken", pageToken);
        }
        url.addQueryParameter("key", AppConstants.youtubeApiKey);
        // The callbacks run on an OkHttp thread, so they only hand the result to postResult.
        client.newCall(new Request.Builder().url(url.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                postResult(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the body on every path; an HTTP error status passes
                // null, as a failed load.
                try (ResponseBody body = response.body()) {
                    postResult(response.isSuccessful() ? body.string() : null);
                }
            }
        });
    }

    /**
     * Back on the main thread: appends the page (when there is one) and allows the next load.
     */
    private void postResult(final String body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached while the request ran; the result is then
                // dropped, since the adapter no longer belongs to a live view.
                if (!isAdded()) {
                    return;
                }
                // Null means offline, a network failure or an error status; in those cases the
                // list is left as it is.
                if (body != null) {
                    try {
                        parsePage(body);
                        firstPageLoaded = true;
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs for success and failure alike, so the adapter accepts the next load-more.
                adapter.resetLoading();
            }
        });
    }

    /**
     * Reads each item's title, thumbnail and video id into a NewsItem.
     */
    private void parsePage(String body) throws JSONException {
        // A missing items, snippet, title, thumbnails or resourceId key throws JSONException,
        // which postResult catches and logs.
        JSONObject root = new JSONObject(body);
        JSONArray items = root.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject snippet = items.getJSONObject(i).getJSONObject("snippet");
            NewsItem item = new NewsItem();
            item.setTitle(snippet.getString("title"));
            item.setThumbnail(thumbnailUrl(snippet.getJSONObject("thumbnails")));
            item.setVideoId(snippet.getJSONObject("resourceId").getString("videoId"));
            videos.add(item);
        }
        // The last page has no token; refresh then does nothing.
        nextPageToken = root.optString("nextPageToken", null);
    }

    /**
     * The high thumbnail, else medium, else default.
     */
    private static String thumbnailUrl(JSONObject thumbnails) throws JSONException {
        // The first size present wins: with only medium and default it returns medium's url; with
        // none it returns null, and the item gets no thumbnail.
        for (String size : new String[]{"high", "medium", "default"}) {
            if (thumbnails.has(size)) {
                return thumbnails.getJSONObject(size).getString("url");
            }
        }
        return null;
    }
}
