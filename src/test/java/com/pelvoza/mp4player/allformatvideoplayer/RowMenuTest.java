/*
 * Drives each action of a video row's popup menu on the all-videos list and checks the result on
 * disk, in the media store, in the list and in the dialogs and intents it opens. Rows are
 * addressed by position, so row 1 is apple and row 2 is mango throughout. rowMenu calls the
 * adapter's menu listener directly after clicking the row's menu button.
 */
package com.pelvoza.mp4player.allformatvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Each action of a video row's menu, on the all-videos list (Zebra_Crossing_At_Night, apple, mango). */
public class RowMenuTest extends AppTest {

    private void startOnAllVideos() throws Exception {
        start();
        menu(R.id.action_fileView);
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Counts the media-store video rows whose _data is that path; a deleted video must leave none.
     */
    private int rowsWithPath(String path) {
        Cursor rows = drawer.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Video.Media.DATA + "=?", new String[]{path}, null);
        int count = rows.getCount();
        rows.close();
        return count;
    }

    /**
     * Opens the rename dialog for row 1, apple.mp4, types the name and confirms.
     */
    private void rename(String name) {
        rowMenu(1, R.id.action_rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_rename)).setText(name);
        dialog.findViewById(R.id.btn_confirm_rname).performClick();
    }

    @Test
    public void playsTheRowsVideo() throws Exception {
        startOnAllVideos();
        rowMenu(2, R.id.action_play);
        assertEquals(video("Camera/mango.mp4").getPath(), shadowOf(videoView(openPlayer().get())).getVideoPath());
    }

    @Test
    public void renamesOnDiskAndRefreshes() throws Exception {
        startOnAllVideos();
        // A name with another extension is refused with a toast and leaves the file where it was.
        rename("apple.avi");
        assertEquals("Please Enter Proper Name !!!", ShadowToast.getTextOfLatestToast());
        assertTrue(video("Movies/apple.mp4").exists());

        // A proper name renames the file on disk, and the list is read again with the new name in
        // apple's place.
        rename("banana.mp4");
        assertFalse(video("Movies/apple.mp4").exists());
        assertTrue(video("Movies/banana.mp4").exists());
        assertEquals(Arrays.asList("Zebra_Crossing_At_Ni", "banana.mp4", "mango.mp4"), names());
    }

    @Test
    public void deletesFileAndRow() throws Exception {
        startOnAllVideos();
        String apple = video("Movies/apple.mp4").getPath();
        rowMenu(1, R.id.action_delete);
        // The positive button of the confirm dialog performs the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Delete Successfull...", ShadowToast.getTextOfLatestToast());
        assertFalse(video("Movies/apple.mp4").exists());
        // The media-store row of the file goes too, not just the file.
        assertEquals(0, rowsWithPath(apple));
        assertEquals(Arrays.asList("Zebra_Crossing_At_Ni", "mango.mp4"), names());
    }

    @Test
    public void showsInfo() throws Exception {
        startOnAllVideos();
        rowMenu(2, R.id.action_info);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("mango.mp4", text(dialog, R.id.txt_fileName));
        assertEquals(video("Camera/mango.mp4").getPath(), text(dialog, R.id.txt_fileLocation));
        // The size is shown in MB to two decimals, and the date is the 2019 one copyVideos set on
        // mango.mp4.
        assertEquals("0.00 MB", text(dialog, R.id.txt_fileSize));
        assertEquals("14/07/2019", text(dialog, R.id.txt_fileDate));
        assertEquals("video/mp4", text(dialog, R.id.txt_fileType));
        // Resolution and length come from the media-store row written when the files were scanned.
        assertEquals("160x120", text(dialog, R.id.txt_fileResolution));
        assertEquals("0:03", text(dialog, R.id.txt_fileLength));
    }

    @Test
    public void actsOnTheRowScrolledTo() throws Exception {
        // Nine copies plus the three samples give 12 rows; by title they run Zebra, apple, b1 to
        // b9, then mango at position 11.
        start("Movies/b1.mp4", "Movies/b2.mp4", "Movies/b3.mp4", "Movies/b4.mp4", "Movies/b5.mp4",
                "Movies/b6.mp4", "Movies/b7.mp4", "Movies/b8.mp4", "Movies/b9.mp4");
        menu(R.id.action_fileView);
        // down a little, back to the top, then down to mango, the last of 12 rows
        for (int dy : new int[]{300, -10000, 10000}) {
            Navigation_Drawer.video_list_recycler.scrollBy(0, dy);
            idle();
        }
        // Rows are reused while scrolling, so this checks that the menu acts on the video at
        // position 11 and not on a reused row's old one.
        rowMenu(11, R.id.action_info);
        assertEquals("mango.mp4", text(ShadowDialog.getLatestDialog(), R.id.txt_fileName));
    }

    @Test
    public void hidesTheVideoAndKeepsTheFile() throws Exception {
        startOnAllVideos();
        // Hiding renames the file with a leading dot; the scan drops names starting with '.', so
        // the row leaves the list.
        rowMenu(1, R.id.action_hide);
        assertFalse(video("Movies/apple.mp4").exists());
        assertTrue(video("Movies/.apple.mp4").exists());
        assertEquals(Arrays.asList("Zebra_Crossing_At_Ni", "mango.mp4"), names());
    }

    @Test
    public void sharesTheFile() throws Exception {
        startOnAllVideos();
        rowMenu(2, R.id.action_share);
        Intent chooser = shadowOf(drawer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(video("Camera/mango.mp4")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void findsTheRealPathOfAVideoUri() throws Exception {
        startOnAllVideos();
        String mango = video("Camera/mango.mp4").getPath();
        // Looks up mango's _id and builds its item URI, which getRealPathFromURI must turn back
        // into the file path.
        Cursor row = drawer.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?", new String[]{mango}, null);
        row.moveToFirst();
        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row.getLong(0));
        row.close();
        assertEquals(mango, DirList_Adapter.getRealPathFromURI(drawer, uri, "VIDEO"));
    }
}
