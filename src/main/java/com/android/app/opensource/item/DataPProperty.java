package com.android.app.opensource.item;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of the home list and its chapters.
 */
public class DataPProperty {
	private String name;
	private String value;
	private String icon;
	private List<DataProperty> dataProperties = new ArrayList<DataProperty>();

	public DataPProperty(String name, String value, String icon) {
		this.name = name;
		this.value = value;
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * One of "iv_1" to "iv_8".
	 */
	public String getIcon() {
		return icon;
	}

	public List<DataProperty> getDataProperties() {
		return dataProperties;
	}
}
