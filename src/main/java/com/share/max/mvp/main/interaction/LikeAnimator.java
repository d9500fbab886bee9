package com.share.max.mvp.main.interaction;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ImageView;

import com.share.max.R;
import com.share.max.mvp.feedcard.NewsActionBinder;
import com.share.max.mvp.main.presenter.FeedActionPresenter;
import com.syvano.Feed;

import xyz.hanks.library.bang.SmallBangView;

/**
 * 赞。
 */
public final class LikeAnimator {

    /**
     * Plays the like burst on the card and, unless the feed is liked, toggles its like. A null
     * feed or a null bang view does nothing at all.
     */
    public static void playLikeAnimation(final SmallBangView bangView, Feed feed, int position, NewsActionBinder actionHelper) {
        if (feed == null || bangView == null) return;
        // The bang view is shown only for the animation; the end listener below hides it again.
        bangView.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) bangView.findViewById(R.id.iv_image);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.ic_action_like);
        }
        bangView.likeAnimation(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bangView.setVisibility(View.GONE);
            }
        });

        // Liked feeds only play the animation
        if (!feed.liked) {
            // A new presenter is made for each tap. It reports to actionHelper, so that binder
            // must belong to the card at this position.
            FeedActionPresenter presenter = new FeedActionPresenter();
            presenter.setView(actionHelper);
            presenter.toggleLike(feed, position);
        }
    }
}
