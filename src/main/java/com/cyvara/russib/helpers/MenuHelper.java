/*
 * Swaps the fragment shown in R.id.container with one transaction. Optionally it records the swap
 * on the back stack under the same tag, so Back restores the previous fragment.
 */
package com.cyvara.russib.helpers;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.cyvara.russib.R;

public class MenuHelper {

    /**
     * Replaces the content of MainActivity's container with the fragment.
     */
    public static void replaceFragment(FragmentActivity activity, Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // commit is asynchronous: the fragment appears only after the main looper runs, which is
        // why tests idle the looper before findFragmentByTag. Committing after the activity state
        // is saved throws IllegalStateException.
        transaction.commit();
    }
}
