// Stand-in for the Facebook SDK's result callback (the sign-in service is not rebuilt here), under the name the app calls.
package com.facebook;

public interface g<T> {
    /** Success. */
    void a(T result);

    /** Cancelled. */
    void a();

    /** Failed. */
    void a(i error);
}
