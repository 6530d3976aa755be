// Stand-in for the Facebook SDK's login manager (the sign-in service is not rebuilt here), under the name the app
// calls: signing in makes a new token, valid for 60 days, makes it current and tells the registered callback.
package com.facebook.login;

import android.app.Activity;
import android.util.Log;

import com.facebook.a_2;
import com.facebook.e;
import com.facebook.g;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class n {
    public enum Behavior { NATIVE_WITH_FALLBACK, WEB_ONLY }

    public enum Audience { FRIENDS, EVERYONE }

    private static final n instance = new n();

    private g<p> callback;
    private Behavior behavior = Behavior.NATIVE_WITH_FALLBACK;
    private Audience audience = Audience.FRIENDS;

    public static n a() {
        return instance;
    }

    /**
     * The callback manager is ignored; sign-in calls the kept callback directly.
     */
    public void a(e callbackManager, g<p> callback) {
        this.callback = callback;
    }

    /** Logs out. */
    public void d() {
        a_2.a(null);
    }

    public Behavior c() {
        return behavior;
    }

    public void a(Behavior behavior) {
        this.behavior = behavior;
    }

    public Audience b() {
        return audience;
    }

    public void a(Audience audience) {
        this.audience = audience;
    }

    /** Signs in with the given read permissions. */
    public void a(Activity activity, Collection<String> permissions) {
        // Nothing is shown or asked: the id and token are random, where the SDK gets them from the
        // service.
        String userId = String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits()) % 1000000000000000L);
        a_2 token = new a_2(UUID.randomUUID().toString().replace("-", ""), userId,
                new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60)));
        a_2.a(token);
        Log.i("LoginManager", "signed in " + userId + " with " + permissions + " (" + behavior + ", " + audience + ")");
        if (callback != null) {
            callback.a(new p(token));
        }
    }
}
