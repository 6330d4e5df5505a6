package com.android.app.opensource.item;

import java.util.ArrayList;
import java.util.List;

/**
 * A chapter and its sections.
 */
public class DataProperty {
	private String name;
	private String value;
	private List<DataItem> dataItems = new ArrayList<DataItem>();
	DataProperty nextProperty;

	public DataProperty(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public List<DataItem> getDataItems() {
		return dataItems;
	}

	public DataItem getFirstDataItem() {
		return dataItems.isEmpty() ? null : dataItems.get(0);
	}

	/**
	 * The next chapter of the same entry, null after the last.
	 */
	public DataProperty getNextProperty() {
		return nextProperty;
	}
}
