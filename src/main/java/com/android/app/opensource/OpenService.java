/*
 * Runs in the background as the OpenContext: named observers sit in a map, and fire() hands an
 * event to the one under the given name. onCreate builds the notice container and notice context.
 * It registers one receiver for this app's local intents and for connectivity changes, and the
 * receiver turns each into a fire() call. Binding with the consumer's name registers and starts
 * the message consumer. onDestroy unregisters the receiver and removes every observer.
 */
package com.android.app.opensource;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.android.app.opensource.context.EventObserver;
import com.android.app.opensource.context.NoticeContext;
import com.android.app.opensource.context.OpenAlarm;
import com.android.app.opensource.context.OpenContext;
import com.android.app.opensource.entity.AppNoticeContainer;
import com.android.app.opensource.entity.NoticeContextImpl;
import com.android.app.opensource.service.AppNoticeConsumerService;

import java.util.Hashtable;
import java.util.Map;

/**
 * The background service: holds the message container and the notices, and the named observers
 * that alarms, notices and the network state reach through its receiver.
 */
public class OpenService extends Service implements OpenContext {
	private static final String TAG = "OpenService";
	private static final String EXTRA_NAME = "name";
	private static final String ACTION_LOCAL = "com.android.app.opensource.LOCAL";
	private static final String LOCAL_SCHEME = "open";

	/**
	 * Every caller of startBind and unBind shares this one connection. Its callbacks do nothing,
	 * as binding only creates the service and reaches onBind.
	 */
	private static final ServiceConnection CONNECTION = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		public void onServiceDisconnected(ComponentName name) {
		}
	};

	/**
	 * A Hashtable, so calls are synchronized. Putting a name again replaces the old observer
	 * without destroying it.
	 */
	private Map<String, EventObserver> observers = new Hashtable<String, EventObserver>();
	private AppNoticeContainer appNoticeContainer;
	private NoticeContext noticeContext;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				// Only a loss of connectivity is passed on, to the observer under "ACTION_UPDATE".
				// A regained connection fires nothing.
				if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
					fire("ACTION_UPDATE", "ACTION_NO_NETWORK_STATUS", intent, false);
				}
			} else {
				// newLocalIntent builds this URI with the name as its scheme-specific part and the
				// source as its fragment: "open:updateVersion#query" fires "updateVersion" with
				// source "query".
				Uri uri = intent.getData();
				fire(uri.getSchemeSpecificPart(), uri.getFragment(), intent, false);
			}
		}
	};

	/**
	 * Binds the caller to the service, which then starts the named work.
	 */
	public static void startBind(Context context, String name) {
		Intent intent = new Intent(context, OpenService.class);
		intent.putExtra(EXTRA_NAME, name);
		context.bindService(intent, CONNECTION, Context.BIND_AUTO_CREATE);
	}

	public static void unBind(Context context) {
		context.unbindService(CONNECTION);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appNoticeContainer = new AppNoticeContainer(this);
		noticeContext = new NoticeContextImpl(this);
		IntentFilter local = new IntentFilter(ACTION_LOCAL);
		// The filter needs both the action and the "open" scheme, and newLocalIntent sets both.
		local.addDataScheme(LOCAL_SCHEME);
		registerReceiver(receiver, local);
		registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public IBinder onBind(Intent intent) {
		String name = intent.getStringExtra(EXTRA_NAME);
		Log.d(TAG, "bind->" + name);
		if (AppNoticeConsumerService.NAME.equals(name)) {
			AppNoticeConsumerService consumer = appNoticeContainer.getConsumer();
			// Registered before it starts, so broadcasts from its alarm find it in the map.
			registerEventObserver(name, consumer);
			consumer.start();
		}
		return new Binder();
	}

	@Override
	public void onDestroy() {
		// The receiver goes first, so no broadcast fires into observers that are being removed.
		unregisterReceiver(receiver);
		// Keys are copied first because removeEventObserver changes the map during the loop.
		for (String name : observers.keySet().toArray(new String[0])) {
			removeEventObserver(name);
		}
		super.onDestroy();
	}

	public Context getServiceContext() {
		return this;
	}

	public void registerEventObserver(String name, EventObserver observer) {
		observers.put(name, observer);
	}

	public void removeEventObserver(String name) {
		EventObserver observer = observers.remove(name);
		if (observer instanceof OpenAlarm) {
			((OpenAlarm) observer).destroy();
		}
	}

	public void fire(String name, Object source, Object data, boolean async) {
		EventObserver observer = observers.get(name);
		if (observer == null) {
			// An unregistered name is logged and dropped. The async flag is not read.
			Log.d(TAG, "no observer->" + name);
		} else {
			observer.onReceive(name, source, data);
		}
	}

	public Intent newLocalIntent(String name, String source) {
		Intent intent = new Intent(ACTION_LOCAL, Uri.fromParts(LOCAL_SCHEME, name, source));
		// Setting the package keeps the broadcast within this app.
		intent.setPackage(getPackageName());
		return intent;
	}

	public AppNoticeContainer getAppNoticeContainer() {
		return appNoticeContainer;
	}

	public NoticeContext getNoticeContext() {
		return noticeContext;
	}
}
