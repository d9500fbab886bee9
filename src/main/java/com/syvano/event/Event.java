/*
 * Represents one analytics event as a JSON payload tagged with its type, a group number that picks
 * the upload folder, a session key and a serial number. The session key is shared by all events
 * and is computed once, in the static initializer, by hashing EventManager's session id (or the
 * device IMEI and Android id when that is empty) together with the current time. Equality uses
 * only session id and serial number, which lets EventManager skip an event it already holds.
 */
package com.syvano.event;

import android.text.TextUtils;

import com.share.max.util.DeviceInfo;
import com.share.max.util.HashUtils;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class Event {
  public static String sessionKey = "";
  /**
   * Guards initSessionKey so the key is hashed once; the constructor clears it only when the key
   * turns out empty.
   */
  private static boolean sessionReady = false;
  /**
   * Added to the millisecond clock so events created in the same millisecond still get distinct
   * serial numbers.
   */
  private static final AtomicInteger serialCounter = new AtomicInteger(0);

  static {
    initSessionKey();
  }

  public String type = "";

  /**
   * EventGrouper maps group 1 to the "logs/" folder; any other group gets an empty folder.
   */
  public int group = 1;

  /**
   * Copied from the static key when the instance is created, before the constructor body runs.
   */
  public String sessionId = sessionKey;

  public String serialNum;

  public int eventId;

  public JSONObject data;

  public Event(String type) {
    this(type, 1);
  }

  public Event(String type, int group) {
    this.data = new JSONObject();
    this.type = type;
    // The type is also written into the payload, so it appears in the uploaded JSON.
    putString("type", this.type);
    this.group = group;
    // An empty key is recomputed here, and this event takes the new value.
    if (TextUtils.isEmpty(sessionKey)) {
      sessionReady = false;
      initSessionKey();
      sessionId = sessionKey;
    }
    // For example, at clock 5000 ms with the counter reaching 3, serialNum becomes "5003".
    serialNum = String.valueOf(System.currentTimeMillis() + serialCounter.incrementAndGet());
  }

  public static void initSessionKey() {
    if (!sessionReady) {
      String sessionId = EventManager.getInstance().getSessionId();
      if (TextUtils.isEmpty(sessionId)) {
        sessionId = DeviceInfo.getImei(EventManager.getInstance().getContext()) +
            DeviceInfo.getAndroidId(EventManager.getInstance().getContext());
      }
      // The current time is part of the hash input, so each recomputation yields a different key.
      sessionKey = HashUtils.hash(sessionId + System.currentTimeMillis());
      sessionReady = true;
    }
  }

  public void putData(String key, Object data) {
    try {
      this.data.put(key, data);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void putString(String key, String data) {
    try {
      // Empty or null keys are ignored here, unlike putData, which passes any key to the JSON
      // object.
      if (!TextUtils.isEmpty(key)) {
        this.data.put(key, data);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public JSONObject getData() {
    return data;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Event event = (Event) o;

    // Type and payload play no part in equality or in hashCode.
    if (sessionId != null ? !sessionId.equals(event.sessionId) : event.sessionId != null)
      return false;
    return serialNum != null ? serialNum.equals(event.serialNum) : event.serialNum == null;
  }

  @Override
  public int hashCode() {
    int result = sessionId != null ? sessionId.hashCode() : 0;
    result = 31 * result + (serialNum != null ? serialNum.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "Event{" +
        "serialNum='" + serialNum + '\'' +
        ", mData=" + data +
        ", id=" + eventId +
        ", type='" + type + '\'' +
        '}';
  }
}
