// Stand-in for the Facebook SDK's share dialog (the share service is not rebuilt here), under the name the app calls:
// showing a share logs what it shares under the tag "ShareDialog".
package com.facebook.share.c;

import android.app.Activity;
import android.util.Log;

import com.facebook.e;
import com.facebook.g;
import com.facebook.share.b.f;
import com.facebook.share.b.u;

public class a {
    public a(Activity activity) {
    }

    /** Registers for share results; the app shows shares through the static a(Activity, content) below, which
     * uses a dialog of its own with no callback, as the SDK does, so no result ever reaches this one. */
    public void a(e callbackManager, g<com.facebook.share.a_2.a> callback) {
    }

    /** Whether content of this kind can be shown. */
    public static boolean a(Class<?> contentType) {
        return contentType == f.class || contentType == u.class;
    }

    /** Shows the share in a dialog of its own, with no callback. */
    public static void a(Activity activity, Object content) {
        // Only logged: no dialog opens and nothing is posted, where the SDK shows its share
        // dialog.
        Log.i("ShareDialog", "share " + content + " from " + activity.getLocalClassName());
    }
}
