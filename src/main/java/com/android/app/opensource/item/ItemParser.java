/*
 * Builds a tree from the catalog asset with an XML pull parser: each home holds its chapters, and
 * each chapter its sections. Siblings are linked to the next one under the same parent. Nesting
 * comes only from order, so a zhang belongs to the last home read and a jie to the last zhang
 * read. The find methods search the list from the latest parse, which is empty before the first.
 */
package com.android.app.opensource.item;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.android.ni.opensource.util.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the catalog, assets/catalog.xml: home entries holding zhang (chapter) elements holding
 * jie (section) elements, each with a name and a value; a home also names its icon.
 */
public class ItemParser {
	private static final String TAG = "ItemParser";
	public static final String CATALOG = "catalog.xml";

	private List<DataPProperty> homes = new ArrayList<DataPProperty>();

	/**
	 * An unreadable catalog is logged and gives an empty list.
	 */
	public List<DataPProperty> parse(Context context) {
		// A fresh list each time, so an earlier result is left untouched. After a failure the list
		// holds what was read before it.
		homes = new ArrayList<DataPProperty>();
		try {
			InputStream is = context.getAssets().open(CATALOG);
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(is, "UTF-8");
				DataPProperty home = null;
				DataProperty zhang = null;
				DataItem jie = null;
				for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
					// Text and end tags are skipped, so closing a home or zhang does not end it;
					// the next start tag decides.
					if (type != XmlPullParser.START_TAG) {
						continue;
					}
					// A missing attribute gives null.
					String name = parser.getAttributeValue(null, "name");
					String value = parser.getAttributeValue(null, "value");
					if ("home".equals(parser.getName())) {
						home = new DataPProperty(name, value, parser.getAttributeValue(null, "icon"));
						homes.add(home);
						// Cleared so a new home's first chapter is not linked from the last
						// chapter of the home before.
						zhang = null;
					} else if ("zhang".equals(parser.getName())) {
						DataProperty next = new DataProperty(name, value);
						if (zhang != null) {
							// Chapters A, B and C in one home give A linked to B, B to C, and C to
							// null.
							zhang.nextProperty = next;
						}
						zhang = next;
						// A zhang before any home, or a jie before any zhang, throws here. The
						// catch logs it, and parse returns what it read.
						home.getDataProperties().add(zhang);
						// Cleared so a chapter's first section is not linked from the previous
						// chapter's last.
						jie = null;
					} else if ("jie".equals(parser.getName())) {
						DataItem next = new DataItem(name, value);
						if (jie != null) {
							jie.nextItem = next;
						}
						jie = next;
						zhang.getDataItems().add(jie);
					}
				}
			} finally {
				is.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "catalog not read", e);
		}
		return homes;
	}

	public DataPProperty findHomeDataPProperty(String homeName) {
		for (DataPProperty home : homes) {
			// When names repeat, the first matching entry is returned.
			if (StringUtils.equals(home.getName(), homeName)) {
				return home;
			}
		}
		return null;
	}

	public DataProperty findZhangDataProperty(String homeName, String zhangName) {
		DataPProperty home = findHomeDataPProperty(homeName);
		if (home != null) {
			for (DataProperty zhang : home.getDataProperties()) {
				if (StringUtils.equals(zhang.getName(), zhangName)) {
					return zhang;
				}
			}
		}
		return null;
	}

	/**
	 * zhang must not be null. It is searched directly, with no home lookup.
	 */
	public DataItem findJieDataItem(DataProperty zhang, String jieName) {
		for (DataItem jie : zhang.getDataItems()) {
			if (StringUtils.equals(jie.getName(), jieName)) {
				return jie;
			}
		}
		return null;
	}
}
