// Stand-in player behind YouTubePlayerView (replaces the YouTube Android Player API's player).
// Events are posted to the main looper so listeners set right after a call still hear them.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

final class StandInPlayer implements YouTubePlayer {

    private final YouTubePlayerView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlaybackEventListener playbackListener;
    private PlayerStateChangeListener stateListener;
    private String videoId;
    private boolean playing;

    StandInPlayer(YouTubePlayerView view) {
        this.view = view;
    }

    @Override
    public void cueVideo(final String videoId) {
        this.videoId = videoId;
        // Unlike the real player, nothing is fetched or played here, so onError, onAdStarted and
        // onVideoEnded never fire.
        playing = false;
        view.showStatus("Video " + videoId + ": cued");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onLoading();
                    stateListener.onLoaded(videoId);
                }
            }
        });
    }

    @Override
    public void play() {
        playing = true;
        view.showStatus("Video " + videoId + ": playing");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onVideoStarted();
                }
                if (playbackListener != null) {
                    playbackListener.onPlaying();
                }
            }
        });
    }

    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
        playbackListener = listener;
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        stateListener = listener;
    }

    String getVideoId() {
        return videoId;
    }

    boolean isPlaying() {
        return playing;
    }
}
