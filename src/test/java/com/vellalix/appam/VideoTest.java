/*
 * Robolectric tests of VideoActivity. The video comes from the "youtubeId" extra when present, or
 * else from an 11-character id taken from the YouTube URL in "content". The player then cues and
 * plays it. onInitializationFailure shows a dialog for SERVICE_MISSING and a player_error toast
 * for INTERNAL_ERROR.
 */
package com.vellalix.appam;

import static org.junit.Assert.*;

import android.content.Intent;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayerView;
import com.vellalix.appam.screen.VideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VideoTest extends AppTest {

    /**
     * Holds the last activity opened, so the test can call its onInitializationFailure directly.
     */
    private VideoActivity activity;

    /** Opens VideoActivity on content (an id with the youtubeId extra, else a URL); returns its player once initialized. */
    private YouTubePlayerView open(String content, boolean isId) {
        Intent intent = new Intent(context(), VideoActivity.class).putExtra("content", content);
        if (isId) intent.putExtra("youtubeId", content);
        activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        idle();
        return activity.findViewById(R.id.youtube_view);
    }

    @Test
    public void cuesAndPlaysTheVideoAndReportsInitializationFailures() {
        YouTubePlayerView player = open("elimVid0002", true);
        assertEquals("elimVid0002", player.getVideoId());
        assertTrue(player.isPlaying());
        player = open("https://www.youtube.com/watch?v=appamVid001", false);
        assertEquals("appamVid001", player.getVideoId());
        assertTrue(player.isPlaying());

        // SERVICE_MISSING shows a dialog and no toast at all. INTERNAL_ERROR then shows the
        // player_error toast.
        activity.onInitializationFailure(player, YouTubeInitializationResult.SERVICE_MISSING);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ShadowToast.shownToastCount());
        activity.onInitializationFailure(player, YouTubeInitializationResult.INTERNAL_ERROR);
        assertEquals(context().getString(R.string.player_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void takesTheElevenCharacterIdFromYouTubeUrls() {
        // The short youtu.be form, watch?v= with extra parameters and the embed path with a query
        // all give the same id. An id of only ten characters gives "".
        assertEquals("abcdefghijk", open("https://youtu.be/abcdefghijk", false).getVideoId());
        assertEquals("abcdefghijk", open("https://www.youtube.com/watch?v=abcdefghijk&t=42", false).getVideoId());
        assertEquals("abcdefghijk", open("https://www.youtube.com/embed/abcdefghijk?rel=0", false).getVideoId());
        assertEquals("", open("https://youtu.be/abcdefghij", false).getVideoId());
    }
}
