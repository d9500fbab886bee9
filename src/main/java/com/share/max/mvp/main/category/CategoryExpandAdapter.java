/*
 * Feeds an animated expandable list in which each group is a feed category and its single child
 * row shows all of that category's tags in a flow layout. Group and child views are recycled
 * through holders stored in each view's tag. Both rows are colored from the category's bgColor,
 * falling back to a fixed palette chosen by group position. The listener set here is handed to
 * every tag row as it is bound, so tag selections reach the caller through onTagSelected.
 */
package com.share.max.mvp.main.category;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.share.max.R;
import com.syvano.CateTag;
import com.syvano.FeedCategory;
import com.syvano.widgets.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class CategoryExpandAdapter extends AnimatedExpandableListView.AnimatedAdapter {
  private LayoutInflater inflater;
  private final List<FeedCategory> categories = new ArrayList<>();
  CategoryClickListener listener;

  public CategoryExpandAdapter(Context context) {
    inflater = LayoutInflater.from(context);
  }

  // every category has a single child row holding all of its tags
  @Override public int getChildRowCount(int groupPosition) {
    return 1;
  }

  @Override public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  @Override public boolean hasStableIds() {
    return true;
  }

  @Override public View getChildRowView(int groupPosition, int childPosition, boolean isLastChild,
      View convertView, ViewGroup parent) {
    FeedCategory cate = categories.get(groupPosition);
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.main_cate_tag_item, parent, false);
      CategoryTagHolder tagHolder = new CategoryTagHolder(convertView);
      convertView.setTag(tagHolder);
    }
    CategoryTagHolder holder = (CategoryTagHolder) convertView.getTag();
    // The child row takes the group's color with alpha set to 150 of 255, roughly 59% opacity,
    // giving a translucent version of the header color.
    holder.setTint(ColorUtils.setAlphaComponent(parseColorOrDefault(cate.bgColor, groupPosition), 150));
    holder.bind(groupPosition, cate);
    // Set again on every bind, so a listener changed through setListener after a row was created
    // still reaches recycled rows.
    holder.setListener(listener);
    return convertView;
  }

  /**
   * Parses a string such as "#de5454". Empty strings and the literal "null" skip parsing and use
   * PALETTE[index % length] instead; with ten palette entries, group 12 gets entry 2. A parse
   * exception also falls back to the palette.
   */
  private static int parseColorOrDefault(String colorStr, int index) {
    int c = -1;
    try {
      if (!TextUtils.isEmpty(colorStr) && !"null".equalsIgnoreCase(colorStr)) c = Color.parseColor(colorStr);
      if (c == -1) c = CategoryViewHolder.PALETTE[index % CategoryViewHolder.PALETTE.length];
    } catch (Throwable tr) {
      tr.printStackTrace();
      c = CategoryViewHolder.PALETTE[index % CategoryViewHolder.PALETTE.length];
    }
    return c;
  }

  public CategoryExpandAdapter setListener(CategoryClickListener listener) {
    this.listener = listener;
    return this;
  }

  public void addCategories(List<FeedCategory> cateList) {
    // Appends without calling notifyDataSetChanged, unlike setCategories, so the new groups appear
    // only after the list is next refreshed.
    categories.addAll(cateList);
  }

  @Override public Object getChild(int groupPosition, int childPosition) {
    return categories.get(groupPosition).getTags().get(childPosition);
  }

  @Override public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  @Override public Object getGroup(int groupPosition) {
    return categories.get(groupPosition);
  }

  @Override public int getGroupCount() {
    return categories.size();
  }

  @Override public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
      ViewGroup parent) {
    FeedCategory cate = categories.get(groupPosition);
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.main_cate_item, parent, false);
      CategoryViewHolder holder = new CategoryViewHolder(convertView);
      convertView.setTag(holder);
    }
    int color = parseColorOrDefault(cate.bgColor, groupPosition);
    convertView.setBackgroundColor(color);
    CategoryViewHolder holder = (CategoryViewHolder) convertView.getTag();
    holder.bind(groupPosition, cate);
    return convertView;
  }

  public void setCategories(List<FeedCategory> categories) {
    this.categories.clear();
    this.categories.addAll(categories);
    notifyDataSetChanged();
  }

  public interface CategoryClickListener {
    void onTagSelected(CateTag tag);
  }
}
