/*
 * Shows the chapters of one home entry, taken from the app's parsed catalog by the name in the
 * "homeName" extra, and opens JieActivity for the chapter tapped. init() reads the extra and looks
 * the entry up. It then wires the click listener and an adapter to the same chapter list, so a
 * row's position is also its chapter's index.
 */
package com.android.app.canteen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.app.opensource.item.DataProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chapter list of one home entry, named by the "homeName" extra; a tap opens its section list.
 */
public class ZhangActivity extends BaseActivity {
	private ListView listView;
	private String homeName;
	private List<DataProperty> zhangDataList;

	public int getAdvBarHeight() {
		return 0;
	}

	protected int getLayoutViewId() {
		return R.layout.zhang_layout;
	}

	public void init() {
		homeName = getIntent().getStringExtra("homeName");
		// Expects the catalog to be parsed already and to hold a home with this name.
		zhangDataList = getMainApp().getItemParser().findHomeDataPProperty(homeName).getDataProperties();

		listView = (ListView) findViewById(R.id.zhang_item_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				DataProperty item = zhangDataList.get(position);
				Intent intent = new Intent();
				intent.setClass(ZhangActivity.this, JieActivity.class);
				intent.putExtra("homeName", homeName);
				// The chapter's name goes on with the home's name, not the value shown in the row.
				intent.putExtra("zhangName", item.getName());
				startActivityForResult(intent, 1);
			}
		});
		listView.setAdapter(new ZhangListViewAdapter(this, zhangDataList));
	}

	private class ZhangListViewAdapter extends ArrayAdapter<DataProperty> {
		private Context context;
		// Row views cached by position
		private Map<Integer, View> viewMap = new HashMap<Integer, View>();

		public ZhangListViewAdapter(Activity activity, List<DataProperty> list) {
			super(activity, 0, list);
			context = activity;
		}

		@Override
		public View getView(int position, View convert, ViewGroup parent) {
			// The recycled convert view goes unused. A position's row is built the first time it
			// is asked for and comes from the map after that.
			View rowView = viewMap.get(position);
			if (rowView == null) {
				rowView = LayoutInflater.from(context).inflate(R.layout.zhang_item, null);
				TextView titleView = (TextView) rowView.findViewById(R.id.title);
				titleView.setText(zhangDataList.get(position).getValue());
				viewMap.put(position, rowView);
			}
			return rowView;
		}
	}
}
