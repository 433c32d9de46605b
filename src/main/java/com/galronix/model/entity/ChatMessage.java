package com.galronix.model.entity;

/** A message the push service stores; the store takes it as the MediaEntry it is. */
public class ChatMessage extends MediaEntry {
}
