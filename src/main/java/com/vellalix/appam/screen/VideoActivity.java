/*
 * Plays one YouTube video in a YouTubePlayerView. onCreate sets the layout, starts player
 * initialization with the API key, and takes the video id from the "content" extra. That value is
 * used as-is when a "youtubeId" extra is present and is otherwise parsed out of a URL by
 * extractVideoId. On success the player cues that id and, for a fresh player, starts playback once
 * the video has loaded. A user-recoverable failure shows the library's error dialog with request
 * code 1, and a result for that code in onActivityResult runs initialization again.
 */
package com.vellalix.appam.screen;

import android.content.Intent;
import android.os.Bundle;

import app.core.AppConstants;
import app.core.AppUtils;

import com.vellalix.appam.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity to show  <b>Video</b> in YouTube player
 */
public class VideoActivity extends YouTubeBaseActivity
        implements YouTubePlayer.OnInitializedListener {

    /**
     * Id handed to cueVideo; it is an empty string when the URL could not be parsed.
     */
    private String videoId;
    private YouTubePlayerView playerView;
    /**
     * Playback listener that ignores every event; it is created in onCreate.
     */
    private PlayerEventListener playerListener;

    /**
     * method to get VideoId from URL
     */
    private String extractVideoId(String videoUrl) {
        // Null, blank or non-http input skips parsing and yields "".
        if (videoUrl != null && videoUrl.trim().length() > 0 &&
                videoUrl.startsWith("http")) {
            String expression = "^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";


            // The id must be exactly 11 characters long; any other length yields "".
            int videoIdLength = 11;
            Pattern compiledPattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
            Matcher matcher = compiledPattern.matcher(videoUrl);
            // matches() needs the whole string to fit the pattern; the trailing .* absorbs
            // anything after the id.
            if (matcher.matches()) {
                String candidate = matcher.group(7);
                if (candidate != null && candidate.length() == videoIdLength)
                    return candidate;
            }
        }
        return "";
    }

    private void initPlayer() {
        playerView = findViewById(R.id.youtube_view);
        // The outcome arrives through this activity's OnInitializedListener callbacks below.
        playerView.initialize(AppConstants.youtubeApiKey, this);
    }


    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            // Request code 1 pairs with the check in onActivityResult, which retries
            // initialization after the dialog returns.
            result.getErrorDialog(this, 1).show();
        } else {
            AppUtils.showToastResource(getApplicationContext(), R.string.player_error);
        }
    }

    @Override
    public void onInitializationSuccess(
            final YouTubePlayer.Provider provider,
            final YouTubePlayer player,
            boolean wasRestored) {
        player.setPlaybackEventListener(playerListener);
        // cueVideo loads the video without playing it; playback is started from onLoaded below.
        player.cueVideo(videoId);

        // A restored player keeps its earlier state, so auto-play is attached only for a fresh
        // one.
        if (!wasRestored) {
            player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {

                @Override
                public void onLoading() {
                    //Do nothing
                }

                @Override
                public void onLoaded(String name) {
                    // Starts playback as soon as the cued video has loaded.
                    player.play();
                }


                @Override
                public void onError(YouTubePlayer.ErrorReason reason) {
                    //Do nothing
                }

                @Override
                public void onAdStarted() {
                    //Do nothing
                }

                @Override
                public void onVideoStarted() {
                    //Do nothing
                }

                @Override
                public void onVideoEnded() {
                    //Do nothing
                }
            });
        }

    }


    /**
     * The view itself is the provider that initialize is called on.
     */
    protected YouTubePlayer.Provider getPlayer() {
        return playerView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for the error dialog's code 1 retries; any other result goes only to the
        // superclass.
        if (requestCode == 1) {
            getPlayer().initialize(AppConstants.youtubeApiKey, VideoActivity.this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        initPlayer();
        // Both branches read "content"; the "youtubeId" extra only decides whether that value is
        // already an id or must be parsed as a URL.
        if (getIntent().hasExtra("youtubeId")) {
            videoId = getIntent().getStringExtra("content");
        } else {
            videoId = getIntent().getStringExtra("content");
            videoId = extractVideoId(videoId);
        }
        playerListener = new PlayerEventListener();
    }


    /**
     * Every playback callback is a no-op.
     */
    private final class PlayerEventListener implements YouTubePlayer.PlaybackEventListener {

        //Do nothing
        @Override
        public void onPlaying() {

        }

        //Do nothing
        @Override
        public void onPaused() {

        }

        //Do nothing
        @Override
        public void onStopped() {

        }

        //Do nothing
        @Override
        public void onSeekTo(int state) {

        }

        //Do nothing
        @Override
        public void onBuffering(boolean isPlaying) {

        }

    }
}
