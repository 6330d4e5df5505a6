package com.android.app.opensource.context;

import java.io.File;

/**
 * The notices that the service posts.
 */
public interface NoticeContext {
	/** Takes the notice with that id away. */
	void displayNotice(int noticeId);

	void createLinkNotice(int noticeId, String title, String des, String url, boolean isRing, boolean autoclear);

	void createInstallNotice(int noticeId, String title, String des, File file, boolean isRing, boolean autoclear);
}
