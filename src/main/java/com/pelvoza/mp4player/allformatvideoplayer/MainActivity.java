/*
 * Main screen, switching between a folder list and a video list, both built from MediaStore video
 * queries. loadFolderList collects distinct parent-folder names into AppData.dirName and installs
 * a DirList_Adapter. Tapping a folder stores a LIKE filter, raises depth, and reloads through
 * initialization with sort 3. initialization replaces the static videoCursor according to sort and
 * insideDir, then installs a VideoList_Adapter whose taps store the position in AppData and start
 * Play_Video. The static handler reloads both lists on message 111, and back steps out of a folder
 * before it closes the activity.
 */
package com.pelvoza.mp4player.allformatvideoplayer;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Public static, so these outlive this instance and stay null until onCreate assigns them.
     */
    public static RecyclerView video_list_recycler, dir_list_recycler;
    Button btn_search;
    int count;
    public static Cursor videoCursor, folderCursor;
    private int videoColumnIndex;
    /**
     * When true, sorts 0 to 2 also apply the stored folder filter. A folder tap sets it and the
     * file view clears it.
     */
    boolean insideDir = false;
    /**
     * Hold the filter of the last tapped folder and are reused by later sorts.
     */
    String thumbPath, selection, selectionArgs[];
    /**
     * 0 title ascending, 1 size ascending, 2 date taken descending, 3 tapped folder by title.
     */
    int sort = 0;
    public static int pos;
    ProgressDialog pd;
    /**
     * Raised on each folder tap and lowered by back. Only 0 lets back close the activity.
     */
    int depth = 0;
    public static VideoList_Adapter videoList_adapter;
    DirList_Adapter dirList_adapter;
    ImageView img_btn_float;
    public static Handler handler;

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#5e9c00")));

        sort = 0;

        toolbar = findViewById(R.id.toolbar);
        // Hidden until the search item shows it. btn_search hides it again and brings back the
        // action bar.
        toolbar.setVisibility(View.GONE);

        btn_search = findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toolbar.setVisibility(View.GONE);
                getSupportActionBar().show();
            }
        });


        // Must run before loadFolderList and initialization, because both use the recycler
        // views it looks up.
        findViews();

        loadFolderList(MainActivity.this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        initialization();
        // The handler is created after the first load, so message 111 can only trigger reloads
        // after onCreate.
        initHandler();
    }

    private void initHandler() {

        // Message 111 reloads the folder list and the video list
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Other message codes are ignored. Returning false lets the Handler's own
                // handleMessage run as well.
                if (msg.what == 111){
                    loadFolderList(MainActivity.this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    initialization();
                }
                return false;
            }
        });

    }

    @Override
    public void onBackPressed() {
        // depth counts how deep the user has gone into folders. At 0 the activity closes;
        // otherwise back returns to the folder list.
        if (depth == 0) {
            super.onBackPressed();
        } else {
            depth--;
            getSupportActionBar().setTitle("Media Player");
            video_list_recycler.setVisibility(View.GONE);
            dir_list_recycler.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // videoCursor is static and each reload releases the one it replaces, so only the latest
        // cursor is closed here.
        if (videoCursor != null) {
            videoCursor.close();
        }
    }

    private boolean isMp4File(String filePath) {
        // The match is case-sensitive, so "clip.MP4" returns false.
        return filePath.endsWith(".mp4");
    }

    // Collects the distinct parent folder names of all videos and shows them in the folder list
    public void loadFolderList(Context context, Uri uri) {
        folderCursor = null;
        AppData.dirName.clear();
        String[] projection = { MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DURATION};
        folderCursor = context.getContentResolver().query(uri, projection, null, null, null);
        while (folderCursor.moveToNext()) {
            // Column 1 is DATA, the file path, because of its place in the projection.
            String path = folderCursor.getString(1);
            File f = new File(path);
            int count = 0;
            // Case-insensitive scan, so "Movies" and "movies" merge into whichever spelling comes
            // first.
            for (int i = 0; i < AppData.dirName.size(); i++) {
                if (AppData.dirName.get(i).equalsIgnoreCase(f.getParentFile().getName())) {
                    count++;
                }
            }
            // Adds the name only when the scan found no case-insensitive match.
            if (count == 0 || AppData.dirName.size() == 0) {
                AppData.dirName.add(f.getParentFile().getName());
            }

        }
        folderCursor.close();
        LinearLayoutManager verticalLayoutManager
                = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false);
        dir_list_recycler.setLayoutManager(verticalLayoutManager);
        // A new adapter is built on every call, which also resets DirList_Adapter.titles.
        dirList_adapter = new DirList_Adapter(MainActivity.this);
        dir_list_recycler.setAdapter(dirList_adapter);
        dirList_adapter.setOnItemClickListener(new DirList_Adapter.onRecyclerViewItemClickListener() {
            @Override
            public void onItemClickListener(View v, int position) {
                Logger.print(" DirList_Adapter.uris.get(position) : " + AppData.dirName.get(position));
                insideDir = true;
                depth++;
                getSupportActionBar().setTitle(AppData.dirName.get(position));
                // Matches the paths whose parent folder has this name.
                selection = MediaStore.Video.Media.DATA + " like? and " + MediaStore.Video.Media.DATA + " not like?";
                // Same filter as DirList_Adapter's count: for "Camera", paths with a /Camera/
                // segment and no further subfolder below it.
                selectionArgs = new String[]{("%/" + AppData.dirName.get(position) + "/%"), ("%/" + AppData.dirName.get(position) + "/%/%")};
                String[] videoProjection = {MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.DATE_TAKEN,
                        MediaStore.Video.Media.DURATION};
                // stopManagingCursor comes before close so the activity does not handle the closed
                // cursor again later.
                stopManagingCursor(videoCursor);
                videoCursor.close();
                videoCursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, selection, selectionArgs, MediaStore.Video.Media.DISPLAY_NAME + " ASC");
                // With sort 3, initialization queries with the folder filter whatever insideDir
                // holds, ordered by display name.
                sort = 3;
                initialization();

                video_list_recycler.setVisibility(View.VISIBLE);
                dir_list_recycler.setVisibility(View.GONE);
            }

        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_dirView:
                // Does not reset depth or insideDir, so later sort choices still filter by the
                // last folder until the file view is chosen.
                loadFolderList(MainActivity.this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                dir_list_recycler.setVisibility(View.VISIBLE);
                video_list_recycler.setVisibility(View.GONE);
                break;
            case R.id.action_fileView:
                // Clearing insideDir makes sorts 0 to 2 query every video.
                insideDir = false;
                dir_list_recycler.setVisibility(View.GONE);
                video_list_recycler.setVisibility(View.VISIBLE);
                sort = 0;
                initialization();
                break;

            // These keep insideDir, so inside a folder they reorder only that folder's videos.
            case R.id.sort_title:
                sort = 0;
                initialization();
                break;
            case R.id.sort_size:
                sort = 1;
                initialization();
                break;
            case R.id.sort_Date:
                sort = 2;
                initialization();
                break;


            case R.id.action_search:
                toolbar.setVisibility(View.VISIBLE);
                getSupportActionBar().hide();
                break;



        }
        // Handled items also fall through to the superclass, which returns its default result.
        return super.onOptionsItemSelected(item);
    }

    private void findViews() {
        video_list_recycler = findViewById(R.id.video_list_recycler);
        dir_list_recycler = findViewById(R.id.dir_list_recycler);
        img_btn_float = findViewById(R.id.img_btn_float);

        // The activity itself handles the float button in onClick.
        img_btn_float.setOnClickListener(this);
    }

    /**
     * The dialog is shown and then dismissed by a timer after 2000 ms, not when loading ends.
     * Because the interval equals the duration, onTick does nothing and only onFinish fires.
     */
    public void showProgressDialog() {
        pd = new ProgressDialog(this);
        pd.setMessage("loading");
        pd.setCancelable(false);
        pd.show();

        new CountDownTimer(2000, 2000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                pd.dismiss();
            }
        }.start();
    }


    /**
     * From API 23, Settings.System.canWrite decides, and a denial opens the system write-settings
     * screen for this package. Below that, the manifest permission is checked and requested. Both
     * use request code 101.
     */
    public static void requestWriteSettingsPermission (Activity context){
        boolean permission;
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
            permission = Settings.System.canWrite(context);
        } else {
            permission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED;
        }
        if (!permission){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivityForResult(intent,101);
            } else {
                ActivityCompat.requestPermissions(context,new String[]{Manifest.permission.WRITE_SETTINGS},101);
            }
        }
    }


    // Loads the video list sorted by title (0), size (1), date (2) or inside the chosen folder (3)
    public void initialization() {
        showProgressDialog();
        System.gc();

        String[] videoProjection = {MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.RESOLUTION};

        // The previous list's cursor is replaced below, so it is released first.
        if (videoCursor != null) {
            stopManagingCursor(videoCursor);
            videoCursor.close();
        }
        // Sort values are mutually exclusive.
        if (sort == 0) {
            videoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, insideDir ? selection : null, insideDir ? selectionArgs : null, MediaStore.Video.Media.DISPLAY_NAME + " ASC");
        }
        if (sort == 1) {
            videoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, insideDir ? selection : null, insideDir ? selectionArgs : null, MediaStore.Video.Media.SIZE + " ASC");
        }
        if (sort == 2) {
            videoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, insideDir ? selection : null, insideDir ? selectionArgs : null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        }

        if (sort == 3) {
            // A managed cursor whose filter ignores insideDir and always uses the stored folder
            // selection.
            videoCursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, selection, selectionArgs, MediaStore.Video.Media.DISPLAY_NAME + " ASC");
        }

        // An empty result shows the folder list and leaves the previous video adapter in place.
        if (videoCursor.getCount() == 0) {
            video_list_recycler.setVisibility(View.GONE);
            dir_list_recycler.setVisibility(View.VISIBLE);
        } else {
            // The adapter reads the static cursor, which therefore stays open until the next
            // reload or onDestroy.
            videoList_adapter = new VideoList_Adapter(MainActivity.this, videoCursor);
            videoList_adapter.notifyDataSetChanged();
            videoList_adapter.setOnItemClickListener(new VideoList_Adapter.onRecyclerViewItemClickListener() {
                @Override
                public void onItemClickListener(View v, int position) {
                    // Resets the float flag, saved seek time and full-screen preference before
                    // opening the player. The tapped row reaches it through AppData.position
                    // rather than the Intent.
                    AppData.btn_float = false;
                    Preference.setSeekTime(0);
                    Preference.setFullScreen(false);
                    Intent i = new Intent(MainActivity.this, Play_Video.class);
                    Logger.print(" position : " + position);
                    AppData.position = position;
                    startActivity(i);
                }

            });
            LinearLayoutManager verticalLayoutManager
                    = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false);
            video_list_recycler.setLayoutManager(verticalLayoutManager);
            video_list_recycler.setAdapter(videoList_adapter);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_btn_float:
                Logger.print("<<<<<<<< On Click");
                // Opens the player for the last saved video only if its file still exists. It sets
                // btn_float and leaves AppData.position unchanged. Otherwise a toast is shown.
                File f = new File(Preference.getLastVideo());
                if (f.exists()) {
                    AppData.btn_float = true;
                    Intent i = new Intent(this, Play_Video.class);
                    startActivity(i);
                } else {
                    Toast.makeText(this, "Media Not Found ....", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }
}
