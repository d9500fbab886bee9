/*
 * Declares an empty type with no members.
 */
package com.share.max.mvp.mainlist.video.player;

public class PlayerSession {
}
