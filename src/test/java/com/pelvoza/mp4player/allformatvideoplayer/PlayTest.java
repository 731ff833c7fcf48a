/*
 * Checks Play_Video as the drawer starts it: a row tap plays that row's video, the fab resumes the
 * last video at its stored position, a missing last video opens nothing, and lengths are
 * formatted.
 */
package com.pelvoza.mp4player.allformatvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PlayTest extends AppTest {

    @Test
    public void rowTapPlaysThatVideoFromItsStart() throws Exception {
        start();
        menu(R.id.action_fileView);
        // In the all-videos title order row 1 is apple.mp4.
        row(1).performClick();
        Play_Video player = openPlayer().get();
        String apple = video("Movies/apple.mp4").getPath();
        assertEquals(apple, shadowOf(videoView(player)).getVideoPath());
        assertEquals(0, videoView(player).getCurrentPosition());
        assertEquals(apple, Preference.getLastVideo());
        assertTrue("not full screen", player.getSupportActionBar().isShowing());

        // The button flips the stored full-screen flag and hides the action bar.
        player.findViewById(R.id.btn_fullscreen).performClick();
        assertTrue(Preference.getFullScreen());
        assertFalse(player.getSupportActionBar().isShowing());
    }

    @Test
    public void fabResumesTheLastVideoWhereItStopped() throws Exception {
        start();
        menu(R.id.action_fileView);
        row(2).performClick();
        ActivityController<Play_Video> player = openPlayer();
        videoView(player.get()).seekTo(1500);
        // Pausing runs onPause, which stores the 1500 ms position for the next start.
        player.pause();

        drawer.findViewById(R.id.fab).performClick();
        VideoView resumed = videoView(openPlayer().get());
        assertEquals(video("Camera/mango.mp4").getPath(), shadowOf(resumed).getVideoPath());
        assertEquals(1500, resumed.getCurrentPosition());
    }

    @Test
    public void fabWithTheLastVideoGoneOpensNothing() throws Exception {
        start();
        // The stored last video does not exist on disk, so the fab shows a toast and starts no
        // player.
        Preference.setLastVideo(video("Movies/gone.mp4").getPath());
        drawer.findViewById(R.id.fab).performClick();
        assertEquals("Media Not Found ....", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(drawer).getNextStartedActivity());
    }

    @Test
    public void formatsLengths() {
        // 65000 ms is 65 s, under an hour, so 1:05; 3725000 ms is 3725 s, so 3725 / 3600 = 1 hour,
        // 3725 / 60 % 60 = 2 minutes and 5 seconds, giving 1:02:05.
        assertEquals("1:05", Play_Video.milliSecondsToTimer(65000));
        assertEquals("1:02:05", Play_Video.milliSecondsToTimer(3725000));
    }
}
