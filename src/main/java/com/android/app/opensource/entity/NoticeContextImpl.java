package com.android.app.opensource.entity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.android.app.opensource.context.AppCallBack;
import com.android.app.opensource.context.NoticeContext;
import com.android.app.opensource.context.OpenContext;
import com.android.app.opensource.event.AppBaseOnceOpenAlarmEventObserver;
import com.android.ni.opensource.util.AndroidUtils;

import java.io.File;

/**
 * 通知管理
 * 
 */
public class NoticeContextImpl implements NoticeContext {

	private OpenContext context;
	// 通知管理服务
	private NotificationManager mNoticeMgr;

	public NoticeContextImpl(OpenContext context) {
		this.context = context;
		this.mNoticeMgr = (NotificationManager) context.getServiceContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void displayNotice(int noticeId) {
		// Despite the name, this cancels the notification with that id. Failures are only logged.
		try {
			Log.d("DisplayNotice", "noticeID->" + noticeId);
			mNoticeMgr.cancel(noticeId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 创建通知
	@Override
	public void createLinkNotice(int noticeId, String title, String des,
			String url, boolean isRing, boolean autoclear) {
		Notification notifyDetails = new Notification(
				android.R.drawable.ic_dialog_info, "您有新消息啦.",
				System.currentTimeMillis());

		// 设置声音提示
		if (isRing) {
			notifyDetails.defaults |= Notification.DEFAULT_SOUND;
		}
		// 设置是否自动清楚
		if (autoclear) {
			notifyDetails.flags |= Notification.FLAG_AUTO_CANCEL;
		} else {
			// A notice the user cannot clear is cancelled by a timer after 2 * 60 = 120 seconds.
			notifyDetails.flags |= Notification.FLAG_NO_CLEAR;
			// 定时取消通知
			this.timerDisplayNotice(noticeId, 2 * 60);
		}
		// 构建点击跳转动作
		Intent notifyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 is shared by all link notices. PendingIntents match on action and data,
		// so different URLs keep separate intents, while the same URL reuses and updates one.
		PendingIntent intent = PendingIntent.getActivity(
				context.getServiceContext(), 0, notifyIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// 最后封装
		notifyDetails.setLatestEventInfo(context.getServiceContext(), title,
				des, intent);
		mNoticeMgr.notify(noticeId, notifyDetails);
	}

	// 创建通知
	@Override
	public void createInstallNotice(int noticeId, String title, String des,
			File file, boolean isRing, boolean autoclear) {
		// Install notices always play the default sound, cannot be cleared by the user, and get no
		// cancel timer.
		Notification mNotice = new Notification(
				android.R.drawable.ic_dialog_info, title,
				System.currentTimeMillis());
		// 构建点击跳转动作
		PendingIntent mPendingIntent = AndroidUtils.getInstallPendingIntent(
				noticeId, file);

		// 最后封装
		mNotice.setLatestEventInfo(context.getServiceContext()
				.getApplicationContext(), title, des, mPendingIntent);

		// 通知的声音
		mNotice.defaults |= Notification.DEFAULT_SOUND;
		// 不可清除
		mNotice.flags |= Notification.FLAG_NO_CLEAR;

		// Posting with an existing noticeId replaces that notification.
		mNoticeMgr.notify(noticeId, mNotice);
	}

	public void timerDisplayNotice(final int noticeId, long seconds) {
		// 先删除原有定时任务
		context.removeEventObserver("timerDisplayNotice" + noticeId);
		AppBaseOnceOpenAlarmEventObserver observer = new AppBaseOnceOpenAlarmEventObserver(
				context, "timerDisplayNotice" + noticeId, seconds, new AppCallBack() {

					@Override
					public void onceTimerTask(OpenContext openContext,
							Object value) {
						// 到时取消通知
						NoticeContextImpl.this.displayNotice(noticeId);
					}
				});
		context.registerEventObserver("timerDisplayNotice" + noticeId, observer);
		// Started after registration so the observer can be found and removed by the same key.
		observer.start();
	}

}
