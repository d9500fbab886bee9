/*
 * Opens from start with the author parcelled into the intent, then fills the header views from it
 * and adds a feed list for that author in beforeInit.
 */
package com.share.max.mvp.author;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.share.max.R;
import com.share.max.image.ImageOptions;
import com.share.max.mvp.user.BaseUserActivity;
import com.share.max.mvp.user.UserFeedFragment;
import com.syvano.Author;

/**
 * Someone's page, opened from an avatar on a card or a comment: the author's name, description and
 * avatar above the author's posts.
 */
public class AuthorActivity extends BaseUserActivity {

    public static void start(Context context, Author author) {
        Intent intent = new Intent(context, AuthorActivity.class);
        intent.putExtra("author", author);
        context.startActivity(intent);
    }

    @Override
    protected void beforeInit() {
        super.beforeInit();
        // Only start puts this extra; an intent without it leaves author null, and the lines below
        // throw.
        Author author = getIntent().getParcelableExtra("author");
        nameView.setText(author.name);
        descView.setText(author.description);
        // A null or empty avatar skips the load and leaves avatarView as it is.
        if (!TextUtils.isEmpty(author.avatar)) {
            ImageLoader.getInstance().displayImage(author.avatar, avatarView, ImageOptions.getMaleIconOptions());
        }
        // The fragment receives only the author's id, not the parcelled Author.
        addFragment(R.id.fl_author_feeds, UserFeedFragment.newInstanceByAuthor(author.id));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_author;
    }
}
