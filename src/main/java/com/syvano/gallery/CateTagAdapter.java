/*
 * Feeds category tags to a flow layout, keeping its own copy of the list with an optional create
 * entry always kept last. isCreateTagAt relies on that position, so addTag inserts at the front
 * and setTags re-appends the entry after refilling. When a nonzero color is given, selected tags
 * get a rounded background in that color and unselected ones a rounded white one. The create entry
 * keeps its own drawable.
 */
package com.syvano.gallery;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvano.CateTag;
import com.syvano.res.AppResources;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.List;

public class CateTagAdapter extends TagAdapter {

    public static final CateTag CREATE_TAG = new CateTag("create-id", "");
    private final List<CateTag> tags = new ArrayList<>();
    private boolean showCreateTag = false;
    int tagColor;
    GradientDrawable tagBackground;
    GradientDrawable createTagBackground;

    public CateTagAdapter(List<CateTag> tags, int tagColor) {
        this(tags, tagColor, true);
    }

    public CateTagAdapter(List<CateTag> tags, int tagColor, boolean showCreate) {
        // The base class gets the caller's list, but getCount and getItem read the internal copy,
        // which also holds the create entry.
        super(tags);
        if (tags != null) {
            this.tags.addAll(tags);
        }
        this.showCreateTag = showCreate;
        addCreateTagIfNeeded();
        // With a color of 0 no drawables are built, so setTagColor, onSelected and unSelected
        // change nothing.
        if (tagColor != 0) {
            this.tagColor = tagColor;

            tagBackground = new GradientDrawable();
            tagBackground.setColor(this.tagColor);
            float radius = 10;
            tagBackground.setCornerRadius(radius);

            createTagBackground = new GradientDrawable();
            createTagBackground.setColor(Color.WHITE);
            createTagBackground.setCornerRadius(radius);
        }
    }

    private void addCreateTagIfNeeded() {
        if (showCreateTag) {
            tags.add(CREATE_TAG);
        }
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    public View createView(FlowLayout parent, final int position, CateTag tag) {
        TextView tv = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(AppResources.LayoutRes.tag_flow_item_layout, parent, false);

        if (isCreateTagAt(position)) {
            // The create entry's title is written onto the shared CREATE_TAG object from the
            // find_tag string each time it is drawn.
            tag.tagTitle = parent.getContext().getString(AppResources.StringRes.find_tag);
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundResource(AppResources.DrawableRes.tag_item_create);
        }
        if (tag != null) {
            tv.setText(tag.tagTitle);
        }
        return tv;
    }

    @Override
    public View getView(FlowLayout parent, int position, Object t) {
        return createView(parent, position, (CateTag) t);
    }

    public void setTagColor(int color) {
        tagColor = color;
        if (tagBackground != null) {
            tagBackground.setColor(tagColor);
        }
    }

    @Override
    public void onSelected(int position, View view) {
        if (tagBackground != null && !isCreateTagAt(position)) {
            view.setBackground(tagBackground);
        }
    }

    public void addTag(CateTag tag) {
        // Inserting at index 0 keeps the create entry, if any, in the last slot.
        if (tags.size() > 0) {
            tags.add(0, tag);
        } else {
            tags.add(tag);
        }
        notifyDataChanged();
    }

    public void setTags(List<CateTag> tags) {
        this.tags.clear();
        if (tags != null) {
            this.tags.addAll(tags);
        }
        addCreateTagIfNeeded();
        notifyDataChanged();
    }

    public CateTag getTag(int position) {
        return tags.get(position);
    }

    @Override
    public void unSelected(int position, View view) {
        if (createTagBackground != null && !isCreateTagAt(position)) {
            view.setBackground(createTagBackground);
        }
    }

    public boolean isCreateTagAt(int position) {
        // True only for the last slot while the create entry is enabled: with three tags plus the
        // entry, size is 4 and only position 3 matches.
        return position == tags.size() - 1 && showCreateTag;
    }

    @Override
    public Object getItem(int position) {
        return getTag(position);
    }
}
