/*
 * Singleton popup that lists language names beside an anchor view and reports the chosen index.
 * show toggles: calling it while the popup is up only dismisses it. The name and code arrays come
 * from resources and are paired by index, so the code at a row's index decides whether that row is
 * selected, and the listener receives that index.
 */
package com.share.max.mvp.main.interaction;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.share.max.R;
import com.syvano.list.adapter.BaseMediaAdapter;
import com.syvano.storage.UserProfile;
import com.syvano.widgets.RelativePopupWindow;
import com.syvano.widgets.TextDrawableView;

import java.util.Arrays;

public class LanguagePopup {

    /**
     * Created lazily by getInstance and held in a static field, together with the listener of the
     * last show.
     */
    private static LanguagePopup instance = null;
    private RecyclerView recyclerView;
    private RelativePopupWindow popupWindow;
    private OnLanguageSelectedListener listener;

    private String[] languageCodes;
    private String[] languageNames;

    /**
     * Refreshed from the user profile on each show, before rows are bound.
     */
    private String currentLanguage = "";

    private LanguagePopup() {
    }

    public static synchronized LanguagePopup getInstance() {
        if (instance == null) {
            synchronized (LanguagePopup.class) {
                if (instance == null) {
                    instance = new LanguagePopup();
                }
            }
        }
        return instance;
    }

    private void loadLanguages(Context context) {
        if (languageNames == null) {
            // Read once from the first context used; later calls keep the loaded arrays.
            languageNames = context.getResources().getStringArray(R.array.language);
        }

        if (languageCodes == null) {
            languageCodes = context.getResources().getStringArray(R.array.language_code);
        }

    }

    public void show(View anchorView, OnLanguageSelectedListener listener) {
        // A second call while open closes the popup and keeps the previous listener.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }

        // Replaced on every show, so row clicks report to the latest caller.
        this.listener = listener;
        Context context = anchorView.getContext();
        loadLanguages(context);

        currentLanguage = UserProfile.getInstance().getLanguage();

        // The views are built with the anchor's context and reused while the anchor is on the same
        // screen, so a closed screen is not held by them.
        if (popupWindow == null || recyclerView.getContext() != context) {
            recyclerView = new RecyclerView(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setBackgroundResource(R.drawable.bg_view_select_lang);

            languageAdapter = new LanguageAdapter();
            recyclerView.setAdapter(languageAdapter);

            popupWindow = new RelativePopupWindow(recyclerView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent background with outside touch enabled lets taps outside the popup
            // dismiss it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(true);
        }

        // Rows are rebuilt on every show so the selected state reflects the language just read.
        languageAdapter.clear();
        languageAdapter.prependItems(Arrays.asList(languageNames));

        popupWindow.showOnAnchor(anchorView, 2, 0, true);
    }

    /**
     * Created together with the popup's views and reused with them.
     */
    private LanguageAdapter languageAdapter = null;

    class LanguageAdapter extends BaseMediaAdapter {

        public LanguageViewHolder createHolder(ViewGroup parent, int viewType) {
            return new LanguageViewHolder(inflate(R.layout.item_select_lang_for_main, parent));
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, int position, Object item) {
            bindHolder((LanguageViewHolder) holder, position, (String) item);
        }

        protected void bindHolder(final LanguageViewHolder holder, final int position, String text) {
            if (holder == null) {
                return;
            }
            holder.label.setText((CharSequence) getItem(position));
            // Compares the stored language with the code at the same index as the name, so both
            // arrays must be in the same order.
            holder.label.setSelected(currentLanguage.equals(languageCodes[position]));

            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the row index rather than a code, then closes the popup.
                    listener.onLanguageSelected(position);
                    popupWindow.dismiss();
                }
            });

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Delegates so every row is created by createHolder with the popup's row layout.
            return createHolder(viewGroup, i);
        }
    }

    class LanguageViewHolder extends RecyclerView.ViewHolder {

        TextDrawableView label;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            label = (TextDrawableView) itemView.findViewById(R.id.text);
        }
    }

    public interface OnLanguageSelectedListener {

        void onLanguageSelected(int position);
    }
}
