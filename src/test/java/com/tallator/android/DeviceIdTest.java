/*
 * Checks where the device id comes from once storage is granted: from ANDROID_ID on a fresh
 * install, or from a system_id entry already in public storage. In both cases the id must then be
 * kept in shared preferences and written to all six media locations.
 */
package com.tallator.android;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import com.common.helper.JsbTools;

import org.junit.Test;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class DeviceIdTest extends AppTest {
    @Test
    public void idComesFromAndroidIdAndIsKeptInPreferencesAndPublicStorage() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        launch();
        answerStorage(true);

        // The expected id is a name-based UUID of the ANDROID_ID's UTF-8 bytes, upper-cased,
        // giving 36 characters with hyphens.
        String id = UUID.nameUUIDFromBytes("a1b2c3d4e5f60718".getBytes(StandardCharsets.UTF_8)).toString().toUpperCase();
        assertEquals(id, JsbTools.getDeviceUUID());
        assertEquals(id, savedPreference());
        awaitSavedIds();
        Map<String, String> expected = new TreeMap<>();
        // Each of the three public directories holds the id twice: once in the directory itself
        // and once in its System/ subdirectory.
        for (String dir : new String[]{"Documents/", "Download/", "Pictures/"}) {
            expected.put(dir, id);
            expected.put(dir + "System/", id);
        }
        assertEquals(expected, savedIds());
    }

    @Test
    public void idAlreadyInPublicStorageIsReusedAfterAReinstall() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, "system_id");
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "system_id");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Download/");
        ContentResolver resolver = app.getContentResolver();
        // The earlier id, then an entry left empty: the first good value must be kept.
        for (String content : new String[]{"EARLIER-INSTALL-ID", ""}) {
            // Both rows go under Download/ with the same title, so the app finds two system_id
            // entries and has to pick the non-empty one.
            Uri earlier = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = resolver.openOutputStream(earlier)) {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }
        }

        launch();
        answerStorage(true);

        assertEquals("EARLIER-INSTALL-ID", JsbTools.getDeviceUUID());
        assertEquals("EARLIER-INSTALL-ID", savedPreference());
        // The save task still runs after reuse, and waiting lets it finish within this test.
        awaitSavedIds();
    }

    /**
     * Reads the id the app stored under the key <package>.deviceid in the preferences file named
     * <package>.prefs.
     */
    private String savedPreference() {
        String name = app.getPackageName();
        return app.getSharedPreferences(name + ".prefs", 0).getString(name + ".deviceid", null);
    }
}
