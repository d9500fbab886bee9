/*
 * Full-screen dialog in which the user types a keyword, searches tags and either picks a result or
 * creates a new tag named after the keyword under the given category. The search IME action stores
 * the trimmed keyword and calls search. search's callback rebuilds the adapter list with a
 * trailing create entry whose position is 801. Tapping the last row calls createTag; tapping any
 * other row reports the tag through TagListener and dismisses. keyword is shared by search,
 * showResults and createTag.
 */
package com.syvano.tag;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.share.max.app.analytics.AnalyticsManager;
import com.share.max.util.CollectionUtils;
import com.share.max.util.DeviceInfo;
import com.share.max.util.ToastUtil;
import com.syvano.FeedCategory;
import com.syvano.ItemData;
import com.syvano.api.CategoryApi;
import com.syvano.res.AppResources;
import com.syvano.storage.UserProfile;
import com.syvano.callback.BooleanCallback;
import com.syvano.callback.FeedCategoryCallback;

import java.util.List;

public class SearchTagDialog extends Dialog {

    EditText input;
    RecyclerView recyclerView;
    TagAdapter adapter;
    TagListener listener;
    ProgressDialog progressDialog;

    /**
     * Created lazily in search. createTag is reachable only from a row that search's callback
     * displayed, so it is set by then.
     */
    CategoryApi searchApi;
    ProgressBar progressBar;
    /**
     * Supplies the id sent when creating a tag, and is combined with the keyword for onTagCreated.
     */
    FeedCategory category;
    private String keyword;

    public interface TagListener {
        void onTagSelected(FeedCategory tag);

        void onTagCreated(FeedCategory tag);
    }

    public SearchTagDialog(Context context, FeedCategory category) {
        super(context, AppResources.StyleRes.FullScreenDialogTheme);
        this.category = category;
    }

    /**
     * The synthetic entry has an empty id and the keyword as title and is appended last, so its
     * index is getItemCount() - 1. With 3 results it sits at index 3 of 4. Position 801 makes
     * TagAdapter inflate the create-tag layout. With null or empty results it is the only row.
     */
    private void showResults(List<FeedCategory> results) {
        adapter.clear();
        FeedCategory feedCategory = new FeedCategory("", keyword);
        feedCategory.position = 801;
        if (CollectionUtils.isNotEmpty(results)) {
            adapter.addTags(results);
        }
        adapter.addTag(feedCategory);
    }

    private void search() {
        // With no network only a toast is shown, and the current list stays as it was.
        if (!DeviceInfo.isNetworkAvailable(getContext())) {
            ToastUtil.showToastResource(getContext(), AppResources.StringRes.no_network);
        } else {
            if (searchApi == null) {
                searchApi = new CategoryApi();
            }
            progressBar.setVisibility(View.VISIBLE);
            searchApi.searchTags(UserProfile.getInstance().getLanguage(),
                    keyword, new FeedCategoryCallback() {
                        @Override
                        public void onResult(ItemData itemData, List<FeedCategory> result) {
                            progressBar.setVisibility(View.GONE);
                            // showResults clears the adapter again before adding rows.
                            adapter.clear();
                            showResults(result);
                        }
                    });
        }
    }


    /**
     * Shows a progress dialog while the request runs. On a true result it notifies the listener
     * only for a non-empty keyword, logs the event and dismisses. A false or null result with
     * non-null itemData shows a failure toast. With null itemData no toast appears, and the dialog
     * stays open either way.
     */
    private void createTag() {
        showProgress();
        searchApi.addTag(UserProfile.getInstance().getLanguage(),
                category.id, keyword, new BooleanCallback() {
                    @Override
                    public void onResult(ItemData itemData, Boolean result) {
                        hideProgress();
                        if (result != null && result) {
                            if (listener != null && !TextUtils.isEmpty(keyword)) {
                                listener.onTagCreated(FeedCategory.withTag(category, keyword));
                            }
                            AnalyticsManager.getInstance().logEvent("create_tag");
                            dismiss();
                        } else if (itemData != null) {
                            ToastUtil.showToastResource(getContext(), AppResources.StringRes.create_tag_failed);
                        }
                    }
                });
    }

    /**
     * Returns this so the listener can be set in a chain before show().
     */
    public SearchTagDialog setListener(TagListener listener) {
        this.listener = listener;
        return this;
    }

    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
        }
        progressDialog.show();
    }

    public void hideProgress() {
        // Does nothing when the progress dialog was never created.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.search_tag_layout);
        findViewById(AppResources.IdRes.search_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        input = (EditText) findViewById(AppResources.IdRes.search_edit);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handle = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyword is trimmed; an empty keyword is still searched.
                    keyword = input.getText().toString().trim();
                    search();
                    // Only the search action is consumed; other actions return false and get
                    // default handling.
                    handle = true;
                }
                return handle;
            }
        });

        recyclerView = (RecyclerView) findViewById(AppResources.IdRes.search_tag_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TagAdapter();
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The last index is always the create entry appended by showResults.
                if (i == adapter.getItemCount() - 1) {
                    createTag();
                } else {
                    // Without a listener, tapping a result neither reports it nor dismisses.
                    if (listener != null) {
                        listener.onTagSelected(adapter.getTag(i));
                        dismiss();
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        findViewById(AppResources.IdRes.search_clear_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the text; the result list remains.
                input.setText("");
            }
        });

        progressBar = (ProgressBar) findViewById(AppResources.IdRes.search_progress_bar);
    }
}
