/*
 * Adapts an in-memory list of FeedCategory items to a RecyclerView. Each item's position field
 * serves as its view type, choosing between a normal tag row and the create-tag row. Every mutator
 * changes the list and then calls notifyDataSetChanged, so all rows rebind. Row clicks go to an
 * AdapterView.OnItemClickListener with a null AdapterView and the bound position as both position
 * and id.
 */
package com.syvano.tag;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvano.FeedCategory;
import com.syvano.res.AppResources;

import java.util.LinkedList;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter {

    /**
     * A LinkedList, so each get(position) during binding walks the list.
     */
    private final List<FeedCategory> tags = new LinkedList<>();
    AdapterView.OnItemClickListener itemClickListener;

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because every holder comes from createTagHolder.
        bindTag((TagHolder) viewHolder, position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTagHolder(parent, viewType);
    }

    public void addTag(FeedCategory tag) {
        tags.add(tag);
        notifyDataSetChanged();
    }

    public TagHolder createTagHolder(ViewGroup parent, int viewType) {
        // view type 801 marks the trailing "create tag" entry
        if (viewType == 801) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(AppResources.LayoutRes.search_create_tag_layout, parent, false);
            return new CreateTagHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(AppResources.LayoutRes.search_tag_item_layout, parent, false);
            return new TagHolder(v);
        }
    }

    /**
     * The click listener captures position at bind time, and the full rebind after each list
     * change keeps that index current.
     */
    public void bindTag(TagHolder holder, final int position) {
        final FeedCategory tag = tags.get(position);
        // This check must come first because CreateTagHolder extends TagHolder.
        if (holder instanceof CreateTagHolder) {
            CreateTagHolder createTagHolder = (CreateTagHolder) holder;
            createTagHolder.setTagName(tag.title);
            createTagHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(null, v, position, position);
                    }
                }
            });
        } else {
            holder.cateName.setText(tag.title);
            // Shows the first tag's title or clears the text, so a recycled view does not keep an
            // earlier row's tag.
            if (tag != null && tag.getTags().size() > 0) {
                holder.tagName.setText(tag.getTags().get(0).tagTitle);
            } else {
                holder.tagName.setText("");
            }
            ImageLoader.getInstance().displayImage(tag.iconUrl, holder.icon);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(null, v, position, position);
                    }
                }
            });
        }
    }


    public void addTags(List<FeedCategory> list) {
        tags.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int wrappedPosition) {
        // Any position value other than 801 selects the normal row layout.
        return getTag(wrappedPosition).position;
    }

    public void clear() {
        tags.clear();
        notifyDataSetChanged();
    }

    public FeedCategory getTag(int wrappedPosition) {
        return tags.get(wrappedPosition);
    }

    static class TagHolder extends RecyclerView.ViewHolder {

        public TagHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(AppResources.IdRes.tag_icon_imageview);
            tagName = (TextView) itemView.findViewById(AppResources.IdRes.tag_name_tv);
            cateName = (TextView) itemView.findViewById(AppResources.IdRes.cate_name_tv);
        }

        TextView tagName;
        ImageView icon;
        TextView cateName;


    }

    static class CreateTagHolder extends TagHolder {

        public CreateTagHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(AppResources.IdRes.create_tag_name_tv);
        }

        TextView nameView;

        public void setTagName(String name) {
            // Wraps the name in double quotes, so cats is shown as "cats".
            nameView.setText(String.format("\"%s\"", name));
        }
    }
}
