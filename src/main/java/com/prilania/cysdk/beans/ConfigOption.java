/*
 * Mutable enabled flag, title and count for a config entry, with no checks on any value.
 */
package com.prilania.cysdk.beans;

public class ConfigOption {
	private boolean enabled;
	private String title;
	private int count;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
