/*
 * Lists the device's videos from the MediaStore, either as distinct parent-folder names or as a
 * flat sorted list, and starts Play_Video for the tapped video. Once storage read permission is
 * held, setUpScreen wires the views and drawer, builds both lists and creates the handler. The
 * fields sort, insideDir, selection and selectionArgs are shared state: menu, drawer, search and
 * folder clicks set them and then call initialization, which reads them to rebuild the video
 * query. The cursors, recyclers, adapter and handler are static so other classes can reach them,
 * and a message with what 111 reloads both lists. An interstitial ad is offered at start and on
 * every fourth counted action-bar choice.
 */
package com.pelvoza.mp4player.allformatvideoplayer;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pelvoza.mp4player.allformatvideoplayer.eclass.Appdata;

import java.io.File;

public class Navigation_Drawer extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    DirList_Adapter dirList_adapter;
    /**
     * Both recyclers sit in one layout, and the code switches which one is visible rather than
     * swapping adapters into a single view.
     */
    public  static RecyclerView video_list_recycler, dir_list_recycler;
    public static  VideoList_Adapter videoList_adapter;
    Toolbar toolbar;
    /**
     * folderCursor is opened and closed inside loadFolderList, while videoCursor stays open behind
     * videoList_adapter until initialization replaces it.
     */
    public static Cursor folderCursor, videoCursor;
    TextView txt_noFound;
    ProgressDialog pd;
    FloatingActionButton fab;
    ImageView img_btn_float;
    /**
     * When true, sort codes 0 to 2 filter by the folder held in selection; a folder click sets it
     * and the file-view choice clears it.
     */
    boolean insideDir = false;
    /**
     * A WHERE clause with ? placeholders and its arguments, written by a folder click or by search
     * and read by initialization.
     */
    String[] selectionArgs;
    String selection;
    SearchView searchView;
    /**
     * sort is the code initialization reads, depth is read by onBackPressed, and counter counts
     * the action-bar choices that can trigger an ad.
     */
    int sort = 0, depth = 0, counter=0;
    public static Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation__drawer);

        // Setup runs here only if the permission is already held; otherwise it waits for
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The request is made whether or not the system says a rationale should be shown, so
            // a user who denied it before is asked again.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
        }else {
            setUpScreen();
            }
        // The ad step runs whether or not setup has happened.
        loadAndShowAd();
    }

    // Once the user grants the request made in onCreate, the screen sets itself up as onCreate
    // does when the permission is already there.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 101 is the request code used in onCreate; a denial, or a cancelled request with empty
        // grantResults, leaves the screen unset.
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setUpScreen();
        }
    }

    private void setUpScreen() {
            // findViews must run first, because initialization and loadFolderList both touch the
            // recyclers and txt_noFound.
            findViews();
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // fab must be assigned before loadFolderList runs, because that method sets its
            // visibility.
            fab = findViewById(R.id.fab);
            fab.setOnClickListener(this);
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            toggle.syncState();
            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#5e9c00")));
            sort = 0;
            // initialization builds and shows the flat video list, then loadFolderList hides it
            // again, so the folder list is what shows at start.
            initialization();
            loadFolderList(this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);

            // The handler is created only after the views its reload touches have been found.
            initHandler();
    }
    /**
     * Never requests an ad; if the shared interstitial is missing or not loaded, nothing happens.
     */
    private void showLoadedAd() {
        if (Appdata.interstitial != null && Appdata.interstitial.isLoaded()) {
            Appdata.interstitial.show();

        }
    }
    /**
     * Reuses Appdata.interstitial when it is ready; otherwise it requests a new interstitial and
     * shows it from onAdLoaded. That new one is local and is not stored in Appdata.interstitial.
     */
    private void loadAndShowAd() {
         if (Appdata.interstitial != null && Appdata.interstitial.isLoaded()) {
                        Appdata.interstitial.show();
         } else {
             final InterstitialAd interstitial = new InterstitialAd(this);
             interstitial.setAdUnitId(getResources().getString(R.string.inter_ad));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);

             interstitial.setAdListener(new AdListener() {
                 @Override
                 public void onAdLoaded() {
                     super.onAdLoaded();
                    interstitial.show();
                 }



                 @Override
                 public void onAdFailedToLoad(int errorCode) {
                     super.onAdFailedToLoad(errorCode);
                 }

                 @Override
                 public void onAdClosed() {
                     super.onAdClosed();
                 }

            });
        }
    }
    private void initHandler() {
         // The handler is built on the thread running setup, so the reload runs there.
         handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 111) {
                    // initialization runs last and shows the video list when it finds rows, so
                    // after a reload the flat list is the visible one.
                    loadFolderList(Navigation_Drawer.this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    initialization();
                }
                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }
        });

    }

    /**
     * depth counts how far the user is below the folder list. At 0, back leaves the activity.
     * Above 0, back drops one level and shows the folder list again. searchView is assigned in
     * onCreateOptionsMenu.
     */
    @Override
    public void onBackPressed() {
        // Search is cleared and collapsed on every back press, before the drawer and depth checks.
        searchView.setQuery("",false);
        searchView.setIconified(true);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if(depth == 0) {
                super.onBackPressed();
            }else {
                // Example: after a folder click depth is 1, one back returns it to 0 and shows
                // folders, and the next back leaves. insideDir is not reset here, so a later sort
                // still filters by the last folder.
                depth--;
                    getSupportActionBar().setTitle("Media Player");
                    video_list_recycler.setVisibility(View.GONE);
                    dir_list_recycler.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.navigation__drawer, menu);

        MenuItem search_item = menu.findItem(R.id.mi_search);
        // searchView is first assigned here, and onBackPressed relies on it.
        searchView = (SearchView) search_item.getActionView();
        searchView.setFocusable(false);
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                Logger.print("onQueryTextSubmit : "+query);
                // Returning false leaves the submit to SearchView's default handling; the list
                // already follows each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText){
                Logger.print("onQueryTextChange : "+newText);
                // depth is set to 1, not incremented, so one back press always returns to the
                // folder list after a search.
                depth = 1;
                selection = MediaStore.Video.Media.DISPLAY_NAME + " like?";
                // Example: typing cat gives %cat%, which matches a name such as Concatenate.mp4.
                // An empty query gives %%, which matches every non-null name.
                selectionArgs = new String[]{"%" + newText + "%"};
                // Code 3 applies the selection even though insideDir may be false.
                sort = 3;
                initialization();
                return false;
            }
        });
        return true;
    }


    /**
     * Callers increment counter first, so the checks see 1, 2, 3 and so on, and an ad is attempted
     * at 4, 8, 12 and so on.
     */
    private void checkCounterAndShowAd() {
        if (counter == 0) {
        } else {
            if (counter % 4 == 0) {
                showLoadedAd();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Each handled choice here counts toward the ad. The sort choices keep insideDir and
        // selection, so inside a folder they sort only that folder's videos.
        switch (id) {
            case R.id.action_dirView:
                counter++;
                checkCounterAndShowAd();
                loadFolderList(this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                dir_list_recycler.setVisibility(View.VISIBLE);
                video_list_recycler.setVisibility(View.GONE);
                break;
            case R.id.action_fileView:
                // Clearing insideDir makes code 0 list every video, not just the last folder.
                insideDir = false;
                counter++;
                checkCounterAndShowAd();
                dir_list_recycler.setVisibility(View.GONE);
                video_list_recycler.setVisibility(View.VISIBLE);
                sort = 0;
                initialization();
                break;
            case R.id.sort_title:
                counter++;
                checkCounterAndShowAd();
                sort = 0;
                initialization();
                break;
            case R.id.sort_size:
                counter++;
                checkCounterAndShowAd();
                sort = 1;
                initialization();
                break;
            case R.id.sort_Date:
                counter++;
                checkCounterAndShowAd();
                sort = 2;
                initialization();
                break;
        }

        // Unhandled items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Performs the same actions as the action-bar menu but counts nothing and offers no ad.
        switch (id) {
            case R.id.action_dirView:
                loadFolderList(this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                dir_list_recycler.setVisibility(View.VISIBLE);
                video_list_recycler.setVisibility(View.GONE);
                break;
            case R.id.action_fileView:
                insideDir = false;
                dir_list_recycler.setVisibility(View.GONE);
                video_list_recycler.setVisibility(View.VISIBLE);
                sort = 0;
                initialization();
                break;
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
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer is closed for every item, including ids with no case, and returning true
        // marks the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Rebuilds AppData.dirName as the distinct parent-folder names of all
     * videos and shows them in the folder list. Names are compared ignoring case, so two folders
     * with the same name on different paths become one entry. The list follows the provider's
     * default row order.
     */
    public void loadFolderList(Context context, Uri uri) {
        // The list is emptied before the scan, so every call starts from scratch.
        folderCursor = null;
        AppData.dirName.clear();
        fab.setVisibility(View.VISIBLE);
        String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DURATION,
        };
         folderCursor = context.getContentResolver().query(uri, projection, null, null, null);
        // Each row's DATA path, column 1 of the projection, gives its parent folder name, which is
        // scanned against all names kept so far.
        while (folderCursor.moveToNext()) {
            File f = new File(folderCursor.getString(1));
            int count = 0;
            for (int i = 0; i < AppData.dirName.size(); i++) {
                if (AppData.dirName.get(i).equalsIgnoreCase(f.getParentFile().getName())) {
                    count++;
                }
            }
            // count holds the number of case-insensitive matches found so far, and the name is
            // added only when it is 0.
            if (count == 0 || AppData.dirName.size() == 0) {
                AppData.dirName.add(f.getParentFile().getName());
            }
        }
        folderCursor.close();

        RecyclerView.LayoutManager verticalLayoutManager = new LinearLayoutManager(Navigation_Drawer.this, LinearLayoutManager.VERTICAL, false);

        dir_list_recycler.setLayoutManager(verticalLayoutManager);
        // A new adapter and layout manager are made on every call, so any earlier item listener is
        // dropped and set again below.
        dirList_adapter = new DirList_Adapter(Navigation_Drawer.this);
        dir_list_recycler.setAdapter(dirList_adapter);
        video_list_recycler.setVisibility(View.GONE);
        dir_list_recycler.setVisibility(View.VISIBLE);

        dirList_adapter.setOnItemClickListener(new DirList_Adapter.onRecyclerViewItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                Logger.print(" DirList_Adapter.uris.get(position) : " + AppData.dirName.get(position));
                insideDir = true;
                // Each folder click raises depth by one, and onBackPressed lowers it.
                depth++;
                getSupportActionBar().setTitle(AppData.dirName.get(position));
                // Matches the paths whose parent folder has this name.
                selection = MediaStore.Video.Media.DATA + " like? and " + MediaStore.Video.Media.DATA + " not like?";
                // Example: for Movies the args are %/Movies/% and %/Movies/%/%. The path
                // /sdcard/Movies/a.mp4 passes, while /sdcard/Movies/sub/b.mp4 matches the second
                // pattern and is excluded. SQLite LIKE ignores ASCII case, so a folder named
                // movies also matches.
                selectionArgs = new String[]{"%/" + AppData.dirName.get(position) + "/%", "%/" + AppData.dirName.get(position) + "/%/%"};
                String[] videoProjection = {
                        MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.DATE_TAKEN,
                        MediaStore.Video.Media.DURATION,
                };
                videoCursor.close();
                // managedQuery hands this cursor to the activity to manage; initialization below
                // stops managing and closes it, then runs its own query with the same selection.
                videoCursor = managedQuery(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        videoProjection,
                        selection,
                        selectionArgs,
                        MediaStore.Video.Media.DISPLAY_NAME + " ASC");
                sort = 3;
                initialization();
                video_list_recycler.setVisibility(View.VISIBLE);
                dir_list_recycler.setVisibility(View.GONE);
            }
        });
    }

    /**
     * img_btn_float shares this activity's click handler with fab.
     */
    private void findViews() {
        txt_noFound = findViewById(R.id.txt_noFound);
        video_list_recycler = findViewById(R.id.video_list_recycler);
        dir_list_recycler = findViewById(R.id.dir_list_recycler);
        img_btn_float=findViewById(R.id.img_btn_float);
        img_btn_float.setOnClickListener(this);
    }

    public void showProgressDialog() {
        pd = new ProgressDialog(this);
        pd.setMessage("loading");
        pd.setCancelable(false);
        pd.show();

        // A single timer dismisses the non-cancelable dialog after 2 seconds, whether or not any
        // loading has finished.
        new CountDownTimer(2000, 2000) { // adjust the milli seconds here
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {

                pd.dismiss();
            }

        }.start();

    }

    /**
     * Re-queries all videos and rebuilds the video list. Sort codes: 0 is name ascending, 1 is
     * size ascending, 2 is date taken descending, and 3 is the current selection with name
     * ascending. For 0 to 2 the selection applies only while insideDir is true.
     */
    public void initialization() {

        // System.gc only asks the runtime to collect; it does not force a collection.
        System.gc();
        // Unlike loadFolderList, this projection also asks for MIME_TYPE and RESOLUTION; the
        // column order sets the index of each field in the cursor.
        String[] videoProjection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.RESOLUTION

        };
        // The previous list's cursor is replaced below, so it is released first.
        if (videoCursor != null) {
            // A cursor from managedQuery is tracked by the activity, so it is dropped from
            // tracking before it is closed; for plain query cursors that step does nothing.
            stopManagingCursor(videoCursor);
            videoCursor.close();
        }
        if (sort == 0) {
             videoCursor = getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            videoProjection,
                            insideDir ? selection : null,
                            insideDir ? selectionArgs : null,
                            MediaStore.Video.Media.DISPLAY_NAME + " ASC");

        }
        if (sort == 1) {
             videoCursor = getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            videoProjection,
                            insideDir ? selection : null,
                            insideDir ? selectionArgs : null,
                            MediaStore.Video.Media.SIZE + " ASC");
        }
        if (sort == 2) {
             // Code 2 puts the newest date taken first.
             videoCursor = getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            videoProjection,
                            insideDir ? selection : null,
                            insideDir ? selectionArgs : null,
                            MediaStore.Video.Media.DATE_TAKEN + " DESC");
        }
        if (sort == 3) {
            // Code 3 ignores insideDir and always uses the current selection, which may come from
            // a folder click or from search.
            videoCursor = getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            videoProjection,
                            selection,
                            selectionArgs,
                            MediaStore.Video.Media.DISPLAY_NAME + " ASC");
        }
        Logger.print("videoCursor.getCount() : " + videoCursor.getCount());
        // On no rows, both lists and the fab are hidden and only txt_noFound shows, as when a
        // search matches no names.
        if (videoCursor.getCount() == 0) {
            video_list_recycler.setVisibility(View.GONE);
            dir_list_recycler.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
            txt_noFound.setVisibility(View.VISIBLE);
        } else {
            fab.setVisibility(View.VISIBLE);
            txt_noFound.setVisibility(View.GONE);
            dir_list_recycler.setVisibility(View.GONE);
            video_list_recycler.setVisibility(View.VISIBLE);
            // The adapter wraps the new cursor, so list positions follow the order of that query.
            videoList_adapter = new VideoList_Adapter(Navigation_Drawer.this, videoCursor);
            videoList_adapter.notifyDataSetChanged();
            videoList_adapter.setOnItemClickListener(new VideoList_Adapter.onRecyclerViewItemClickListener() {
                @Override
                public void onItemClickListener(View view, int position) {
                    // btn_float is false here and true when launch comes from the fab, so the two
                    // launch paths can be told apart. The seek time and fullscreen values stored
                    // in Preference are reset for the new video.
                    AppData.btn_float=false;
                    Preference.setSeekTime(0);
                    Preference.setFullScreen(false);
                    Intent i = new Intent(Navigation_Drawer.this, Play_Video.class);
                    Logger.print(" position : " + position);
                    // Only the row position is passed on, through AppData.position and not in the
                    // intent.
                    AppData.position = position;
                    startActivity(i);
                }
            });
            RecyclerView.LayoutManager verticalLayoutManager = new LinearLayoutManager(Navigation_Drawer.this, LinearLayoutManager.VERTICAL, false);
            video_list_recycler.setLayoutManager(verticalLayoutManager);
            video_list_recycler.setAdapter(videoList_adapter);
            video_list_recycler.setNestedScrollingEnabled(false);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.fab:
                Logger.print("<<<<<<<< On Click");
                // The fab replays the path stored in Preference; when that path does not name an
                // existing file, a toast is shown instead.
                File f = new File(Preference.getLastVideo());
                if (f.exists()) {
                    AppData.btn_float=true;
                    Intent i = new Intent(this, Play_Video.class);
                    startActivity(i);
                }else{
                    Toast.makeText(this, "Media Not Found ....", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

}
