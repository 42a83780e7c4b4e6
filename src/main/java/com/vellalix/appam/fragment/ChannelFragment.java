package com.vellalix.appam.fragment;

import android.content.Context;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment lists the videos of one YouTube channel, page by page. It shows the Elim GRC
 * channel; AppamChannelFragment only changes the playlist id.
 */
public class ChannelFragment extends Fragment implements Refreshable {

    private static final int PAGE_SIZE = 10;
    private static final OkHttpClient client = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Kept across view re-creation, so pages already loaded stay.
    private final List<NewsItem> videos = new ArrayList<NewsItem>();
    private View rootView;
    private VideoListAdapter adapter;
    private String nextPageToken;
    private boolean firstPageLoaded;
    private Call call;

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
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.video_list);
        recyclerView.setHasFixedSize(true);
        // Must be set before the adapter is built, or load-more scrolling is not wired.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new VideoListAdapter(videos, recyclerView, new VideoListAdapter.OnVideoClickListener() {
            @Override
            public void onVideoClick(NewsItem item) {
                Intent intent = new Intent(getActivity(), VideoActivity.class);
                intent.putExtra("youtubeId", item.getName());
                intent.putExtra("content", item.getName());
                startActivity(intent);
            }
        });
        int spacing = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spacing));
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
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
        Context context = getActivity();
        if (context == null || call != null) {
            return; // detached, or a page is already on its way
        }
        if (!NetworkUtils.isConnected(context)) {
            AppUtils.showNetworkSnackbar(rootView, context);
            return;
        }
        Request request;
        try {
            HttpUrl.Builder url = HttpUrl.get(AppConstants.youtubeApiUrl + "playlistItems").newBuilder()
                    .addQueryParameter("part", "snippet")
                    .addQueryParameter("playlistId", getPlaylistId())
                    .addQueryParameter("maxResults", String.valueOf(PAGE_SIZE));
            if (pageToken != null) {
                url.addQueryParameter("pageToken", pageToken);
            }
            url.addQueryParameter("key", AppConstants.youtubeApiKey);
            request = new Request.Builder().url(url.build()).build();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        }
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call failed, IOException e) {
                e.printStackTrace();
                postResult(failed, null);
            }

            @Override
            public void onResponse(Call done, Response response) {
                String body = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        body = response.body().string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    response.close();
                }
                postResult(done, body);
            }
        });
    }

    /**
     * Back on the main thread: appends the page (when body parses) and allows the next load.
     */
    private void postResult(final Call finished, final String body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (call == finished) {
                    call = null;
                }
                if (!isAdded() || adapter == null) {
                    return;
                }
                if (body != null) {
                    try {
                        parsePage(body);
                        firstPageLoaded = true;
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.resetLoading();
            }
        });
    }

    /**
     * Reads items into NewsItem as VideoListAdapter shows them: url = title, summary = thumbnail,
     * name = video id.
     */
    private void parsePage(String body) throws JSONException {
        JSONObject root = new JSONObject(body);
        JSONArray items = root.optJSONArray("items");
        List<NewsItem> page = new ArrayList<NewsItem>();
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject snippet = items.getJSONObject(i).optJSONObject("snippet");
            JSONObject resourceId = snippet != null ? snippet.optJSONObject("resourceId") : null;
            String videoId = resourceId != null ? resourceId.optString("videoId") : "";
            if (videoId.length() == 0) {
                continue; // nothing to play
            }
            NewsItem item = new NewsItem();
            item.setUrl(snippet.optString("title"));
            item.setSummary(thumbnailUrl(snippet.optJSONObject("thumbnails")));
            item.setName(videoId);
            page.add(item);
        }
        videos.addAll(page);
        // The last page has no token; refresh then does nothing.
        String token = root.isNull("nextPageToken") ? "" : root.optString("nextPageToken");
        nextPageToken = token.length() > 0 ? token : null;
    }

    /**
     * The high thumbnail, else medium, else default; null when none is given.
     */
    private static String thumbnailUrl(JSONObject thumbnails) {
        if (thumbnails == null) {
            return null;
        }
        String[] sizes = {"high", "medium", "default"};
        for (String size : sizes) {
            JSONObject thumb = thumbnails.optJSONObject(size);
            if (thumb != null && thumb.optString("url").length() > 0) {
                return thumb.optString("url");
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (call != null) {
            call.cancel();
            call = null;
        }
    }
}
