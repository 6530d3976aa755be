/*
 * Checks Facebook login and sharing through JsbTools, with a_2 as the stored token: login results
 * reach the game through the bridge, and shares are read from the ShareDialog log.
 */
package com.tallator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.common.helper.JsbTools;
import com.facebook.a_2;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

public class FacebookTest extends AppTest {

    @Test
    public void loginSendsTheTokenAndUserIdAndReusesAValidToken() {
        // A stored token that is already expired must not be reused, so the first login has to
        // produce a new one.
        a_2.a(new a_2("expired-token", "7", new Date(0)));
        launch();

        JsbTools.sdkLogin("1");
        a_2 token = a_2.a();
        assertNotEquals("expired-token", token.m());
        String login = "JsbTools.sdkPlatLogin(\"" + token.m() + "\",\"" + token.d() + "\",\"1\");";
        assertEquals(List.of(login), bridge());

        // Of the next two logins only one sends a script, and it is the same script with the same
        // token.
        JsbTools.sdkLogin("1");
        JsbTools.sdkLogin("0");
        assertEquals(List.of(login, login), bridge());

        // Switching account clears the stored token, so the next login yields a new token and a
        // third script.
        JsbTools.sdkSwitchAccount();
        assertNull(a_2.a());
        JsbTools.sdkLogin("1");
        assertNotEquals(token.m(), a_2.a().m());
        assertEquals(3, bridge().size());
    }

    @Test
    public void shareToFacebookSharesTheLinkOrThePicture() throws Exception {
        launch();
        File picture = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        JsbTools.shareToFacebook("{\"shareType\":1,\"shareUrl\":\"https://example.com/invite\",\"imgPath\":\"\"}");
        JsbTools.shareToFacebook("{\"shareType\":2,\"shareUrl\":\"\",\"imgPath\":\"" + picture + "\"}");
        // Malformed JSON shares nothing, which is why only two entries are logged.
        JsbTools.shareToFacebook("{\"shareType\":");

        List<String> shares = logs("ShareDialog");
        assertEquals(2, shares.size());
        assertTrue(shares.get(0), shares.get(0).startsWith("share link https://example.com/invite"));
        assertTrue(shares.get(1), shares.get(1).startsWith("share photos [40x30]"));
    }
}
