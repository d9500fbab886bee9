package com.share.max.mvp.main.holder;

import android.view.View;

import com.share.max.mvp.feedcard.NewsTitleBinder;
import com.syvano.Feed;
import com.syvano.util.ScreenUtils;

/**
 * 图片卡片。
 */

public class ImageCardHolder extends FeedViewHolder {

    /**
     * Shared by all instances and computed once from the first holder's screen height; a 1920 px
     * screen gives 1536.
     */
    private static int maxImageHeight = 0;
    protected NewsTitleBinder imageHelper = new NewsTitleBinder();

    public ImageCardHolder(View contentView) {
        super(contentView);
        imageHelper.bindViews(contentView);

        if (maxImageHeight == 0) {
            //图片最大高度为屏幕高度的 80%
            maxImageHeight = (int) (ScreenUtils.getScreenHeight(contentView.getContext()) * 0.8f);
        }
    }

    @Override
    public void bindFeed(int position, Feed newsNode) {
        super.bindFeed(position, newsNode);
        // Set before bind so the bind uses the cap.
        imageHelper.setMaxHeight(maxImageHeight);
        imageHelper.bind(newsNode, position);
    }
}
