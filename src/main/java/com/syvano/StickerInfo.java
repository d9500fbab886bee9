/*
 * Records what one sticker on the edit canvas holds: its kind, "image" or "text", and either the
 * catalogue id or the typed text, under an id that ImageEditDialog sets to the sticker's hashCode.
 */
package com.syvano;

public class StickerInfo {
    public String type = "";
    public String content = "";
    public int id;

    private StickerInfo(int id, String type, String content) {
        this.type = type;
        this.content = content;
        this.id = id;
    }

    public static StickerInfo createImage(int id, String content) {
        return new StickerInfo(id, "image", content);
    }

    public static StickerInfo createText(int id, String content) {
        return new StickerInfo(id, "text", content);
    }

    /**
     * The comparison ignores case, so a type of "IMAGE" also counts as an image.
     */
    public boolean isImage() {
        return "image".equalsIgnoreCase(type);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StickerInfo that = (StickerInfo) o;

        if (id != that.id) return false;
        if (type != null ? !type.equals(that.type) : that.type != null)
            return false;
        return content != null ? content.equals(that.content) : that.content == null;
    }

    /**
     * Equality and the hash both cover id, type and content. Content is changed in place when a
     * text sticker is edited, which also changes this hash.
     */
    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        return result;
    }
}
