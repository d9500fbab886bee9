/*
 * Converts sticker JSON into StickerItem objects through a lazily created singleton. parseList
 * reads the "stickers" array, passes each object entry to parse and records its array index as
 * order. Null input or a missing array yields an empty list. parse reads id, url, width and height
 * from one object.
 */
package com.syvano.stickers.parser;

import com.syvano.media.StickerItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton that turns sticker JSON into StickerItem entries.
 */
public class StickerParser {

  private static StickerParser instance = null;

  private StickerParser() {}

  /**
   * Double-checked creation: the lock is taken only while no instance exists yet.
   */
  public static StickerParser getInstance() {
    if (instance == null) {
      synchronized (StickerParser.class) {
        if (instance == null) {
          instance = new StickerParser();
        }
      }
    }
    return instance;
  }

  /**
   * Missing keys fall back to empty strings and zero.
   */
  public StickerItem parse(JSONObject jsonObject) {
    // jsonObject must be non-null; parseList checks this before calling.
    StickerItem sticker =
        new StickerItem(
            jsonObject.optString("id"),
            jsonObject.optString("url"));
    sticker.width = jsonObject.optInt("width");
    sticker.height = jsonObject.optInt("height");
    return sticker;
  }

  public List<StickerItem> parseList(JSONObject jsonObject) {
    if (jsonObject == null) {
      return Collections.emptyList();
    }
    JSONArray images = jsonObject.optJSONArray("stickers");
    if (images != null) {
      // Capacity matches the full array length, even if some entries are skipped.
      List<StickerItem> stickers = new ArrayList<>(images.length());
      for (int i = 0; i < images.length(); ++i) {
        JSONObject imageObj = images.optJSONObject(i);
        // Non-object entries are skipped, so order keeps the array position and may have gaps.
        if (imageObj != null) {
          StickerItem sticker = parse(imageObj);
          sticker.order = i;
          stickers.add(sticker);
        }
      }
      return stickers;
    }
    // A missing or non-array "stickers" key ends here with an empty list.
    return Collections.emptyList();
  }
}
