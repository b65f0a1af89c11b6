/*
 * Looks views up by id from a View, Activity, Fragment or Dialog for the extension properties that
 * stand in for synthetic view access; every call searches afresh and nothing is cached. The
 * Fragment overload passes fragment.getView() to the View overload, so the null check there also
 * covers a fragment without a view.
 */
package kotlinx.android.synthetic;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Finds the views behind the kotlinx.android.synthetic properties of main/<layout>. Its results are
 * unannotated, so Kotlin sees them as platform types: a property can be used both as non-null
 * ({@code tvSkip.text = ...}) and as nullable ({@code homeRunRl ?: return}), as with the plugin's.
 */
public final class Views {
    private Views() {
    }

    /** The view with this id under root, or null when root is null or has no such view. */
    public static <T extends View> T find(View root, int id) {
        // Generics are erased, so a wrong T is not caught here: the ClassCastException comes where
        // the caller's code casts the result to T.
        return root == null ? null : root.<T>findViewById(id);
    }

    /** The view with this id in the activity's content, or null. */
    public static <T extends View> T find(Activity activity, int id) {
        // activity must be non-null; findViewById gives null when its content has no view with
        // this id.
        return activity.<T>findViewById(id);
    }

    /** The view with this id in the fragment's view, or null before onCreateView or after onDestroyView. */
    public static <T extends View> T find(Fragment fragment, int id) {
        return find(fragment.getView(), id);
    }

    /** The view with this id in the dialog's content, or null. */
    public static <T extends View> T find(Dialog dialog, int id) {
        return dialog.<T>findViewById(id);
    }
}
