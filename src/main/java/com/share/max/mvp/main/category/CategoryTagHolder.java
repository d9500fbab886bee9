/*
 * Binds a category's tags into a TagFlowLayout inside a child row, tinting the row and the tags
 * with one color and forwarding tag clicks to a CategoryClickListener. setTint must run before
 * bind, because bind reads the stored tint when it creates or updates the tag adapter.
 */
package com.share.max.mvp.main.category;

import android.view.View;

import com.share.max.R;
import com.syvano.FeedCategory;
import com.syvano.gallery.CateTagAdapter;
import com.syvano.list.holder.BaseViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

public class CategoryTagHolder extends BaseViewHolder {
    private TagFlowLayout tagLayout;

    private int tint;
    CategoryExpandAdapter.CategoryClickListener listener;

    public CategoryTagHolder(View itemView) {
        super(itemView);
        tagLayout = (TagFlowLayout) findView(R.id.tag_flow_layout);
    }

    public CategoryTagHolder setTint(int tint) {
        this.tint = tint;
        rootView.setBackgroundColor(tint);
        return this;
    }

    public void bind(int groupPosition, FeedCategory category) {
        final CateTagAdapter tagAdapter;
        // The adapter is created once per holder and reused when the row is recycled, with only
        // its tags replaced. Single selection is set only when the adapter is created.
        if (tagLayout.getAdapter() != null) {
            tagAdapter = (CateTagAdapter) tagLayout.getAdapter();
            tagAdapter.setTags(category.getTags());
        } else {
            tagAdapter = new CateTagAdapter(category.getTags(), tint, false);
            tagLayout.setAdapter(tagAdapter);
            tagLayout.setMaxSelectCount(1);
        }
        tagAdapter.setTagColor(tint);
        // A fresh click listener is installed on every bind so that it captures the adapter used
        // by this bind.
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (listener != null) {
                    listener.onTagSelected(tagAdapter.getTag(position));
                }

                // clear the selection after every click
                tagAdapter.setSelectedList(new int[0]);
                return false;
            }

        });
    }


    public void setListener(CategoryExpandAdapter.CategoryClickListener listener) {
        this.listener = listener;
    }
}
