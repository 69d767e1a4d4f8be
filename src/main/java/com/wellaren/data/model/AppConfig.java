package com.wellaren.data.model;

import java.util.List;

/**
 * The app config: the theme ("DARK" or any other value for light), the action bar colour and
 * the forum modules.
 */
public class AppConfig {
    public String PrimaryBgColor;
    public String ActionBarBgColor;
    public List<ForumModule> Forums;
}
