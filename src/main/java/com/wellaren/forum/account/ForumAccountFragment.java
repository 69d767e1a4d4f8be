/*
 * Shows a forum module's account screen as two cards: one lists account actions that depend on
 * whether the user is signed in, the other lists community entries. When the activity is created,
 * both cards are hidden and a background task loads the forum config and, if no user is loaded
 * yet, the user, using stored credentials when the forum manager has none. When the task ends,
 * fresh cards are built and shown, the options menu is rebuilt and the progress bar fades out. The
 * fragment, its tasks and its inner card classes share the appContext, moduleId and forum fields,
 * so onCreate and onActivityCreated must run before any card or task reads them. Tapping a row
 * opens the matching forum activity with the module id, and sign-out clears the stored user and
 * credentials before ending the session in a background task.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.model.ForumModule;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.task.BaseAsyncTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ExceptionLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.starsgist.all.sport.news.app.R;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

public final class ForumAccountFragment extends BaseFragment
        implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
    /**
     * Looked up from the forum manager by moduleId in onActivityCreated and read by the menu, both
     * tasks and every card; it is null until then.
     */
    private ForumModule forum;
    protected long moduleId;
    /**
     * Reassigned on every menu build; onQueryTextSubmit collapses it after handing the query to
     * the search activity.
     */
    protected MenuItem searchItem = null;
    private SearchView searchView;
    private CardViewNative accountCard;
    private CardViewNative forumCard;
    /**
     * The most recent account load. Refresh reads its status, so a second load from the menu
     * starts only when none exists or the last one has finished.
     */
    private LoadAccountTask loadTask;
    protected ApplicationContext appContext;

    /**
     * setHasOptionsMenu is required for onCreateOptionsMenu and onOptionsItemSelected to be called
     * for this fragment. appContext is set here because onCreateView reads it next.
     */
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        appContext = (ApplicationContext) getActivity()
                .getApplicationContext();
    }

    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        // Only the exact, case-sensitive value "DARK" selects the dark layout; any other value,
        // such as "dark", selects the light one. The view is inflated with a null parent.
        return (appContext.configManager.config.PrimaryBgColor
                .equals("DARK")) ? inflater.inflate(R.layout.forum_account_dark, null)
                : inflater.inflate(R.layout.forum_account_light, null);
    }

    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bundle.getLong returns 0 when the key is absent, so a missing ARG_MODULE_ID looks up
        // module 0.
        moduleId = getArguments().getLong("ARG_MODULE_ID");
        forum = appContext.forumManager.getModule(moduleId);

        // card
        accountCard = getActivity().findViewById(R.id.card_account);
        accountCard.setVisibility(View.GONE);
        forumCard = getActivity().findViewById(R.id.card_forum);
        forumCard.setVisibility(View.GONE);

        // The first load starts without the status check that the refresh path applies.
        loadTask = new LoadAccountTask();
        loadTask.execute();
    }

    /**
     * Runs again after each invalidateOptionsMenu call, so search visibility follows the forum's
     * state as of the last load.
     */
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        menuInflater.inflate(R.menu.forum_browse_option_menu, menu);

        try {
            MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
            searchItem = menu.findItem(R.id.menu_search);

            // Search is shown only when the forum allows guest search or a user is signed in, and
            // only when the host is MainActivity. Both icons are chosen only in this branch, so a
            // hidden search item leaves the refresh icon as the menu resource defines it.
            if ((forum.isGuestSearchAllowed() || forum.isSignedIn()) && (getActivity() instanceof MainActivity)) {
                searchItem.setVisible(true);

                searchView = (SearchView) searchItem.getActionView();
                // A failure while setting up the search view is logged here, so the icon choice
                // below still runs. The outer try catches failures in finding the items or parsing
                // the color.
                try {
                    searchView.setIconifiedByDefault(true);
                    searchView.setQueryHint(getString(R.string.search_hint));
                    SearchManager searchManager = (SearchManager) appContext
                            .getSystemService(Context.SEARCH_SERVICE);
                    // When the system search service is missing, the view keeps its hint and
                    // listeners but gets no SearchableInfo.
                    if (null != searchManager) {
                        SearchableInfo info = searchManager
                                .getSearchableInfo(getActivity().getComponentName());
                        searchView.setSearchableInfo(info);
                    }

                    searchView.setOnQueryTextListener(this);
                    searchView.setOnCloseListener(this);
                } catch (Exception ex) {
                    ExceptionLogger.log(ex);
                }

                // icon
                if (ColorUtils.getContrastColor(Color.parseColor(appContext.configManager.config.ActionBarBgColor)) == Color.WHITE) {
                    refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
                    searchItem.setIcon(R.drawable.ic_search_white_24dp);
                } else {
                    refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
                    searchItem.setIcon(R.drawable.ic_search_black_24dp);
                }
            } else {
                searchItem.setVisible(false);
            }
        } catch (Exception ex) {
            ExceptionLogger.log(ex);
        }
    }

    /**
     * Only refresh is handled, and super's result is still returned for every item. A refresh tap
     * while a load is running is ignored.
     */
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                if (loadTask == null || loadTask.status == BaseAsyncTask.Status.FINISHED) {
                    loadTask = new LoadAccountTask();
                    loadTask.execute();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 111 starts a reload, and it skips the FINISHED check, so it can
        // overlap a running load. Any other code only reaches the base class.
        if (requestCode == 111) {
            loadTask = new LoadAccountTask();
            loadTask.execute();
        }
    }

    /**
     * Returning false leaves SearchView's default close handling in place: it clears the query and
     * collapses the view.
     */
    public final boolean onClose() {
        return false;
    }

    /**
     * Returning true marks the query as handled, so SearchView does not send its own search
     * intent; the query and module id go to the search activity instead.
     */
    public final boolean onQueryTextSubmit(String query) {
        Intent intent = new Intent(appContext, ForumSearchActivity.class);
        intent.putExtra("ARG_MODULE_ID", moduleId);
        intent.putExtra("ARG_SEARCH_QUERY", query);
        getActivity().startActivity(intent);
        searchItem.collapseActionView();
        return true;
    }

    /**
     * Returning false lets SearchView handle text changes itself, for example by updating
     * suggestions.
     */
    public final boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * onPreExecute shows the progress bar, doInBackground runs loadAccount, and onPostExecute
     * rebuilds both cards. onPostExecute does not read the Boolean result, so the cards are
     * rebuilt after a failed load too, from whatever config and user the forum holds at that
     * moment.
     */
    private final class LoadAccountTask extends BaseAsyncTask {
        private LoadAccountTask() {
        }

        @Override
        protected final void onPostExecute(Object result) {
            // The fragment may be detached while the load runs. getActivity(), getString() and the
            // card classes need it attached, so nothing is touched otherwise.
            if (isAdded()) {

                // account card
                ForumAccountCard accountCardWithList = new ForumAccountCard(
                        appContext);
                // init runs the card's initCardHeader, initCard and initChildren, which read the
                // forum's sign-in state and config now, so the rows match the state after this
                // load.
                accountCardWithList.init();
                // Only the first load sets the card. Later loads pass the new card to the existing
                // view's replaceCard(...).
                if (accountCard.getCard() == null) {
                    accountCard.setCard(accountCardWithList);
                } else {
                    accountCard.replaceCard(accountCardWithList);
                }
                accountCard.setVisibility(View.VISIBLE);

                // forum card
                ForumCommunityCard communityCard = new ForumCommunityCard(
                        appContext);
                communityCard.init();
                if (forumCard.getCard() == null) {
                    forumCard.setCard(communityCard);
                } else {
                    forumCard.replaceCard(communityCard);
                }
                forumCard.setVisibility(View.VISIBLE);
                // The menu was built before the config and user were loaded: build it again.
                getActivity().invalidateOptionsMenu();

                try {
                    // getView() can be null once the view is gone. A view animation does not
                    // change visibility by itself, so FadeOutListener sets the bar to GONE when
                    // the fade ends; without that, the bar would reappear.
                    if (getView() != null) {
                        ProgressBar progressBar = getView()
                                .findViewById(R.id.progress);

                        Animation fadeOutAnimation = AnimationUtils.loadAnimation(
                                getActivity(),
                                R.anim.fade_out_fast);
                        fadeOutAnimation
                                .setAnimationListener(new FadeOutListener(progressBar));

                        progressBar.startAnimation(fadeOutAnimation);
                    }
                } catch (Exception ex) {
                    ExceptionLogger.log(ex);
                }
            }
        }

        @Override
        protected final void onPreExecute() {
            // getView() may be null, for example when a reload starts after the view is destroyed.
            // The resulting exception is caught and logged here, so it does not escape
            // onPreExecute.
            try {
                ProgressBar progressBar = getView().findViewById(R.id.progress);
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ExceptionLogger.log(ex);
            }
        }

        @Override
        protected final Object doInBackground() {
            return loadAccount();
        }

        @Override
        protected final void onCancelled() {
        }

        /**
         * Each step runs only when needed: the config only while forum.config is null, and the
         * user only while forum.user is null. The result is true only when every step completes
         * without an exception; any exception is logged and false is returned. Example: with
         * config loaded and user null, only the credential step and loadUser run.
         */
        private Boolean loadAccount() {
            boolean result = false;
            try {
                if (forum.config == null) {
                    appContext.forumManager.loadConfig(moduleId);
                }

                if (forum.user == null) {
                    // When the forum manager already holds credentials, they are kept and the
                    // credential store is not read.
                    if (!appContext.forumManager.hasCredentials()) {
                        String username = appContext.credentialStore
                                .getUsername(forum);
                        String password = appContext.credentialStore
                                .getPassword(forum);
                        appContext.forumManager.setCredentials(username,
                                password);
                    }
                    appContext.forumManager.loadUser(moduleId);
                }
                result = true;
            } catch (Exception ex) {
                ExceptionLogger.log(ex);
            }
            return result;
        }
    }

    /**
     * Holds the progress bar it was built with and acts only when the fade ends; the start and
     * repeat callbacks do nothing.
     */
    final class FadeOutListener implements Animation.AnimationListener {

        private ProgressBar progressBar;

        public FadeOutListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public final void onAnimationEnd(Animation animation) {
            progressBar.setVisibility(View.GONE);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {

        }
    }

    /**
     * Its rows depend on the forum's sign-in state and config at build time. A new card is built
     * on each load, so a change in state appears only after the next load.
     */
    public final class ForumAccountCard extends
            it.gmariotti.cardslib.library.prototypes.CardWithList {
        private List<ListObject> items;

        public ForumAccountCard(Context context) {
            super(context);
        }

        /**
         * The username and avatar are used only when the user is signed in and the username is
         * non-empty. Otherwise the title is the generic account string and avatarUrl stays null,
         * which makes the header show the default avatar. Example: signed in with an empty
         * username gives the generic title and the default avatar.
         */
        protected final it.gmariotti.cardslib.library.internal.CardHeader initCardHeader() {
            // Add Header
            ForumAccountHeaderCard header = new ForumAccountHeaderCard(
                    mContext);
            if (forum.isSignedIn() && !TextUtils.isEmpty(forum.user.username)) {
                header.mTitle = forum.user.username;
                header.avatarUrl = forum.user.avatarUrl;
            } else {
                header.mTitle = getString(R.string.account);
            }

            return header;
        }

        protected final void initCard() {
            a(false);
        }

        /**
         * Rows, in order: signed out gives sign-in, then sign-up if allowed; signed in gives
         * messages and conversations, each only if enabled, then profile and sign-out. Example:
         * signed in with messages disabled and conversations enabled gives three rows:
         * conversations, profile, sign-out. Signed out with no config gives only sign-in.
         */
        protected final List<ListObject> initChildren() {

            items = new ArrayList<ListObject>();

            if (!forum.isSignedIn()) {
                ForumAccountItem signInItem = new ForumAccountItem(
                        this);
                signInItem.label = getString(R.string.sign_in);
                signInItem.actionKey = "SIGNIN";
                signInItem.iconRes = R.drawable.ic_person_grey600_18dp;
                items.add(signInItem);
            }

            // signUpEnabled is a string flag; only the exact value "1" counts. A null config or a
            // null flag hides the row, so before the config loads a signed-out user sees only
            // sign-in.
            if (!forum.isSignedIn()
                    && forum.config != null
                    && forum.config.signUpEnabled != null
                    && forum.config.signUpEnabled
                    .equals("1")) {
                ForumAccountItem signUpItem = new ForumAccountItem(
                        this);
                signUpItem.label = getString(R.string.sign_up);
                signUpItem.actionKey = "SIGNUP";
                signUpItem.iconRes = R.drawable.ic_person_grey600_18dp;
                items.add(signUpItem);
            }

            if (forum.isSignedIn()
                    && forum.isMessageEnabled()) {
                ForumAccountItem messageItem = new ForumAccountItem(
                        this);
                messageItem.label = getString(R.string.messages);
                messageItem.actionKey = "MESSAGE";
                messageItem.iconRes = R.drawable.ic_message_grey600_18dp;
                items.add(messageItem);
            }

            if (forum.isSignedIn()
                    && forum.isConversationEnabled()) {
                ForumAccountItem conversationItem = new ForumAccountItem(
                        this);
                conversationItem.label = getString(R.string.conversations);
                conversationItem.actionKey = "CONVERSATION";
                conversationItem.iconRes = R.drawable.ic_message_grey600_18dp;
                items.add(conversationItem);
            }

            if (forum.isSignedIn()) {
                ForumAccountItem profileItem = new ForumAccountItem(
                        this);
                profileItem.label = getString(R.string.profile);
                profileItem.actionKey = "PROFILE";
                profileItem.iconRes = R.drawable.ic_account_circle_grey600_48dp;
                items.add(profileItem);
            }

            if (forum.isSignedIn()) {
                ForumAccountItem signOutItem = new ForumAccountItem(
                        this);
                signOutItem.label = getString(R.string.sign_out);
                signOutItem.actionKey = "SIGNOUT";
                signOutItem.iconRes = R.drawable.ic_person_grey600_18dp;
                items.add(signOutItem);
            }

            return items;
        }

        /**
         * convertView is inflated from getChildLayoutId's layout, which must contain row_label,
         * row_value and icon. The same tint is applied to every icon.
         */
        public final View setupChildView(ListObject cardItem, View convertView) {
            TextView lbl = convertView.findViewById(R.id.row_label);
            TextView val = convertView.findViewById(R.id.row_value);
            ImageView img = convertView.findViewById(R.id.icon);

            ForumAccountItem item = (ForumAccountItem) cardItem;

            lbl.setText(item.label);
            val.setText(item.value);
            img.setImageResource(item.iconRes);
            img.setColorFilter(Color.argb(200, 60, 178, 239));

            return convertView;
        }

        /**
         * Uses the same exact "DARK" check as onCreateView, so the rows and the fragment layout
         * always share one theme.
         */
        public final int getChildLayoutId() {
            return (appContext.configManager.config.PrimaryBgColor
                    .equals("DARK")) ? R.layout.forum_account_cardwithlist_item_dark
                    : R.layout.forum_account_cardwithlist_item_light;
        }

        /**
         * Each row's click listener dispatches on the actionKey string given in initChildren. Each
         * action passes the module id to the activity it opens. A key that matches no branch does
         * nothing.
         */
        public final class ForumAccountItem extends DefaultListObject {
            public String label;
            public String value;
            public String actionKey;
            public int iconRes;

            public ForumAccountItem(it.gmariotti.cardslib.library.internal.Card parentCard) {
                super(parentCard);

                setOnItemClickListener(new OnItemClickListener() {
                    public final void onItemClick(ListObject cardItem) {
                        ForumAccountItem item = (ForumAccountItem) cardItem;

                        if (item.actionKey.equals("MESSAGE")) {
                            Intent intent = new Intent(
                                    appContext, ForumMessageActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivity(intent);
                        } else if (item.actionKey.equals("CONVERSATION")) {
                            Intent intent = new Intent(
                                    appContext,
                                    ForumConversationActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivity(intent);
                        } else if (item.actionKey.equals("SETTINGS")) {
                            Intent intent = new Intent(
                                    appContext,
                                    ForumSettingsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivity(intent);
                        } else if (item.actionKey.equals("PEOPLE")) {
                            Intent intent = new Intent(
                                    appContext, ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivity(intent);
                        } else if (item.actionKey.equals("PROFILE")) {
                            // Sign-in state is checked again at tap time because the row was built
                            // from earlier state, and the extras below read forum.user.
                            if (!forum.isSignedIn())
                                return;

                            Intent intent = new Intent(
                                    appContext,
                                    ForumProfileActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            intent.putExtra("ARG_USER_NAME", forum.user.username);
                            intent.putExtra("ARG_USER_ID", forum.user.userId);
                            getActivity().startActivity(intent);
                        } else if (item.actionKey.equals("SIGNIN")) {
                            Intent intent = new Intent(
                                    appContext, ForumSignInActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            // Sign-in and sign-up are started for a result through the host
                            // activity, with request codes 3 and 7.
                            getActivity().startActivityForResult(intent, 3);
                        } else if (item.actionKey.equals("SIGNUP")) {
                            Intent intent = new Intent(
                                    appContext, ForumSignUpActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivityForResult(intent, 7);
                        } else if (item.actionKey.equals("SIGNOUT")) {
                            // Sign-out first asks for confirmation; the no button has a null
                            // listener, so it only dismisses the dialog. On yes, the in-memory
                            // user and both stored credentials are cleared before the session ends
                            // in the background. The card itself is not rebuilt here.
                            new AlertDialog.Builder(getActivity())
                                    .setIcon(
                                            android.R.drawable.ic_dialog_alert)
                                    .setMessage(
                                            getString(R.string.sign_out_prompt))
                                    .setPositiveButton(
                                            getString(R.string.yes),
                                            new DialogInterface.OnClickListener() {
                                                public final void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    forum.user = null;
                                                    appContext.credentialStore
                                                            .setUsername(forum,
                                                                    null);
                                                    appContext.credentialStore
                                                            .setPassword(forum,
                                                                    null);
                                                    new SignOutTask().execute();
                                                    // Only a MainActivity host is told to refresh its
                                                    // navigation after sign-out.
                                                    if (getActivity() instanceof MainActivity)
                                                        ((MainActivity) getActivity())
                                                                .refreshNavigation();
                                                }
                                            })
                                    .setNegativeButton(
                                            getString(R.string.no), null)
                                    .show();
                        }
                    }
                });
            }
        }

        /**
         * Shows the avatar and the title set by initCardHeader. An empty or null avatarUrl loads
         * the default avatar that matches the theme, and a non-empty one is loaded from its parsed
         * URI. Passing the old controller lets the view reuse it. Any exception from building the
         * image request is logged, and the title is still set below.
         */
        public final class ForumAccountHeaderCard extends
                it.gmariotti.cardslib.library.internal.CardHeader {
            public String avatarUrl;

            public ForumAccountHeaderCard(Context context) {
                super(
                        context,
                        R.layout.forum_account_cardwithlist_header_main);
            }

            public final void setupInnerViewElements(View parent) {
                if (parent != null) {
                    SimpleDraweeView avatarImage = parent
                            .findViewById(R.id.card_header_ico);
                    if (avatarImage != null) {
                        try {
                            if (TextUtils.isEmpty(avatarUrl)) {
                                if (appContext.configManager.config.PrimaryBgColor
                                        .equals("DARK")) {
                                    avatarImage.setController(Fresco.newDraweeControllerBuilder()
                                            .setImageRequest(ImageRequestBuilder
                                                    .newBuilderWithResourceId(R.drawable.default_avatar_dark)
                                                    .build())
                                            .a(false)
                                            .setOldController(avatarImage.getController())
                                            .build());
                                } else {
                                    avatarImage.setController(Fresco.newDraweeControllerBuilder()
                                            .setImageRequest(ImageRequestBuilder
                                                    .newBuilderWithResourceId(R.drawable.default_avatar_light)
                                                    .build())
                                            .a(false)
                                            .setOldController(avatarImage.getController())
                                            .build());
                                }
                            } else {
                                avatarImage.setController(Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder
                                                .newBuilderWithSource(Uri
                                                        .parse(avatarUrl))
                                                .build())
                                        .a(false)
                                        .setOldController(avatarImage.getController())
                                        .build());
                            }
                        } catch (Exception ex) {
                            ExceptionLogger.log(ex);
                        }
                    }

                    TextView title = parent
                            .findViewById(R.id.card_header_title);
                    if (title != null) {
                        title.setText(mTitle);
                        // The title color follows the same exact "DARK" theme check as the
                        // layouts.
                        if (appContext.configManager.config.PrimaryBgColor
                                .equals("DARK")) {
                            title.setTextColor(appContext.getResources()
                                    .getColor(
                                            R.color.theme_dark_title));
                        } else {
                            title.setTextColor(appContext.getResources()
                                    .getColor(
                                            R.color.theme_light_title));
                        }
                    }
                }
            }
        }
    }

    /**
     * doInBackground asks the forum manager to sign out, and only after signOut returns clears its
     * cookies and session id, whatever signOut returned. It returns null.
     */
    private final class SignOutTask extends BaseAsyncTask {
        private boolean result;

        private SignOutTask() {
        }

        @Override
        protected final void onPostExecute(Object obj) {
            try {
                isAdded();
            } catch (Exception ex) {
                ExceptionLogger.log(ex);
            }
        }

        @Override
        protected final void onPreExecute() {

        }

        @Override
        protected final Object doInBackground() {
            result = appContext.forumManager
                    .signOut(moduleId);
            appContext.forumManager.cookies = null;
            appContext.forumManager.sessionId = null;
            return null;
        }

        @Override
        protected final void onCancelled() {
        }
    }

    /**
     * The header always shows the generic forum title. Rows depend on the config and sign-in state
     * at build time, and like the account card it is rebuilt on each load.
     */
    public final class ForumCommunityCard extends
            it.gmariotti.cardslib.library.prototypes.CardWithList {
        private List<ListObject> items;

        public ForumCommunityCard(Context context) {
            super(context);
        }

        protected final it.gmariotti.cardslib.library.internal.CardHeader initCardHeader() {
            // Add Header
            ForumCommunityHeaderCard header = new ForumCommunityHeaderCard(
                    mContext);
            header.mTitle = getString(R.string.forum);
            return header;
        }

        protected final void initCard() {
            a(false);
        }

        protected final List<ListObject> initChildren() {

            items = new ArrayList<ListObject>();

            // People needs a loaded config and a visible member list, and then either
            // peopleEnabled equal to "1" or a signed-in user. Example: config loaded, list
            // visible, peopleEnabled "0" and signed out gives only statistics; the same but signed
            // in gives people and statistics.
            if (forum.config != null
                    && !forum.isMemberListHidden()
                    && ((forum.config.peopleEnabled != null
                    && forum.config.peopleEnabled
                    .equals("1")) || forum.isSignedIn())) {
                ForumCommunityItem peopleItem = new ForumCommunityItem(
                        this);
                peopleItem.label = getString(R.string.people);
                peopleItem.actionKey = "PEOPLE";
                peopleItem.iconRes = R.drawable.ic_group_grey600_48dp;
                items.add(peopleItem);
            }

            // Statistics is added in every case, so the card has at least one row, even before the
            // config loads.
            ForumCommunityItem statisticsItem = new ForumCommunityItem(this);
            statisticsItem.label = getString(R.string.statistics);
            statisticsItem.actionKey = "STATISTICS";
            statisticsItem.iconRes = R.drawable.ic_view_list_grey600_18dp;
            items.add(statisticsItem);

            return items;
        }

        public final View setupChildView(ListObject cardItem, View convertView) {
            TextView lbl = convertView.findViewById(R.id.row_label);
            TextView val = convertView.findViewById(R.id.row_value);
            ImageView img = convertView.findViewById(R.id.icon);

            ForumCommunityItem item = (ForumCommunityItem) cardItem;

            lbl.setText(item.label);
            val.setText(item.value);
            img.setImageResource(item.iconRes);
            img.setColorFilter(Color.argb(200, 60, 178, 239));

            return convertView;
        }

        public final int getChildLayoutId() {
            return (appContext.configManager.config.PrimaryBgColor
                    .equals("DARK")) ? R.layout.forum_account_cardwithlist_item_dark
                    : R.layout.forum_account_cardwithlist_item_light;
        }

        /**
         * Only STATISTICS and PEOPLE open an activity, each with the module id. Any other key does
         * nothing.
         */
        public final class ForumCommunityItem extends DefaultListObject {
            public String label;
            public String value;
            public String actionKey;
            public int iconRes;

            public ForumCommunityItem(it.gmariotti.cardslib.library.internal.Card parentCard) {
                super(parentCard);

                setOnItemClickListener(new OnItemClickListener() {
                    public final void onItemClick(ListObject cardItem) {
                        ForumCommunityItem item = (ForumCommunityItem) cardItem;

                        if (item.actionKey.equals("STATISTICS")) {
                            Intent intent = new Intent(
                                    appContext, ForumStatisticsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivity(intent);
                        } else if (item.actionKey.equals("PEOPLE")) {
                            Intent intent = new Intent(
                                    appContext, ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivity(intent);
                        }
                    }
                });
            }
        }

        public final class ForumCommunityHeaderCard extends
                it.gmariotti.cardslib.library.internal.CardHeader {
            public String avatarUrl;

            public ForumCommunityHeaderCard(Context context) {
                super(
                        context,
                        R.layout.forum_account_cardwithlist_header_main);
            }

            public final void setupInnerViewElements(View parent) {
                if (parent != null) {
                    SimpleDraweeView avatarImage = parent
                            .findViewById(R.id.card_header_ico);
                    if (avatarImage != null) {
                        // ForumCommunityCard.initCardHeader() never sets avatarUrl, so the header icon is
                        // hidden.
                        if (TextUtils.isEmpty(avatarUrl)) {
                            avatarImage.setVisibility(View.GONE);
                        } else {
                            try {
                                avatarImage.setController(Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder
                                                .newBuilderWithSource(Uri.parse(avatarUrl))
                                                .build())
                                        .a(false)
                                        .setOldController(avatarImage.getController())
                                        .build());
                            } catch (Exception ex) {
                                ExceptionLogger.log(ex);
                            }
                        }
                    }
                    // The title always comes from mTitle, and its color follows the "DARK" check
                    // like the rest of the screen.
                    TextView title = parent
                            .findViewById(R.id.card_header_title);
                    if (title != null) {
                        title.setText(mTitle);
                        if (appContext.configManager.config.PrimaryBgColor
                                .equals("DARK")) {
                            title.setTextColor(appContext.getResources()
                                    .getColor(
                                            R.color.theme_dark_title));
                        } else {
                            title.setTextColor(appContext.getResources()
                                    .getColor(
                                            R.color.theme_light_title));
                        }
                    }
                }
            }
        }
    }
}
