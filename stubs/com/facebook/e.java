// Stand-in for the Facebook SDK's callback manager (the sign-in service is not rebuilt here), under the name the app
// calls. No sign-in or share screen of the SDK runs here, so no activity result is meant for it.
package com.facebook;

import android.content.Intent;

public interface e {
    /** Takes an activity result; true when it was one of the SDK's. */
    boolean a(int requestCode, int resultCode, Intent data);

    final class a {
        public static e a() {
            return new e() {
                @Override
                public boolean a(int requestCode, int resultCode, Intent data) {
                    // Always false, where the SDK's manager hands its own results to the
                    // registered callbacks.
                    return false;
                }
            };
        }
    }
}
