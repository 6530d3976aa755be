/*
 * Declares one integer resource id constant inside a nested holder class.
 */
package androidx.startup;

public final class c {

    public static final class a {
        public static final int androidx_startup = 2131558430;
    }
}
