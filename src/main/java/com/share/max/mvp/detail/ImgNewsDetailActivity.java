/*
 * Detail screen for image feeds: setupContent binds the title and image over the whole content
 * view with no height or line limit, and a double tap on the image plays the like animation for
 * the feed, while a single tap does nothing.
 */
package com.share.max.mvp.detail;

import android.view.View;

import com.share.max.R;
import com.share.max.mvp.feedcard.NewsTitleBinder;
import com.share.max.mvp.main.interaction.LikeAnimator;
import com.share.max.mvp.mainlist.itemclick.DoubleTapClickListener;

import xyz.hanks.library.bang.SmallBangView;

public class ImgNewsDetailActivity extends FeedDetailActivity {


    protected NewsTitleBinder imageBinder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_img_news_detail;
    }


    @Override
    protected void setupViews() {
        if (feed != null) {
            super.setupViews();
        }
    }

    @Override
    protected void setupContent() {
        if (feed == null) {
            return;
        }

        imageBinder = new NewsTitleBinder();
        View rootView = findViewById(android.R.id.content);
        imageBinder.bindViews(rootView);
        imageBinder.bind(feed, position);
        // Integer.MAX_VALUE for both limits leaves the title unbounded in height and line count.
        imageBinder.setMaxHeight(Integer.MAX_VALUE);
        imageBinder.setMaxLines(Integer.MAX_VALUE);

        View mediaLayout = findViewById(R.id.iv_news_img);
        mediaLayout.setOnClickListener(new DoubleTapClickListener() {
            @Override
            public void onSingleTap(View v) {

            }

            @Override
            public void onDoubleTap(View v) {
                LikeAnimator.playLikeAnimation((SmallBangView)findViewById( R.id.bv_layout), feed, position, null);
            }
        });
    }

}
