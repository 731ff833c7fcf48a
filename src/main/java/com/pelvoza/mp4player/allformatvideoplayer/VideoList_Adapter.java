/*
 * Binds a cursor of device videos to RecyclerView rows and runs per-video actions from a popup
 * menu on each row. The constructor copies each row's path and title into static lists, and
 * onBindViewHolder reads the cursor by position to fill in the name, date, size, duration and
 * thumbnail. Tapping a row's menu icon stores that row's position in AppData.position, and the
 * rename, delete, info, hide and share actions all read that shared index. File changes update
 * MediaStore and start a scan whose callback messages Navigation_Drawer's handler. Counted menu
 * actions, and some deletes, may show an interstitial that has already loaded.
 */
package com.pelvoza.mp4player.allformatvideoplayer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.pelvoza.mp4player.allformatvideoplayer.eclass.Appdata;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class VideoList_Adapter extends RecyclerView.Adapter<VideoList_Adapter.MyViewHolder> {
    /**
     * Scratch column index, reassigned just before each read in onBindViewHolder and
     * showInfoDialog, so it holds no meaning between calls.
     */
    private int videoColumnIndex;
    /**
     * Shared lists of every row's path and title, in cursor order. The rename, info, share and
     * delete actions read them by AppData.position. The constructor refills both lists.
     */
    public static ArrayList<String> uris = new ArrayList<String>();
    public static ArrayList<String> titles = new ArrayList<String>();
    /**
     * Stays null until setOnItemClickListener is called, and clicks on rows are ignored while it
     * is null.
     */
    private onRecyclerViewItemClickListener mItemClickListener;
    String[] names;
    public static interface onRecyclerViewItemClickListener {
        void onItemClickListener(View view, int position);
    }
    /**
     * The name, size, date, icon and whole-row views all forward to the same listener, while the
     * menu icon gets its own handler in onBindViewHolder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt_video_name,txt_path,txt_size,txt_date,txt_video_length;
        public ImageView imgIcon,img_menu;
        public Toolbar myToolbar;
        public VideoView mVideoView;
        public MyViewHolder(View view) {
            super(view);
            txt_video_name = view.findViewById(R.id.txt_video_name);
            txt_path = view.findViewById(R.id.txt_path);
            txt_size = view.findViewById(R.id.txt_size);
            txt_date = view.findViewById(R.id.txt_date);
            txt_video_length = view.findViewById(R.id.txt_video_length);
            imgIcon = view.findViewById(R.id.imgIcon);
            img_menu = view.findViewById(R.id.img_menu);
            mVideoView = view.findViewById(R.id.mVideoView);

            txt_video_name.setOnClickListener(this);
            txt_size.setOnClickListener(this);
            view.setOnClickListener(this);
            imgIcon.setOnClickListener(this);
            txt_date.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) when the holder is
                // being removed, so the listener should check for it.
                mItemClickListener.onItemClickListener(view, getAdapterPosition());
            }

        }
    }
    private Context vContext;
    Cursor videoCursor;
    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
    String thumbPath, path;
    String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
    /**
     * Counts the tracked popup menu actions. checkCounterAndShowAd uses it to show an ad on every
     * fourth one.
     */
    int counter = 0;

    /**
     * Reads from the cursor's current position onward, so a fresh cursor positioned before its
     * first row fills both lists with every row: column 1 as the path and column 2 as the title.
     * The loop leaves the cursor past its last row, which is harmless because binding moves to
     * each position explicitly. AppData.dirList is also reset to an empty list.
     */
    public VideoList_Adapter(Context c, Cursor videos) {
        vContext = c;
        if (videoCursor != null) {
            videoCursor = null;
            videoCursor.close();
        }
        videoCursor = videos;
        AppData.dirList = new ArrayList<File>();
        uris = new ArrayList<String>();
        titles = new ArrayList<String>();
        while (videos.moveToNext()) {
            uris.add(videos.getString(1));
            titles.add(videos.getString(2));
        }
    }

    public void setOnItemClickListener(onRecyclerViewItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_video_list, parent, false);

        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Columns 2 (title), 3 (size in bytes) and 4 (date in milliseconds) are read by index, so
        // the cursor's projection must keep this column order.
        videoCursor.moveToPosition(position);
        int length = videoCursor.getString(2).length();
        // The title is cut to at most 20 characters: a 25-character title shows its first 20, and
        // an 8-character title shows whole.
        holder.txt_video_name.setText(videoCursor.getString(2).substring(0, length >= 20 ? 20 : length));

        videoCursor.moveToPosition(position);
        // Long.parseLong throws if the column is null or not numeric.
        long date = Long.parseLong(videoCursor.getString(4));
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        holder.txt_date.setText(dateFormat.format(new Date(date)));

        videoCursor.moveToPosition(position);
        // Bytes are divided by 1024 twice to get megabytes, so 5242880 becomes 5.0 and displays as
        // " Size :5.00".
        float mb = Float.parseFloat(videoCursor.getString(3)) / 1024 /1024;
        holder.txt_size.setText(" Size :"+String.format("%.2f", mb));

        // Unlike the other columns, duration is found by name. milliSecondsToTimer turns its
        // millisecond value into display text.
        videoColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
        videoCursor.moveToPosition(position);
        long time = Long.parseLong(videoCursor.getString(videoColumnIndex));
        holder.txt_video_length.setText(Play_Video.milliSecondsToTimer(time));


        // This field is overwritten on every bind, so it holds only the path of the most recently
        // bound row.
        path = videoCursor.getString(1);
        Glide.with(vContext).load(path).centerCrop().placeholder(0xff0000ff).crossFade().into(holder.imgIcon);

        // The listener keeps the position this holder was bound with and writes it to
        // AppData.position before opening the menu, so every popup action targets this row.
        holder.img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                AppData.position = position;
                showPopupMenu(view);
            }
        });
    }

    /**
     * Edits the title of the row at AppData.position. The new name is applied to the file in the
     * same folder, and the lists and MediaStore are updated only if the rename succeeds.
     */
    public void showRenameDialog() {
        final Dialog openDialog = new Dialog(vContext, android.R.style.Theme_Material_Dialog_Alert);
        openDialog.setContentView(R.layout.custom_dialog);
        openDialog.setTitle(titles.get(AppData.position));
        Button btn_confirm_rname = openDialog.findViewById(R.id.btn_confirm_rname);
        Button btn_cancle = openDialog.findViewById(R.id.btn_cancle);
        final EditText txt_rename = openDialog.findViewById(R.id.txt_rename);
        LinearLayout layout = openDialog.findViewById(R.id.layout_rename);

        txt_rename.setText(titles.get(AppData.position));
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialog.dismiss();
            }
        });
        btn_confirm_rname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the last four characters of the stored path as the extension, so
                // "/sdcard/Movies/clip.mp4" gives ".mp4".
                String extension = uris.get(AppData.position).substring(uris.get(AppData.position).length() - 4);
                Logger.print("extension : " + extension);
                // The new name must be longer than four characters, keep the same extension and
                // differ from the current title, ignoring case. With a title of "clip.mp4", the
                // name "trip.mp4" passes, but "CLIP.mp4" and "trip.avi" are rejected.
                if (txt_rename.getText().length() > 4 && txt_rename.getText().toString().endsWith(extension) && !txt_rename.getText().toString().equalsIgnoreCase(titles.get(AppData.position))) {
                    File file = new File(uris.get(AppData.position));
                    File file2 = new File(file.getParent() + "/" + txt_rename.getText().toString());
                    Logger.print("file.getParent() : " + file.getParent() + "/" + txt_rename.getText().toString());
                    // If renameTo fails, no toast is shown and the dialog stays open.
                    if (file.renameTo(file2)) {
                        // The old MediaStore row is deleted before uris.set replaces the path,
                        // because the query matches the old path; swapping these steps would match
                        // no row.
                        vContext.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{uris.get(AppData.position)});
                        Toast.makeText(vContext.getApplicationContext(), "Rename Successfull...", Toast.LENGTH_SHORT).show();
                        uris.set(AppData.position, file2.toString());
                        titles.set(AppData.position, txt_rename.getText().toString());
                        txt_rename.setText(titles.get(AppData.position));
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(file2));
                        vContext.sendBroadcast(intent);
                        // Scanning the new path registers it again, and refreshLists then tells
                        // the drawer to reload.
                        MediaScannerConnection.scanFile(vContext, new String[]{file2.toString()}, null, refreshLists);
                        openDialog.dismiss();
                    }
                } else {
                    Toast.makeText(vContext.getApplicationContext(), "Please Enter Proper Name !!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        openDialog.show();
    }

    private void showPopupMenu(View view) {
        // A new popup is inflated from menu_album on each tap.
        PopupMenu popup = new PopupMenu(vContext, view, Gravity.CENTER);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_album, popup.getMenu());
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener());
        popup.show();
    }

    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        public MyMenuItemClickListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Play is not counted. Every other action increments counter before checking it, so
            // the 4th, 8th and later counted actions may show an ad.
            switch (menuItem.getItemId()) {

                case R.id.action_play:
                    Toast.makeText(vContext, "Play", Toast.LENGTH_SHORT).show();
                    AppData.btn_float = false;
                    // Play resets the seek time to 0 and turns full screen off before starting
                    // Play_Video.
                    Preference.setSeekTime(0);
                    Preference.setFullScreen(false);
                    Intent i = new Intent(vContext,Play_Video.class);
                    vContext.startActivity(i);
                    return true;
                case R.id.action_rename:
                    counter++;
                    checkCounterAndShowAd();
                    showRenameDialog();
                    return true;
                case R.id.action_delete:
                    counter++;
                    checkCounterAndShowAd();
                    showDeleteDialog();
                    return true;
                case R.id.action_info:
                    counter++;
                    checkCounterAndShowAd();
                    showInfoDialog();
                    return true;
                        case R.id.action_hide:
                            counter++;
                            checkCounterAndShowAd();
                            hideVideo();
                            return true;
                        case R.id.action_share:
                            counter++;
                            checkCounterAndShowAd();
                            shareVideo();
                            return true;
                        default:
                    }
            // Unmatched item ids return false, so the click is reported as unhandled.
            return false;
        }
    }
    // Shows an interstitial on every fourth menu action.
    private void checkCounterAndShowAd() {
        // With counter at 4 or 8, the remainder is 0 and an ad is shown; at 5 it is not. The
        // non-zero check keeps the starting value from counting.
        if ((counter != 0) && (counter % 4 == 0)) {
            showLoadedAd();
        }
    }

    /**
     * Each completed scan sends a fresh Message with what = 111 to Navigation_Drawer.handler,
     * passing the reload to that handler's thread. The handler must be set before any scan
     * finishes.
     */
    MediaScannerConnection.OnScanCompletedListener refreshLists = new MediaScannerConnection.OnScanCompletedListener() {
        public void onScanCompleted(String path, Uri uri) {
            Message message = new Message();
            message.what = 111;
            Navigation_Drawer.handler.sendMessage(message);
        }
    };

    // The media scanner leaves out files whose name starts with '.', so the video is renamed to
    // that form in its folder, its row dropped and the new path scanned.
    private void hideVideo() {
        File file = new File(uris.get(AppData.position));
        // "/sdcard/Movies/clip.mp4" becomes "/sdcard/Movies/.clip.mp4".
        File hidden = new File(file.getParent() + "/." + file.getName());
        if (file.renameTo(hidden)) {
            // The row is deleted by the old path, which stays in file after the rename.
            vContext.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{file.toString()});
            MediaScannerConnection.scanFile(vContext, new String[]{hidden.toString()}, null, refreshLists);
        }
    }
    private void shareVideo() {
        File file = new File(uris.get(AppData.position));
        Uri uri = Uri.parse("file://" + file.getAbsolutePath());
        Intent shareIt = new Intent(Intent.ACTION_SEND);
        shareIt.setType("video/*");
        shareIt.putExtra(Intent.EXTRA_STREAM, uri);
        vContext.startActivity(Intent.createChooser(shareIt, "Share Sound File"));
    }

    /**
     * Reads the cursor row at AppData.position. Columns 3 (size), 6 (type) and 7 (resolution) are
     * read by index, while DATE_TAKEN and DURATION are looked up by name.
     */
    private void showInfoDialog(){
        final Dialog videoDetailDialog = new Dialog(vContext,android.R.style.Theme_Material_Light_Dialog_Alert);
        videoDetailDialog.setContentView(R.layout.video_detail);

        TextView txt_title = videoDetailDialog.findViewById(R.id.txt_title);
        TextView txt_fileName = videoDetailDialog.findViewById(R.id.txt_fileName);
        TextView txt_fileLocation = videoDetailDialog.findViewById(R.id.txt_fileLocation);
        TextView txt_fileSize = videoDetailDialog.findViewById(R.id.txt_fileSize);
        TextView txt_fileDate = videoDetailDialog.findViewById(R.id.txt_fileDate);
        TextView txt_fileType = videoDetailDialog.findViewById(R.id.txt_fileType);
        TextView txt_fileResolution = videoDetailDialog.findViewById(R.id.txt_fileResolution);
        TextView txt_fileLength = videoDetailDialog.findViewById(R.id.txt_fileLength);
        Button btn_ok = videoDetailDialog.findViewById(R.id.btn_ok);

        videoDetailDialog.setTitle(titles.get(AppData.position));
        txt_title.setText(titles.get(AppData.position));
        txt_fileName.setText(titles.get(AppData.position));
        txt_fileLocation.setText(uris.get(AppData.position));
        videoCursor.moveToPosition(AppData.position);
        float mb = Float.parseFloat(videoCursor.getString(3)) / 1024 /1024;
        // Uses the same megabyte conversion as the row, with " MB" appended, for example "5.00
        // MB".
        txt_fileSize.setText(String.format("%.2f", mb)+" MB");

        videoColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN);
        videoCursor.moveToPosition(AppData.position);
        // DATE_TAKEN is parsed as epoch milliseconds, and the parse throws if the value is null.
        long date = Long.parseLong(videoCursor.getString(videoColumnIndex));
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        txt_fileDate.setText(dateFormat.format(new Date(date)));
        txt_fileType.setText(videoCursor.getString(6));
        txt_fileResolution.setText(videoCursor.getString(7));

        videoColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
        videoCursor.moveToPosition(AppData.position);
        txt_fileLength.setText(Play_Video.milliSecondsToTimer(Long.parseLong(videoCursor.getString(videoColumnIndex))));

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoDetailDialog.dismiss();
            }
        });
        videoDetailDialog.show();
    }

    private void showLoadedAd() {
        // Shows the interstitial only when it exists and has finished loading; otherwise nothing
        // happens, and nothing here starts a load.
        if (Appdata.interstitial != null && Appdata.interstitial.isLoaded()) {
            Appdata.interstitial.show();
        }
    }

    /**
     * Removes the MediaStore row whose DATA equals the stored path. notifyDataSetChanged then
     * rebinds rows from the cursor this adapter has held since it was built.
     */
    public void deleteVideo() {
        File file = new File(uris.get(AppData.position));
        vContext.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{uris.get(AppData.position)});
        notifyDataSetChanged();
        // nextInt(2) returns 0 or 1, so an ad is attempted on about half of deletes.
        if (new Random().nextInt(2) == 1) {
            showLoadedAd();
        }
        Toast.makeText(vContext.getApplicationContext(), "Delete Successfull...", Toast.LENGTH_SHORT).show();
        // Scans the removed path so the media store is brought up to date, and refreshLists then
        // messages the drawer.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        vContext.sendBroadcast(intent);
        MediaScannerConnection.scanFile(vContext, new String[]{file.toString()}, null, refreshLists);
    }

    public void showDeleteDialog() {
        AlertDialog.Builder builder;
        // Uses the Material alert theme on Lollipop and above, and the default dialog theme before
        // that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(vContext, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(vContext);
        }
        builder.setTitle("Delete Video")
                .setMessage("Are you sure you want to delete this Video?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete runs first, and the dialog is then cancelled.
                        deleteVideo();
                        dialog.cancel();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    public int getItemCount() {
        // Row count comes from the cursor, not from the uris or titles lists, so the two stay in
        // step only while the lists match the cursor's rows.
        return videoCursor.getCount();
    }
}
