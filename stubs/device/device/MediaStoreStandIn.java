/*
 * Stand-in for the device's media store (authority "media"), which Robolectric does not have:
 * its rows are the real photo, video and song files under /sdcard, read again at each query into
 * an in-memory SQLite table. Installed by DeviceStandIns; see README.md.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaStoreStandIn extends ContentProvider {

    static final File STORAGE = new File("/sdcard");

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " bucket_display_name TEXT, mime_type TEXT, media_type TEXT, is_music INTEGER)");
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, _data TEXT, video_id INTEGER)");
        return true;
    }

    /**
     * "image", "video" or "audio" by the file's extension, or null for other files.
     */
    static String mediaType(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        String ext = name.substring(name.lastIndexOf('.') + 1);
        if (Arrays.asList("jpg", "jpeg", "png").contains(ext)) {
            return "image";
        } else if (Arrays.asList("mp4", "3gp", "mkv", "webm").contains(ext)) {
            return "video";
        } else if (Arrays.asList("mp3", "m4a", "aac", "wav", "ogg").contains(ext)) {
            return "audio";
        }
        return null;
    }

    static void listMedia(File dir, List<File> found) {
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isDirectory()) {
                    listMedia(file, found);
                } else if (mediaType(file) != null) {
                    found.add(file);
                }
            }
        }
    }

    private void scan() {
        db.delete("files", null, null);
        List<File> found = new ArrayList<>();
        listMedia(STORAGE, found);
        for (File file : found) {
            String type = mediaType(file);
            String name = file.getName();
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            ContentValues row = new ContentValues();
            row.put("_data", file.getPath());
            row.put("_display_name", name);
            row.put("title", name.substring(0, name.lastIndexOf('.')));
            row.put("bucket_display_name", file.getParentFile().getName());
            row.put("mime_type", type + "/" + (ext.equals("jpg") ? "jpeg" : ext.equals("mp3") ? "mpeg" : ext));
            // media_type holds the words image, video or audio here, while the platform's
            // MediaStore.Files uses integer constants, so a selection that compares media_type
            // with a MediaStore number finds no rows in this stub.
            row.put("media_type", type);
            row.put("is_music", type.equals("audio") ? 1 : 0);
            db.insert("files", null, row);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // content://media/external/<images|video|audio>/<media|thumbnails>
        List<String> path = uri.getPathSegments();
        if (path.size() < 3) {
            return null;
        }
        if (path.get(2).equals("thumbnails")) {
            return db.query("thumbnails", projection, selection, selectionArgs, null, null, sortOrder);
        }
        scan();
        String type = path.get(1).equals("images") ? "image" : path.get(1);
        List<String> args = new ArrayList<>();
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        args.add(type);
        String where = (selection == null ? "" : "(" + selection + ") AND ") + "media_type = ?";
        return db.query("files", projection, where, args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are dropped here: insert gives null and delete and update report 0 rows, unlike
        // the platform's media store, which stores them.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
