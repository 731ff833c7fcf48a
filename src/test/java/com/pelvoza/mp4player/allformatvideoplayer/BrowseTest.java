/*
 * Checks how the app browses the sample videos: the folder list and opening a folder, the
 * all-videos list and its three sorts, search, the drawer item, the storage-permission request,
 * the older MainActivity screen, and a few public helpers. Each test but two goes through
 * AppTest.start, so the activity sees storage already granted. The expected rows come from the
 * fixtures' names, folders and set modification dates.
 */
package com.pelvoza.mp4player.allformatvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.view.View;

import com.pelvoza.mp4player.allformatvideoplayer.eclass.Appdata;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

import host.StartApp;

public class BrowseTest extends AppTest {

    @Test
    public void asksForStorageAndLoadsOnceGranted() throws Exception {
        // Only the media store is filled here; launch is skipped, so storage is not yet granted
        // when the drawer is built.
        StartApp.index(copyVideos().toPath());
        // a user who denied it before is asked again
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        drawer = Robolectric.buildActivity(Navigation_Drawer.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(drawer).getLastRequestedPermission();
        // The drawer asks for storage with request code 101, so the result below must come back
        // with the same code.
        assertEquals(101, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Nothing is listed until the permission arrives.
        assertTrue(rows().isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The result is handed straight to the drawer, since no dialog answers the request; it
        // then loads the two folders with their video counts.
        drawer.onRequestPermissionsResult(101, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("Camera Video : 1", "Movies Video : 2"), rows());
    }

    @Test
    public void opensAFolderAndGoesBack() throws Exception {
        // The extra copy lies in Movies, so Movies counts three videos while Camera keeps one.
        start("Movies/Camera_apple.mp4");
        assertEquals(Arrays.asList("Camera Video : 1", "Movies Video : 3"), rows());
        // Child 1 is the Movies row, the second in the folder list.
        Navigation_Drawer.dir_list_recycler.getChildAt(1).performClick();
        assertEquals("Movies", drawer.getSupportActionBar().getTitle());
        // Names are cut to 20 characters, and capitalised names come first, as in an order by
        // character code.
        assertEquals(Arrays.asList("Camera_apple.mp4", "Zebra_Crossing_At_Ni", "apple.mp4"), names());

        drawer.onBackPressed();
        assertEquals("Media Player", drawer.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Camera Video : 1", "Movies Video : 3"), rows());
        // a folder's name inside a file name of another folder brings that file in
        Navigation_Drawer.dir_list_recycler.getChildAt(0).performClick();
        assertEquals(Arrays.asList("mango.mp4"), names());
    }

    @Test
    public void listsAllVideosAndSortsThem() throws Exception {
        start();
        menu(R.id.action_fileView);
        // The first row joins the cut name, the 2017 date set by copyVideos, the size to two
        // decimals and the length as m:ss.
        assertEquals("Zebra_Crossing_At_Ni 14/07/2017  Size :0.00 0:02", rows().get(0));
        menu(R.id.sort_size);
        assertEquals(Arrays.asList("apple.mp4", "Zebra_Crossing_At_Ni", "mango.mp4"), names());
        menu(R.id.sort_Date);
        // Newest first: mango is dated 2019, apple 2018 and Zebra_Crossing_At_Night 2017.
        assertEquals(Arrays.asList("mango.mp4", "apple.mp4", "Zebra_Crossing_At_Ni"), names());
        menu(R.id.sort_title);
        // The capital Z sorts before the lower-case names.
        assertEquals(Arrays.asList("Zebra_Crossing_At_Ni", "apple.mp4", "mango.mp4"), names());
    }

    @Test
    public void searchesByName() throws Exception {
        start();
        // A query matching part of a name keeps just that video: "ang" occurs only in mango.mp4.
        drawer.searchView.setQuery("ang", false);
        assertEquals(Arrays.asList("mango.mp4"), names());

        drawer.searchView.setQuery("none", false);
        assertTrue(rows().isEmpty());
        // With no match the list is empty and the not-found text is shown.
        assertEquals(View.VISIBLE, drawer.txt_noFound.getVisibility());
    }

    @Test
    public void drawerItemListsAllVideos() throws Exception {
        start();
        NavigationView navigation = drawer.findViewById(R.id.nav_view);
        // The navigation item with the same id as the options menu item gives the same all-videos
        // list in title order.
        navigation.getMenu().performIdentifierAction(R.id.action_fileView, 0);
        assertEquals(Arrays.asList("Zebra_Crossing_At_Ni", "apple.mp4", "mango.mp4"), names());
    }

    @Test
    public void olderScreenOpensOnFoldersAndTogglesItsSearchBar() throws Exception {
        // Storage is granted before MainActivity is built, so it lists the folders at once.
        StartApp.index(copyVideos().toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(Arrays.asList("Camera Video : 1", "Movies Video : 2"), StartApp.rows(main.getWindow().getDecorView()));

        shadowOf(main).clickMenuItem(R.id.action_search);
        idle();
        // The search action swaps the action bar for the search toolbar; btn_search swaps them
        // back.
        assertEquals(View.VISIBLE, main.toolbar.getVisibility());
        assertFalse(main.getSupportActionBar().isShowing());
        main.btn_search.performClick();
        idle();
        assertEquals(View.GONE, main.toolbar.getVisibility());
        assertTrue(main.getSupportActionBar().isShowing());
    }

    @Test
    public void publicCallsDoWhatTheySay() throws Exception {
        start();
        // Clearing the field first shows that Application.onCreate sets it again.
        Appdata.interstitial = null;
        RuntimeEnvironment.getApplication().onCreate();
        assertNotNull("the app asks the ads SDK for an interstitial as it starts", Appdata.interstitial);

        DirList_Adapter adapter = new DirList_Adapter(drawer);
        // dirList is static and shared with the drawer, so it is emptied before the check.
        AppData.dirList.clear();
        adapter.addDirIfAbsent("/sdcard/Movies");
        adapter.addDirIfAbsent("/sdcard/Movies");
        adapter.addDirIfAbsent("/sdcard/Camera");
        // The second "/sdcard/Movies" is not added again, and the first-seen order is kept.
        assertEquals(Arrays.asList(new File("/sdcard/Movies"), new File("/sdcard/Camera")), AppData.dirList);

        AppOpsManager appOps = (AppOpsManager) drawer.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_ERRORED means the app may not write settings, so the helper opens the settings
        // screen for a result with code 101.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), drawer.getPackageName(), AppOpsManager.MODE_ERRORED);
        MainActivity.requestWriteSettingsPermission(drawer);
        ShadowActivity.IntentForResult asked = shadowOf(drawer).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.intent.getAction());
        assertEquals(101, asked.requestCode);
    }
}
