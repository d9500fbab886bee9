package com.syvano.list.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvano.list.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items; subclasses create the holders and bind each item in
 * bindItem. The add, insert, remove and clear methods refresh the list.
 */
public abstract class BaseMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds mixed item types; callers choose the type when reading through getItem.
     */
    protected final List<Object> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    protected abstract void bindItem(RecyclerView.ViewHolder holder, int position, Object item);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, position, getItem(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getDataCount() {
        return items.size();
    }

    /**
     * Null when the position is out of range.
     */
    @SuppressWarnings("unchecked")
    public <E> E getItem(int position) {
        // The cast is unchecked: a wrong E fails with ClassCastException at the caller, not here.
        return position >= 0 && position < items.size() ? (E) items.get(position) : null;
    }

    public <E> E getFirstItem() {
        return getItem(0);
    }

    public <E> E getLastItem() {
        // On an empty list the index is -1, so this returns null.
        return getItem(items.size() - 1);
    }

    /**
     * The adapter's own list.
     */
    @SuppressWarnings("unchecked")
    public <E> List<E> getItems() {
        // Not a copy: edits change the adapter's contents, but the view refreshes only after
        // notifyDataChanged.
        return (List<E>) items;
    }

    public void appendItems(List<?> list) {
        // A null list is ignored and causes no refresh.
        if (list != null) {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void appendData(List<?> list) {
        appendItems(list);
    }

    public void addItems(List<?> list) {
        appendItems(list);
    }

    public void addData(List<?> list) {
        appendItems(list);
    }

    public void prependItems(List<?> list) {
        if (list != null) {
            items.addAll(0, list);
            notifyDataSetChanged();
        }
    }

    public void addItem(Object item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * Adds the item at the top.
     */
    public void insertItem(Object item) {
        items.add(0, item);
        notifyDataSetChanged();
    }

    public void removeItem(int index) {
        if (index >= 0 && index < items.size()) {
            items.remove(index);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the first item equal to the given one.
     */
    public void removeItem(Object item) {
        // Matching uses equals; for a Feed, that means the same feedId.
        if (items.remove(item)) {
            notifyDataSetChanged();
        }
    }

    public void removeFeed(Object feed) {
        removeItem(feed);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void clearItems() {
        clear();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * Told that no further page follows; nothing here depends on it.
     */
    public void setLoadMoreFinished() {
    }

    public void setOnItemClickListener(OnItemClickListener<?> listener) {
        itemClickListener = listener;
    }

    /**
     * A click on the row passes data and position to the item click listener.
     */
    protected void bindItemClick(RecyclerView.ViewHolder holder, final Object data, final int position) {
        // data and position are fixed at bind time, but the listener is read at click time, so a
        // listener set later still applies.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(data, position);
                }
            }
        });
    }

    protected View inflate(int layoutId, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }
}
