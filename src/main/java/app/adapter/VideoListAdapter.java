/*
 * Lists videos in a RecyclerView, showing each title and thumbnail and, when online, fetching the
 * video's duration in a background task and formatting it as hh:mm:ss. The constructor hooks a
 * scroll listener onto the RecyclerView that asks a Refreshable for more items near the end of the
 * list, at most once until resetLoading is called. Row clicks find the video through the position
 * stored as the row's view id. The context used by Glide and the network check is captured in
 * onCreateViewHolder, before any holder it creates is bound.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellalix.appam.R;
import com.vellalix.appam.connectivity.NetworkUtils;
import com.vellalix.appam.connectivity.VideoDurationTask;
import com.vellalix.appam.model.NewsItem;
import com.vellalix.appam.model.Refreshable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoHolder> {

    /**
     * Matches optional integer day, hour, minute and second parts, such as P1DT2H3M4S or P0D;
     * a fraction of a second is dropped. "PT" alone matches and counts as zero.
     */
    private static final Pattern DURATION_PATTERN = Pattern.compile("^P(?:([0-9]+)D)?(?:T(?:([0-9]+)H)?(?:([0-9]+)M)?(?:([0-9]+)(?:\\.[0-9]+)?S)?)?$", Pattern.CASE_INSENSITIVE);
    private List<NewsItem> videos;
    private OnVideoClickListener clickListener;
    /**
     * Optional, and may be set after construction through setOnLoadMoreListener, since the scroll
     * listener reads this field on every scroll.
     */
    private Refreshable loadMoreListener;
    /**
     * With the threshold of 1 and 20 items, a load triggers once the last visible position reaches
     * 19, as 20 <= 19 + 1, that is, when the final row is on screen.
     */
    private int lastVisibleItem, visibleThreshold = 1;
    private boolean loading;
    protected Context context;

    public VideoListAdapter(List<NewsItem> videoItem, RecyclerView recyclerView, OnVideoClickListener onVideoClickListener) {
        this.videos = videoItem;
        this.clickListener = onVideoClickListener;

        // Only a LinearLayoutManager or a subclass gets the scroll listener, so the layout manager
        // must be set before this adapter is built; otherwise no more items are ever requested.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int v) {
                    super.onScrollStateChanged(recyclerView, v);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    // Loads more once the last row shown is within the threshold of the end. The
                    // loading flag allows one refresh per load cycle. It stays set until
                    // resetLoading is called.
                    if (!loading && getItemCount() <= lastVisibleItem + visibleThreshold) {

                        if (loadMoreListener != null) {

                            loadMoreListener.refresh();
                        }

                        // Set even when no listener is registered, so a scroll that happens before
                        // setOnLoadMoreListener uses up the cycle until resetLoading.
                        loading = true;
                    }
                }
            });
        }
    }

    /**
     * Converts an ISO 8601 duration such as PT1H2M3S to hh:mm:ss.
     */
    private String parseDuration(String durationStr) {
        if (durationStr == null) {
            return null;
        }
        String result = null;
        // A string that does not match leaves the result null.
        Matcher m = DURATION_PATTERN.matcher(durationStr);
        if (m.matches()) {
            String days = m.group(1);
            String hours = m.group(2);
            String minutes = m.group(3);
            String seconds = m.group(4);
            long duration = 0;
            // Days are folded into hours rather than shown apart, so P1DT2H gives 93600 s and
            // formats as 26:00:00; hours above 99 simply print with more digits.
            if (days != null) {
                duration += Long.parseLong(days) * 24 * 60 * 60;
            }
            if (hours != null) {
                duration += Long.parseLong(hours) * 60 * 60;
            }
            if (minutes != null) {
                duration += Long.parseLong(minutes) * 60;
            }
            if (seconds != null) {
                duration += Long.parseLong(seconds);
            }
            // PT1H2M3S gives 3723 s, which is 3,723,000 ms and formats as 01:02:03.
            duration = duration * 1000;
            long hour = TimeUnit.MILLISECONDS.toHours(duration);
            // Minutes and seconds are the remainders after whole hours and whole minutes: 3723 s
            // gives 1 hour, 62 − 60 = 2 minutes and 3723 − 3720 = 3 seconds.
            long minute = TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration));
            long second = TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration));

            result = String.format(Locale.ENGLISH,"%02d:%02d:%02d", hour, minute, second);
        }
        return result;
    }

    @Override
    public int getItemCount() {
        return videos != null ? videos.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, final int i) {

        holder.layoutView.setId(i);
        holder.titleView.setText(videos.get(i).getTitle());

        String thumbnail = videos.get(i).getThumbnail();
        String videoId = videos.get(i).getVideoId();

        // The placeholder shows until the thumbnail loads, and DiskCacheStrategy.ALL keeps both
        // the downloaded and the resized image on disk, so scrolling back reuses them.
        Glide.with(context)
                .load(thumbnail)
                .placeholder(R.drawable.video_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.thumbnailView);

        // A recycled holder drops the duration of the video it showed before; offline, no task
        // runs and the duration stays empty.
        holder.durationView.setText("");
        // The tag records which video this duration view now belongs to, and the callback compares
        // against it before writing.
        holder.durationView.setTag(videoId);
        if (NetworkUtils.isConnected(context)) {

            // The callback writes to the TextView handed to the task, which is this holder's
            // duration view at bind time, unless the holder has since been bound to another video.
            VideoDurationTask durationTask = new VideoDurationTask(new VideoDurationTask.DurationCallback() {
                @Override
                public void onDurationLoaded(String strJson, TextView textView) {

                    if (!videoId.equals(textView.getTag())) {
                        return;
                    }
                    try {

                        JSONObject jsonObject = new JSONObject(strJson);
                        // The response must hold an "items" array whose first element has
                        // contentDetails.duration; a missing key or an empty array throws
                        // JSONException, which is printed and leaves the text empty.
                        JSONObject firstItem = jsonObject.getJSONArray("items").getJSONObject(0);
                        JSONObject contentObj = firstItem.getJSONObject("contentDetails");
                        String duration = contentObj.getString("duration");
                        textView.setText(String.valueOf(parseDuration(duration)));
                    }
                    catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }, videoId, holder.durationView);

            durationTask.execute();
        }

        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (clickListener != null) {
                    // The id set at the top of this method maps the tapped row back to its video.
                    clickListener.onVideoClick(videos.get(view.getId()));
                }
            }
        });
    }

    public void setOnLoadMoreListener(Refreshable loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_channel_item_row, viewGroup, false);
        return new VideoHolder(v);
    }

    /**
     * Lets the scroll listener request another page; until this is called, reaching the end of the
     * list requests nothing more.
     */
    public void resetLoading() {
        this.loading = false;
    }

    static class VideoHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView durationView;
        private ImageView thumbnailView;
        private ConstraintLayout layoutView;

        VideoHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.txt_title);
            durationView = view.findViewById(R.id.txt_duration);
            thumbnailView = view.findViewById(R.id.thumbnails);
            layoutView = view.findViewById(R.id.layout);
        }
    }

    public interface OnVideoClickListener {
        void onVideoClick(NewsItem item);
    }
}
