/*
 * Declares one integer resource id constant inside a nested holder class.
 */
package androidx.savedstate;

public final class a {

    public static final class a_2 {
        public static final int view_tree_saved_state_registry_owner = 2131231026;
    }
}
