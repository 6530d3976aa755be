// Stand-in for the Facebook SDK's access token (the sign-in service is not rebuilt here), under the name the app calls.
package com.facebook;

import java.util.Date;

public class a_2 {
    /**
     * Held only in memory, where the SDK also persists the current token.
     */
    private static a_2 current;

    private final String token;
    private final String userId;
    private final Date expires;

    public a_2(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    /** The current token, or null when signed out. */
    public static a_2 a() {
        return current;
    }

    public static void a(a_2 token) {
        current = token;
    }

    /** Whether the token has expired. */
    public boolean o() {
        return !new Date().before(expires);
    }

    public String m() {
        return token;
    }

    public String d() {
        return userId;
    }
}
