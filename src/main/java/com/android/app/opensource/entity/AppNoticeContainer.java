package com.android.app.opensource.entity;

import android.util.Log;

import com.android.app.opensource.OpenService;
import com.android.app.opensource.service.AppNoticeConsumerService;
import com.android.ni.opensource.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息相关逻辑
 * 
 */
public final class AppNoticeContainer {
	protected static final String TAG = "AppNoticeContainer";

	/**
	 * Live messages keyed by id. Messages judged used move to deleteMessages, where getAppMessage
	 * can still find them.
	 */
	private Map<Long, AppMessage> allMessages = new Hashtable<Long, AppMessage>();
	private Map<Long, AppMessage> deleteMessages = new Hashtable<Long, AppMessage>();

	// 锁
	private Object mLock = new Object();

	private Map<Integer, Object> cache = new HashMap<Integer, Object>();

	// 消息通知服务
	private AppNoticeConsumerService consumerService;

	public AppNoticeContainer(OpenService openService) {
		consumerService = new AppNoticeConsumerService(openService);
	}

	public void push(String key, Object object) {
		// key must be non-null. The entry is stored under key.hashCode(), not under the string
		// itself.
		cache.put(key.hashCode(), object);
	}

	public Object get(String key) {
		return cache.get(key.hashCode());
	}

	public void remove(String key) {
		cache.remove(key.hashCode());
	}

	/**
	 * Returns the live map, so changes made by callers act on the container directly.
	 */
	public Map<Long, AppMessage> getAppMessages() {
		return allMessages;
	}

	/**
	 * 获取未读消息
	 * 
	 * @return
	 */
	public List<AppMessage> getUnReadMessages() {
		// Copies under mLock and returns a snapshot. Every message still in allMessages is treated
		// as unread.
		synchronized (mLock) {
			List<AppMessage> unReadMessages = new ArrayList<AppMessage>();
			unReadMessages.addAll(allMessages.values());
			return unReadMessages;
		}
	}

	/**
	 * Expects {"model":{"count":n,"list":[...]}}. With count 0 the list is ignored. A missing
	 * "model" or "list" is logged and nothing is added. A failure partway through the list keeps
	 * the items already cached.
	 */
	public void pushIn(JsonResponse response) {
		try {
			JSONObject jsonObject = response.getRaw().getJSONObject("model");
			int count = jsonObject.optInt("count", 0);
			if (count == 0) {
				Log.i(TAG, "从服务器获取到消息为0,暂时不放入容器中.");
			} else {
				Log.i(TAG, "从服务器获取到->" + count + "  数据");

				JSONArray jsonData = jsonObject.getJSONArray("list");
				cacheMessages(jsonData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public AppNoticeConsumerService getConsumer() {
		return consumerService;
	}

	private void cacheMessages(JSONArray list) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			JSONObject appMessageObject = list.getJSONObject(i);
			AppMessage newMessage = new AppMessage();
			newMessage.copyFromJSONObject(appMessageObject);

			// 过滤非法消息
			if (newMessage.getMsgId() == null
					|| StringUtils.equals(newMessage.getMsgId(), 0L)) {
				continue;
			}

			// 从本地缓存中获取感兴趣的推送
			AppMessage cacheMsg = allMessages.get(newMessage.getMsgId());
			if (cacheMsg != null) {
				// 本地消息已被使用且更新时间未变时不更新
				if (isMessageUsed(cacheMsg)
						&& StringUtils.equals(cacheMsg.getMsgUpdateTime(),
								newMessage.getMsgUpdateTime())) {
					Log.d(TAG, "没有更新本地缓存->" + newMessage);
				} else {
					cacheMsg.copyFromAppMessage(newMessage);
					Log.d(TAG, "更新本地缓存->" + newMessage);
				}
			} else if (deleteMessages.containsKey(newMessage.getMsgId())
					&& StringUtils.equals(deleteMessages.get(newMessage.getMsgId()).getMsgUpdateTime(),
							newMessage.getMsgUpdateTime())) {
				// 已使用的消息更新时间未变时不再加入
				Log.d(TAG, "没有更新本地缓存->" + newMessage);
			} else {
				Log.d(TAG, "加入本地缓存 ->" + newMessage);
				allMessages.put(newMessage.getMsgId(), newMessage);
			}
		}
	}

	/**
	 * 该消息是否失效
	 * 
	 * @param message
	 * @return
	 */
	public boolean isMessageUsed(AppMessage message) {
		// A null usage status or null type always means unused.
		String usageStatus = message.getUsageStatus();
		if (usageStatus == null) {
			return false;
		}
		if (message.getMsgType() != null) {
			if (StringUtils.equals(message.getMsgType(), AppMessage.MSG_TYPE_LINK)) {
				// 被点击过
				if (StringUtils.equals(usageStatus, AppMessage.USAGE_STATUS_CLICK)
						|| StringUtils.equals(usageStatus, AppMessage.USAGE_STATUS_SHOW)) {
					return true;
				}
			} else {
				// 被安装了
				if (StringUtils.equals(usageStatus, AppMessage.USAGE_STATUS_SETUP)
						|| StringUtils.equals(usageStatus, AppMessage.USAGE_STATUS_IGNORE)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The status is stored even when it does not mark the message used. Used messages move to
	 * deleteMessages, so lookups by id still succeed.
	 */
	public void flushMessageStatus(Long msgId, String status) {
		AppMessage appMsg = allMessages.get(msgId);
		if (appMsg != null) {
			appMsg.setUsageStatus(status);

			// 消息被处理后，则删除缓存中的消息
			if (isMessageUsed(appMsg)) {
				Log.d(TAG, "消息已被认定使用，删除->" + appMsg);

				deleteMessages.put(msgId, appMsg);
				allMessages.remove(msgId);
			}
		}
	}

	/**
	 * Unlike flushMessageStatus, this does not keep the message in deleteMessages.
	 */
	public void removeMessage(Long msgId) {
		AppMessage appMsg = allMessages.get(msgId);
		if (appMsg != null) {
			Log.d(TAG, "手动删除消息->" + appMsg);
			allMessages.remove(msgId);
		}
	}

	public void updateMessageShow(Long msgId, boolean isShow) {
		AppMessage appMsg = allMessages.get(msgId);
		if (appMsg != null) {
			appMsg.isMessageShow = isShow;
		}
	}

	public AppMessage getAppMessage(Long msgId) {
		AppMessage appMsg = allMessages.get(msgId);
		if (appMsg != null) {
			return appMsg;
		}

		return deleteMessages.get(msgId);
	}

	public void clear() {
		synchronized (mLock) {
			allMessages.clear();
			deleteMessages.clear();
			cache.clear();
		}
	}

}
