package com.pelvoza.mp4player.allformatvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.StartApp;

/**
 * Copies the sample videos (Movies: Zebra_Crossing_At_Night.mp4 and apple.mp4, Camera: mango.mp4,
 * oldest to newest) to a folder of the test's own and starts the app on them as StartApp does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    File videos;
    Navigation_Drawer drawer;

    File copyVideos() throws Exception {
        videos = folder.newFolder("videos");
        String[] names = {"Movies/Zebra_Crossing_At_Night.mp4", "Movies/apple.mp4", "Camera/mango.mp4"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(videos, names[i]);
            file.getParentFile().mkdirs();
            try (InputStream in = getClass().getResourceAsStream("/videos/" + names[i])) {
                Files.copy(in, file.toPath());
            }
            // noon UTC on 14/07/2017, 2018 and 2019
            file.setLastModified(1500033600000L + i * 31536000000L);
        }
        return videos;
    }

    /** Starts the app on the sample videos and on copies of apple.mp4 under the given names. */
    void start(String... copies) throws Exception {
        copyVideos();
        for (String copy : copies) {
            Files.copy(video("Movies/apple.mp4").toPath(), video(copy).toPath());
        }
        drawer = (Navigation_Drawer) StartApp.launch(videos.toPath());
    }

    File video(String name) {
        return new File(videos, name);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<String> rows() {
        idle();
        return StartApp.rows(drawer.getWindow().getDecorView());
    }

    List<String> names() {
        List<String> names = new ArrayList<>();
        for (String row : rows()) {
            names.add(row.split(" ")[0]);
        }
        return names;
    }

    void menu(int id) {
        shadowOf(drawer).clickMenuItem(id);
        idle();
    }

    View row(int position) {
        idle();
        return Navigation_Drawer.video_list_recycler.getLayoutManager().findViewByPosition(position);
    }

    /** Builds the player that the drawer started. */
    ActivityController<Play_Video> openPlayer() {
        Intent started = shadowOf(drawer).getNextStartedActivity();
        assertEquals(Play_Video.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(Play_Video.class, started).setup();
    }

    static VideoView videoView(Play_Video player) {
        return player.findViewById(R.id.video_view);
    }

    /** Opens the menu of the video row at position and picks action, as the popup does. */
    void rowMenu(int position, int action) {
        row(position).findViewById(R.id.img_menu).performClick();
        Navigation_Drawer.videoList_adapter.new MyMenuItemClickListener().onMenuItemClick(new RoboMenuItem(action));
    }
}
