/*
 * Shows the feed of one category tag, passed by start as the "tag" extra, in a TagFeedsFragment,
 * with the tag's title in the toolbar. A missing tag finishes the screen before any view is set
 * up.
 */
package com.share.max.mvp.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.share.max.R;
import com.share.max.base.BaseActionBarActivity;
import com.share.max.mvp.main.fragment.TagFeedsFragment;
import com.share.max.mvp.mainlist.video.player.Mp4VideoPlayer;
import com.syvano.CateTag;

public class TagFeedsActivity extends BaseActionBarActivity {
    private CateTag tag;
    TagFeedsFragment feedsFragment;

    /**
     * The extra key "tag" must match the one read in beforeInit.
     */
    public static void start(Context context, CateTag tag) {
        Intent intent = new Intent(context, TagFeedsActivity.class);
        intent.putExtra("tag", tag);
        context.startActivity(intent);
    }

    @Override
    protected void beforeInit() {
        super.beforeInit();
        tag = getIntent().getParcelableExtra("tag");

        if (tag == null) {
            finish();
            // Return is needed: the next line reads tag.tagId.
            return;
        }

        feedsFragment = TagFeedsFragment.newInstance(tag.tagId);
        // commitAllowingStateLoss does not throw if the activity state was already saved, at the
        // cost of the add possibly not being restored.
        fragmentManager.beginTransaction().add(R.id.fragment_layout, feedsFragment).commitAllowingStateLoss();
        findViewById(R.id.toolbar_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleView = (TextView) findViewById(R.id.title_view);
        titleView.setText(tag.tagTitle);
        // The right toolbar button is hidden on this screen.
        findViewById(R.id.toolbar_right_button).setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tag_feed_activity;
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen; only a second press leaves the screen.
        if (Mp4VideoPlayer.getInstance().isFullScreen()) {
            Mp4VideoPlayer.getInstance().exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }
}
