/*
 * Puts one Tab_1 fragment, made with argument 1, into the content view and sends the back key to
 * that fragment.
 */
package com.beldazo.freeappsshare.forandroid;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

// Launcher activity: shows Tab_1, and the back key opens its quit dialog
public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored state already holds the fragment, so it is added only on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, Tab_1.newInstance(1)).commit();
        }
    }

    @Override
    public void onBackPressed() {
        ((Tab_1) getSupportFragmentManager().findFragmentById(android.R.id.content)).QuitDialogAlert();
    }
}
