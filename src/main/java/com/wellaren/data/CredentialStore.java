/*
 * Keeps each forum's sign-in name and password in a private SharedPreferences file, under keys
 * built from the module id, so they outlive the process; for id 1 the keys are username_1 and
 * password_1.
 */
package com.wellaren.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.data.model.ForumModule;

/**
 * A forum's stored user name and password, kept per module id. Setting null removes them.
 */
public class CredentialStore {
    private final SharedPreferences preferences;

    public CredentialStore(Context context) {
        preferences = context.getSharedPreferences("forum_credentials", Context.MODE_PRIVATE);
    }

    public String getUsername(ForumModule forum) {
        return preferences.getString("username_" + forum.id, null);
    }

    public String getPassword(ForumModule forum) {
        return preferences.getString("password_" + forum.id, null);
    }

    public void setUsername(ForumModule forum, String username) {
        // apply updates the in-memory value at once and writes to disk in the background, so a get
        // right after already sees the new value.
        preferences.edit().putString("username_" + forum.id, username).apply();
    }

    public void setPassword(ForumModule forum, String password) {
        preferences.edit().putString("password_" + forum.id, password).apply();
    }
}
