/*
 * Feeds the folder list from the static AppData.dirName list. Each row shows a folder name and a
 * video count, taken from a MediaStore query each time the row is bound. Row taps go to the
 * listener set through setOnItemClickListener, along with the adapter position. There is also a
 * helper that adds unique File entries to AppData.dirList, and a static helper that turns a
 * content Uri into the path stored in its data column.
 */
package com.pelvoza.mp4player.allformatvideoplayer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class DirList_Adapter extends RecyclerView.Adapter<DirList_Adapter.MyViewHolder> {


    private int videoColumnIndex;
    String[] names;
    String thumbPath;
    /**
     * Static, and each constructor call replaces it with a new empty list, so every new adapter
     * empties the list that all instances share.
     */
    public static ArrayList<String> titles = new ArrayList<String>();
    private Context vContext;
    String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID };

    /**
     * Until a listener is set, taps do nothing, because onClick checks for null.
     */
    public void setOnItemClickListener(onRecyclerViewItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    private onRecyclerViewItemClickListener mItemClickListener;

    public interface onRecyclerViewItemClickListener {
        public void onItemClickListener(View v, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView dir_name, txt_count_video;

        public MyViewHolder(View view) {
            super(view);
            dir_name = view.findViewById(R.id.dir_name);
            txt_count_video = view.findViewById(R.id.txt_count_video);
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // getAdapterPosition can be NO_POSITION (-1) while the layout is updating, and
                // that value reaches the listener unchanged.
                mItemClickListener.onItemClickListener(v, getAdapterPosition());
            }
        }
    }

    public DirList_Adapter(Context c) {
        this.vContext = c;
        titles = new ArrayList<String>();
    }

    @Override
    public DirList_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_folder_view, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final DirList_Adapter.MyViewHolder holder, int position) {
        // Counts the videos whose parent folder has this name
        String selection = MediaStore.Video.Media.DATA + " like? and " + MediaStore.Video.Media.DATA + " not like?";
        // For folder "Movies" the arguments are "%/Movies/%" and "%/Movies/%/%". So
        // /sdcard/Movies/a.mp4 counts, /sdcard/Movies/x/b.mp4 is excluded, and every folder named
        // Movies on any path is counted together.
        String selectionArgs[] = new String[]{("%/" + AppData.dirName.get(position) + "/%"), ("%/" + AppData.dirName.get(position) + "/%/%")};
        String[] videoProjection = {MediaStore.Video.Media.DATA};
        // The query runs on every bind, so a row that scrolls back into view queries again.
        Cursor cursor = vContext.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, selection, selectionArgs, null);
        holder.txt_count_video.setText("Video : " + cursor.getCount());
        cursor.close();
        holder.dir_name.setText(AppData.dirName.get(position));
    }

    @Override
    public long getItemId(int position) {
        //Returns the position of the item in the RecyclerView.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so RecyclerView reuses a holder only for the
        // same position.
        return position;
    }


    @Override
    public int getItemCount() {
        // The count follows AppData.dirName, so that list must be filled before the adapter is
        // attached.
        return AppData.dirName.size();
    }


    /**
     * Adds the file only when no equal File (same abstract path) is in AppData.dirList. The
     * empty-list branch adds the first entry in the same way.
     */
    public void addDirIfAbsent(String name) {

        File file = new File(name);

        if (AppData.dirList.size() == 0) {
            AppData.dirList.add(file);
            Logger.print(" ==========> " + AppData.dirList.size() + " : " + AppData.dirList.get(AppData.dirList.size() - 1));
        } else if (!AppData.dirList.contains(file)) {
            AppData.dirList.add(file);
            Logger.print(" ==========> " + AppData.dirList.size() + " : " + AppData.dirList.get(AppData.dirList.size() - 1));
        }

    }

    /**
     * Reads the first row of a query on the Uri and returns its data column for the given type. If
     * the resolver returns a null cursor, it falls back to the Uri's own path. Any exception, such
     * as an empty cursor or a missing column (index -1), is logged and leaves the result null.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri, String filetype) {
        Cursor cursor = null;

        String realPath = null;
        try {
            cursor = context.getContentResolver().query(contentUri, null, null, null, null);
            if (cursor == null) {
                realPath = contentUri.getPath();

                Log.d("TAG", "result******************" + realPath);
            } else {
                cursor.moveToFirst();
                // Stays 0 when filetype is none of IMAGE, VIDEO or AUDIO, so the first column is
                // read.
                int idx = 0;

                if (filetype.equalsIgnoreCase("IMAGE")) {
                    idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                } else if (filetype.equalsIgnoreCase("VIDEO")) {
                    idx = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                } else if (filetype.equalsIgnoreCase("AUDIO")) {
                    idx = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                }

                realPath = cursor.getString(idx);

                Log.d("TAG", "result*************else*****" + realPath);
            }

        } catch (Exception e) {
            Log.e("TAG", "Exception ", e);
        } finally {
            // The cursor is closed on both the success and the exception path.
            if (cursor != null) {
                cursor.close();
            }
        }

        return realPath;
    }


}
