/*
 * Parses the bundled config.json into an AppConfig with Gson once, at construction; JSON keys must
 * match the field names exactly, such as ActionBarBgColor, and absent keys leave fields null.
 */
package com.wellaren.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.starsgist.all.sport.news.app.R;
import com.wellaren.data.model.AppConfig;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the app config from res/raw/config.json.
 */
public class ConfigManager {
    public AppConfig config;

    public ConfigManager(Context context) {
        config = new Gson().fromJson(new InputStreamReader(
                context.getResources().openRawResource(R.raw.config),
                StandardCharsets.UTF_8), AppConfig.class);
    }
}
