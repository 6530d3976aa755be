/*
 * Checks what a first launch of BwMainActivity sets up, and that a second instance started inside
 * the same task closes itself.
 */
package com.tallator.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.WindowManager;

import com.appsflyer.AppsFlyerLib;
import com.common.helper.JsbTools;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class LaunchTest extends AppTest {

    @Test
    public void launchRegistersTheActivityShowsTheEngineAndAsksForStorage() {
        launch();

        assertTrue(app instanceof BwApplication);
        assertTrue(shadowOf(activity).getContentView() instanceof Cocos2dxGLSurfaceView);
        // Keep-screen-on is tested as one bit of the window flags, since other flags may be set
        // too.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertNotNull(BwMainActivity.callbackManager);
        assertEquals(activity.getPackageName(), JsbTools.getAppID());
        // Launching logs an openapp event with no values.
        assertTrue(logs(AppsFlyerLib.TAG).contains("logEvent openapp {}"));

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The storage request at launch uses code 2222, the same code StoragePermissionTest
        // expects when the request is repeated.
        assertEquals(2222, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
    }

    @Test
    public void aSecondLaunchInsideTheTaskFinishesAndLeavesTheFirstInCharge() {
        launch();
        ActivityController<BwMainActivity> second = Robolectric.buildActivity(BwMainActivity.class);
        // Marking the second activity as not the task root before setup is the case in which it
        // must finish during creation.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.setup();

        assertTrue(second.get().isFinishing());
        // The static instance must still point at the first activity after the second one
        // finishes.
        assertSame(activity, BwMainActivity.instance);
    }
}
