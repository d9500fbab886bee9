/*
 * Adds single- and double-tap item callbacks to a RecyclerView: one instance per view is kept in
 * the view's tag, and each child attached to the window gets a shared double-tap listener that
 * maps the tapped child to its adapter position and forwards to the registered
 * OnItemClickListener. attach finds or creates that instance; detach removes the attach hook and
 * clears the tag.
 */
package com.share.max.mvp.mainlist.itemclick;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.share.max.R;

public class ItemClickSupport {
    private final RecyclerView recyclerView;

    private OnItemClickListener listener;

    /**
     * One listener serves every child; the tapped view is resolved to its holder on each tap, so
     * the position reflects the adapter's state at tap time.
     */
    private DoubleTapClickListener clickListener = new DoubleTapClickListener() {
        @Override
        public void onSingleTap(View v) {
            if (listener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                listener.onItemClick(recyclerView, holder.getAdapterPosition(), v);
            }
        }

        @Override
        public void onDoubleTap(View v) {
            if (listener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                listener.onItemDoubleClick(recyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private RecyclerView.OnChildAttachStateChangeListener attachListener
            = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Children attached before a listener is set get no click listener; only children
            // attached afterwards are wired.
            if (listener != null) {
                view.setOnClickListener(clickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    public static ItemClickSupport attach(RecyclerView view) {
        // Reuses the instance stored in the tag, so attaching twice does not register a second
        // attach hook.
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        return support;
    }

    public static ItemClickSupport detach(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support != null) {
            support.unbind(view);
        }
        return support;
    }

    private void unbind(RecyclerView view) {
        view.removeOnChildAttachStateChangeListener(attachListener);
        view.setTag(R.id.item_click_support, null);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnItemClickListener {

        void onItemClick(RecyclerView recyclerView, int position, View v);

        void onItemDoubleClick(RecyclerView recyclerView, int position, View v);
    }
}
