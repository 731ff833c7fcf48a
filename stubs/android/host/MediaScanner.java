package host;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.drew.imaging.ImageMetadataReader;
import com.drew.lang.Rational;
import com.drew.metadata.Metadata;
import com.drew.metadata.file.FileTypeDirectory;
import com.drew.metadata.mp4.Mp4Directory;
import com.drew.metadata.mp4.media.Mp4VideoDirectory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/**
 * Stand-in for Android's media scanner (robolectric.properties registers it): scanFile writes each
 * path's media-store row from the file itself, or drops the row when the file is gone, hidden or
 * no video, and then calls the listener with the path and the row's URI, as Android does.
 */
@Implements(MediaScannerConnection.class)
public class MediaScanner {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        for (String path : paths) {
            ContentValues row = read(new File(path));
            Uri uri = null;
            if (row == null) {
                context.getContentResolver().delete(videos, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
            } else {
                uri = context.getContentResolver().insert(videos, row);
            }
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }

    /** The row of a video file whose name does not start with '.'; null for any other path. */
    private static ContentValues read(File file) {
        if (file.getName().startsWith(".") || !file.isFile()) {
            return null;
        }
        Metadata metadata;
        try {
            metadata = ImageMetadataReader.readMetadata(file);
        } catch (Exception e) {
            return null;
        }
        FileTypeDirectory type = metadata.getFirstDirectoryOfType(FileTypeDirectory.class);
        String mime = type == null ? null : type.getString(FileTypeDirectory.TAG_DETECTED_FILE_MIME_TYPE);
        if (mime == null || !mime.startsWith("video/")) {
            return null;
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, file.getPath());
        row.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        row.put(MediaStore.Video.Media.SIZE, file.length());
        row.put(MediaStore.Video.Media.DATE_TAKEN, file.lastModified());
        row.put(MediaStore.Video.Media.MIME_TYPE, mime);
        Mp4Directory movie = metadata.getFirstDirectoryOfType(Mp4Directory.class);
        Rational seconds = movie == null ? null : movie.getRational(Mp4Directory.TAG_DURATION_SECONDS);
        row.put(MediaStore.Video.Media.DURATION, seconds == null ? 0 : Math.round(seconds.doubleValue() * 1000));
        Mp4VideoDirectory video = metadata.getFirstDirectoryOfType(Mp4VideoDirectory.class);
        if (video != null) {
            row.put(MediaStore.Video.Media.RESOLUTION, video.getString(Mp4VideoDirectory.TAG_WIDTH)
                    + "x" + video.getString(Mp4VideoDirectory.TAG_HEIGHT));
        }
        return row;
    }
}
