/*
 * Lists the sections of one chapter. It reads the "homeName" and "zhangName" extras and finds the
 * top-level entry and the chapter through the application's ItemParser. It shows a "home>>chapter
 * 小节" title, and each row of the list is one of the chapter's DataItems. Tapping a row raises two
 * click counters on the shared AppDetailConfig and opens DataPageViewDetailActivity with all three
 * names. The menu leads back to HomeActivity or to the help screen.
 */
package com.android.app.canteen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.app.opensource.entity.AppDetailConfig;
import com.android.app.opensource.item.DataItem;
import com.android.app.opensource.item.DataPProperty;
import com.android.app.opensource.item.DataProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JieActivity extends BaseActivity {	
	private ListView listView;

	private DataPProperty homeProperty;
	private DataProperty zhangProperty;
	
	private String homeName;
	private String zhangName;
	

	/**
	 * Starts empty, and init replaces it with the chapter's items. The click listener and the
	 * adapter both read this field when they run, so both see the replaced list.
	 */
	private List<DataItem> jieDataList = new ArrayList<DataItem>();

	public int getAdvBarHeight() {
		return 0;
	}

	protected int getLayoutViewId() {
		return R.layout.jie_layout;
	}

	public void init() {
		// 初始化页面配置
		Intent intent = getIntent();		
		homeName = intent.getStringExtra("homeName");
		homeProperty = getMainApp().getItemParser().findHomeDataPProperty(homeName);
		
		zhangName = intent.getStringExtra("zhangName");		
		// The chapter lookup needs both names. Both results are dereferenced on the next lines, so
		// a null result from either lookup throws NullPointerException.
		zhangProperty = getMainApp().getItemParser().findZhangDataProperty(homeName, zhangName);
		
		
		TextView titleView = (TextView) findViewById(R.id.titleView);
		// For example, values "A" and "B" give the title "A>>B 小节".
		String title = homeProperty.getValue() + ">>" +zhangProperty.getValue() + " 小节";

		titleView.setText(title);

		listView = (ListView) findViewById(R.id.jie_item_list);

		// The listener is registered before jieDataList is reassigned. This works because the
		// anonymous class reads the field at click time, not at registration.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				DataItem item = jieDataList.get(position);
				Intent intent = new Intent();
				intent.setClass(JieActivity.this, DataPageViewDetailActivity.class);
				intent.putExtra("homeName", homeName);
				intent.putExtra("zhangName", zhangName);
				intent.putExtra("jieName", item.getName());
				AppDetailConfig detail = getMainApp().getAppDetail();
				// Both counters sit on the single AppDetailConfig owned by MainApplication. Each
				// tap adds one to each counter before the detail screen starts.
				detail.full_click_cnt ++;
				detail.bar_click_cnt++;
				startActivityForResult(intent, 1);
			}
		});
		
		// Must be assigned before the adapter is built, because the adapter's getView indexes this
		// field.
		jieDataList = zhangProperty.getDataItems();

		JieListViewAdapter adapter = new JieListViewAdapter(this,
				jieDataList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		showBarAdDomobAdView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.jie_menu, menu);
		// Only the second menu item gets an icon, so jie_menu must hold at least two items with
		// help at index 1.
		MenuItem item_help = menu.getItem(1);
		item_help.setIcon(android.R.drawable.ic_menu_help);
		return super.onCreateOptionsMenu(menu);
	}
	
	private void menuHelp() {
		Intent intent = new Intent();
		intent.setClass(this, HelpActivity.class);
		startActivityForResult(intent, 1);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_catalog:
			menu_catalog();
			break;
		case R.id.menu_jie_help:
			menuHelp();
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Starts HomeActivity with a plain startActivity and no intent flags. Whether an existing home
	 * screen is reused depends on its launch mode.
	 */
	private void menu_catalog() {
		Intent intent = new Intent();
		intent.setClass(this, HomeActivity.class);
		startActivity(intent);
	}

	/**
	 * Uses the same per-position row cache as the home adapter. Each row is inflated and given its
	 * text once, and the cached view is returned on later calls.
	 */
	private class JieListViewAdapter extends ArrayAdapter<DataItem> {
		private Context context;
		// Row views cached by position
		private Map<Integer, View> viewMap = new HashMap<Integer, View>();

		public JieListViewAdapter(Activity activity,
				List<DataItem> newsList) {
			super(activity, 0, newsList);
			context = activity;
		}

		@Override
		public View getView(int position, View convert, ViewGroup parent) {
			DataItem item = jieDataList.get(position);
			View rowView = viewMap.get(position);
			if (rowView == null) {
				rowView = LayoutInflater.from(context).inflate(R.layout.jie_item,
						null);
				TextView titleView = (TextView) rowView.findViewById(R.id.title);
				titleView.setText(item.getValue());
				viewMap.put(position, rowView);
			}

			return rowView;
		}
	}
}
