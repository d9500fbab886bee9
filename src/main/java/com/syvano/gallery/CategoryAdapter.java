/*
 * Shows feed categories in a RecyclerView, each as its title, an optional icon and a rounded
 * rectangle background. The background color is parsed from the category's bgColor and falls back
 * to a random dark color. The chosen color is stored as the item view's tag. Clicks are forwarded
 * to an AdapterView.OnItemClickListener with the bound position.
 */
package com.syvano.gallery;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvano.FeedCategory;
import com.syvano.res.AppResources;
import com.syvano.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Category Adapter
 */
public class CategoryAdapter extends RecyclerView.Adapter {

    final List<FeedCategory> categories = new ArrayList<>();
    AdapterView.OnItemClickListener itemClickListener;

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView imageView;

        public CategoryViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(AppResources.IdRes.category_name_tv);
            imageView = (ImageView) view.findViewById(AppResources.IdRes.category_imageview);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CategoryViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public CategoryViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(AppResources.LayoutRes.category_item_layout, parent, false);
        return new CategoryViewHolder(view);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Shared by every instance and filled on the first bind only, from that view's density; the
     * eight values are the x and y radii of the four corners, each 5dp.
     */
    static float cornerRadii[] = null;

    private static int parseColorOrRandom(String colorString) {
        try {
            // -1 marks that no color was parsed; an empty string or the text null skips parsing.
            int nColor = -1;
            if (!TextUtils.isEmpty(colorString) && !"null".equalsIgnoreCase(colorString)) {
                nColor = Color.parseColor(colorString);
            }
            if (nColor != -1) {
                return nColor;
            }
        } catch (Throwable e) {
            // Color.parseColor throws on an unknown format; the error is printed and the random
            // fallback is used.
            e.printStackTrace();
        }
        // Each RGB channel is drawn from 0 to 199 with full alpha, which keeps the fallback away
        // from very light colors.
        return Color.argb(255, random.nextInt(200),
                random.nextInt(200), random.nextInt(200));
    }

    private static Random random = new Random();

    public void bindViewHolder(CategoryViewHolder holder, final int position) {
        FeedCategory category = getCategory(position);
        holder.nameText.setText(category.title);
        if (!TextUtils.isEmpty(category.iconUrl)) {
            ImageLoader.getInstance().displayImage(category.iconUrl, holder.imageView);
        }
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        int radiusPx = ScreenUtils.dpToPx(holder.itemView.getContext(), 5);
        if (cornerRadii == null) {
            cornerRadii = new float[]{
                    radiusPx, radiusPx, radiusPx, radiusPx,
                    radiusPx, radiusPx, radiusPx, radiusPx
            };
        }
        shapeDrawable.setCornerRadii(cornerRadii);
        // The color comes from bgColor, so an item with no usable value may change color each
        // time it is rebound.
        int color = parseColorOrRandom(category.bgColor);
        shapeDrawable.setColor(color);
        holder.itemView.setBackgroundDrawable(shapeDrawable);

        // The tag carries the chosen color so a click handler can read the exact color shown.
        holder.itemView.setTag(color);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // No parent view is passed and the position doubles as the id.
                    itemClickListener.onItemClick(null, v, position, position);
                }
            }
        });
    }

    public void addCategories(List<FeedCategory> categories) {
        // A null list is ignored; new categories are appended to the existing ones.
        if (categories != null) {
            this.categories.addAll(categories);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        // No notify call follows, so the screen keeps the old rows until something else, such as
        // addCategories, refreshes the adapter.
        categories.clear();
    }

    public FeedCategory getCategory(int position) {
        return categories.get(position);
    }
}
