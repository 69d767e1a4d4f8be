/*
 * Colours the action bar from the app config, then on first creation puts the account fragment for
 * the config's first forum into the content view; refreshNavigation lets callers rebuild the menu
 * after a sign-in change.
 */
package com.wellaren.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.data.model.AppConfig;
import com.wellaren.forum.account.ForumAccountFragment;

/**
 * The launcher: it shows the account screen of the app config's first forum.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast holds only while the manifest names ApplicationContext as the application
        // class.
        AppConfig config = ((ApplicationContext) getApplication()).configManager.config;
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor(config.ActionBarBgColor)));
        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would show a second copy.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putLong("ARG_MODULE_ID", config.Forums.get(0).id);
            ForumAccountFragment fragment = new ForumAccountFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment).commit();
        }
    }

    /**
     * Rebuilds the options menu, so that it follows the sign-in state.
     */
    public void refreshNavigation() {
        invalidateOptionsMenu();
    }
}
