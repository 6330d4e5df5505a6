package com.android.app.opensource.item;

/**
 * A section: its text is the asset "<chapter name>/<section name>.txt".
 */
public class DataItem {
	private String name;
	private String value;
	DataItem nextItem;

	public DataItem(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * The next section of the same chapter, null after the last.
	 */
	public DataItem getNextItem() {
		return nextItem;
	}
}
