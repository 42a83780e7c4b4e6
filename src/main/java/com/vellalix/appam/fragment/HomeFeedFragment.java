/*
 * Shows the daily bread RSS feed in a RecyclerView, and loadFeeds runs on each view creation and
 * on refresh. Online, it fetches the feed through Retrofit with a Simple XML converter, clears the
 * AppDatabaseHelper cache, then saves and shows each item as a FeedItem. Offline, on failure, or
 * on an empty reply, it shows the cached items with the network snackbar. A row click opens
 * DetailActivity for text items and VideoActivity for items whose content is a YouTube link.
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

import app.adapter.FeedAdapter;
import app.core.AppConstants;
import app.core.AppDatabaseHelper;
import app.core.AppUtils;
import app.core.SpaceItemDecoration;

import com.vellalix.appam.R;
import com.vellalix.appam.connectivity.NetworkUtils;
import com.vellalix.appam.model.FeedItem;
import com.vellalix.appam.model.Feeds;
import com.vellalix.appam.model.Refreshable;
import com.vellalix.appam.model.XmlParseItem;
import com.vellalix.appam.screen.DetailActivity;
import com.vellalix.appam.screen.VideoActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;
import retrofit2.http.GET;

/**
 * Tab 0: the daily bread feed. Online it fetches the RSS feed and replaces the cached copy;
 * offline, or when the fetch fails, it shows the cache with the network snackbar.
 */
public class HomeFeedFragment extends Fragment implements Refreshable {

    /**
     * A GET of "feed" relative to dailyBreadUrl; the reply is parsed into an XmlParseItem, whose
     * channel holds the Feeds items.
     */
    interface FeedService {
        @GET("feed")
        Call<XmlParseItem> getFeed();
    }

    /**
     * Executor for the Retrofit callbacks, so they run on the main thread and may touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private View rootView;
    private RecyclerView feedList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_feed, container, false);
        feedList = rootView.findViewById(R.id.feed_list);
        feedList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 8 dp in pixels, rounded to nearest: density 1.5 gives 12.5, cut to 12.
        int spacing = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
        feedList.addItemDecoration(new SpaceItemDecoration(spacing));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view loads again, since the items live only in the adapter of the old view.
        loadFeeds();
    }

    @Override
    public void refresh() {
        // Reloads fully; the list is replaced, not appended to.
        loadFeeds();
    }

    /**
     * Online: fetches the feed and replaces the cache with it. Offline, or when the fetch fails,
     * shows the cache. The base url is read at each load.
     */
    private void loadFeeds() {
        if (!NetworkUtils.isConnected(getContext())) {
            showCached();
            return;
        }
        // Built for each load, so a changed AppConstants.dailyBreadUrl takes effect on the next
        // load.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConstants.dailyBreadUrl)
                .client(NetworkUtils.loggingClient)
                // Main thread also where Retrofit does not detect Android (e.g. Robolectric).
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .build();
        retrofit.create(FeedService.class).getFeed().enqueue(new Callback<XmlParseItem>() {
            @Override
            public void onResponse(Call<XmlParseItem> call, Response<XmlParseItem> response) {
                // The fragment may have left while the request ran; its context and views are then
                // not to be used.
                if (!isAdded()) {
                    return;
                }
                XmlParseItem body = response.body();
                // Retrofit gives a null body for an error status, so that case also falls back to
                // the cache.
                if (body == null) {
                    showCached();
                    return;
                }
                List<FeedItem> items = new ArrayList<FeedItem>();
                AppDatabaseHelper helper = new AppDatabaseHelper(getContext());
                // The cache is cleared before saving, so afterwards it holds exactly this reply; a
                // feed with no items leaves it empty.
                helper.clearFeeds();
                // ChannelItem leaves the list null when the feed has no item.
                if (body.getFeedsItem().getItem() != null) {
                    for (Feeds feed : body.getFeedsItem().getItem()) {
                        // Items are saved and shown in feed order.
                        FeedItem item = toFeedItem(feed);
                        helper.saveFeed(item);
                        items.add(item);
                    }
                }
                showFeeds(items);
            }

            @Override
            public void onFailure(Call<XmlParseItem> call, Throwable t) {
                t.printStackTrace();
                if (isAdded()) {
                    showCached();
                }
            }
        });
    }

    /**
     * Each element goes to the FeedItem field of its name (content:encoded to content). Nulls
     * become "" since FeedAdapter reads description and pubDate without a null check.
     */
    private static FeedItem toFeedItem(Feeds feed) {
        FeedItem item = new FeedItem();
        item.setTitle(orEmpty(feed.getTitle()));
        item.setLink(orEmpty(feed.getLink()));
        item.setPubDate(orEmpty(feed.getPubDate()));
        item.setCreator(orEmpty(feed.getCreator()));
        item.setDescription(orEmpty(feed.getDescription()));
        item.setContent(orEmpty(feed.getEncoded()));
        // Type 1 marks a video item; showFeeds reads it to choose which screen to open.
        item.setType(isVideoLink(feed.getEncoded()) ? 1 : 0);
        return item;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * True when content:encoded is a YouTube video link rather than the text.
     */
    static boolean isVideoLink(String encoded) {
        return encoded != null && encoded.trim().matches("https?://(www\\.)?(youtube\\.com/(watch|embed/)|youtu\\.be/)\\S*");
    }

    /**
     * Used both offline and when an online fetch fails, so the snackbar shows in both cases.
     */
    private void showCached() {
        showFeeds(new AppDatabaseHelper(getContext()).getFeeds());
        AppUtils.showNetworkSnackbar(rootView, getContext());
    }

    private void showFeeds(List<FeedItem> items) {
        // A new FeedAdapter each time, so the list shown is always exactly items.
        feedList.setAdapter(new FeedAdapter(items, new FeedAdapter.OnFeedClickListener() {
            @Override
            public void onFeedClick(FeedItem item) {
                Intent intent;
                // Type 0 is text: DetailActivity gets the title and the HTML content, with
                // isBookMark set.
                if (item.getType() == 0) {
                    intent = new Intent(getActivity(), DetailActivity.class);
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("content", item.getContent());
                    intent.putExtra("isBookMark", true);
                } else {
                    // VideoActivity reduces the URL to the video id.
                    intent = new Intent(getActivity(), VideoActivity.class);
                    intent.putExtra("content", item.getContent());
                }
                startActivity(intent);
            }
        }));
    }
}
