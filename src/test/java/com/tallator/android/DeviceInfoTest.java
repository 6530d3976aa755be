/*
 * Checks the device and app facts JsbTools hands to the game: system version, model and brand from
 * Build, the raw ANDROID_ID, the package name, the app's string resources, the version name, and
 * which native features are reported as supported.
 */
package com.tallator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.provider.Settings;

import com.common.helper.JsbTools;
import com.luckyspin.bigwinner.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

public class DeviceInfoTest extends AppTest {

    @Test
    public void deviceAndAppInfoComeFromTheDeviceAndTheAppsOwnValues() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        launch();

        assertEquals(Build.VERSION.RELEASE, JsbTools.getSystemVersion());
        assertEquals(Build.MODEL, JsbTools.getSystemModel());
        assertEquals(Build.BRAND, JsbTools.getDeviceBrand());
        assertEquals("a1b2c3d4e5f60718", JsbTools.appMuId("af"));
        assertEquals(app.getPackageName(), JsbTools.getAppID());
        assertEquals(app.getString(R.string.source), JsbTools.getSourceID());
        assertEquals("1.0.0", JsbTools.obtainAppVersion("apk", "tag"));
        assertEquals(app.getString(R.string.af_dev_key), JsbTools.getAppsflyerKey());
        // Of the three names tried, only InAppUpgrade reports native support; unknown names report
        // none.
        assertTrue(JsbTools.isNativeSupport("InAppUpgrade"));
        assertFalse(JsbTools.isNativeSupport("NewWebView"));
        assertFalse(JsbTools.isNativeSupport("Other"));
    }

    @Test
    public void anEmulatorIsReportedAsSimulator() {
        // An emulator build fingerprint makes the reported model read simulator instead of
        // Build.MODEL.
        ShadowBuild.setFingerprint("generic/sdk_gphone64_x86_64/emu64x:14/UE1A/1:userdebug/dev-keys");
        launch();
        assertEquals("simulator", JsbTools.getSystemModel());
    }
}
