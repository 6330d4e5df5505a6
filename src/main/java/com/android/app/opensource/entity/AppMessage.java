package com.android.app.opensource.entity;

import com.android.ni.opensource.util.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 消息结构
 */
public class AppMessage implements Serializable {

	/**
	 * 消息类型
	 */
	public static final String MSG_TYPE_APP = "app";
	/**
	 * Any type other than "link", including null, is handled as an app message by
	 * AppNoticeContainer.isMessageUsed.
	 */
	public static final String MSG_TYPE_LINK = "link";

	// 消息使用状态
	public static final String USAGE_STATUS_UN_DOWN = "undown";
	public static final String USAGE_STATUS_DOWNED = "downed";

	/**
	 * A link message counts as used once its usage status is exactly "click" or "show".
	 */
	public static final String USAGE_STATUS_CLICK = "click";
	public static final String USAGE_STATUS_SHOW = "show";

	/**
	 * A non-link message counts as used once its usage status is exactly one of these two strings.
	 * Comparison is by exact value, so the strings must match what callers store.
	 */
	public static final String USAGE_STATUS_IGNORE = "ingore";
	public static final String USAGE_STATUS_SETUP = "setup";

	/**
	 * 消息id
	 */
	private Long msgId;
	// 消息类型,是应用还是链接
	private String msgType;
	/**
	 * 消息优先级
	 */
	private Integer star;

	private String title;
	/**
	 * 消息的内容
	 */
	private String des;
	/**
	 * 应用的状态
	 */
	private Integer status;
	/**
	 * 消息推送时间
	 */
	private Integer sendTag;
	/**
	 * 消息url链接
	 */
	private String msgUrl;
	/**
	 * 消息更新时间
	 */
	private String msgUpdateTime;
	/**
	 * 应用名字
	 */
	private String appName;
	/**
	 * 应用包名
	 */
	private String appPackage;
	// App消息的特有属性

	// ----start app
	// 下载appCode
	private Long appCode;
	// 下载app的版本
	private String appVersion;

	// -------app end

	/**
	 * 使用状态
	 */
	private String usageStatus;

	/**
	 * 是否被看到过
	 */
	public boolean isMessageShow = false;
	public long messageShowTime = 0;

	public AppMessage() {
	}

	/**
	 * Builds a record holding only id, update time, usage status and send tag. All other fields
	 * stay null.
	 */
	public AppMessage(Long msgId, String msgUpdateTime, String usageStatus,
			Integer sendTag) {
		this.msgId = msgId;
		this.msgUpdateTime = msgUpdateTime;
		this.usageStatus = usageStatus;
		this.sendTag = sendTag;
	}

	/**
	 * This constructor leaves sendTag, appVersion and appCode null.
	 */
	public AppMessage(Long msgId, String title, String des, Integer status,
			String msgType, String msgUrl, String appName, String appPackage,
			Integer star, String msgUpdateTime, String usageStatus) {
		super();
		this.msgId = msgId;
		this.title = title;
		this.des = des;
		this.status = status;
		this.msgType = msgType;
		this.msgUrl = msgUrl;
		this.appName = appName;
		this.appPackage = appPackage;
		this.star = star;
		this.msgUpdateTime = msgUpdateTime;
		this.usageStatus = usageStatus;
	}

	public Integer getSendTag() {
		return sendTag;
	}

	public void setSendTag(Integer sendTag) {
		this.sendTag = sendTag;
	}

	public boolean isApp() {
		return StringUtils.equals(msgType, MSG_TYPE_APP);
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public Long getAppCode() {
		return appCode;
	}

	public void setAppCode(Long appCode) {
		this.appCode = appCode;
	}

	public String getUsageStatus() {
		return usageStatus;
	}

	public void setUsageStatus(String usageStatus) {
		this.usageStatus = usageStatus;
	}

	public String getMsgUpdateTime() {
		return msgUpdateTime;
	}

	public void setMsgUpdateTime(String msgUpdateTime) {
		this.msgUpdateTime = msgUpdateTime;
	}

	public Long getMsgId() {
		return msgId;
	}

	public void setMsgId(Long msgId) {
		this.msgId = msgId;
	}

	public void setTitle(String value) {
		this.title = value;
	}

	public String getTitle() {
		return title;
	}

	public void setDes(String value) {
		this.des = value;
	}

	public String getDes() {
		return des;
	}

	public void setStatus(Integer value) {
		this.status = value;
	}

	public Integer getStatus() {
		return status;
	}

	public void setMsgType(String value) {
		this.msgType = value;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgUrl(String value) {
		this.msgUrl = value;
	}

	public String getMsgUrl() {
		return msgUrl;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppPackage() {
		return appPackage;
	}

	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}

	public void setStar(Integer value) {
		this.star = value;
	}

	public Integer getStar() {
		return star;
	}

	/**
	 * 从json数据拷贝
	 * 
	 * @param jsonObject
	 */
	public void copyFromJSONObject(JSONObject jsonObject) {
		if (jsonObject != null) {
			// A missing id becomes 0, and AppNoticeContainer drops messages with id 0. After this
			// call msgId is never null.
			msgId = jsonObject.optLong("id", 0);
			// Without a fallback, optInt yields 0 when the key is absent. status below falls back
			// to 1 instead.
			star = jsonObject.optInt("star");
			// Absent string keys become null, not an empty string. usageStatus and sendTag are not
			// read from JSON, so they keep their previous values.
			title = jsonObject.optString("title", null);
			des = jsonObject.optString("des", null);
			msgType = jsonObject.optString("msgType", null);
			msgUrl = jsonObject.optString("msgUrl", null);
			appName = jsonObject.optString("appName", null);
			appPackage = jsonObject.optString("appPackage", null);
			appVersion = jsonObject.optString("appVersion", null);
			appCode = jsonObject.optLong("appCode", 0);
			status = jsonObject.optInt("status", 1);
			// The JSON key "updateTime" fills msgUpdateTime. AppNoticeContainer compares this
			// value as a string to decide whether to refresh a cached message.
			msgUpdateTime = jsonObject.optString("updateTime", null);
		}
	}

	/**
	 * Copies every field except msgId, sendTag and the show flags, so the target keeps its
	 * identity and display state. usageStatus is overwritten too; a source parsed from JSON
	 * carries null, which resets the target to unused. appMessage must be non-null.
	 */
	public void copyFromAppMessage(AppMessage appMessage) {
		star = appMessage.getStar();
		title = appMessage.getTitle();
		des = appMessage.getDes();
		msgType = appMessage.getMsgType();
		msgUrl = appMessage.getMsgUrl();
		appName = appMessage.getAppName();
		appPackage = appMessage.getAppPackage();
		status = appMessage.getStatus();
		msgUpdateTime = appMessage.getMsgUpdateTime();
		usageStatus = appMessage.getUsageStatus();
		appVersion = appMessage.getAppVersion();
		appCode = appMessage.getAppCode();
	}

	/**
	 * Identity is the message id alone, matching how the container keys its maps. msgId must be
	 * non-null on both sides.
	 */
	@Override
	public boolean equals(Object o) {
		AppMessage appMsg = (AppMessage) o;
		return getMsgId().equals(appMsg.getMsgId());
	}

	@Override
	public int hashCode() {
		return getMsgId().hashCode();
	}

	@Override
	public String toString() {
		// star, status, sendTag, appVersion and appCode are not included.
		return "[" + "id->" + getMsgId() + ",title->" + getTitle() + ",des->"
				+ getDes() + ",url->" + getMsgUrl() + ",updateTime->"
				+ getMsgUpdateTime() + ",type->" + getMsgType()
				+ ",usageStatus->" + getUsageStatus() + ",appName->"
				+ getAppName() + ",appPackage->" + getAppPackage() + " ]";
	}

}
