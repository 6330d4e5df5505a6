package com.android.app.opensource.download;

public interface SmartDownloadProgressListener {
	/** Bytes fetched so far. */
	void onDownloadingSize(int size);

	void onDownloadedFinish(int totalSize);

	/** The file was complete before this download started. */
	void onPreDownloadedFinish(int totalSize);
}
