/*
 * Checks the system services JsbTools exposes to the game: the clipboard, network state, a date
 * picker whose chosen date goes back through the bridge, screen orientation, and the back key.
 */
package com.tallator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.DatePicker;

import com.common.helper.JsbTools;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

public class ScreenAndSystemTest extends AppTest {

    @Test
    public void clipboardGivesBackWhatWasSet() {
        launch();
        JsbTools.setClipText("invite-42");
        assertEquals("invite-42", JsbTools.getClipText());
    }

    @Test
    public void networkStateIsReadFromTheActiveNetwork() {
        launch();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // isWifi holds only when the active network is Wi-Fi, while isConnected holds for any
        // connected network; with no active network both are false.
        shadowOf(manager).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
        assertTrue(JsbTools.isWifi(activity));
        assertTrue(JsbTools.isConnected(activity));

        shadowOf(manager).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
        assertFalse(JsbTools.isWifi(activity));
        assertTrue(JsbTools.isConnected(activity));

        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(JsbTools.isWifi(activity));
        assertFalse(JsbTools.isConnected(activity));
    }

    @Test
    public void datePickerShowsTheGivenDateAndSendsThePickedOne() {
        launch();
        // dialogType 4 with year, month and day opens a DatePickerDialog preset to those values;
        // month is passed and read back unchanged, so 2 stays 2.
        JsbTools.sw_showTimeSelectView("{\"dialogType\":4,\"year\":2024,\"month\":2,\"day\":12}", "tag");
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        assertEquals(List.of(2024, 2, 12), List.of(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()));

        // Pressing the positive button sends the dialog's date as three strings, and idle lets
        // work posted to the main looper run before the bridge log is read.
        dialog.updateDate(2025, 6, 30);
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        idle();
        assertEquals(List.of("JsbTools.dateSelectBack(\"2025\",\"6\",\"30\");"), bridge());
    }

    @Test
    public void datePickerIgnoresBadJson() {
        launch();
        JsbTools.sw_showTimeSelectView("{\"dialogType\":", "tag");
        // Malformed JSON opens no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void orientationAndBackKey() {
        launch();
        // H requests sensor landscape and V requests sensor portrait.
        JsbTools.sw_setScreenDir("H", "");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        JsbTools.sw_setScreenDir("V", "");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());

        // A full down-and-up press of back must yield exactly one onBackPressed script to the
        // game.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(List.of("JsbTools.onBackPressed()"), bridge());
    }

    /**
     * Builds a connected network of the given type for the shadow ConnectivityManager to return as
     * the active network.
     */
    private static NetworkInfo network(int type) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }
}
