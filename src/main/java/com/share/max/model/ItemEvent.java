package com.share.max.model;

/**
 * Comment-screen event type; it carries nothing.
 */
public class ItemEvent {
}
