/*
 * Runs the comment screen for one feed, wiring the input bar to a CommentsPresenter and a
 * CommentsListFragment. A send first shows a local copy keyed by the send time, then asks the
 * presenter to post it. The presenter answers with onCommentAdded or onCommentFailed, which
 * replace or mark that copy through the fragment by the same id. Row actions arrive as
 * CommentAction events on the EventBus and are switched by code to reload, flag, resend, scroll,
 * pick a reply target or remove. The feed is handed over through FeedIntentHelper by start() and
 * read back in beforeInit(). replyTo holds the comment being answered from the reply action until
 * the server result.
 */
package com.share.max.mvp.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.share.max.R;
import com.share.max.app.analytics.AnalyticsManager;
import com.share.max.base.BaseActionBarActivity;
import com.share.max.event.FeedEvent;
import com.share.max.model.CommentAction;
import com.share.max.model.ItemEvent;
import com.share.max.util.ClickThrottle;
import com.share.max.util.DeviceInfo;
import com.share.max.util.FeedIntentHelper;
import com.syvano.Author;
import com.syvano.Feed;
import com.syvano.FeedItem;
import com.syvano.User;
import com.syvano.storage.UserProfile;
import com.syvano.widgets.TextDrawableView;

import java.util.List;

import de.greenrobot.event.EventBus;

public class CommentsActivity extends BaseActionBarActivity implements CommentsView {

  private CommentsPresenter presenter;
  private CommentsListFragment listFragment;
  private View repliedLayout, verifyLayout;
  private EditText commentInput;
  private Button deleteButton, sendButton;
  /**
   * Set by action 2 and cleared by the banner's close button, onCommentAdded or onCommentFailed;
   * while it is set, a send goes out as a reply to its itemId.
   */
  private FeedItem replyTo;
  private TextDrawableView replyButton;

  private TextView repliedUsername, repliedContent;

  private Feed feed;
  /**
   * Index passed to start(), used only in the FeedEvent posted after a successful comment.
   */
  private int position;

  /**
   * Makes start_input_comment fire once per activity instance, on the first text change.
   */
  boolean inputStarted = false;

  /**
   * Builds the optimistic local copy shown before the server answers; its itemId is the send time
   * in ms, and the same string is later passed as localCommentId so the server result can
   * replace it.
   */
  private FeedItem buildComment(long timestamp, String commentText) {
    User user = UserProfile.getInstance().getCurrentUser();
    String itemId = String.valueOf(timestamp);
    FeedItem item = new FeedItem();
    item.itemId = itemId;
    item.title = commentText;
    // The shown time is in seconds, e.g. 1700000000123 ms becomes 1700000000.
    item.timestamp = timestamp / 1000L;
    item.author = new Author(user.userId, user.phone);
    item.readState = 2;
    if (replyTo != null) {
      FeedItem parent = new FeedItem();
      parent.copyFrom(replyTo);
      // item.source is what the resend path (action 5) later reads to decide between comment and
      // reply.
      item.source = parent;
    }
    return item;
  }

  public static void start(Context context, Feed feed, int position) {
    // The feed is not put in the intent here; beforeInit reads it back with
    // FeedIntentHelper.getFeedFromIntent, so only the position travels as an extra.
    FeedIntentHelper.postFeed(feed);
    Intent intent = new Intent(context, CommentsActivity.class);
    intent.putExtra("position", position);
    context.startActivity(intent);
  }

  /**
   * For an unverified user, this inflates the verify banner on first use and keeps the reference,
   * because a ViewStub can be inflated only once. The input stays disabled until onLoginSucceeded
   * enables it again.
   */
  private void showVerifyView() {
    if (!UserProfile.getInstance().isVerified()) {
      if (verifyLayout == null) {
        verifyLayout = ((ViewStub) findViewById(R.id.vs_comment_verify_layout)).inflate();
      }
      verifyLayout.setVisibility(View.VISIBLE);
      verifyLayout.findViewById(R.id.btn_comment_verify).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          presenter.requestLogin();
        }
      });
      commentInput.setEnabled(false);
    }
  }

  private void initActionButtons() {
    replyButton = (TextDrawableView) findViewById(R.id.btn_comment_reply);
    deleteButton = (Button) findViewById(R.id.btn_comment_delete);
    // Tapping reply swaps the reply button for the banner that names the comment being answered.
    replyButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        hideReplyButton();
        showRepliedInfo();
      }
    });
    deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });
  }

  private void showReplyButton() {
    replyButton.setVisibility(View.VISIBLE);
  }

  private void hideReplyButton() {
    replyButton.setVisibility(View.GONE);
  }

  private void showRepliedInfo() {
    // Does nothing unless replyTo is set. The banner's close button hides it and clears replyTo,
    // so the next send becomes a top-level comment.
    if (replyTo != null) {
      if (repliedLayout == null) {
        repliedLayout = ((ViewStub) findViewById(R.id.vs_replied_info)).inflate();
        repliedUsername = (TextView) repliedLayout.findViewById(R.id.tv_replied_username);
        repliedContent = (TextView) repliedLayout.findViewById(R.id.tv_replied_content);
        repliedLayout.findViewById(R.id.btn_replied_close).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (repliedLayout != null) {
              repliedLayout.setVisibility(View.GONE);
            }
            replyTo = null;
          }
        });
      }
      if (repliedUsername != null) {
        repliedUsername.setText(replyTo.author.name);
      }
      if (repliedContent != null) {
        repliedContent.setText(replyTo.title);
      }
      repliedLayout.setVisibility(View.VISIBLE);
    }
  }

  private void initCommentInput() {
    commentInput = (EditText) findViewById(R.id.et_comment_content);
    sendButton = (Button) findViewById(R.id.btn_send_comment);
    commentInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace-only text still enables the button, but the trimmed text is then empty and
        // sendComment answers with the empty-comment toast.
        sendButton.setEnabled(!TextUtils.isEmpty(s));
        if (!inputStarted) {
          inputStarted = true;
          AnalyticsManager.getInstance().logEvent("start_input_comment");
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    sendButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Drops taps that ClickThrottle judges too quick, so one press cannot post the same text
        // twice.
        if (ClickThrottle.isRapidClick()) {
          return;
        }
        String commentText = commentInput.getText().toString().trim();
        // The same ms value becomes both the local item's id and the localCommentId sent to the
        // presenter.
        long timestamp = System.currentTimeMillis();
        if (listFragment != null) {
          // An empty localCommentId makes the fragment insert this item rather than replace an
          // existing one.
          listFragment.addComment(buildComment(timestamp, commentText), "");
        }
        // Clears the text and hides the reply banner, but replyTo remains set until onCommentAdded
        // or onCommentFailed clears it, so the presenter call below still sees the parent.
        clearInput();
        presenter.sendComment(feed.feedId, replyTo != null ? replyTo.itemId : "", commentText, String.valueOf(timestamp));
        Bundle params = new Bundle();
        params.putString("comment_text", commentText);
        params.putInt("length", commentText.length());
        params.putString("post_id", feed.feedId);
        params.putString("post_owner_uid", feed.getAuthorId());
        AnalyticsManager.getInstance().logEvent("submit_comment", params);
      }
    });
  }

  /**
   * Setting empty text also runs the text watcher, which disables the send button again.
   */
  private void clearInput() {
    if (repliedLayout != null) {
      repliedLayout.setVisibility(View.GONE);
    }
    commentInput.setText("");
    DeviceInfo.hideKeyboard(this);
  }

  @Override
  public void onCommentAdded(FeedItem feedItem, String localCommentId) {
    if (replyTo != null) {
      replyTo = null;
    }
    if (listFragment != null) {
      listFragment.addComment(feedItem, localCommentId);
    }
    feed.commentCount += 1;
    EventBus.getDefault().post(new FeedEvent(feed, 4, position));
  }

  @Override
  public void onCommentFailed(String commentId) {
    replyTo = null;
    if (listFragment != null) {
      listFragment.markCommentFailed(commentId);
    }
  }

  @Override
  public void onCommentsLoaded(List<FeedItem> commentList) {
    if (listFragment != null) {
      listFragment.showData(commentList, false);
    }
  }

  @Override
  public void onLoginCancelled() {
    // Do nothing
  }

  @Override
  public void onLoginSucceeded() {
    if (verifyLayout != null) {
      verifyLayout.setVisibility(View.GONE);
    }
    commentInput.setEnabled(true);
  }

  public Feed getFeed() {
    return feed;
  }

  @Override
  public void onBackPressed() {
    if (replyButton != null && replyButton.isShown()) {
      hideReplyButton();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Cancel input
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      View view = getCurrentFocus();
      if (DeviceInfo.isTouchOutsideEditText(view, ev)) {
        DeviceInfo.hideKeyboard(this);
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  protected void beforeInit() {
    super.beforeInit();
    initActionButtons();
    initCommentInput();
    presenter = new CommentsPresenter();
    presenter.attach(this, this);

    feed = FeedIntentHelper.getFeedFromIntent(getIntent());
    position = getIntent().getIntExtra("position", 0);

    if (listFragment == null) {
      listFragment = CommentsListFragment.newInstance();
    }
    // commitAllowingStateLoss lets the fragment be added even if the activity state has already
    // been saved.
    getFragmentManager().beginTransaction()
        .add(R.id.fl_comment_container, listFragment)
        .commitAllowingStateLoss();
    presenter.loadComments(feed.feedId, "");
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_comments;
  }

  @Override
  protected void initWindow() {
    super.initWindow();
    showVerifyView();
  }

  @SuppressWarnings("unused")
  public void onEventMainThread(ItemEvent event) {
    // We do nothing about the event now.
  }

  public void onEventMainThread(CommentAction event) {
    // Codes not listed here fall through and are ignored.
    switch (event.action) {
      case 4:
        // When the item is the fragment's load-more row, its itemId holds the last fetched
        // comment's id, so it acts as the cursor for the next page.
        presenter.loadComments(feed.feedId, event.item != null ? event.item.itemId : "");
        break;
      case 0:
        presenter.flagComment(feed.feedId, event.item);
        break;
      case 5:
        FeedItem feedItem = event.item;
        if (feedItem != null) {
          FeedItem parent = feedItem.source;
          // The item's own itemId is reused as localCommentId, and its source decides whether it
          // goes out as a reply, as on the first attempt.
          presenter.sendComment(feed.feedId, parent != null ? parent.itemId : "", feedItem.title, feedItem.itemId);
        }
        break;
      case 6:
        if (listFragment != null) {
          listFragment.scrollToComment(event.item);
        }
        break;
      case 2:
        // Only records the target and shows the reply button; the banner appears after that button
        // is tapped.
        replyTo = event.item;
        showReplyButton();
        break;
      case 3:
        if (listFragment != null) {
          listFragment.removeFlaggedComment(event.item);
        }
        break;
    }
  }
}
