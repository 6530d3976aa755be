/*
 * Checks the AppsFlyer calls that JsbTools exposes to the game by reading the library's log under
 * its tag: events logged from JSON strings, plus the user id and conversion data lookups.
 */
package com.tallator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.common.helper.JsbTools;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class AppsFlyerTest extends AppTest {

    @Test
    public void eventsAreLoggedWithTheJsonsValues() {
        launch();
        JsbTools.afLogEvent("purchase", "{\"amount\":3,\"sku\":\"gold\"}");
        JsbTools.afLogEvent("level", " ");
        JsbTools.afLogEvent("broken", "{amount:");

        List<String> events = logs(AppsFlyerLib.TAG);
        // The purchase and level events must be the last two entries; the broken JSON logs
        // nothing, so it does not push them back.
        String purchase = events.get(events.size() - 2);
        assertTrue(purchase, purchase.startsWith("logEvent purchase {"));
        assertTrue(purchase, purchase.contains("amount=3") && purchase.contains("sku=gold"));
        // A blank JSON string is still logged, as an event with an empty map.
        assertEquals("logEvent level {}", events.get(events.size() - 1));
        assertFalse(events.toString().contains("broken"));
    }

    @Test
    public void userIdStaysAndConversionDataIsWhatTheApplicationReceived() throws Exception {
        launch();
        String uid = JsbTools.getAfUserID("af");
        assertFalse(uid.isEmpty());
        // Asking twice gives the same user id, so the id is not generated again on each call.
        assertEquals(uid, JsbTools.getAfUserID("af"));

        JSONObject conversion = new JSONObject(JsbTools.getAfConversionData("conversion"));
        assertEquals("Organic", conversion.getString("af_status"));
        assertTrue(conversion.getBoolean("is_first_launch"));
    }
}
