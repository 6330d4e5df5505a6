package com.android.app.opensource.entity;

import android.graphics.Color;

/**
 * App-wide settings: the ad rules read from the manifest, and the reading size and background.
 */
public class AppDetailConfig {
	public static final int DEFAULT_FONT_SIZE = 20;
	public static final int DEFAULT_BG_STYLE = 1;
	/** The night style, dark with light text. */
	public static final int NIGHT_BG_STYLE = 5;

	public boolean showAdv = false;
	public int day_show = 0;
	public int click_cnt = 0;
	public int full_click_cnt = 0;
	public int bar_click_cnt = 0;
	public String appName;
	public int minFontSize = 12;
	public int maxFontSize = 32;

	private int fontSize = DEFAULT_FONT_SIZE;
	private int bgStyle = DEFAULT_BG_STYLE;

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getBgStyle() {
		return bgStyle;
	}

	public void setBgStyle(int bgStyle) {
		this.bgStyle = bgStyle;
	}

	/**
	 * Dark text on the four light styles, light grey on the night style.
	 */
	public int getTextColor() {
		return bgStyle == NIGHT_BG_STYLE ? Color.rgb(0x99, 0x99, 0x99) : Color.BLACK;
	}

	public void reset() {
		fontSize = DEFAULT_FONT_SIZE;
		bgStyle = DEFAULT_BG_STYLE;
	}

	@Override
	public String toString() {
		return "[showAdv->" + showAdv + ",day_show->" + day_show + ",click_cnt->" + click_cnt
				+ ",fontSize->" + fontSize + ",bgStyle->" + bgStyle + "]";
	}
}
