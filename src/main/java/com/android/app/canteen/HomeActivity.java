/*
 * Shows the top-level entries of the data the application parsed at startup, and opens
 * ZhangActivity with the tapped entry's name passed as the "homeName" extra. The item list is
 * shared by the click listener and the row adapter, so a row's position is also its list index.
 * The options menu gives a help screen and an exit that must be confirmed. On exit, the
 * application finishes its registered activities and ends the process. OpenService is bound in
 * onStart and unbound in onDestroy.
 */
package com.android.app.canteen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.app.opensource.OpenService;
import com.android.app.opensource.item.DataPProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeActivity extends BaseActivity {
	protected static final String TAG = "HomeActivity";

	private List<DataPProperty> list;
	private ListView listView;
	private HomeListViewAdapter adapter;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected int getAdvBarHeight() {
		return 0;
	}
	
	@Override
	public void init() {
		// getDataPProperties returns the application's own homeDatalist field, so this screen and
		// MainApplication hold the same list instance.
		list = getMainApp().getDataPProperties();
		listView = (ListView) findViewById(R.id.home_item_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The adapter is built on the same list below, so the clicked position indexes
				// this list directly.
				DataPProperty item = list.get(position);
				Intent intent = new Intent();
				intent.setClass(HomeActivity.this, ZhangActivity.class);
				intent.putExtra("homeName", item.getName());
				// Request code 1 is also used for the help screen.
				startActivityForResult(intent, 1);
			}
		});
		adapter = new HomeListViewAdapter(this, list);
		listView.setAdapter(adapter);
	}

	@Override
	protected int getLayoutViewId() {
		return R.layout.home_layout;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu, menu);
		// The menu items are found by position, not by id, so R.menu.menu must hold at least two
		// items: help first and quit second.
		MenuItem item_help = menu.getItem(0);
		MenuItem item_quit = menu.getItem(1);
		item_help.setIcon(android.R.drawable.ic_menu_help);
		item_quit.setIcon(R.drawable.menu_quit);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Both handled ids and unknown ids are still passed on to the superclass.
		switch (item.getItemId()) {
		case R.id.menu_quit:
			menuQuit();
			break;
		case R.id.menu_help:
			menuHelp();
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart bind");
		try {
			// Binds with the "updateVersion" key on every start, and onDestroy undoes it. Any
			// exception from the bind is caught and dropped, so onStart still completes.
			OpenService.startBind(this, "updateVersion");
		} catch (Exception e) {
		}
	}

	private void menuQuit() {
		// The dialog cannot be cancelled, so only its two buttons close it. The negative button
		// has a null listener, so it only dismisses the dialog.
		new AlertDialog.Builder(this)
		.setTitle("温馨提示")
		.setMessage("你确定要退出吗?")
		.setCancelable(false)
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int id) {
						// Finishes every activity registered with the application, then ends the
						// process.
						getMainApp().exit();
					}
				})
		.setNegativeButton("取消", null).show();
	}

	private void menuHelp() {
		Intent intent = new Intent();
		intent.setClass(this, HelpActivity.class);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			OpenService.unBind(this);
		} catch (Exception e) {
		}
	}

	/**
	 * Keeps one inflated row per position in viewMap and returns that cached view on later calls,
	 * instead of using the recycled convert view.
	 */
	private class HomeListViewAdapter extends ArrayAdapter<DataPProperty> {
		private Context context;
		// Row views cached by position
		private Map<Integer, View> viewMap = new HashMap<Integer, View>();

		public HomeListViewAdapter(Activity activity, List<DataPProperty> newsList) {
			super(activity, 0, newsList);
			context = activity;
		}

		@Override
		public View getView(int position, View convert, ViewGroup parent) {
			// Reads from the activity's list field, which is the same list passed to super in the
			// constructor.
			DataPProperty item = list.get(position);
			View rowView = viewMap.get(position);
			// The title and icon are set only when a row is first inflated for a position. Later
			// calls return the view exactly as it was first built.
			if (rowView == null) {
				rowView = LayoutInflater.from(context).inflate(R.layout.home_item,
						null);
				TextView titleView = (TextView) rowView.findViewById(R.id.title);
				ImageView imageView = (ImageView) rowView
						.findViewById(R.id.imageView);
				titleView.setText(item.getValue());
				imageView.setImageResource(getImageId(item.getIcon()));
				viewMap.put(position, rowView);
			}
			return rowView;
		}
	}
}
