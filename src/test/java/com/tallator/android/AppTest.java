/*
 * Gives the app's Robolectric tests a common base: freshProcess resets process state before each
 * test, launch creates and sets up BwMainActivity, and the helpers then drive or inspect it.
 * answerStorage plays the user's reply to the permission screen, savedIds and awaitSavedIds read
 * the system_id entries the app writes through the media provider, await and idle run the main
 * looper so that posted and background work can finish, and logs and bridge read what was logged
 * under a tag. launch must run before answerStorage, because answerStorage reads the activity
 * field that launch sets.
 */
package com.tallator.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;
import com.common.helper.DeviceIdentifier;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/** The app started by Robolectric as Android starts it, with the host's media provider, in a fresh process. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The media provider's external files table, which savedIds queries for every system_id entry
     * in whatever directory holds it.
     */
    static final Uri FILES = MediaStore.Files.getContentUri("external");
    /**
     * The storage permissions in the order the launch must request them; StoragePermissionTest
     * relies on index 1 being the read permission.
     */
    static final String[] STORAGE = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};

    Application app;
    BwMainActivity activity;

    @Before
    public void freshProcess() throws Exception {
        // The device id lives in a static field that would otherwise carry over from an earlier
        // test in the same JVM, so it is reset before each test.
        Field id = DeviceIdentifier.class.getDeclaredField("uniqueIdentifier");
        id.setAccessible(true);
        id.set(null, "");
        app = RuntimeEnvironment.getApplication();
        // Registers the host's MediaProvider under the "media" authority, so MediaStore inserts
        // and queries from the app and from savedIds reach a working provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    BwMainActivity launch() {
        activity = Robolectric.buildActivity(BwMainActivity.class).setup().get();
        return activity;
    }

    /** The user answers the system's permission screen that the activity started. */
    void answerStorage(boolean grant) {
        // Reads the permission request the activity started for a result; asked holds the
        // permission names from its intent.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        String[] asked = screen.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (grant) {
            // Granting in the shadow app as well means later permission checks by the app see the
            // grant, not only the result delivered below.
            shadowOf(app).grantPermissions(asked);
        }
        int[] results = new int[asked.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // receiveResult hands the answer back to the activity as the result of that request, and
        // idle then runs whatever the activity posts in response.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, answer);
        idle();
    }

    /** Each system_id in the media provider: its relative path and what it holds. */
    Map<String, String> savedIds() {
        Map<String, String> ids = new TreeMap<>();
        ContentResolver resolver = app.getContentResolver();
        // Finds every row titled system_id, whatever its relative path; the TreeMap is keyed by
        // path, so two rows in one path would keep only the last one read.
        try (Cursor cursor = resolver.query(FILES, new String[]{"_id", "relative_path"}, "title = ?", new String[]{"system_id"}, null)) {
            while (cursor.moveToNext()) {
                try (InputStream in = resolver.openInputStream(Uri.withAppendedPath(FILES, cursor.getString(0)))) {
                    ids.put(cursor.getString(1), new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            // An IO failure fails the test instead of returning a partial map.
            throw new AssertionError(e);
        }
        return ids;
    }

    /** Waits for the device id's save task, which writes system_id to six places on a thread of its own. */
    void awaitSavedIds() throws InterruptedException {
        // Six entries are expected: Documents/, Download/ and Pictures/, each also with a System/
        // subdirectory, as DeviceIdTest checks.
        await(() -> savedIds().size() == 6);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work done on other threads. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10 seconds; each pass runs the main looper first, so work
        // posted back from other threads runs before the condition is checked.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                // fail throws an AssertionError, which is what ends the loop on timeout.
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** The messages logged under a tag: the scripts that reached the engine's bridge, for its tag. */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Returns the scripts the bridge logged under its tag, in the order they were logged.
     */
    static List<String> bridge() {
        return logs(Cocos2dxJavascriptJavaBridge.TAG);
    }
}
