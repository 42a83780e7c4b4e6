/*
 * Shows a list of bookmarks in a RecyclerView, one inflated row per item, and passes taps and long
 * presses on a row back to the caller's listener. Each bound row stores its position as its view
 * id, and the click handlers use that id to fetch the item from the list the adapter was built
 * with. The list is held by reference, so changes to it show only after the adapter is notified.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.vellalix.appam.R;
import com.vellalix.appam.model.BookmarkItem;

import java.util.List;

public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.BookmarkHolder> {

    private List<BookmarkItem> bookmarks;
    private OnBookmarkClickListener listener;

    public interface OnBookmarkClickListener {
        void onBookmarkClick(BookmarkItem bookmark);
        void onBookmarkLongClick(BookmarkItem bookmark);
    }

    public BookmarkAdapter(List<BookmarkItem> bookmarkItems, OnBookmarkClickListener onBookmarkClickListener) {
        this.bookmarks = bookmarkItems;
        this.listener = onBookmarkClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return bookmarks != null ? bookmarks.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(BookmarkHolder holder, int position) {
        BookmarkItem item = bookmarks.get(position);
        // The click handlers below read this id back to find the row's item, so it must equal the
        // position being bound.
        holder.layout.setId(position);
        // Numbering is 1-based: the item at position 0 shows as "1. " followed by its date, and
        // the title goes into dateView on the next line.
        holder.titleView.setText((position + 1) + ". " + item.getDate());
        holder.dateView.setText(item.getTitle());
        holder.layout.setOnClickListener(view -> {
            if (this.listener != null) {
                listener.onBookmarkClick(bookmarks.get(view.getId()));
            }
        });
        holder.layout.setOnLongClickListener(view -> {
            if (this.listener != null) {
                listener.onBookmarkLongClick(bookmarks.get(view.getId()));
            }
            // Consumed, so releasing the long press does not also click the row.
            return true;
        });
    }

    @Override
    public BookmarkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_bookmark_row, parent, false);
        return new BookmarkHolder(v);
    }

    static class BookmarkHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView dateView;
        private ConstraintLayout layout;

        BookmarkHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.layout);
            titleView = view.findViewById(R.id.txt_title);
            dateView = view.findViewById(R.id.txtDate);
        }
    }
}
