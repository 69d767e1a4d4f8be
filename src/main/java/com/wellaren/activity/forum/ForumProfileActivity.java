package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * A forum screen that the account screen starts.
 */
public class ForumProfileActivity extends AppCompatActivity {
}
