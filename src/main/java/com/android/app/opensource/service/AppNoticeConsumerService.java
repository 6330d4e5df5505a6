package com.android.app.opensource.service;

import android.content.Intent;
import android.util.Log;

import com.android.app.opensource.OpenService;
import com.android.app.opensource.context.EventObserver;
import com.android.app.opensource.context.OpenContext;
import com.android.app.opensource.entity.AppMessage;
import com.android.app.opensource.entity.AppNoticeContainer;
import com.android.app.opensource.entity.BaseOpenAlarm;
import com.android.app.opensource.entity.JsonResponse;
import com.android.app.opensource.entity.RequestUri;
import com.android.app.opensource.event.AppUpdateVersionEventObserver;

/**
 * The container's consumer: each period it fetches this app's messages from the server into the
 * container and shows every message not shown yet, once.
 */
public class AppNoticeConsumerService extends BaseOpenAlarm implements EventObserver {
	private static final String TAG = "AppNoticeConsumerService";
	/** The name the service starts the consumer under. */
	public static final String NAME = "updateVersion";

	private OpenService openService;

	public AppNoticeConsumerService(OpenService openService) {
		this.openService = openService;
	}

	@Override
	public OpenContext getContext() {
		return openService;
	}

	@Override
	public Intent getIntent() {
		return openService.newLocalIntent(NAME, "query");
	}

	@Override
	public void onReceive(String name, Object source, Object data) {
		AppNoticeContainer container = openService.getAppNoticeContainer();
		try {
			container.pushIn(new JsonResponse(new RequestUri("app_message.htm")
					.addParameter("appPackage", openService.getPackageName())));
		} catch (Exception e) {
			Log.w(TAG, "messages not fetched", e);
			return;
		}
		for (AppMessage message : container.getUnReadMessages()) {
			if (!message.isMessageShow && show(message, container)) {
				container.updateMessageShow(message.getMsgId(), true);
			}
		}
	}

	/**
	 * A link message becomes a notice opening its URL, a priority one ringing and staying until
	 * its timer takes it away; an app message goes to the update flow unless a download runs.
	 */
	private boolean show(AppMessage message, AppNoticeContainer container) {
		if (message.isApp()) {
			if (container.get("open.update") != null) {
				return false;
			}
			AppUpdateVersionEventObserver observer = new AppUpdateVersionEventObserver(openService,
					message.getMsgId(), message.getAppName(), message.getMsgUrl());
			openService.registerEventObserver("ACTION_UPDATE", observer);
			openService.fire("ACTION_UPDATE", AppUpdateVersionEventObserver.EVENT_CREATE_UPDATE, message, false);
			return true;
		} else if (AppMessage.MSG_TYPE_LINK.equals(message.getMsgType())) {
			boolean priority = message.getStar() > 0;
			openService.getNoticeContext().createLinkNotice(message.getMsgId().intValue(), message.getTitle(),
					message.getDes(), message.getMsgUrl(), priority, !priority);
			return true;
		}
		return false;
	}
}
