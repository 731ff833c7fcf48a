/*
 * launch fills the media store from the files under a folder, sorted by path, grants storage and
 * builds the manifest's launcher activity; rows walks the view tree, skips anything not visible,
 * and for each RecyclerView child joins its TextView texts with spaces, trimmed.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The start: Android's part and no more. Registers the media-store stand-in, scans each file under
 * -Dvideos=DIR through the scanner stand-in, grants READ_EXTERNAL_STORAGE, starts the manifest's
 * launcher activity and prints its title and each visible row's texts, a line a row.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppCompatActivity activity = launch(Paths.get(System.getProperty("videos")));
        System.out.println(activity.getSupportActionBar().getTitle());
        for (String row : rows(activity.getWindow().getDecorView())) {
            System.out.println(row);
        }
    }

    public static AppCompatActivity launch(Path videos) throws IOException, ClassNotFoundException {
        index(videos);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return (AppCompatActivity) Robolectric.buildActivity(type, launcher).setup().get();
    }

    /** Registers the media-store stand-in and scans each file under videos into it. */
    public static void index(Path videos) throws IOException {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        try (Stream<Path> files = Files.walk(videos)) {
            List<String> paths = files.filter(Files::isRegularFile).map(Path::toString).sorted().collect(Collectors.toList());
            MediaScannerConnection.scanFile(RuntimeEnvironment.getApplication(), paths.toArray(new String[0]), null, null);
        }
    }

    /** The texts of each row of each visible list under view, a string a row. */
    public static List<String> rows(View view) {
        List<String> rows = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return rows;
        }
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                rows.add(texts(list.getChildAt(i)).trim());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows.addAll(rows(((ViewGroup) view).getChildAt(i)));
            }
        }
        return rows;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
