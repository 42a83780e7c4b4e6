// Stand-in for the YouTube Android Player API's YouTubePlayerView (the real library cannot run here).
// It shows a plain text placeholder instead of video.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final TextView statusView;
    private final StandInPlayer player = new StandInPlayer(this);

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The real view demands a YouTubeBaseActivity context; this one takes any.
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        statusView = new TextView(context);
        statusView.setTextColor(Color.WHITE);
        statusView.setGravity(Gravity.CENTER);
        statusView.setText("Video: none");
        addView(statusView, new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Reports success on the main looper, i.e. after the caller's current work (such as onCreate) returns. */
    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        // Unlike the real view, the developer key is ignored, failure is never reported and
        // wasRestored is always false.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    /** Stand-in-only accessor: the last cued video id, or null before any. */
    public String getVideoId() {
        return player.getVideoId();
    }

    /** Stand-in-only accessor: whether play() has been called since the last cue. */
    public boolean isPlaying() {
        return player.isPlaying();
    }

    void showStatus(String text) {
        statusView.setText(text);
    }
}
