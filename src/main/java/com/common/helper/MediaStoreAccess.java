/*
 * Wraps MediaStore queries and inserts that read or create an item named system_id in the external
 * Files, Downloads or Images collection. queryContentId finds matching rows and reads their
 * content through ExternalIdStorage.readStream. insertContent creates a pending row, writes the
 * value, then publishes it. ExternalIdStorage calls these read and write pairs with relative paths
 * such as "Documents/System/".
 */
package com.common.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.InputStream;
import java.io.OutputStream;

final class MediaStoreAccess {
    private static final Uri filesUri = MediaStore.Files.getContentUri("external");
    private static final Uri downloadsUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
    private static final Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * Returns the first non-empty content among the matching rows. It returns null when nothing
     * matches or the query gives no cursor.
     */
    private static String queryContentId(Context context, Uri collectionUri, String path) {
        String result = null;
        String[] projection = {
                MediaStore.MediaColumns._ID, MediaStore.MediaColumns.TITLE,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.RELATIVE_PATH
        };
        String targetId = "system_id";

        String selection;
        String[] selectionArgs;
        // Without a path the match ignores location, so a system_id anywhere in the collection
        // counts.
        if (path == null || path.isEmpty()) {
            selection = MediaStore.MediaColumns.TITLE + " = ? AND " + MediaStore.MediaColumns.DISPLAY_NAME + " like ?";
            // The LIKE pattern "system_id%" also matches display names that carry an extension.
            selectionArgs = new String[]{targetId, targetId + "%"};
        } else {
            // For example, "Download/System" becomes "Download/System/", so it compares equal to
            // stored RELATIVE_PATH values, which end in a slash.
            if (!path.endsWith("/")) {
                path += "/";
            }
            selection = MediaStore.MediaColumns.TITLE + " = ? AND " + MediaStore.MediaColumns.DISPLAY_NAME + " like ? " + " AND " + MediaStore.MediaColumns.RELATIVE_PATH + " = ?";
            selectionArgs = new String[]{targetId, targetId + "%", path};
        }

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(collectionUri, projection, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }

            while (cursor.moveToNext()) {
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
                String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));

                // For example, the display name "system_id.bmp" is cut at the first dot to
                // "system_id". A name with no dot, or with a dot at position 0, is compared whole.
                boolean exists = targetId.equals(title) || targetId.equals(displayName.substring(0, displayName.indexOf(".") > 0 ? displayName.indexOf(".") : displayName.length()));
                if (exists) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    // The item URI is the collection URI with the row's _ID appended.
                    Uri uri = collectionUri.buildUpon().appendPath(String.valueOf(id)).build();
                    if (uri == null)
                        continue;

                    try {
                        InputStream inputStream = contentResolver.openInputStream(uri);
                        result = ExternalIdStorage.readStream(inputStream);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An empty read keeps the loop going to the next matching row.
                    if(result != null && !result.isEmpty())
                        break;
                }
            }
            cursor.close();
        }

        return result;
    }

    static String readFromFiles(Context context, String path) {
        return queryContentId(context, filesUri, path);
    }

    /**
     * IS_PENDING=1 keeps the item hidden from other apps while it is written. On failure the row
     * is deleted; on success IS_PENDING is set back to 0 to publish it.
     */
    private static void insertContent(Context context, Uri collectionUri, String mimeType, String path, String value) {
        String targetId = "system_id";
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.TITLE, targetId);
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, targetId);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        if (path != null && !path.isEmpty()) {
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, path);
        }
        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);

        ContentResolver resolver = context.getContentResolver();
        Uri uri = null;
        try {
            uri = resolver.insert(collectionUri, contentValues);
            if (uri == null) {
                return;
            }

            OutputStream fos = resolver.openOutputStream(uri);
            ExternalIdStorage.writeStream(fos, value);
        } catch (Exception e) {
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            e.printStackTrace();
            return;
        }

        contentValues.clear();
        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
        resolver.update(uri, contentValues, null, null);
    }

    static void writeToFiles(Context context, String path, String value) {
        insertContent(context, filesUri, "application/octet-stream", path, value);
    }

    static String readFromDownloads(Context context, String path) {
        return queryContentId(context, downloadsUri, path);
    }

    static void writeToDownloads(Context context, String path, String value) {
        insertContent(context, downloadsUri, "application/octet-stream", path, value);
    }

    static String readFromImages(Context context, String path) {
        return queryContentId(context, imagesUri, path);
    }

    static void writeToImages(Context context, String path, String value) {
        // The Images collection takes image MIME types, so the text value is stored under
        // image/bmp.
        insertContent(context, imagesUri, "image/bmp", path, value);
    }
}
