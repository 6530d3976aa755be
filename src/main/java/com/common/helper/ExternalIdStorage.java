/*
 * Reads and writes a device identifier kept in a file named system_id under the public Documents,
 * Download and Pictures directories. Each directory is used twice: at its root and in a System
 * subfolder. From Android 10 on, every access goes through MediaStoreAccess using relative paths;
 * on older versions it uses plain File paths from Environment. readExistingId walks the six
 * locations in a fixed order and stops at the first non-empty value, saveIdToAllDirs fills every
 * location that is still empty, and generateDeviceId makes a new ID when none is found.
 */
package com.common.helper;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

final class ExternalIdStorage {
    /**
     * The trailing slashes matter. buildSystemPath appends "System/" to these strings and the
     * result is used as a MediaStore relative path, for example "Documents/" plus "System/" gives
     * "Documents/System/".
     */
    private static final String documentsDir = Environment.DIRECTORY_DOCUMENTS + "/";
    private static final String downloadsDir = Environment.DIRECTORY_DOWNLOADS + "/";
    private static final String picturesDir = Environment.DIRECTORY_PICTURES + "/";

    /**
     * The same ANDROID_ID always yields the same ID, so the value can be rebuilt on the same
     * device.
     */
    static String generateDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID uuid;
        // A null ANDROID_ID, or this one fixed value, falls back to a random UUID, which differs
        // on every call.
        if (androidId == null || "9774d56d682e549c".equals(androidId)) {
            uuid = UUID.randomUUID();
        } else {
            // nameUUIDFromBytes is deterministic: the same ANDROID_ID string always maps to the
            // same UUID.
            uuid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
        }
        // The result is the standard 36-character hyphenated UUID text, with its hex letters in
        // upper case.
        return uuid.toString().toUpperCase();
    }

    /**
     * Returns the file's text, or null when the folder can't be created or has no regular file
     * named system_id. As a side effect it creates the folder if it is missing.
     */
    static String readIdFromDir(File path) {
        // 先检查有无此 path 文件夹
        if (!path.exists() && !path.mkdirs())
            return null;

        File file = new File(path, "system_id");
        if (!file.exists() || !file.isFile())
            return null;

        String result = null;
        try {
            // readStream closes this stream through its reader on every path.
            FileInputStream stream = new FileInputStream(file);
            result = readStream(stream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Lines are joined with \r\n and the final line terminator is dropped, so "A\nB\n" gives
     * "A\r\nB". An empty stream gives "", and on an IOException the lines read so far are
     * returned.
     */
    static String readStream(InputStream inputStream) {
        StringBuilder s = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String tmp;
            while ((tmp = reader.readLine()) != null) {
                if (s.length() > 0) {
                    s.append("\r\n");
                }
                s.append(tmp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return s.toString();
    }

    /**
     * For example, ("Documents/", true) gives "Documents/System/" and ("Documents/", false) gives
     * "Documents/".
     */
    private static String buildSystemPath(String commonDir, boolean hasSystem) {
        String path = "";
        if (hasSystem) {
            path = "System/";
        }
        return commonDir + path;
    }

    /**
     * Runs on the background thread started by DeviceIdentifier. Each location is read first and
     * written only if it is empty, so an ID already stored there, even a different one, is kept.
     */
    static void saveIdToAllDirs(Context context, String identifier) {
        // From Android 10 on, MediaStore with relative paths takes the place of direct file access
        // to the public directories.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 优先 Documents 文件夹
            String documentsDirIds = MediaStoreAccess.readFromFiles(context, buildSystemPath(documentsDir, true));
            if (isEmptyString(documentsDirIds)) {
                MediaStoreAccess.writeToFiles(context, buildSystemPath(documentsDir, true), identifier);
            }
            String oldDocumentsDirIds = MediaStoreAccess.readFromFiles(context, buildSystemPath(documentsDir, false));
            if (isEmptyString(oldDocumentsDirIds)) {
                MediaStoreAccess.writeToFiles(context, buildSystemPath(documentsDir, false), identifier);
            }

            // Downloads 文件夹
            String downloadsDirIds = MediaStoreAccess.readFromDownloads(context, buildSystemPath(downloadsDir, true));
            if (isEmptyString(downloadsDirIds)) {
                MediaStoreAccess.writeToDownloads(context, buildSystemPath(downloadsDir, true), identifier);
            }
            String oldDownloadsDirIds = MediaStoreAccess.readFromDownloads(context, buildSystemPath(downloadsDir, false));
            if (isEmptyString(oldDownloadsDirIds)) {
                MediaStoreAccess.writeToDownloads(context, buildSystemPath(downloadsDir, false), identifier);
            }

            // Pictures 文件夹
            String picturesDirIds = MediaStoreAccess.readFromImages(context, buildSystemPath(picturesDir, true));
            if (isEmptyString(picturesDirIds)) {
                MediaStoreAccess.writeToImages(context, buildSystemPath(picturesDir, true), identifier);
            }
            String oldPicturesDirIds = MediaStoreAccess.readFromImages(context, buildSystemPath(picturesDir, false));
            if (isEmptyString(oldPicturesDirIds)) {
                MediaStoreAccess.writeToImages(context, buildSystemPath(picturesDir, false), identifier);
            }
        } else {
            // 优先 Documents 文件夹
            String documentsDirIds = readIdFromDir(getPublicDirectory(Environment.DIRECTORY_DOCUMENTS, true));
            if (isEmptyString(documentsDirIds)) {
                writeIdToDir(getPublicDirectory(Environment.DIRECTORY_DOCUMENTS, true), identifier);
            }
            String oldDocumentsDirIds = readIdFromDir(getPublicDirectory(Environment.DIRECTORY_DOCUMENTS, false));
            if (isEmptyString(oldDocumentsDirIds)) {
                writeIdToDir(getPublicDirectory(Environment.DIRECTORY_DOCUMENTS, false), identifier);
            }

            // Downloads 文件夹
            String downloadsDirIds = readIdFromDir(getPublicDirectory(Environment.DIRECTORY_DOWNLOADS, true));
            if (isEmptyString(downloadsDirIds)) {
                writeIdToDir(getPublicDirectory(Environment.DIRECTORY_DOWNLOADS, true), identifier);
            }
            String oldDownloadsDirIds = readIdFromDir(getPublicDirectory(Environment.DIRECTORY_DOWNLOADS, false));
            if (isEmptyString(oldDownloadsDirIds)) {
                writeIdToDir(getPublicDirectory(Environment.DIRECTORY_DOWNLOADS, false), identifier);
            }

            // Pictures 文件夹
            String picturesDirIds = readIdFromDir(getPublicDirectory(Environment.DIRECTORY_PICTURES, true));
            if (isEmptyString(picturesDirIds)) {
                writeIdToDir(getPublicDirectory(Environment.DIRECTORY_PICTURES, true), identifier);
            }
            String oldPicturesDirIds = readIdFromDir(getPublicDirectory(Environment.DIRECTORY_PICTURES, false));
            if (isEmptyString(oldPicturesDirIds)) {
                writeIdToDir(getPublicDirectory(Environment.DIRECTORY_PICTURES, false), identifier);
            }
        }
    }

    /**
     * Overwrites any existing system_id in the folder. It returns quietly when the folder can't be
     * created, and write errors are only printed.
     */
    static void writeIdToDir(File path, String identifier) {
        if (!path.exists() && !path.mkdirs())
            return;
        FileWriter writer = null;
        try {
            File file = new File(path, "system_id");
            // append=false truncates the file, so only the new ID remains.
            writer = new FileWriter(file, false);
            writer.write(identifier);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Encodes the value with the platform default charset. A null stream writes nothing.
     */
    static void writeStream(OutputStream stream, String value) throws IOException {
        if(stream != null) {
            stream.write(value.getBytes());
            stream.flush();
        }
    }

    /**
     * The same test as TextUtils.isEmpty, applied to every read result in this class.
     */
    static boolean isEmptyString(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * For example, (DIRECTORY_DOCUMENTS, true) gives the System child of the public Documents
     * folder, and false gives the Documents folder itself.
     */
    private static File getPublicDirectory(String dir, boolean hasSystem) {
        File publicDirectory = Environment.getExternalStoragePublicDirectory(dir);
        if (hasSystem) {
            return new File(publicDirectory, "System/");
        } else
            return publicDirectory;
    }

    /**
     * The search order, where the first non-empty value wins, is Documents/System, Documents,
     * Download/System, Download, Pictures/System, then Pictures. It returns null or "" when no
     * location holds a value, and the caller treats both as missing.
     */
    static String readExistingId(Context context) {
        String existingId = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 优先 Documents 文件夹
            existingId = MediaStoreAccess.readFromFiles(context, buildSystemPath(documentsDir, true));
            if (isEmptyString(existingId)) {
                // Documents 根目录
                existingId = MediaStoreAccess.readFromFiles(context, buildSystemPath(documentsDir, false));
            }

            // 如果 Documents 文件夹内没有，则从 Downloads 文件夹内读取(类似，不再注释)
            if (isEmptyString(existingId)) {
                // Download 文件夹
                existingId = MediaStoreAccess.readFromDownloads(context, buildSystemPath(downloadsDir, true));
                if (isEmptyString(existingId)) {
                    // Download 根目录
                    existingId = MediaStoreAccess.readFromDownloads(context, buildSystemPath(downloadsDir, false));
                }

                // 如果 Download 文件夹内没有，则从 Pictures 文件夹内读取(类似，不再注释)
                if (isEmptyString(existingId)) {
                    // Pictures 文件夹
                    existingId = MediaStoreAccess.readFromImages(context, buildSystemPath(picturesDir, true));
                    if (isEmptyString(existingId)) {
                        // Pictures 根目录
                        existingId = MediaStoreAccess.readFromImages(context, buildSystemPath(picturesDir, false));
                    }
                }
            }
        } else {
            // 优先 Documents 文件夹
            existingId = readIdFromDir(getPublicDirectory(Environment.DIRECTORY_DOCUMENTS, true));
            if (isEmptyString(existingId)) {
                // Documents 根目录
                existingId = readIdFromDir(getPublicDirectory(Environment.DIRECTORY_DOCUMENTS, false));
            }

            // 如果 Documents 文件夹内没有，则从 Download 文件夹内读取(类似，不再注释)
            if (isEmptyString(existingId)) {
                // Download 文件夹
                existingId = readIdFromDir(getPublicDirectory(Environment.DIRECTORY_DOWNLOADS, true));
                if (isEmptyString(existingId)) {
                    // Download 根目录
                    existingId = readIdFromDir(getPublicDirectory(Environment.DIRECTORY_DOWNLOADS, false));
                }

                // 如果 Download 文件夹内没有，则从 Pictures 文件夹内读取(类似，不再注释)
                if (isEmptyString(existingId)) {
                    // Pictures 文件夹
                    existingId = readIdFromDir(getPublicDirectory(Environment.DIRECTORY_PICTURES, true));
                    if (isEmptyString(existingId)) {
                        // Pictures 根目录
                        existingId = readIdFromDir(getPublicDirectory(Environment.DIRECTORY_PICTURES, false));
                    }
                }
            }
        }

        return existingId;
    }
}
