/*
 * Drives the main list, detail and comments screens under Robolectric against a StandInServer, and
 * checks both what the views show and what the server recorded. Before each test, fresh() clears
 * sticky EventBus events and the stored user and starts a server from the seed, and user u1 is
 * then stored. After each test, every screen opened through start() is destroyed and the server
 * stopped. Helpers walk the view tree by id to find a list card by title and read its action
 * buttons' count badges and icon resources. open() takes the next started intent, so each screen
 * is built from the intent the app really sent.
 */
package com.share.max;

import static com.share.max.Host.find;
import static com.share.max.Host.first;
import static com.share.max.Host.http;
import static com.share.max.Host.one;
import static com.share.max.Host.root;
import static com.share.max.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.share.max.mvp.comment.CommentsActivity;
import com.share.max.mvp.detail.ImgNewsDetailActivity;
import com.share.max.mvp.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import server.StandInServer;

/** Jobs 9-13: open a feed's detail, like/unlike, save/unsave, report and share a feed. */
@RunWith(RobolectricTestRunner.class)
public class FeedActionsTest {
    /**
     * Title prefixes of two seed feeds, used to find their cards; GREEN is f2 and ORANGE is f3, as
     * the like and share assertions show.
     */
    static final String ORANGE = "A plain orange card", GREEN = "A plain green card";
    /**
     * Static so the static helpers likes() and shares() can reach it; replaced by a new server
     * before every test.
     */
    private static StandInServer server;

    /** A fresh server from the seed; no user stored and no feed left handed over by an earlier test. */
    static StandInServer fresh() throws Exception {
        // EventBus hands sticky events to each new subscriber, so one left by an earlier test
        // would reach the next test's screens.
        EventBus.getDefault().removeAllStickyEvents();
        Host.signOut();
        return Host.startServer();
    }

    /** The seed user u1 stored as the app stores users. */
    @Before
    public void serveAndLogin() throws Exception {
        server = fresh();
        // Stored after the server starts, because seedUser reads u1's profile from that server.
        Host.seedUser();
    }

    @After
    public void stop() {
        // Screens go first and the server after them.
        closeAll();
        server.stop();
    }

    /** The list card whose title starts with this text, or null. */
    static View card(View root, String title) {
        // Only the first title starting with the text counts; startsWith lets a title carrying
        // more text after it still match.
        for (View t : find(root, R.id.tv_news_title, new ArrayList<>())) {
            if (((TextView) t).getText().toString().startsWith(title)) {
                // Climbs from the title to the child of the RecyclerView, that is, the whole item
                // view; a title with no RecyclerView above it gives null.
                View card = t;
                while (card.getParent() != null && !(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
                return card.getParent() == null ? null : card;
            }
        }
        return null;
    }

    /** The count badge of an action button ("" when hidden). */
    static String badge(View parent, int button) {
        // The first view with the button id, then the first tv_count inside it; a missing view
        // throws IndexOutOfBoundsException from one().
        TextView count = (TextView) one(one(parent, button), R.id.tv_count);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    static int icon(View parent, int button) {
        // The drawable resource id that the button's image background was created from, compared
        // with R.drawable ids to tell the liked state from the default state.
        return shadowOf(one(one(parent, button), R.id.iv_image).getBackground()).getCreatedFromResId();
    }

    static Activity startMain() {
        Activity main = start(MainActivity.class, null);
        // The list loads from the server asynchronously, so this waits up to 20 s for the green
        // card to be bound.
        assertTrue(Host.waitFor(() -> card(root(main), GREEN) != null));
        return main;
    }

    static <T extends Activity> T open(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent, so a later open() or a null check sees only
        // activities started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Builds the screen from that same intent, with the extras the app put on it.
        return start(screen, intent);
    }

    /**
     * Static and shared by every test; closeAll empties it after each one.
     */
    static final List<ActivityController<?>> started = new ArrayList<>();

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Destroys the screens a test started, so that none stays subscribed to the event bus for the next test. */
    static void closeAll() {
        // Reverse order, so the latest screen, for example a detail over the main list, is
        // destroyed first.
        for (int i = started.size() - 1; i >= 0; i--) started.get(i).destroy();
        started.clear();
    }

    static int likes(String feedId) throws Exception {
        return server.feed(feedId).getInt("like_count");
    }

    @Test
    public void cardOpensDetailWhoseActionsReachTheList() throws Exception {
        Activity main = startMain();
        tap(card(root(main), GREEN));
        // peek leaves the intent in place for open(); position 1 is the green card's place in the
        // list.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertEquals(1, intent.getIntExtra("position", -1));
        Activity detail = open(main, ImgNewsDetailActivity.class);
        List<String> texts = Host.texts(root(detail));
        // The list of texts is the failure message, so a miss shows what the screen held.
        assertTrue(texts.toString(), texts.contains("Ravi") && texts.contains("A plain green card  #Cricket"));

        tap(one(root(detail), R.id.news_action_like));
        assertTrue(Host.waitFor(() -> badge(root(detail), R.id.news_action_like).equals("1")));
        assertEquals(1, likes("f2"));
        // The main list card shows the new count as well, so a like made on the detail screen
        // reaches the list.
        assertEquals("1", badge(card(root(main), GREEN), R.id.news_action_like));
    }

    @Test
    public void detailByIdLoadsThatFeedAndOpensComments() throws Exception {
        Activity main = startMain();
        tap(card(root(main), ORANGE));
        // Opening the orange feed's detail takes the feed handed over, so the screen started below
        // cannot show it.
        open(main, ImgNewsDetailActivity.class);  // uses up the feed handed over

        // f1 is liked directly on the server as u1, so the detail must learn the liked state from
        // the server's answer.
        http("POST", "v1/feeds/f1/like/", "seed-token-u1", null);
        Intent byId = new Intent(RuntimeEnvironment.getApplication(), ImgNewsDetailActivity.class)
                .putExtra("key_feed_id", "f1").putExtra("key_comment_push", true);
        Activity detail = start(ImgNewsDetailActivity.class, byId);
        assertTrue(Host.waitFor(() -> Host.texts(root(detail)).contains("A plain red card  #Jokes")));
        // A feed this user liked comes back from the server shown liked.
        assertEquals(R.drawable.ic_action_like, icon(root(detail), R.id.news_action_like));
        // The orange feed's text is absent, so the screen shows the feed loaded by id and not a
        // leftover one.
        assertFalse(Host.texts(root(detail)).contains("A plain orange card  #Recipes"));
        // The detail itself started the comments screen, which must be for f1.
        CommentsActivity comments = open(detail, CommentsActivity.class);
        assertEquals("f1", comments.getFeed().feedId);

        // Copies byId's extras and replaces only the feed id with one the server has no feed for.
        Activity gone = start(ImgNewsDetailActivity.class, new Intent(byId).putExtra("key_feed_id", "deleted"));
        Host.settle();
        assertNull(shadowOf(gone).getNextStartedActivity());  // no comments screen without a feed
    }

    @Test
    public void likeThenUnlikeFromTheCard() throws Exception {
        Activity main = startMain();
        View card = card(root(main), ORANGE);
        // tap() idles past the double-tap timeout, so this counts as one tap and likes f3.
        tap(one(card, R.id.news_action_like));
        assertTrue(Host.waitFor(() -> icon(card, R.id.news_action_like) == R.drawable.ic_action_like));
        assertEquals(1, likes("f3"));
        assertEquals("1", badge(card, R.id.news_action_like));

        // A second single tap unlikes: the icon goes back to the default and the server count to
        // 0.
        tap(one(card, R.id.news_action_like));
        assertTrue(Host.waitFor(() -> icon(card, R.id.news_action_like) == R.drawable.ic_action_like_def));
        assertEquals(0, likes("f3"));
    }

    @Test
    public void doubleTapLikesWithBurstButNeverUnlikes() throws Exception {
        Activity main = startMain();
        View card = card(root(main), GREEN);
        // Two clicks with no idling between fall within the double-tap timeout, so they form a
        // double tap.
        card.performClick();
        card.performClick();
        // The burst view shows at once, before the like has reached the server.
        assertEquals(View.VISIBLE, one(card, R.id.bv_layout).getVisibility());
        assertTrue(Host.waitFor(() -> icon(card, R.id.news_action_like) == R.drawable.ic_action_like));
        assertEquals(1, likes("f2"));

        tap(card);
        Activity detail = open(main, ImgNewsDetailActivity.class);
        View image = one(root(detail), R.id.iv_news_img);
        // A double tap on the detail image of a feed that is already liked must leave it liked.
        image.performClick();
        image.performClick();
        Host.settle();
        // Still 1 after settle: the double tap did not unlike, and did not count a second like.
        assertEquals(1, likes("f2"));
        assertEquals(R.drawable.ic_action_like, icon(root(detail), R.id.news_action_like));
    }

    @Test
    public void saveThenUnsave() throws Exception {
        Activity main = startMain();
        View card = card(root(main), ORANGE);
        tap(one(card, R.id.news_action_save));
        assertTrue(Host.waitFor(() -> icon(card, R.id.news_action_save) == R.drawable.ic_action_save));
        // f3 is in u1's favorites on the server, found as the "id":"f3" pair in the answer's JSON
        // text.
        assertTrue(http("GET", "v1/users/mine/favorites/", "seed-token-u1", null).toString().contains("\"id\":\"f3\""));

        tap(one(card, R.id.news_action_save));
        assertTrue(Host.waitFor(() -> icon(card, R.id.news_action_save) == R.drawable.ic_action_save_def));
        assertFalse(http("GET", "v1/users/mine/favorites/", "seed-token-u1", null).toString().contains("\"id\":\"f3\""));
    }

    @Test
    public void reportAsksReasonAndRemovesTheCard() throws Exception {
        Activity main = startMain();
        tap(one(card(root(main), GREEN), R.id.news_action_report));
        // The report button opened a dialog that asks for a reason.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) first(dialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText("spam");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The reported green card leaves the list, while the orange one below stays.
        assertTrue(Host.waitFor(() -> card(root(main), GREEN) == null));
        assertNotNull(card(root(main), ORANGE));
        // The server stored the typed reason with the first report.
        assertEquals("spam", server.reports().get(0).getString("reason"));
    }

    @Test
    public void shareToWhatsAppSendsTheImageAndCountsAReturnAfterThreeSeconds() throws Exception {
        // Registers a package named com.whatsapp with the package manager, so the share targets
        // it.
        Host.installWhatsApp();
        Activity main = startMain();
        View card = card(root(main), ORANGE);
        int shares = server.feed("f3").getInt("share_count");

        Intent send = share(main, card);
        // The server count rises by one as soon as the share is sent, before any return from
        // WhatsApp.
        assertTrue(Host.waitFor(() -> shares() == shares + 1));
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("image/*", send.getType());
        // The shared image was written to a file that is not empty.
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        long sent = System.currentTimeMillis();
        // Real time, not looper time: about 3.2 s pass, over the 3 s the return needs to be
        // counted.
        Host.waitFor(() -> System.currentTimeMillis() - sent > 3200);  // the user is in WhatsApp for 3 s
        // Delivers the result of the very intent that was sent, as if the user came back from
        // WhatsApp.
        shadowOf(main).receiveResult(send, Activity.RESULT_OK, null);
        Host.settle();
        // The card badge shows the counted return.
        assertEquals("1", badge(card, R.id.news_action_share));

        // back within a second: not counted
        send = share(main, card);
        // The result comes back at once, well within 3 s, so the badge stays at 1.
        shadowOf(main).receiveResult(send, Activity.RESULT_OK, null);
        Host.settle();
        assertEquals("1", badge(card, R.id.news_action_share));
    }

    /**
     * Wraps the checked exception so the count can be read inside a BooleanSupplier lambda.
     */
    static int shares() {
        try {
            return server.feed("f3").getInt("share_count");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Intent share(Activity main, View card) {
        tap(one(card, R.id.news_action_share));
        assertTrue(Host.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null));
        // Takes the intent started for a result, so receiveResult can match it to the request the
        // activity made.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }
}
