/*
 * Channel list that behaves like NewsListFragment but requests every page with the channel fresh.
 */
package com.share.max.mvp.main.fragment;

/**
 * class for tag feeds.
 */

public class TagFeedsFragment extends NewsListFragment {

    public static TagFeedsFragment newInstance(String channelId) {
        TagFeedsFragment fragment = new TagFeedsFragment();
        fragment.channelId = channelId;
        fragment.presenter.setChannel("fresh");
        return fragment;
    }
}
