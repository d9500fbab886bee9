package com.syvano.media;

import android.text.TextUtils;

public class StickerItem {
    /**
     * drawable resource id of a built-in sticker; -1 marks the create-text entry
     */
    public int resId;
    /**
     * id and url start empty, not null. The (String, String) constructor stores whatever it is
     * given.
     */
    public String id = "";
    /**
     * image address of a downloadable sticker, empty for a built-in one
     */
    public String url = "";
    public int order;
    public int height;
    public int width;

    public StickerItem() {
    }

    public StickerItem(int resId) {
        this.resId = resId;
    }

    public StickerItem(String id, String url) {
        this.id = id;
        this.url = url;
    }

    /**
     * Only -1 marks the text entry. The no-argument constructor leaves resId at 0, which is not a
     * text entry.
     */
    public boolean isTextEntry() {
        return resId == -1;
    }

    public boolean hasUrl() {
        return !TextUtils.isEmpty(url);
    }

}
