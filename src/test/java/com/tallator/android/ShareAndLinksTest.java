/*
 * Checks the intents JsbTools starts for sharing text, WhatsApp chats, links, settings and the
 * store page, and what happens when no installed app can handle them. checkActivities(true) makes
 * Robolectric refuse intents that no registered activity resolves, which is how a missing WhatsApp
 * or browser is simulated here.
 */
package com.tallator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.common.helper.JsbTools;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

public class ShareAndLinksTest extends AppTest {

    @Test
    public void sharesGoToTheChooserOrWhatsApp() {
        launch();
        // Each call starts one activity, and the intents are read off the shadow's started list in
        // order.
        JsbTools.shareToApp("come play");
        Intent text = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("come play", text.getStringExtra(Intent.EXTRA_TEXT));

        JsbTools.shareToWhatsapp("come play");
        Intent whatsapp = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("come play", whatsapp.getStringExtra(Intent.EXTRA_TEXT));

        JsbTools.chatInWhatsApp("https://wa.me/15550100");
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("com.whatsapp", chat.getPackage());
        assertEquals("https://wa.me/15550100", chat.getDataString());
    }

    @Test
    public void withoutWhatsAppTheGameShowsItsTip() {
        launch();
        shadowOf(app).checkActivities(true);
        // With WhatsApp unresolvable, the app shows the game's install tip through the bridge.
        JsbTools.shareToWhatsapp("come play");
        idle();
        assertEquals(List.of("JsbTools.showNativeTips(\"Tips_InstallWhatsApp\");"), bridge());
    }

    @Test
    public void aLinkThatNoAppOpensDoesNotCrash() {
        launch();
        shadowOf(app).checkActivities(true);
        // The test passes as long as openExplorer returns without throwing when no browser
        // resolves the URL.
        JsbTools.openExplorer("https://example.com/news", "");
    }

    @Test
    public void linksOpenTheBrowserAndTheWirelessSettings() {
        launch();
        JsbTools.openExplorer("https://example.com/news", "");
        Intent url = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://example.com/news", url.getDataString());

        JsbTools.openSetting();
        // The wireless settings are started for a result, so they are read from the for-result
        // list rather than the plain one.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(new ComponentName("com.android.settings", "com.android.settings.WirelessSettings"),
                settings.intent.getComponent());
        assertEquals(Intent.ACTION_VIEW, settings.intent.getAction());
    }

    @Test
    public void storeOpensTheStoreAppElseTheUrlElseNothing() {
        launch();
        // Clearing the list drops the intents started during launch, so only openStore's own
        // starts are seen.
        shadowOf(activity).clearNextStartedActivities();
        String storePage = "market://details?id=" + activity.getPackageName();
        JsbTools.openStore("https://example.com/app", "com.android.vending", "");
        // With neither the store page nor the URL resolvable, openStore starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/app"));
        // Once a browser resolves the URL, openStore falls back to opening that URL.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(browser, resolveInfo("com.example.browser"));
        JsbTools.openStore("https://example.com/app", "com.android.vending", "");
        assertEquals("https://example.com/app", shadowOf(activity).getNextStartedActivity().getDataString());

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse(storePage)).setPackage("com.android.vending");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, resolveInfo("com.android.vending"));
        JsbTools.openStore("https://example.com/app", "com.android.vending", "");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(storePage, opened.getDataString());
        assertEquals("com.android.vending", opened.getPackage());
    }

    /**
     * Builds a minimal ResolveInfo naming a package and an activity, which is enough for the
     * shadow package manager to treat the intent as resolvable.
     */
    private static ResolveInfo resolveInfo(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        return info;
    }
}
