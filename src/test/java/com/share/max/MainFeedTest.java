/*
 * Drives the main screen and the tag-feed screen under Robolectric against a local HTTP server,
 * checking what the feed list, category drawer, language popup, author row, home-screen shortcut
 * and feed cache show and keep. writeSeed rewrites the seed file once per class. Each test then
 * gets a new server from that file, signs out, gets the seed user and empties the in-memory
 * category list, because singletons such as FeedCategoryManager, UserProfile and BitmapCache
 * outlive a single test. Helpers read feed ids from the list fragment's adapter, open the language
 * popup, and post feeds as seed user u2 over plain HttpURLConnection.
 */
package com.share.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.XRecyclerView;
import com.share.max.mvp.feedcard.AuthorBinder;
import com.share.max.mvp.main.MainActivity;
import com.share.max.mvp.main.TagFeedsActivity;
import com.share.max.mvp.main.category.CategoryViewHolder;
import com.share.max.mvp.main.fragment.NewsListFragment;
import com.share.max.mvp.mainlist.imagecache.BitmapCache;
import com.share.max.mvp.splash.SelectLanguageActivity;
import com.share.max.util.DeviceInfo;
import com.syvano.Author;
import com.syvano.CateTag;
import com.syvano.Feed;
import com.syvano.FeedCategory;
import com.syvano.FeedCategoryManager;
import com.syvano.config.ApiConfig;
import com.syvano.feed.cache.CategoryCache;
import com.syvano.feed.cache.FeedCache;
import com.syvano.parser.feed.FeedParser;
import com.syvano.storage.UserProfile;
import com.syvano.widgets.AnimatedExpandableListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/**
 * Issue 7: jobs 5-8 and 26 (main screen: trending feed, category drawer, language popup, a tag's
 * feed, home-screen shortcut), then the rules they rest on. The logged-in user is the server's seed
 * user u1 (token seed-token-u1), stored the way the app stores users: UserProfile.saveUser with the
 * user JSON the server gives its owner (GET v1/users/mine/profile/). The server's seed is the shared
 * one, with its categories made English and one Hindi category added ("Khel", no colour); Tamil has
 * none.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFeedTest {
    /**
     * Temporary copy of the seed with the category changes; static because writeSeed writes it
     * once and every test's server reads it.
     */
    private static File seed;
    /**
     * Used by send and postTelugu, which build request URLs from its baseUrl, and by the retry
     * test, which restores ApiConfig.baseUrl from it.
     */
    private static StandInServer server;

    @BeforeClass
    public static void writeSeed() throws Exception {
        // The shared seed file is parsed as UTF-8 so that its category array can be edited before
        // any server starts.
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        JSONArray categories = json.getJSONArray("categories");
        // Each seed category is tagged lang "en", so the English drawer lists them and other
        // languages do not.
        for (int i = 0; i < categories.length(); i++) categories.getJSONObject(i).put("lang", "en");
        // Adds one Hindi category, c4, with an empty background_color and a single tag t5; the
        // language test expects its drawer row to use CategoryViewHolder.PALETTE[0].
        categories.put(new JSONObject().put("id", "c4").put("title", "Khel").put("lang", "hi").put("background_color", "")
                .put("tags", new JSONArray().put(new JSONObject().put("id", "t5").put("title", "Kabaddi"))));
        // A temp file keeps the shared seed unchanged for other test classes; deleteOnExit removes
        // it when the JVM ends.
        seed = File.createTempFile("main-feed-seed", ".json");
        seed.deleteOnExit();
        Files.write(seed.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A fresh server for each test: the server keeps the feeds it served to the seed user, and each test starts with an empty cache. */
    @Before
    public void serveTheSeedUser() throws Exception {
        // Started from the edited seed; the previous test's server was stopped in stop, so the
        // feeds it served are forgotten.
        server = Host.startServer(seed);
        // Signing out first drops any user a previous test left; the seed user must then come back
        // complete for the screens to load feeds as u1.
        Host.signOut();
        assertTrue(Host.seedUser().isComplete());
        // A new process starts with no categories in memory.
        FeedCategoryManager.getInstance().getCategories().clear();
    }

    @After
    public void stop() {
        // Stops the per-test server so the next @Before can start a fresh one.
        server.stop();
    }

    /** Job 5: cards from the server (author, title with #tag, counts, time, cover), double tap to top, cached for the next start. */
    @Test
    public void trendingFeedShowsCardsScrollsToTopAndIsCachedForTheNextStart() throws Exception {
        // Seed user u2 likes f3 and an unauthenticated GET of f3 follows, so f3's card can show
        // the like count and view count of 1 asserted below.
        Host.http("POST", "v1/feeds/f3/like/", "seed-token-u2", null);
        Host.http("GET", "v1/feeds/f3/", null, null);
        // setup() runs create, start, resume and visible, so the list fragment starts loading
        // right away.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        NewsListFragment list = list(main);
        // The trending list must show f3, f2, f1 in that order, newest first.
        assertTrue(Host.waitFor(() -> ids(list).equals(Arrays.asList("f3", "f2", "f1"))));
        // Child 1 is checked as the f3 card; its texts must include the author, description, title
        // with its tag, like count, views and relative time.
        View card = list.getRecyclerView().getChildAt(1);
        List<String> texts = Host.texts(card);
        for (String shown : new String[]{"Asha", "Jokes every day", "A plain orange card  #Recipes", "1", "1 views", "just now"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        ImageView cover = (ImageView) card.findViewById(R.id.iv_news_img);
        // The cover must end up as a drawable 240 pixels wide, while BitmapCache holds a
        // 16-pixel-wide bitmap under the feed id f3; both are asserted.
        assertTrue(Host.waitFor(() -> cover.getDrawable() != null && cover.getDrawable().getIntrinsicWidth() == 240));
        assertEquals(16, BitmapCache.getInstance().getBitmap("f3").getWidth());

        XRecyclerView recycler = list.getRecyclerView();
        // Scrolls 300 pixels down and lets pending work run before the taps.
        recycler.scrollBy(0, 300);
        Host.settle();
        View title = main.findViewById(R.id.view_scroll_to_top);
        // A single tap on the title area must leave the scroll at 300; only a second tap, making a
        // double tap, brings the list back to the top.
        title.performClick();
        assertEquals(300, recycler.getScrollY());
        title.performClick();
        assertTrue(Host.waitFor(() -> recycler.getScrollY() == 0));

        // Destroys the first screen fully; the second screen must show the same three cards from
        // the cache, and after settling must neither add duplicates nor stay refreshing.
        controller.pause().stop().destroy();
        NewsListFragment next = list(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertTrue(Host.waitFor(() -> ids(next).equals(Arrays.asList("f3", "f2", "f1"))));
        Host.settle();
        assertEquals(Arrays.asList("f3", "f2", "f1"), ids(next));
        assertFalse(next.getRecyclerView().isRefreshing());
    }

    /** Job 6: the drawer's categories (icon, colour, tag chips), one group open at a time, a tag opens its feed, back closes. */
    @Test
    public void drawerShowsCategoriesAndATagOpensItsFeed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the drawer; the expandable list's parent is the drawer panel whose visibility is
        // checked here and after back.
        main.findViewById(R.id.btn_feed_nav).performClick();
        AnimatedExpandableListView groups = (AnimatedExpandableListView) main.findViewById(R.id.drawer_cate_list);
        assertEquals(View.VISIBLE, ((View) groups.getParent()).getVisibility());
        // Closed groups show only their titles, in seed order.
        assertTrue(Host.waitFor(() -> Host.texts(groups).equals(Arrays.asList("Funny", "Sports", "Food"))));
        // The Funny category's seed colour, expected as the background of group row 0.
        int red = Color.parseColor("#de5454");
        assertEquals(red, ((ColorDrawable) groups.getChildAt(0).getBackground()).getColor());
        ImageView icon = (ImageView) groups.getChildAt(0).findViewById(R.id.iv_cate_icon);
        // The category icon must load as a drawable 48 pixels wide.
        assertTrue(Host.waitFor(() -> icon.getDrawable().getIntrinsicWidth() == 48));

        // Tapping group 0 expands Funny; its tags Jokes and Memes appear after it, and child 1 is
        // the tag row whose background is checked next.
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        assertTrue(Host.waitFor(() -> Host.texts(groups).equals(Arrays.asList("Funny", "Jokes", "Memes", "Sports", "Food"))));
        // The tag row uses the group's colour with alpha 150: 0xFFDE5454 masked to 0x00DE5454,
        // ORed with 150 << 24 = 0x96000000, gives 0x96DE5454.
        assertEquals((red & 0xffffff) | (150 << 24), ((ColorDrawable) groups.getChildAt(1).getBackground()).getColor());
        // Child 2 is now the Sports group; opening it must close Funny, so only Sports' tag
        // Cricket shows.
        groups.performItemClick(groups.getChildAt(2), 2, 0);
        // Advances the main looper 400 ms so the expand and collapse animations finish before the
        // texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(Host.waitFor(() -> Host.texts(groups).equals(Arrays.asList("Funny", "Sports", "Cricket", "Food"))));

        // Tapping the tag chip starts TagFeedsActivity with a CateTag parcelable under "tag", t3
        // for Cricket.
        Host.withText(groups, "Cricket").performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TagFeedsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("t3", ((CateTag) open.getParcelableExtra("tag")).tagId);
        // Back with the drawer open closes the drawer and leaves the activity running.
        main.onBackPressed();
        assertEquals(View.GONE, ((View) groups.getParent()).getVisibility());
        assertFalse(main.isFinishing());
    }

    /** Job 7: the popup; no network toasts; a new language brings its categories, is stored, sets the locale and refreshes the list. */
    @Test
    public void languagePopupSwitchesToTheNewLanguage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewsListFragment list = list(main);
        // Waits for the three trending cards so the language switch has a loaded list to replace.
        assertTrue(Host.waitFor(() -> list.getFeedAdapter().getItemCount() == 3));
        TextView label = (TextView) main.findViewById(R.id.select_lang);
        assertEquals("English", label.getText().toString());

        // Keeps the current active network so it can be restored after the offline attempt.
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, picking Hindi must show the custom toast with the no_network
        // text and keep the English label.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        pickLanguage(main, "हिन्दी");
        assertEquals(main.getString(R.string.no_network), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString());
        assertEquals("English", label.getText().toString());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // Online, the same pick loads the Hindi feeds, of which the seed has only f4.
        pickLanguage(main, "हिन्दी");
        assertTrue(Host.waitFor(() -> ids(list).equals(Arrays.asList("f4"))));
        assertEquals("हिन्दी", label.getText().toString());
        // The choice is stored in UserProfile and applied to the resources' locale.
        assertEquals("hi", UserProfile.getInstance().getLanguage());
        assertEquals("hi", main.getResources().getConfiguration().locale.getLanguage());
        main.findViewById(R.id.btn_feed_nav).performClick();
        ViewGroup groups = (ViewGroup) main.findViewById(R.id.drawer_cate_list);
        // The drawer reloads with the single Hindi category added in writeSeed.
        assertTrue(Host.waitFor(() -> Host.texts(groups).equals(Arrays.asList("Khel"))));
        // Khel has an empty background_color, so its row is expected in the first palette colour.
        assertEquals(CategoryViewHolder.PALETTE[0], ((ColorDrawable) groups.getChildAt(0).getBackground()).getColor());
        // The Hindi categories must also reach the local CategoryCache, queried by lang.
        assertTrue(Host.waitFor(() -> titles(new CategoryCache().query("lang=?", new String[]{"hi"}, null, null)).equals(Arrays.asList("Khel"))));
    }

    /** The popup opened on a later main screen is built on that screen, not on the closed one. */
    @Test
    public void theLanguagePopupOfALaterScreenIsBuiltOnIt() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // Opens and dismisses the popup on the first screen, then destroys that screen, so the
        // popup checked later must be a new one.
        first.get().findViewById(R.id.select_lang).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        first.pause().stop().destroy();
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        next.findViewById(R.id.select_lang).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's content view must have the new activity itself as its context.
        assertSame(next, popup.getContentView().getContext());
        popup.dismiss();
    }

    /** The network type sent with each request (ntype) follows a connection that comes back. */
    @Test
    public void theNetworkTypeFollowsConnectivityChanges() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the type is "unknown".
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("unknown", DeviceInfo.getNetworkType(app));
        // A connected Wi-Fi network set on the shadow is reported only after the connectivity
        // broadcast is sent and the main looper has run its receivers.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WIFI", DeviceInfo.getNetworkType(app));
    }

    /** A card's author row bound again, to an author with a description, shows it under the name again. */
    @Test
    public void anAuthorRowBoundAgainShowsTheNextAuthorsDescription() {
        // Inflated with no parent because only the binder's views are under test.
        View row = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.layout_feed_author, null);
        AuthorBinder binder = new AuthorBinder();
        binder.bindViews(row);
        // The first bind is to an author with no description, so the row is in its no-description
        // layout before the second bind.
        binder.bind(new Author("u9", ""), 0);
        Author asha = new Author("u1", "");
        asha.description = "Jokes every day";
        binder.bind(asha, 1);
        // RelativeLayout.getRule returns 0 for an absent rule, so 0 means the name is no longer
        // centred vertically once a description shows.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_user_desc).getVisibility());
        assertEquals(0, ((RelativeLayout.LayoutParams) row.findViewById(R.id.iv_user_name).getLayoutParams()).getRule(RelativeLayout.CENTER_VERTICAL));
    }

    /** Job 8: a #tag in a card title opens that tag's feed with its title; the toolbar's back closes it. */
    @Test
    public void cardTagOpensTheTagsFeed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewsListFragment list = list(main);
        assertTrue(Host.waitFor(() -> list.getFeedAdapter().getItemCount() == 3));
        // Child 1 holds the f3 card, whose title carries #Recipes as a ClickableSpan; its first
        // span's onClick is called on the title view.
        TextView title = (TextView) list.getRecyclerView().getChildAt(1).findViewById(R.id.tv_news_title);
        ((Spanned) title.getText()).getSpans(0, title.length(), ClickableSpan.class)[0].onClick(title);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TagFeedsActivity.class.getName(), open.getComponent().getClassName());

        // Built from the started intent so the tag screen receives the same extras.
        TagFeedsActivity tagScreen = Robolectric.buildActivity(TagFeedsActivity.class, open).setup().get();
        assertEquals("Recipes", ((TextView) tagScreen.findViewById(R.id.title_view)).getText().toString());
        // The tag screen hides the toolbar's right button and shows its own NewsListFragment in
        // fragment_layout.
        assertEquals(View.GONE, tagScreen.findViewById(R.id.toolbar_right_button).getVisibility());
        NewsListFragment feeds = (NewsListFragment) tagScreen.getFragmentManager().findFragmentById(R.id.fragment_layout);
        // Only f3 carries the Recipes tag in the seed.
        assertTrue(Host.waitFor(() -> ids(feeds).equals(Arrays.asList("f3"))));
        // The toolbar's left button must finish the screen.
        tagScreen.findViewById(R.id.toolbar_left_button).performClick();
        assertTrue(tagScreen.isFinishing());
    }

    /** Job 26: the main screen's onResume sends the install-shortcut broadcast, once. */
    @Test
    public void mainScreenInstallsTheShortcutOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The preferences file "shortcut.config" must record the install under key "shortcut" with
        // value "create".
        SharedPreferences done = app.getSharedPreferences("shortcut.config", Context.MODE_PRIVATE);
        assertTrue(Host.waitFor(() -> "create".equals(done.getString("shortcut", null))));
        // A second onResume must not broadcast again, so exactly one INSTALL_SHORTCUT intent is
        // collected.
        controller.pause().resume();
        Host.settle();
        List<Intent> sent = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) sent.add(i);
        }
        assertEquals(1, sent.size());
        // The shortcut must be named ShareMax and launch SelectLanguageActivity.
        assertEquals("ShareMax", sent.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent launch = sent.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(SelectLanguageActivity.class.getName(), launch.getComponent().getClassName());
    }

    /** A restart with a stale cached page shows it and pulls; with nothing newer on the server each card shows once. */
    @Test
    public void aRestartWithACachedPageAndNothingNewerShowsEachCardOnce() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // The first start caches the three trending cards.
        assertTrue(Host.waitFor(() -> list(first.get()).getFeedAdapter().getItemCount() == 3));
        first.pause().stop().destroy();
        // Sets the trending entry of RefreshWatchDog to 11 * 60 * 1000 = 660000 ms before now,
        // which this test treats as stale, so the next start both shows the cache and pulls;
        // commit() writes synchronously, before the next screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("RefreshWatchDog", Context.MODE_PRIVATE).edit()
                .putLong("trending", System.currentTimeMillis() - 11 * 60 * 1000).commit();
        NewsListFragment list = list(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The refresh runs from the cached page's showing until the server's answer.
        assertTrue(Host.waitFor(() -> list.getFeedAdapter().getItemCount() == 3 && !list.getRecyclerView().isRefreshing()));
        Host.settle();
        // After settling, the pulled page must not add the same three cards again.
        assertEquals(Arrays.asList("f3", "f2", "f1"), ids(list));
    }

    /** A feed cached under a tag's list stays cached under the trending list: the next start shows all of it. */
    @Test
    public void aFeedSeenInATagListStaysInTheTrendingList() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        NewsListFragment list = list(first.get());
        // Then opens the tag screen from the f3 card's #Recipes span.
        assertTrue(Host.waitFor(() -> ids(list).equals(Arrays.asList("f3", "f2", "f1"))));
        TextView title = (TextView) list.getRecyclerView().getChildAt(1).findViewById(R.id.tv_news_title);
        ((Spanned) title.getText()).getSpans(0, title.length(), ClickableSpan.class)[0].onClick(title);
        // The intent the main screen started builds the tag screen.
        ActivityController<TagFeedsActivity> tag = Robolectric.buildActivity(TagFeedsActivity.class, shadowOf(first.get()).getNextStartedActivity()).setup();
        NewsListFragment feeds = (NewsListFragment) tag.get().getFragmentManager().findFragmentById(R.id.fragment_layout);
        assertTrue(Host.waitFor(() -> ids(feeds).equals(Arrays.asList("f3"))));
        // Settling lets the tag list finish its work before both screens are destroyed.
        Host.settle();
        tag.pause().stop().destroy();
        first.pause().stop().destroy();
        NewsListFragment next = list(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Waits for any cards, then settles, so the exact check below fails if the cached list
        // lost f2 or f1.
        assertTrue(Host.waitFor(() -> !ids(next).isEmpty()));
        Host.settle();
        assertEquals(Arrays.asList("f3", "f2", "f1"), ids(next));
    }

    /** A cached card whose cover has no thumbnail still loads the cover image. */
    @Test
    public void aCoverWithoutThumbnailStillLoads() throws Exception {
        // Takes f1's JSON from the server, drops cover_image.thumbnail, and caches the parsed feed
        // directly under the trending list.
        JSONObject json = server.feed("f1");
        json.getJSONObject("cover_image").remove("thumbnail");
        Feed feed = new FeedParser().parseFeed(json);
        feed.categoryName = "trending";
        new FeedCache().insert(feed);
        // Watchdog set to now, so the start is expected to show only the cache, which holds just
        // f1.
        RuntimeEnvironment.getApplication().getSharedPreferences("RefreshWatchDog", Context.MODE_PRIVATE).edit()
                .putLong("trending", System.currentTimeMillis()).commit();
        NewsListFragment list = list(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertTrue(Host.waitFor(() -> ids(list).equals(Arrays.asList("f1"))));
        ImageView cover = (ImageView) list.getRecyclerView().getChildAt(1).findViewById(R.id.iv_news_img);
        // The cover must still load, as a drawable 320 pixels wide.
        assertTrue(Host.waitFor(() -> cover.getDrawable() != null && cover.getDrawable().getIntrinsicWidth() == 320));
    }

    /**
     * Pull to refresh appends only feeds newer than the list's (none: nothing), load more puts the
     * older ones on top, oldest first; no card repeats, and the next start shows the cached pages
     * newest page first (FeedCache orders by f_group desc). Ravi
     * posts 12 feeds in Telugu (a list no other test reads), then one more.
     */
    @Test
    public void pullAndLoadMoreAddOnlyCardsNotInTheListAndTheCacheKeepsTheOrder() throws Exception {
        // Twelve Telugu posts as u2, ids oldest first; the first page is expected to show posts 11
        // down to 2, ten cards newest first, leaving posts 0 and 1 for load more.
        List<String> posts = postTelugu(12), shown = new ArrayList<>();
        for (int i = 11; i >= 2; i--) shown.add(posts.get(i));
        // Telugu is set before the screen starts so the list asks for Telugu feeds, which no seed
        // feed has.
        UserProfile.getInstance().setLanguage("te");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        NewsListFragment list = list(first.get());
        assertTrue(Host.waitFor(() -> ids(list).equals(shown)));
        XRecyclerView recycler = list.getRecyclerView();
        // Scrolls to the top, then drags from y 20 to 620 in 15 moves 40 pixels apart (60, 100,
        // ... 620) and releases; the list must be refreshing right after.
        Runnable pull = () -> {
            recycler.scrollBy(0, -100000);
            long t = SystemClock.uptimeMillis();
            recycler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
            for (int y = 60; y <= 620; y += 40) recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
            recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 620, 0));
            assertTrue(recycler.isRefreshing());
        };
        pull.run();
        // With nothing newer on the server the pull must leave the list unchanged.
        assertTrue(Host.waitFor(() -> !recycler.isRefreshing()));
        assertEquals(shown, ids(list));

        // Scrolling to the bottom triggers load more; posts 0 and 1 are expected at the top of the
        // list, oldest first.
        recycler.scrollBy(0, 100000);
        shown.addAll(0, posts.subList(0, 2));
        assertTrue(Host.waitFor(() -> ids(list).equals(shown)));
        // One more post is made and the next pull appends it at the end, giving 13 ids: p0, p1,
        // p11 down to p2, p12.
        shown.addAll(postTelugu(1));
        pull.run();
        assertTrue(Host.waitFor(() -> ids(list).equals(shown)));
        first.pause().stop().destroy();
        NewsListFragment next = list(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The cache is read newest page first: p12, then the first page p11 down to p2 (indices 2
        // to 11 of shown), then the load-more page p0, p1.
        List<String> cached = new ArrayList<>(shown.subList(12, 13));
        cached.addAll(shown.subList(2, 12));
        cached.addAll(shown.subList(0, 2));
        assertTrue(Host.waitFor(() -> ids(next).equals(cached)));
    }

    /** A language with no categories puts the old label back and keeps the language, the drawer and the list. */
    @Test
    public void aLanguageWithNoCategoriesKeepsTheOldOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewsListFragment list = list(main);
        // Opens the drawer and waits until both the three cards and the three categories show.
        View groups = main.findViewById(R.id.drawer_cate_list);
        main.findViewById(R.id.btn_feed_nav).performClick();
        assertTrue(Host.waitFor(() -> list.getFeedAdapter().getItemCount() == 3 && Host.texts(groups).size() == 3));
        TextView label = (TextView) main.findViewById(R.id.select_lang);
        // Tamil has no categories in the seed; the label first shows Tamil, then must go back to
        // English.
        pickLanguage(main, "தமிழ்");
        assertEquals("தமிழ்", label.getText().toString());
        assertTrue(Host.waitFor(() -> "English".equals(label.getText().toString())));
        // The stored language, the drawer and the list stay the English ones, and the retry text
        // stays hidden.
        assertEquals("en", UserProfile.getInstance().getLanguage());
        assertEquals(Arrays.asList("Funny", "Sports", "Food"), Host.texts(groups));
        assertEquals(View.GONE, main.findViewById(R.id.try_again_tv).getVisibility());
        assertEquals(Arrays.asList("f3", "f2", "f1"), ids(list));
    }

    /** An empty drawer (server unreachable) shows the retry text; a tap on it loads the categories. */
    @Test
    public void anEmptyDrawerShowsRetryWhichLoadsTheCategories() {
        // ApiConfig.baseUrl is static, so the unreachable address is put back in finally even if
        // setup fails; otherwise every later test would use it.
        ApiConfig.baseUrl = "http://127.0.0.1:1/";
        MainActivity main;
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.btn_feed_nav).performClick();
            Host.settle();
        } finally {
            // Restored before the retry tap so that the retry reaches the test server.
            ApiConfig.baseUrl = server.baseUrl();
        }
        View retry = main.findViewById(R.id.try_again_tv);
        // After the failed load, the drawer shows the retry text.
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        assertTrue(Host.waitFor(() -> retry.getVisibility() == View.GONE));
        assertTrue(Host.waitFor(() -> Host.texts(main.findViewById(R.id.drawer_cate_list)).equals(Arrays.asList("Funny", "Sports", "Food"))));
    }

    private static NewsListFragment list(Activity main) {
        // The main screen's list fragment sits in main_container; the tag screen uses
        // fragment_layout instead.
        return (NewsListFragment) main.getFragmentManager().findFragmentById(R.id.main_container);
    }

    private static List<String> ids(NewsListFragment list) {
        List<String> ids = new ArrayList<>();
        // Adapter items are cast to Feed; any other item type throws ClassCastException.
        for (Object feed : list.getFeedAdapter().getItems()) ids.add(((Feed) feed).feedId);
        return ids;
    }

    private static List<String> titles(List<?> categories) {
        List<String> titles = new ArrayList<>();
        // Reads FeedCategory titles, used on CategoryCache query results.
        for (Object category : categories) titles.add(((FeedCategory) category).title);
        return titles;
    }

    /** Opens the language popup from its button and taps the row with this name. */
    private static void pickLanguage(MainActivity main, String name) {
        main.findViewById(R.id.select_lang).performClick();
        // The application's latest popup window is taken as the language popup.
        View rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Rows may appear later, so the test waits for the row whose text matches before tapping
        // it.
        assertTrue(Host.waitFor(() -> Host.withText(rows, name) != null));
        Host.withText(rows, name).performClick();
    }

    /** Ravi (u2) uploads a file and posts it n times in Telugu; the new feed ids, oldest first. */
    private static List<String> postTelugu(int n) throws Exception {
        // Uploads one multipart part named file with body "x", using boundary B, and takes urls.id
        // from the answer; every post reuses that file id.
        String file = send("v1/file/upload/", "multipart/form-data; boundary=B",
                "--B\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p.png\"\r\n\r\nx\r\n--B--\r\n").getJSONObject("urls").getString("id");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Posts in order, titled Post 0, Post 1 and so on, so ids come out oldest first.
            ids.add(send("v1/feeds/", "application/json", new JSONObject().put("file_id", file).put("lang", "te").put("title", "Post " + i).toString())
                    .getJSONObject("feed").getString("id"));
        }
        return ids;
    }

    /** A POST to the stand-in server as Ravi (u2); the JSON answer. */
    private static JSONObject send(String path, String type, String body) throws Exception {
        // Sends seed user u2's token in the Authorization header with the HIN scheme.
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        http.setRequestMethod("POST");
        http.setRequestProperty("Authorization", "HIN seed-token-u2");
        http.setRequestProperty("Content-Type", type);
        // getInputStream throws IOException on an error status, so a failed post fails the test.
        http.setDoOutput(true);
        http.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = http.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
