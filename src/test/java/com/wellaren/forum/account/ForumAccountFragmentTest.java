/*
 * Each test writes a throwaway server folder, starts a ForumServer on a free port, points module 1
 * at it, stores credentials and launches MainActivity, then drives the main looper and a paused
 * background executor until both are quiet before reading cards, menu items, dialogs or started
 * intents. The application and its module objects are the ones the app itself uses, so tests
 * change the url, config or theme on them directly to steer what it loads.
 */
package com.wellaren.forum.account;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.starsgist.all.sport.news.app.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.*;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.model.ForumModule;

import forumserver.ForumServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs MainActivity with the account screen against the stub forum server.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest {
    /**
     * memberListHidden is left out, so passing ALL turns every feature on without hiding the
     * member list.
     */
    private static final String[] ALL = {"signUpEnabled", "peopleEnabled",
            "guestSearchEnabled", "messageEnabled", "conversationEnabled"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ForumServer server;
    private ApplicationContext app;
    private ForumModule forum;
    private MainActivity activity;
    /**
     * AsyncTask bodies queue here instead of running, so a test decides when background work
     * happens through runAll.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(background);
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
        // getModule returns the same module object the app uses; it is null if no module has id 1.
        forum = app.forumManager.getModule(1);
    }

    @After
    public void tearDown() {
        if (server != null) {
            // stop(0) closes the server without waiting; server is null when start never ran or a
            // test already stopped it.
            server.server.stop(0);
        }
    }

    /** Starts the forum server with these config keys "1", stores the credentials, starts the app. */
    private void start(String username, String password, String... enabled) throws Exception {
        Path dir = folder.getRoot().toPath();
        Files.copy(Path.of("stubs/forum-server/users.txt"), dir.resolve("users.txt"));
        Files.copy(Path.of("stubs/forum-server/avatar.png"), dir.resolve("avatar.png"));
        // Joins the keys into JSON with each set to "1": messageEnabled alone gives
        // {"messageEnabled":"1"}. With no keys the join is empty and the file is {"":"1"}, which
        // matches no ForumConfig field, so every flag stays off.
        Files.writeString(dir.resolve("config.json"),
                "{\"" + String.join("\":\"1\",\"", enabled) + "\":\"1\"}");
        // Port 0 lets the system choose a free port, read back on the next line.
        server = new ForumServer(dir, 0);
        // ForumManager builds every request from this url, so the app talks to this server.
        forum.url = "http://127.0.0.1:" + server.server.getAddress().getPort();
        // Stored before the activity exists, so the credentials are in place for its first load;
        // null removes a value.
        storeCredentials(username, password);
        activity = Robolectric.setupActivity(MainActivity.class);
        idle();
    }

    private void storeCredentials(String username, String password) {
        app.credentialStore.setUsername(forum, username);
        app.credentialStore.setPassword(forum, password);
    }

    /** Runs the main looper and the background tasks until neither has work left. */
    private void idle() {
        // Each pass gives the main looper a second of clock and runs it, then runs every queued
        // background task; results posted back can queue more work, so it repeats until a pass
        // finds no background task.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } while (background.runAll() > 0);
    }

    private void refresh() {
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        idle();
    }

    /** The card's title, then its row labels. */
    private List<String> card(int id) {
        // For the guest account card this gives [Account, Sign in, Sign up].
        ViewGroup card = activity.findViewById(id);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < card.getChildCount(); i++) {
            texts.add(((TextView) card.getChildAt(i).findViewById(
                    i == 0 ? R.id.card_header_title : R.id.row_label)).getText().toString());
        }
        return texts;
    }

    /**
     * Row 0 is the card's header, so the first row is 1.
     */
    private void tap(int cardId, int row) {
        ((ViewGroup) activity.findViewById(cardId)).getChildAt(row).performClick();
        idle();
    }

    private void answerDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private MenuItem menuItem(int id) {
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar))
                .getMenu().findItem(id);
    }

    private static int resourceOf(Drawable drawable) {
        // The id of the resource the drawable was inflated from, comparable with R.drawable
        // values.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private Intent assertStarted(Class<?> activityClass) {
        // Takes the next recorded start off the queue, so consecutive calls check starts in the
        // order they happened.
        return assertOpens(activityClass, shadowOf(app).getNextStartedActivity());
    }

    private void assertStartedForResult(Class<?> activityClass, int requestCode) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertOpens(activityClass, started.intent);
    }

    private static Intent assertOpens(Class<?> activityClass, Intent intent) {
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        // A missing extra reads as the default 0, which fails this check.
        assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
        return intent;
    }

    @Test
    public void startShowsTheGuestCardWithSignInAndSignUp() throws Exception {
        start(null, null, ALL);
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals(asList("Account", "Sign in", "Sign up"), card(R.id.card_account));
        // The light avatar is expected while PrimaryBgColor is not DARK.
        assertEquals(R.drawable.default_avatar_light, resourceOf(
                ((ImageView) activity.findViewById(R.id.card_header_ico)).getDrawable()));
        tap(R.id.card_account, 1);
        // Sign in and sign up open for a result, with request codes 3 and 7.
        assertStartedForResult(ForumSignInActivity.class, 3);
        tap(R.id.card_account, 2);
        assertStartedForResult(ForumSignUpActivity.class, 7);
    }

    @Test
    public void guestLosesSignUpPeopleAndSearchThatTheForumTurnsOff() throws Exception {
        // Only messages are on, which a guest does not see, so the guest loses sign-up, People and
        // search and keeps Statistics.
        start(null, null, "messageEnabled");
        assertEquals(asList("Account", "Sign in"), card(R.id.card_account));
        assertEquals(asList("Forum", "Statistics"), card(R.id.card_forum));
        assertFalse(menuItem(R.id.menu_search).isVisible());
    }

    @Test
    public void storedCredentialsSignInToTheUserCard() throws Exception {
        start("alice", "wonderland", ALL);
        assertEquals(asList("alice", "Messages", "Conversations", "Profile", "Sign out"),
                card(R.id.card_account));
        ImageView avatar = activity.findViewById(R.id.card_header_ico);
        // The avatar arrives after the card is built; this waits up to 250 rounds of 20 ms, about
        // five seconds, for it.
        for (int i = 0; i < 250 && avatar.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(64, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
        tap(R.id.card_account, 1);
        assertStarted(ForumMessageActivity.class);
        tap(R.id.card_account, 2);
        assertStarted(ForumConversationActivity.class);
        tap(R.id.card_account, 3);
        Intent profile = assertStarted(ForumProfileActivity.class);
        assertEquals("alice", profile.getStringExtra("ARG_USER_NAME"));
        // The name and id come from alice's line in users.txt, which the server returns at
        // sign-in.
        assertEquals("42", profile.getStringExtra("ARG_USER_ID"));
    }

    @Test
    public void signedInUserGetsPeopleAndSearchButNoDisabledRowsOrHiddenMembers()
            throws Exception {
        // No keys: a signed-in user still gets People and search, while messages and conversations
        // stay off.
        start("alice", "wonderland");
        assertEquals(asList("alice", "Profile", "Sign out"), card(R.id.card_account));
        assertEquals(asList("Forum", "People", "Statistics"), card(R.id.card_forum));
        assertTrue(menuItem(R.id.menu_search).isVisible());
        // Set on the in-memory config only; the test expects the People row to go after a refresh.
        forum.config.memberListHidden = "1";
        refresh();
        assertEquals(asList("Forum", "Statistics"), card(R.id.card_forum));
    }

    @Test
    public void signOutAsksThenYesEndsTheSessionAndNoKeepsIt() throws Exception {
        start("alice", "wonderland", ALL);
        // Kept so the ended session's cookie can be sent again at the end.
        String cookies = app.forumManager.cookies;
        // Row 4 is Sign out when every feature is on: alice, Messages, Conversations, Profile,
        // Sign out.
        tap(R.id.card_account, 4);
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(forum.isSignedIn());
        assertEquals("wonderland", app.credentialStore.getPassword(forum));
        tap(R.id.card_account, 4);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertNull(app.credentialStore.getUsername(forum));
        assertNull(app.credentialStore.getPassword(forum));
        assertNull(app.forumManager.cookies);
        assertNull(app.forumManager.sessionId);
        refresh();
        assertEquals(asList("Account", "Sign in", "Sign up"), card(R.id.card_account));
        // The server no longer has the old session and answers 401, so request throws and signOut
        // returns false.
        app.forumManager.cookies = cookies;
        assertFalse("the server still knew the session", app.forumManager.signOut(1));
    }

    @Test
    public void signOutAlsoWorksInAnotherHost() throws Exception {
        start("alice", "wonderland");
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        Bundle args = new Bundle();
        args.putLong("ARG_MODULE_ID", 1);
        ForumAccountFragment fragment = new ForumAccountFragment();
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, before idle runs its load.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        // With no features on, the account card is alice, Profile, Sign out, so row 2 is Sign out.
        idle();
        ((ViewGroup) host.findViewById(R.id.card_account)).getChildAt(2).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertNull(app.credentialStore.getUsername(forum));
        assertNull(app.forumManager.sessionId);
    }

    @Test
    public void forumCardOpensPeopleAndStatistics() throws Exception {
        start(null, null, ALL);
        assertEquals(asList("Forum", "People", "Statistics"), card(R.id.card_forum));
        ViewGroup forumCard = activity.findViewById(R.id.card_forum);
        // The forum card's header hides its icon; only the account card shows the avatar.
        assertEquals(View.GONE, forumCard.findViewById(R.id.card_header_ico).getVisibility());
        tap(R.id.card_forum, 1);
        assertStarted(ForumPeopleActivity.class);
        tap(R.id.card_forum, 2);
        assertStarted(ForumStatisticsActivity.class);
    }

    @Test
    public void refreshReloadsAndIconsContrastWithTheActionBar() throws Exception {
        start(null, null, ALL);
        assertEquals(R.drawable.ic_refresh_white_24dp,
                resourceOf(menuItem(R.id.menu_refresh).getIcon()));
        assertEquals(R.drawable.ic_search_white_24dp,
                resourceOf(menuItem(R.id.menu_search).getIcon()));
        // Stored after start, so only the refresh can sign in with them.
        storeCredentials("alice", "wonderland");
        refresh();
        assertEquals("alice", card(R.id.card_account).get(0));
        // #FFEB3B has brightness 0.299×255 + 0.587×235 + 0.114×59 ≈ 221, not below 128, so the
        // contrast rule picks black icons.
        app.configManager.config.ActionBarBgColor = "#FFEB3B";
        // Rebuilding the menu makes the icons be chosen again from the new colour.
        activity.invalidateOptionsMenu();
        idle();
        assertEquals(R.drawable.ic_refresh_black_24dp,
                resourceOf(menuItem(R.id.menu_refresh).getIcon()));
        assertEquals(R.drawable.ic_search_black_24dp,
                resourceOf(menuItem(R.id.menu_search).getIcon()));
    }

    @Test
    public void submittedSearchStartsTheSearchScreenAndCollapses() throws Exception {
        start(null, null, "guestSearchEnabled");
        MenuItem search = menuItem(R.id.menu_search);
        assertTrue(search.isVisible());
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("transfer news", true);
        Intent intent = assertStarted(ForumSearchActivity.class);
        assertEquals("transfer news", intent.getStringExtra("ARG_SEARCH_QUERY"));
        assertFalse(search.isActionViewExpanded());
    }

    @Test
    public void onlyAResultForRequest111Reloads() throws Exception {
        start(null, null, ALL);
        storeCredentials("alice", "wonderland");
        ForumAccountFragment fragment = (ForumAccountFragment) activity
                .getSupportFragmentManager().getFragments().get(0);
        // Request code 3, the sign-in screen's, does not reload, so the stored credentials go
        // unused until 111.
        fragment.onActivityResult(3, Activity.RESULT_OK, null);
        idle();
        assertEquals("Account", card(R.id.card_account).get(0));
        fragment.onActivityResult(111, Activity.RESULT_OK, null);
        idle();
        assertEquals("alice", card(R.id.card_account).get(0));
    }

    @Test
    public void darkThemePicksTheDarkLayouts() throws Exception {
        // Set before start so the first layouts already see it.
        app.configManager.config.PrimaryBgColor = "DARK";
        start(null, null, ALL);
        View screen = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(0xFF121212, ((ColorDrawable) screen.getBackground()).getColor());
        ViewGroup account = activity.findViewById(R.id.card_account);
        assertEquals(Color.WHITE, ((TextView) account.getChildAt(1)
                .findViewById(R.id.row_label)).getCurrentTextColor());
        assertEquals(R.drawable.default_avatar_dark, resourceOf(
                ((ImageView) account.findViewById(R.id.card_header_ico)).getDrawable()));
    }

    @Test
    public void refusedPasswordOrUnreachableServerLeaveTheGuestCard() throws Exception {
        // The server answers 401 for a wrong password, so sign-in fails and the guest card
        // remains, while the loaded config still shows every forum row.
        start("alice", "wrong", ALL);
        assertEquals(asList("Account", "Sign in", "Sign up"), card(R.id.card_account));
        assertEquals(asList("Forum", "People", "Statistics"), card(R.id.card_forum));
        server.server.stop(0);
        server = null;
        // With no server the config cannot load again, and a null config turns every flag off,
        // dropping Sign up and People.
        forum.config = null;
        refresh();
        assertEquals(asList("Account", "Sign in"), card(R.id.card_account));
        assertEquals(asList("Forum", "Statistics"), card(R.id.card_forum));
        // The failed requests are logged through ExceptionLogger, whose tag this reads.
        assertFalse(ShadowLog.getLogsForTag("ExceptionLogger").isEmpty());
    }
}
