package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Stand-in for Android's media store as this app knows it, before scoped storage: a
 * ContentProvider for the authority "media" on SQLite, one table for every media URI, rows holding
 * real file paths in _data. As in that media store, an audio or video URI reaches only the rows of
 * that type, and deleting a row deletes its file.
 */
public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " _display_name TEXT, _size INTEGER, datetaken INTEGER, duration INTEGER,"
                + " mime_type TEXT, resolution TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String id = uri.getLastPathSegment();
        if (TextUtils.isDigitsOnly(id)) {
            // an item URI (.../media/ID) reads that row alone
            selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{id});
        }
        return db.query("files", projection, typed(selection), typed(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insertWithOnConflict("files", null, values, SQLiteDatabase.CONFLICT_REPLACE));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        selection = typed(selection);
        selectionArgs = typed(uri, selectionArgs);
        Cursor rows = db.query("files", new String[]{"_data"}, selection, selectionArgs, null, null, null);
        while (rows.moveToNext()) {
            new File(rows.getString(0)).delete();
        }
        rows.close();
        return db.delete("files", selection, selectionArgs);
    }

    /** The selection narrowed to the media type of the URI (.../audio/... or .../video/...). */
    private static String typed(String selection) {
        return DatabaseUtils.concatenateWhere(selection, "mime_type LIKE ?");
    }

    private static String[] typed(Uri uri, String[] selectionArgs) {
        return DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getPathSegments().get(1) + "/%"});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app updates no rows");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
