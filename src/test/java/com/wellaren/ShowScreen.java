/*
 * Stores the given credentials for the first forum, starts MainActivity, alternates real sleeps
 * with main-looper time until the progress view is gone, then reads the menu and cards the way the
 * account tests do and renders the window to a PNG.
 */
package com.wellaren;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.starsgist.all.sport.news.app.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.model.ForumModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (not a test): launches the app's launcher activity under Robolectric as Android
 * would, waits for the load, prints the action bar's visible items and each card's title and
 * rows, and writes target/screen.png. -Dusername=... -Dpassword=... store credentials first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowScreen {
    @Test
    public void show() throws Exception {
        ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
        ForumModule forum = app.configManager.config.Forums.get(0);
        // A missing property stores null, which removes any saved value, so without -D flags the
        // screen loads as a guest.
        app.credentialStore.setUsername(forum, System.getProperty("username"));
        app.credentialStore.setPassword(forum, System.getProperty("password"));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View progress = activity.findViewById(R.id.progress);
        // At least 50 rounds (about one second) always run, and the loop ends once progress is
        // GONE or after 500 rounds, about ten seconds; the real sleep gives work off the main
        // thread time, and idleFor runs what it posted back.
        for (int i = 0; i < 500 && (i < 50 || progress.getVisibility() != View.GONE); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        Menu menu = ((Toolbar) activity.findViewById(
                android.support.v7.appcompat.R.id.action_bar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                System.out.println("Action bar: " + menu.getItem(i).getTitle());
            }
        }
        for (int id : new int[] {R.id.card_account, R.id.card_forum}) {
            ViewGroup card = activity.findViewById(id);
            // Child 0 of a card is its header, titled by card_header_title; later children are
            // rows labelled by row_label.
            for (int i = 0; i < card.getChildCount(); i++) {
                TextView text = card.getChildAt(i).findViewById(
                        i == 0 ? R.id.card_header_title : R.id.row_label);
                System.out.println((i == 0 ? "Card: " : "  - ") + text.getText());
            }
        }
        View screen = activity.getWindow().getDecorView();
        // The decor view covers the whole window, action bar included; with NATIVE graphics the
        // draw fills the bitmap with real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
