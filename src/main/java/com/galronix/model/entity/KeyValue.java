/*
 * toString returns value, so a spinner that shows items as text lists the class names while key
 * keeps the id.
 */
package com.galronix.model.entity;

/** A class in the add-class spinner: key is the class id, value the name shown. */
public class KeyValue {
	public String key;
	public String value;

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
