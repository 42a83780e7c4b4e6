/*
 * Lists bookmarks saved as JSON files in an Appam folder under the app's private files directory.
 * onCreate sets up the views, filter, folder path, list and adapter before calling loadBookmarks,
 * which reads all of them. loadBookmarks appends one BookmarkItem per readable .json file and then
 * shows either the list or the empty message. A tap opens DetailActivity with the title and
 * content; a long press offers to delete the file named after the title, after which the list is
 * cleared and loaded again.
 */
package com.vellalix.appam.screen;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BookmarkAdapter;
import app.core.AppUtils;

import com.vellalix.appam.R;
import com.vellalix.appam.model.BookmarkItem;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BookMarkScreen extends AppCompatActivity implements View.OnClickListener {

    private FrameLayout toolBar;
    private TextView backText;
    private TextView titleText;
    private TextView emptyView;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    private BookmarkAdapter adapter;
    protected JsonFileFilter jsonFilter;
    String bookmarkDir;
    private List<BookmarkItem> bookmarks;

    private void showList() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void initViews() {

        toolBar = findViewById(R.id.tool_bar);
        backText = findViewById(R.id.txt_back);
        titleText = findViewById(R.id.txt_title);
        emptyView = findViewById(R.id.txt_empty_view);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Appends to bookmarks without clearing it, so a caller that reloads must clear first, as the
     * delete handler does. A file whose text is not valid JSON is skipped after its stack trace is
     * printed, and optString gives an empty string for any missing key.
     */
    private void loadBookmarks() {
        File dir = new File(bookmarkDir);
        if (dir.isDirectory()) {
            // list returns bare names, not paths, and it returns null for a path that is not a
            // directory, which the check above guards against.
            String[] children = dir.list(jsonFilter);
            for (int i = 0; i < children.length; i++) {
                BookmarkItem bookmark = new BookmarkItem();
                String data = AppUtils.readFile(this, children[i]);
                try {
                    JSONObject bookmarkObject = new JSONObject(data);
                    bookmark.setTitle(bookmarkObject.optString("title"));
                    bookmark.setContent(bookmarkObject.optString("content"));
                    bookmark.setDate(bookmarkObject.optString("date"));
                    bookmarks.add(bookmark);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Decided after the loop, so a missing or empty folder, or one holding only unreadable
        // files, shows the empty message.
        if (bookmarks.size() > 0) {
            showList();
        } else {
            showEmptyView();
        }
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * The exists check keeps a stale name from triggering a reload, and the dialog closes either
     * way.
     */
    public void showDeleteDialog(final String fileName) {

        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.delete_dialog);
            Button deleteButton = dialog
                    .findViewById(R.id.btn_update);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    File file = new File(bookmarkDir, fileName);
                    if (file.exists()) {
                        file.delete();
                        // Clear before reloading because loadBookmarks only appends; without it
                        // every remaining bookmark would show twice.
                        bookmarks.clear();
                        adapter.notifyDataSetChanged();
                        loadBookmarks();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The suffix match is case-sensitive, so a name ending in .JSON is not listed.
     */
    private class JsonFileFilter implements FilenameFilter {

        private String suffix;

        JsonFileFilter(String suffix) {
            this.suffix = suffix;
        }

        @Override
        public boolean accept(File dir, String name) {
            return name.endsWith(suffix);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_mark_screen);
        initViews();
        toolBar.setBackgroundResource(R.color.gray);
        backText.setOnClickListener(this);
        titleText.setText(R.string.bookmark_list);
        jsonFilter = new JsonFileFilter(".json");
        bookmarkDir = getFilesDir().getPath() + "/Appam/";
        bookmarks = new ArrayList<BookmarkItem>();
        adapter = new BookmarkAdapter(bookmarks, new BookmarkAdapter.OnBookmarkClickListener() {
            @Override
            public void onBookmarkClick(BookmarkItem bookmarkItem) {

                Intent bookMarkIntent = new Intent(BookMarkScreen.this, DetailActivity.class);
                bookMarkIntent.putExtra("isBookMark", false);
                bookMarkIntent.putExtra("title", bookmarkItem.getTitle());
                bookMarkIntent.putExtra("content", bookmarkItem.getContent());
                startActivity(bookMarkIntent);
            }

            @Override
            public void onBookmarkLongClick(BookmarkItem bookmarkItem) {

                // Deletion is keyed by title, so a bookmark whose file is not named exactly title
                // plus .json is shown, but its delete finds no file and does nothing.
                String fileName = bookmarkItem.getTitle() + ".json";
                showDeleteDialog(fileName);
            }
        });
        recyclerView.setAdapter(adapter);
        loadBookmarks();
    }
}
