/*
 * Drives the comments screen against the server: helpers post and read comments over HTTP with
 * user tokens, verify u1 by SMS code, and open a feed's comments from its detail screen. Rows are
 * found by their content text, and a row counts as sent once its success button shows and its
 * posting view does not. The tests cover paging with view more, sending from a list card, reply
 * targets, retrying a failed send, reporting, rebinding an avatar and verifying before commenting.
 * Each test gets a fresh server before it runs, and its activities and server are closed after.
 */
package com.share.max;

import static com.share.max.FeedActionsTest.badge;
import static com.share.max.FeedActionsTest.card;
import static com.share.max.FeedActionsTest.open;
import static com.share.max.Host.find;
import static com.share.max.Host.first;
import static com.share.max.Host.one;
import static com.share.max.Host.root;
import static com.share.max.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.share.max.mvp.comment.CommentsActivity;
import com.share.max.mvp.comment.adapter.CommentAdapter;
import com.share.max.mvp.comment.holder.CommentViewHolder;
import com.share.max.mvp.detail.FeedDetailActivity;
import com.share.max.mvp.detail.ImgNewsDetailActivity;
import com.syvano.Author;
import com.syvano.FeedItem;
import com.syvano.config.ApiConfig;
import com.syvano.storage.UserProfile;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** Jobs 14-15: read comments page by page; write, reply to, retry and report a comment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h6000dp")  // tall enough to show a page of comments at once
public class CommentsTest {
    /**
     * Tokens of the two seeded users; comments posted with U2 appear to u1 as another user's.
     */
    static final String U1 = "seed-token-u1", U2 = "seed-token-u2";
    private StandInServer server;

    @Before
    public void serve() throws Exception {
        server = FeedActionsTest.fresh();
    }

    @After
    public void stop() {
        FeedActionsTest.closeAll();
        server.stop();
    }

    JSONObject call(String method, String path, String token, JSONObject body) throws Exception {
        // A null body sends none; the reply comes back as a JSONObject.
        return Host.http(method, path, token, body == null ? null : body.toString());
    }

    String comment(String feedId, String token, String content, String replyTo) throws Exception {
        JSONObject body = new JSONObject().put("content", content);
        if (replyTo != null) body.put("reply_to", replyTo);
        // The new comment's id, used later to check reply targets on the server.
        return call("POST", "v1/feeds/" + feedId + "/comments/", token, body).getJSONObject("comment").getString("id");
    }

    JSONArray serverComments(String feedId) throws Exception {
        // Read with U1's token; the tests treat index 0 as the newest comment.
        return call("GET", "v1/feeds/" + feedId + "/comments/", U1, null).getJSONArray("comments");
    }

    boolean onServer(String feedId, String content) {
        try {
            // Looks for an exact content field in the serialised list.
            return serverComments(feedId).toString().contains("\"content\":\"" + content + "\"");
        } catch (Exception e) {
            // Rethrown unchecked so the check can run inside waitFor lambdas.
            throw new IllegalStateException(e);
        }
    }

    /** u1 with a phone verified by SMS code on the server, stored from the server's user JSON. */
    void verifiedUser() throws Exception {
        // Has the server text a code to the phone, then registers the phone with that code and
        // saves the returned user, so u1 is verified without the dialogs.
        call("POST", "v1/users/mine/sms/", U1, new JSONObject().put("account_type", "sms").put("account_id", "+32470000001"));
        String code = server.lastSmsCode("+32470000001");
        UserProfile.getInstance().saveUser(call("POST", "v1/users/mine/phone/register/", U1,
                new JSONObject().put("source", "sms").put("phone", "+32470000001").put("code", code)));
    }

    /** The feed's detail opened by id, then its comment button. */
    CommentsActivity openComments(String feedId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgNewsDetailActivity.class).putExtra("key_feed_id", feedId);
        Activity detail = FeedActionsTest.start(ImgNewsDetailActivity.class, intent);
        // The title filling in shows the feed has loaded before the comment button is tapped.
        assertTrue(Host.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_news_title)).length() > 0));
        tap(one(root(detail), R.id.news_action_comment));
        return open(detail, CommentsActivity.class);
    }

    /** The comment rows shown, by their text. */
    static List<String> rows(Activity comments) {
        List<String> out = new ArrayList<>();
        for (View v : find(root(comments), R.id.tv_comment_content, new ArrayList<>())) {
            // Only rows whose view and every ancestor are visible are counted.
            if (v.isShown()) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /** The row showing this comment. */
    static View row(Activity comments, String text) {
        for (View v : find(root(comments), R.id.tv_comment_content, new ArrayList<>())) {
            if (((TextView) v).getText().toString().equals(text)) {
                while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) v = (View) v.getParent();
                return v;
            }
        }
        // Null when no row shows this text, which the tests use to see a comment leave the list.
        return null;
    }

    static boolean viewMoreShown(Activity comments) {
        for (View v : find(root(comments), R.id.tv_view_more_comments, new ArrayList<>())) if (v.isShown()) return true;
        return false;
    }

    private static long lastSend;

    /** Types and sends; a send within 500 ms of the last one is dropped as a rapid click (ClickThrottle). */
    static void send(Activity comments, String text) {
        // Waits until 600 ms have passed since the last send, past the 500 ms rapid-click window,
        // so no send is dropped.
        Host.waitFor(() -> System.currentTimeMillis() - lastSend > 600);
        lastSend = System.currentTimeMillis();
        ((EditText) comments.findViewById(R.id.et_comment_content)).setText(text);
        comments.findViewById(R.id.btn_send_comment).performClick();
    }

    static boolean sent(View row) {
        // A null row counts as not sent, so this works inside waitFor before the row exists.
        return row != null && row.findViewById(R.id.btn_comment_success).isShown() && !row.findViewById(R.id.posting).isShown();
    }

    @Test
    public void commentsLoadPageByPageWithViewMore() throws Exception {
        // Twenty-five comments: the first page shows 20 of them, comments 25 down to 6, and view
        // more brings in the remaining 5.
        for (int i = 1; i <= 25; i++) comment("f1", U2, "comment " + i, null);
        verifiedUser();
        CommentsActivity comments = openComments("f1");
        assertTrue(Host.waitFor(() -> rows(comments).size() == 20));
        assertTrue(rows(comments).contains("comment 25") && rows(comments).contains("comment 6"));
        assertTrue(viewMoreShown(comments));

        // Only the view-more link that is shown is tapped.
        for (View v : find(root(comments), R.id.tv_view_more_comments, new ArrayList<>())) if (v.isShown()) v.performClick();
        assertTrue(Host.waitFor(() -> rows(comments).size() == 25));
        assertTrue(rows(comments).contains("comment 1"));
        // With all 25 loaded, the link is gone.
        assertFalse(viewMoreShown(comments));
    }

    @Test
    public void commentFromTheListCardIsSentAndCountedOnTheCard() throws Exception {
        verifiedUser();
        // Commenting from a card in the main list goes through the detail screen to the comments
        // screen.
        Activity main = FeedActionsTest.startMain();
        View card = card(root(main), FeedActionsTest.GREEN);
        tap(one(card, R.id.news_action_comment));
        FeedDetailActivity detail = open(main, ImgNewsDetailActivity.class);
        CommentsActivity comments = open(detail, CommentsActivity.class);

        send(comments, "Nice one");
        assertTrue(Host.waitFor(() -> sent(row(comments, "Nice one"))));
        assertTrue(onServer("f2", "Nice one"));
        // One comment puts 1 on the comment badge of both the list card and the detail screen.
        assertEquals("1", badge(card, R.id.news_action_comment));
        assertEquals("1", badge(root(detail), R.id.news_action_comment));
    }

    @Test
    public void longPressedCommentIsTheReplyTargetOfOneSendOnly() throws Exception {
        String first = comment("f1", U2, "First!", null);
        verifiedUser();
        CommentsActivity comments = openComments("f1");
        assertTrue(Host.waitFor(() -> row(comments, "First!") != null));
        // A long press on the comment's info area followed by the reply button makes it the reply
        // target, whose author then shows in the replied-username view.
        row(comments, "First!").findViewById(R.id.comment_info_layout).performLongClick();
        Host.settle();
        comments.findViewById(R.id.btn_comment_reply).performClick();
        assertEquals("Ravi", ((TextView) comments.findViewById(R.id.tv_replied_username)).getText().toString());

        send(comments, "Agreed");
        assertTrue(Host.waitFor(() -> sent(row(comments, "Agreed"))));
        // The reply row quotes the comment it answers.
        assertTrue(Host.texts(row(comments, "Agreed")).contains("First!"));
        send(comments, "Another");
        assertTrue(Host.waitFor(() -> sent(row(comments, "Another"))));
        // Only the first send after choosing a target is a reply: Another, newest at index 0, has
        // an empty reply, while Agreed at index 1 points to the first comment.
        JSONArray onServer = serverComments("f1");
        assertEquals("Another", onServer.getJSONObject(0).getString("content"));
        assertEquals(0, onServer.getJSONObject(0).getJSONObject("reply").length());
        assertEquals(first, onServer.getJSONObject(1).getJSONObject("reply").getString("id"));
    }

    @Test
    public void failedReplyShowsRetryWhichSendsItWhileTheNextCommentIsNoReply() throws Exception {
        String question = comment("f1", U2, "Question?", null);
        verifiedUser();
        CommentsActivity comments = openComments("f1");
        assertTrue(Host.waitFor(() -> row(comments, "Question?") != null));
        row(comments, "Question?").findViewById(R.id.comment_info_layout).performLongClick();
        Host.settle();
        comments.findViewById(R.id.btn_comment_reply).performClick();
        // Saved so the finally block restores the address even if the wait fails.
        String reachable = ApiConfig.baseUrl;
        // Sends to this address fail; the failed row still shows btn_comment_success, which is
        // later tapped to retry, and the comment never reaches the server.
        ApiConfig.baseUrl = "http://127.0.0.1:1/";
        try {
            send(comments, "Answer");
            assertTrue(Host.waitFor(() -> row(comments, "Answer").findViewById(R.id.btn_comment_success).isShown()));
        } finally {
            ApiConfig.baseUrl = reachable;
        }
        assertFalse(onServer("f1", "Answer"));
        // Plain is sent after the failure and is not a reply, so the failed reply's target is not
        // carried over.
        send(comments, "Plain");
        assertTrue(Host.waitFor(() -> onServer("f1", "Plain")));
        assertEquals(0, serverComments("f1").getJSONObject(0).getJSONObject("reply").length());

        // Tapping the failed row's button resends it, still as a reply to the question, and it
        // becomes the newest comment.
        row(comments, "Answer").findViewById(R.id.btn_comment_success).performClick();
        assertTrue(Host.waitFor(() -> sent(row(comments, "Answer")) && onServer("f1", "Answer")));
        assertEquals(question, serverComments("f1").getJSONObject(0).getJSONObject("reply").getString("id"));
    }

    @Test
    public void reportedCommentLeavesTheListAndItsRepliesSayDeleted() throws Exception {
        String bad = comment("f1", U2, "Bad words", null);
        // A reply to the bad comment, so reporting the bad one leaves a reply whose quote says
        // deleted.
        comment("f1", U2, "Reply to bad", bad);
        verifiedUser();
        CommentsActivity comments = openComments("f1");
        assertTrue(Host.waitFor(() -> row(comments, "Bad words") != null));
        report(row(comments, "Bad words"));
        assertTrue(Host.waitFor(() -> row(comments, "Bad words") == null));
        assertTrue(Host.texts(row(comments, "Reply to bad")).contains(comments.getString(R.string.comment_deleted)));

        // A reported reply leaves the list too.
        report(row(comments, "Reply to bad"));
        assertTrue(Host.waitFor(() -> row(comments, "Reply to bad") == null));
    }

    /** Flags the comment of this row with a reason. */
    static void report(View row) {
        // The flag button opens an AlertDialog; its first EditText takes the reason before the
        // positive button confirms.
        row.findViewById(R.id.btn_comment_flag).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) first(dialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText("rude");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** A row bound again, to a comment whose author has no avatar, shows the placeholder and not the earlier author's picture. */
    @Test
    public void aRowBoundAgainToAnAuthorWithoutAvatarShowsThePlaceholder() {
        Host.signOut();
        // The cast needs the holder created for view type 256 to be a CommentViewHolder.
        CommentViewHolder holder = (CommentViewHolder) new CommentAdapter().onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 256);
        // A bitmap is set first, as a reused row would still hold an earlier author's picture.
        holder.avatarView.setImageBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        FeedItem comment = new FeedItem();
        // An empty avatar URL, so bind must replace that bitmap with the icon_male drawable.
        comment.author = new Author("u9", "");
        holder.bind(0, comment);
        assertEquals(R.drawable.icon_male, shadowOf(holder.avatarView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void unverifiedUserVerifiesByCodeThenComments() throws Exception {
        // A seeded user who is not verified finds the comment box disabled and taps the verify
        // button.
        Host.seedUser();
        CommentsActivity comments = openComments("f1");
        assertFalse(comments.findViewById(R.id.et_comment_content).isEnabled());
        comments.findViewById(R.id.btn_comment_verify).performClick();
        Dialog phone = ShadowDialog.getLatestDialog();
        ((EditText) phone.findViewById(R.id.phone_edit)).setText("470000002");
        // The number the server files the code under: the selected area item without its first
        // character, followed by the typed digits.
        String number = ((String) ((Spinner) phone.findViewById(R.id.language_spinner)).getSelectedItem()).substring(1) + "470000002";
        phone.findViewById(R.id.yes_btn).performClick();
        assertTrue(Host.waitFor(() -> !phone.isShowing() && server.lastSmsCode(number) != null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));  // the code dialog follows 50 ms later
        Dialog code = ShadowDialog.getLatestDialog();
        ((EditText) code.findViewById(R.id.code_edit)).setText(server.lastSmsCode(number));
        code.findViewById(R.id.yes_btn).performClick();
        // Verifying enables the comment box, and a send afterwards reaches the server.
        assertTrue(Host.waitFor(() -> comments.findViewById(R.id.et_comment_content).isEnabled()));
        assertTrue(UserProfile.getInstance().isVerified());

        send(comments, "Verified now");
        assertTrue(Host.waitFor(() -> onServer("f1", "Verified now")));
    }
}
