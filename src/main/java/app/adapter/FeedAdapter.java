/*
 * Binds feed items to RecyclerView rows, showing each item either as text or, for video items, as
 * a YouTube thumbnail loaded with Glide. The date is shown relative to now and colored red when it
 * reads "Today". Rows store their position as view ids, so the row and description click handlers
 * can look up the tapped item and hand it to the listener. The context used for colors and image
 * loading is captured in onCreateViewHolder, which runs before any holder it creates is bound.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.vellalix.appam.R;
import com.vellalix.appam.model.FeedItem;
import com.bumptech.glide.Glide;

import androidx.core.content.ContextCompat;

import app.core.AppUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.FeedHolder> {

    private List<FeedItem> feeds;
    private OnFeedClickListener listener;
    /**
     * Set from the parent in onCreateViewHolder, and null until the first holder is created.
     */
    private Context context;

    public interface OnFeedClickListener {
        void onFeedClick(FeedItem item);
    }

    static class FeedHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView descriptionView;
        private TextView dateView;
        private ConstraintLayout layout;
        private ImageView imageView;

        FeedHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.layout);
            titleView = view.findViewById(R.id.txt_title);
            dateView = view.findViewById(R.id.txt_date);
            descriptionView = view.findViewById(R.id.txt_description);
            imageView = view.findViewById(R.id.img_placeholder);
        }
    }

    public FeedAdapter(List<FeedItem> feeds, OnFeedClickListener listener) {
        this.feeds = feeds;
        this.listener = listener;
    }

    private String extractVideoId(String url) {
        String videoId = "";
        if (url != null && url.trim().length() > 0 && url.startsWith("http")) {
            String expression = "^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";
            Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(url);
            if (matcher.matches()) {
                String candidate = matcher.group(7);
                if (candidate != null && candidate.length() == 11) videoId = candidate;
            }
        }
        return videoId;
    }

    @Override
    public int getItemCount() {
        return feeds != null ? feeds.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(FeedHolder holder, int position) {
        FeedItem item = feeds.get(position);
        // The description gets the same id because its own click handler looks the item up from
        // its view id, not from the row's.
        holder.layout.setId(position);
        holder.descriptionView.setId(position);
        holder.titleView.setText(item.getTitle());
        String relativeDate = AppUtils.formatRelativeDate(item.getPubDate());
        holder.dateView.setText(relativeDate);
        // Only an exact "Today", in any letter case, turns red, and every other result uses
        // date_clr. Both colors are set because a recycled row may still carry the last one.
        if (!relativeDate.equalsIgnoreCase("Today")) {
            holder.dateView.setTextColor(ContextCompat.getColor(context,R.color.date_clr));
        }else{
            holder.dateView.setTextColor(ContextCompat.getColor(context,R.color.red));
        }
        // Single line breaks are doubled to leave a blank line between paragraphs: "a\nb" becomes
        // "a\n\nb". getDescription must not return null.
        String description =  item.getDescription().replaceAll("\n","\n\n");
        // Type 0 shows the text, and any other type shows a video thumbnail. Visibility is set
        // both ways because rows are recycled.
        if (item.getType() == 0) {
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.descriptionView.setText(description);
        } else {
            // The thumbnail comes from the id found in the item's content link, not from a
            // thumbnail field of the item.
            String thumbnailUrl = "https://img.youtube.com/vi/" + extractVideoId(item.getContent()) + "/hqdefault.jpg";
            holder.descriptionView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(thumbnailUrl)
                    .centerCrop().into(holder.imageView);
        }
        holder.layout.setOnClickListener(view -> {
            if (this.listener != null) {
                listener.onFeedClick(feeds.get(view.getId()));
            }
        });
        // Tapping the description opens the same item as tapping the row, found through the id set
        // on the description above.
        holder.descriptionView.setOnClickListener(view -> {
            if (this.listener != null) {
                listener.onFeedClick(feeds.get(view.getId()));
            }
        });
    }

    @Override
    public FeedHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_feeds_row, viewGroup, false);
        return new FeedHolder(v);
    }
}
