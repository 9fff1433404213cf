/*
 * Mutable public pair of strings, with an empty constructor and one that sets both fields.
 */
package com.prilania.cysdk.beans;

public class KeyValue {
	public String key;
	public String value;
	public KeyValue() {
	}
	public KeyValue(String key, String value) {
		super();
		this.key = key;
		this.value = value;
	}
}
