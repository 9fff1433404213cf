/*
 * Plain holder pairing a key and path with a string value and a ConfigOption; it has no logic and
 * checks no values.
 */
package com.prilania.cysdk.beans;

public class ConfigEntry {
	private String key;
	private String path;
	/**
	 * Stays null until setOption is called.
	 */
	private ConfigOption option;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public ConfigOption getOption() {
		return option;
	}

	public void setOption(ConfigOption option) {
		this.option = option;
	}


	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
