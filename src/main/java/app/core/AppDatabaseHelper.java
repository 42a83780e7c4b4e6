/*
 * Stores feed items in the local SQLite database "Appam" and reads them back. saveFeed inserts one
 * row per call, clearFeeds empties the feeds table, and getFeeds returns every stored row as
 * FeedItem objects. Each of these opens the database and closes it before returning. Tables are
 * created from the SQL strings in AppConstants, so schema changes go there and need a higher
 * DATABASE_VERSION to reach existing installs.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vellalix.appam.model.FeedItem;

import java.util.ArrayList;
import java.util.List;

public class AppDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this runs onUpgrade on existing installs, which rebuilds the feeds and channel
     * tables.
     */
    private static int DATABASE_VERSION=1;
    private static String DATABASE_NAME="Appam";

    public AppDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Each FeedItem field goes to the column of its name (content into content_encode). getFeeds
     * reads back with the same pairing, so change both together.
     */
    public void saveFeed(FeedItem item){
        try {
            ContentValues values = new ContentValues();
            values.put("title", item.getTitle());
            values.put("link", item.getLink());
            values.put("pubDate", item.getPubDate());
            values.put("creator", item.getCreator());
            values.put("description", item.getDescription());
            values.put("content_encode", item.getContent());
            values.put("type", item.getType());
            SQLiteDatabase db = getWritableDatabase();
            // No column is unique, so saving the same item twice stores two rows; clearFeeds is
            // the only way this class removes them.
            db.insert(AppConstants.feedsTable, null, values);
            db.close();
        }catch (Exception e){
           e.printStackTrace();
        }
    }
    public void clearFeeds(){
        try {

            SQLiteDatabase db = getWritableDatabase();
            db.delete(AppConstants.feedsTable,null,null);
            db.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public List<FeedItem> getFeeds(){
        List<FeedItem> items=new ArrayList<>();
        // If an exception is thrown partway through, the rows read so far are returned.
        try {

            String selectQuery = "SELECT * FROM " + AppConstants.feedsTable;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            // An empty table makes moveToFirst return false, and the empty list is returned.
            if (cursor .moveToFirst()) {
                do {
                    FeedItem item =new FeedItem();
                    item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    item.setLink(cursor.getString(cursor.getColumnIndex("link")));
                    item.setPubDate(cursor.getString(cursor.getColumnIndex("pubDate")));
                    item.setCreator(cursor.getString(cursor.getColumnIndex("creator")));
                    item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    item.setContent(cursor.getString(cursor.getColumnIndex("content_encode")));
                    item.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    items.add(item);
                } while (cursor .moveToNext());
            }
            cursor .close();
            db.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return items;
    }
    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(AppConstants.createFeedsTableSql);
        database.execSQL(AppConstants.createChannelTableSql);
        database.execSQL(AppConstants.createBookmarkTableSql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Feed and channel rows are discarded, not migrated. The bookmark table is not dropped,
        // and onCreate's IF NOT EXISTS leaves it and its rows in place.
        if(oldVersion!=newVersion) {
            database.execSQL("DROP TABLE IF EXISTS " + AppConstants.feedsTable);
            database.execSQL("DROP TABLE IF EXISTS " + AppConstants.channelTable);
            onCreate(database);
        }
    }
}
