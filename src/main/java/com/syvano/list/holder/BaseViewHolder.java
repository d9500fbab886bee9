/*
 * Keeps the row view as rootView, which findView and getContext both read; it is the same object
 * RecyclerView holds as itemView.
 */
package com.syvano.list.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ViewHolder with lookups in its row view.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    protected View rootView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }

    /**
     * Null when no child of the row has this id, as with findViewById.
     */
    protected View findView(int id) {
        return rootView.findViewById(id);
    }

    public Context getContext() {
        return rootView.getContext();
    }
}
