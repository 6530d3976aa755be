/*
 * Declares one integer resource id constant inside a nested holder class.
 */
package androidx.lifecycle.a;

public final class a {

    public static final class a_2 {
        public static final int view_tree_lifecycle_owner = 2131231025;
    }
}
