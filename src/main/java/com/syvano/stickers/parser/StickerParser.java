package com.syvano.stickers.parser;

import com.syvano.media.ResultState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton that turns sticker JSON into ResultState entries.
 */
public class StickerParser {

  private static StickerParser instance = null;

  private StickerParser() {}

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
   * Missing keys fall back to empty strings and zero; the width is stored in count and the height
   * in total.
   */
  public ResultState parse(JSONObject jsonObject) {
    ResultState state =
        new ResultState(
            jsonObject.optString("id"),
            jsonObject.optString("url"));
    state.count = jsonObject.optInt("width");
    state.total = jsonObject.optInt("height");
    return state;
  }

  public List<ResultState> parseList(JSONObject jsonObject) {
    if (jsonObject == null) {
      return Collections.emptyList();
    }
    // Without a "stickers" array the result is an empty immutable list, not null.
    JSONArray images = jsonObject.optJSONArray("stickers");
    if (images != null) {
      List<ResultState> states = new ArrayList<>(images.length());
      for (int i = 0; i < images.length(); ++i) {
        JSONObject imageObj = images.optJSONObject(i);
        // Non-object entries are skipped, so index keeps the array position and may have gaps.
        if (imageObj != null) {
          ResultState state = parse(imageObj);
          state.index = i;
          states.add(state);
        }
      }
      return states;
    }
    return Collections.emptyList();
  }
}
