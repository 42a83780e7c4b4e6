package app.core;

/**
 * Fields are public and not final, so any code can reassign them at runtime.
 */
public class AppConstants {
    public static String dailyBreadUrl = "https://www.ministry.example/daily-bread/";
    public static String appamUrl = "http://feed-server.example/appam/";
    public static String youtubeApiUrl = "https://www.googleapis.com/youtube/v3/";
    // YouTube API key, for the Data API and for the player in VideoActivity (a placeholder).
    public static String youtubeApiKey = "YOUR_YOUTUBE_API_KEY";
    // Uploads playlists of the two channels (placeholders; the backend stand-in uses these ids).
    public static String appamPlaylistId = "PLappamSample";
    public static String elimGrcPlaylistId = "PLelimSample";
    public static String feedsTable = "table_feeds";
    public static String channelTable = "table_channel";
    public static String bookmarkTable = "table_book_mark";

    /**
     * Column names must match the keys used in AppDatabaseHelper. IF NOT EXISTS lets these run
     * again without error.
     */
    public static String createFeedsTableSql = "Create table IF NOT EXISTS " + feedsTable + "(title TEXT,link TEXT,pubDate TEXT,creator TEXT,description TEXT,content_encode TEXT,type integer)";
    public static String createChannelTableSql = "Create table IF NOT EXISTS " + channelTable + "(title TEXT,description TEXT,link TEXT,play_id TEXT)";
    public static String createBookmarkTableSql = "Create table IF NOT EXISTS " + bookmarkTable + "(title TEXT,description TEXT)";

}
