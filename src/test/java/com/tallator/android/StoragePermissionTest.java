/*
 * Checks the three outcomes of the storage request made at launch. A grant makes the app produce
 * the device id and send it with its MD5 to the game. A denial the system may still explain shows
 * a reason prompt that asks again. A final denial sends the user to the app's settings and asks
 * again on return.
 */
package com.tallator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.TextView;

import com.common.helper.JsbTools;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigInteger;
import java.security.MessageDigest;

public class StoragePermissionTest extends AppTest {

    @Test
    public void grantedSendsTheDeviceIdAndItsMd5ToTheGame() throws Exception {
        launch();
        assertEquals("", activity.getUniqueDeviceId());

        answerStorage(true);

        String id = JsbTools.getDeviceUUID();
        assertEquals(36, id.length());
        // The MD5 is taken over the id followed by the package name and written as 32 lower-case
        // hex digits, zero-padded by the format.
        byte[] digest = MessageDigest.getInstance("MD5").digest((id + activity.getPackageName()).getBytes());
        String md5 = String.format("%032x", new BigInteger(1, digest));
        assertEquals(md5, JsbTools.getDeviceMD5());
        // The game receives both values in a single deviceIdBack script.
        assertTrue(bridge().contains("JsbTools.deviceIdBack(\"" + id + "\",\"" + md5 + "\");"));
        awaitSavedIds();
    }

    @Test
    public void deniedPromptsWithTheReasonAndAsksAgain() {
        // Marking the read permission as one to explain makes the denial count as not final, so
        // the reason prompt appears.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[1], true);
        launch();
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();

        answerStorage(false);
        pressPromptButton(com.luckyspin.bigwinner.R.string.permission_request_reason);

        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(first, again);
        assertEquals(2222, again.requestCode);
        // A denial sends nothing to the game.
        assertTrue(bridge().isEmpty());
    }

    @Test
    public void deniedForGoodOpensTheAppSettingsAndAsksAgainOnReturn() {
        launch();
        // Without the rationale flag, the denial leads to the prompt that forwards to the app's
        // settings.
        answerStorage(false);
        pressPromptButton(com.luckyspin.bigwinner.R.string.permission_forward_settings);

        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());
        assertEquals(2222, settings.requestCode);

        ShadowActivity.PermissionsRequest before = shadowOf(activity).getLastRequestedPermission();
        // Any return from settings, even RESULT_CANCELED, must trigger a new permission request.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertNotSame(before, shadowOf(activity).getLastRequestedPermission());
    }

    /** Checks the AlertView prompt's text and presses its only button. */
    private void pressPromptButton(int messageId) {
        // The latest dialog is the prompt the denial showed, and its message must match the given
        // string resource.
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        TextView message = prompt.findViewById(android.R.id.message);
        assertEquals(activity.getString(messageId), message.getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
