/*
 * Loads the sticker list for the user's language and hands it to the attached view. loadFromCache
 * queries the local rows for that language in _order order, and an empty result falls through to
 * loadFromServer. loadFromServer parses the JSON reply and passes the list to saveAndShow.
 * saveAndShow starts a background task that replaces the stored rows and does not wait for it. It
 * then either shows the list or, with no view attached, warms the image cache for the first few
 * thumbnails.
 */
package com.syvano;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.share.max.util.CollectionUtils;
import com.simple.database.async.DatabaseVoidTask;
import com.simple.database.callback.QueryCallback;
import com.simple.database.dao.base.DaoManager;
import com.simple.mvp.BasePresenter;
import com.simple.mvp.MvpView;
import com.syvano.api.StickerApi;
import com.syvano.media.StickerItem;
import com.syvano.callback.Callback;
import com.syvano.sticker.StickerCache;
import com.syvano.stickers.parser.StickerParser;
import com.syvano.storage.UserProfile;

import java.util.List;

import org.json.JSONObject;

public class StickerPresenter extends BasePresenter<StickerPresenter.StickerListView> {
    private DaoManager<StickerItem> stickerDao =
            DaoManager.create(StickerCache.class);
    private StickerApi stickerApi = new StickerApi();

    public interface StickerListView extends MvpView {
        void onStickersLoaded(List<StickerItem> stickers);
    }

    public void loadFromCache() {
        stickerDao.query("lang=?", new String[]{UserProfile.getInstance().getLanguage()},
                "_order", "", new QueryCallback<List<StickerItem>>() {
                    @Override
                    public void onResult(List<StickerItem> stickers) {
                        // A non-empty cache is shown only if a view is attached; otherwise the
                        // result is dropped and the server is not asked.
                        if (CollectionUtils.isNotEmpty(stickers)) {
                            if (isViewAttached()) {
                                getView().onStickersLoaded(stickers);
                            }
                        } else {
                            loadFromServer();
                        }
                    }
                });
    }

    public void loadFromServer() {
        stickerApi.getStickers(UserProfile.getInstance().getLanguage(), new Callback<JSONObject>() {
            @Override
            public void onResult(ItemData error, JSONObject jsonObject) {
                // On an error or a null reply nothing happens, so the view gets no callback.
                if (error == null && jsonObject != null) {
                    List<StickerItem> stickers = StickerParser.getInstance().parseList(jsonObject);
                    saveAndShow(stickers);
                }
            }
        });
    }

    private void saveAndShow(final List<StickerItem> stickers) {
        if (stickers != null && stickers.size() > 0) {
            new DatabaseVoidTask() {
                @Override
                protected Void queryData() {
                    StickerCache dao = (StickerCache) stickerDao.getDao();
                    // clear runs before save so the stored list is replaced rather than added to.
                    dao.clear();
                    dao.save(stickers);
                    return null;
                }
            }.execute();
            if (isViewAttached()) {
                getView().onStickersLoaded(stickers);
            } else {
                preloadThumbnails(stickers);
            }
        }
    }

    private void preloadThumbnails(List<StickerItem> stickers) {
        // At most five thumbnails are preloaded: 3 stickers preload 3, and 12 preload 5.
        int preload = Math.min(5, stickers.size());
        for (int i = 0; i < preload; i++) {
            ImageLoader.getInstance().loadImage(stickers.get(i).url, null);
        }
    }
}
