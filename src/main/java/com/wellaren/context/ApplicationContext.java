package com.wellaren.context;

import android.app.Application;

import com.wellaren.data.CredentialStore;
import com.wellaren.manager.ConfigManager;
import com.wellaren.manager.ForumManager;

/**
 * The application: it holds the app config, the forum modules and the stored credentials.
 */
public class ApplicationContext extends Application {
    public ConfigManager configManager;
    public ForumManager forumManager;
    public CredentialStore credentialStore;

    @Override
    public void onCreate() {
        super.onCreate();
        configManager = new ConfigManager(this);
        forumManager = new ForumManager(configManager.config.Forums);
        credentialStore = new CredentialStore(this);
    }
}
