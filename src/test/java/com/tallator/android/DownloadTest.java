/*
 * Checks the APK download started by JsbTools.downloadApp against a local HTTP server that serves
 * 5000 seeded random bytes. The file must land in the app's external Downloads directory, reach
 * the installer through the FileProvider as a content URI, and report progress to the game through
 * the bridge. Without the write permission the app asks first, and an unreachable server shows a
 * toast. Each test gets a new server on a free port, which is stopped afterwards.
 */
package com.tallator.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.common.helper.JsbTools;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DownloadTest extends AppTest {
    /**
     * The served APK body; its 5000-byte length is what the final progress script reports for both
     * values.
     */
    private final byte[] apk = new byte[5000];
    private HttpServer server;
    private String url;

    @Before
    public void serveApk() throws Exception {
        // A fresh process: FileProvider caches its roots statically, and Robolectric makes new dirs for each test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Re-creating the provider with its manifest meta-data lets it resolve paths against this
        // test's directories.
        ComponentName provider = new ComponentName(app, FileProvider.class);
        Robolectric.buildContentProvider(FileProvider.class)
                .create(app.getPackageManager().getProviderInfo(provider, PackageManager.GET_META_DATA));

        // Seed 9 produces the same bytes on every run.
        new Random(9).nextBytes(apk);
        // Port 0 lets the system choose a free port, which the URL below reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/game.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(apk);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/game.apk";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadReportsProgressAndInstallsThroughTheFileProvider() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch();
        JsbTools.downloadApp(url);
        assertDownloadedAndInstalled();
    }

    @Test
    public void withoutPermissionItAsksThenDownloadsOrOpensTheUrl() throws Exception {
        launch();
        JsbTools.downloadApp(url);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without the permission, downloadApp requests it under code 4999 instead of downloading.
        assertEquals(4999, request.requestCode);

        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Calling onRequestPermissionsResult directly delivers the refusal, after which the app
        // opens the URL with ACTION_VIEW.
        activity.onRequestPermissionsResult(4999, request.requestedPermissions, refused);
        idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());

        // The shadow grant comes before the result, so permission checks the app makes afterwards
        // see it.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        activity.onRequestPermissionsResult(4999, request.requestedPermissions, granted);
        assertDownloadedAndInstalled();
    }

    @Test
    public void anUnreachableServerShowsAToast() throws Exception {
        int closedPort;
        // Binding and then closing a socket leaves a local port with nothing listening, so the
        // download's connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch();
        JsbTools.downloadApp("http://127.0.0.1:" + closedPort + "/files/game.apk");
        await(() -> "Network request failed!".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void assertDownloadedAndInstalled() throws Exception {
        // The download runs off the main thread, so this polls until an activity with the APK MIME
        // type has been started.
        await(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && "application/vnd.android.package-archive".equals(next.getType());
        });
        // peek left the intent in place for the condition; get now takes it off the list.
        Intent install = shadowOf(activity).getNextStartedActivity();
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertEquals(activity.getPackageName() + ".fileprovider", install.getData().getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }

        // More than one script means progress was reported during the download, and the last one
        // must carry 5000 for both values.
        List<String> scripts = bridge();
        assertTrue(scripts.size() > 1);
        assertEquals("JsbTools.downloadProgress(\"5000\",\"5000\");", scripts.get(scripts.size() - 1));
    }
}
