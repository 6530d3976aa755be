// Stand-in for Android's media provider (the host's MediaStore, which Robolectric lacks), for authority "media":
// rows in SQLite, contents in files. external/file lists every item; external/downloads and external/images/media
// list their own; items still pending are hidden from queries. The start and the tests register it with Robolectric.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaProvider extends ContentProvider {
    private SQLiteDatabase database;
    private File contentDir;

    @Override
    public boolean onCreate() {
        database = getContext().openOrCreateDatabase("media.db", 0, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS files (_id INTEGER PRIMARY KEY AUTOINCREMENT, collection TEXT,"
                + " title TEXT, _display_name TEXT, mime_type TEXT, relative_path TEXT, is_pending INTEGER DEFAULT 0)");
        // Each item's contents sit in this private folder under its row id; Android's
        // MediaProvider instead writes them to shared storage at the item's relative_path and
        // display name.
        contentDir = new File(getContext().getFilesDir(), "media");
        return contentDir.isDirectory() || contentDir.mkdirs();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args) + " AND is_pending = 0";
        return database.query("files", projection, where, args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Values go in unchecked; Android's MediaProvider rejects a mime_type that does not fit
        // the collection.
        ContentValues row = new ContentValues(values);
        row.put("collection", uri.getPathSegments().get(1));
        return ContentUris.withAppendedId(uri, database.insertOrThrow("files", null, row));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        return database.update("files", values, where(uri, selection, selectionArgs, args), args.toArray(new String[0]));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (isItem(uri)) {
            new File(contentDir, uri.getLastPathSegment()).delete();
        }
        List<String> args = new ArrayList<>();
        return database.delete("files", where(uri, selection, selectionArgs, args), args.toArray(new String[0]));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!isItem(uri)) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(contentDir, uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Null for every uri, where Android's MediaProvider returns the MIME type of the
        // collection or item.
        return null;
    }

    private static boolean isItem(Uri uri) {
        return uri.getLastPathSegment().matches("\\d+");
    }

    /** The rows of the uri's collection (or the uri's item) that match the caller's selection; fills args. */
    private static String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        String where = "1";
        String collection = uri.getPathSegments().get(1);
        if (!"file".equals(collection)) {
            where += " AND collection = ?";
            args.add(collection);
        }
        if (isItem(uri)) {
            where += " AND _id = ?";
            args.add(uri.getLastPathSegment());
        }
        if (selection != null) {
            where += " AND (" + selection + ")";
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }
        return where;
    }
}
