package com.android.app.opensource.download;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLongArray;

/**
 * Fetches a file in threadCount ranged parts at once into "<appId>_<name>.tmp" in dir, keeping
 * each part's progress in "<appId>_<name>.cfg", so that a new downloader for the same URL and id
 * goes on where the last stopped. The finished file is "<appId>_<name>".
 */
public class SmartFileDownloader {
	private static final String TAG = "SmartFileDownloader";

	private String downloadUrl;
	private int threadCount;
	private File apkFile;
	private File downingFile;
	private File progressFile;
	private int fileSize = 0;
	private AtomicLongArray done;
	private volatile boolean stopped = false;
	private boolean finished = false;
	private IOException error;

	public SmartFileDownloader(Context context, String url, File dir, long appId, int threadCount) {
		this.downloadUrl = url;
		this.threadCount = threadCount;
		this.apkFile = finishedFile(url, dir, appId);
		this.downingFile = new File(dir, apkFile.getName() + ".tmp");
		this.progressFile = new File(dir, apkFile.getName() + ".cfg");
	}

	private static File finishedFile(String url, File dir, long appId) {
		return new File(dir, appId + "_" + url.substring(url.lastIndexOf('/') + 1));
	}

	/**
	 * The finished file of an earlier download, or null.
	 */
	public static File getDownloadFinishedFile(String url, File dir, long appId) {
		File file = finishedFile(url, dir, appId);
		return file.exists() ? file : null;
	}

	private HttpURLConnection open(String method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		return conn;
	}

	/**
	 * The file's length as the server gives it; an HTTP error throws.
	 */
	public int getFileSize() throws IOException {
		HttpURLConnection conn = open("HEAD");
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK || conn.getContentLength() <= 0) {
				throw new IOException(downloadUrl + " answered " + conn.getResponseCode());
			}
			fileSize = conn.getContentLength();
		} finally {
			conn.disconnect();
		}
		return fileSize;
	}

	/**
	 * Fetches what is missing and reports the progress until the file is complete or disconnect()
	 * stops it; a part that fails makes it throw once the others have ended.
	 */
	public void download(SmartDownloadProgressListener listener) throws Exception {
		if (apkFile.exists()) {
			listener.onPreDownloadedFinish((int) apkFile.length());
			return;
		}
		if (fileSize == 0) {
			getFileSize();
		}
		done = new AtomicLongArray(loadProgress());
		RandomAccessFile file = new RandomAccessFile(downingFile, "rw");
		file.setLength(fileSize);
		file.close();
		int block = (fileSize + threadCount - 1) / threadCount;
		Thread[] parts = new Thread[threadCount];
		for (int i = 0; i < threadCount; i++) {
			parts[i] = new PartThread(i, (long) i * block, Math.min(fileSize, (long) (i + 1) * block) - 1);
			parts[i].start();
		}
		for (Thread part : parts) {
			while (part.isAlive()) {
				part.join(500);
				saveProgress();
				synchronized (this) {
					if (!stopped) {
						listener.onDownloadingSize(downloadedSize());
					}
				}
			}
		}
		saveProgress();
		if (error != null && !stopped) {
			throw error;
		}
		synchronized (this) {
			if (!stopped) {
				downingFile.renameTo(apkFile);
				progressFile.delete();
				finished = true;
				listener.onDownloadedFinish(fileSize);
			}
		}
	}

	private class PartThread extends Thread {
		private int index;
		private long start;
		private long end;

		PartThread(int index, long start, long end) {
			this.index = index;
			this.start = start;
			this.end = end;
		}

		@Override
		public void run() {
			long from = start + done.get(index);
			if (from > end) {
				return;
			}
			try {
				HttpURLConnection conn = open("GET");
				conn.setRequestProperty("Range", "bytes=" + from + "-" + end);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					throw new IOException(downloadUrl + " answered " + conn.getResponseCode());
				}
				InputStream in = conn.getInputStream();
				RandomAccessFile out = new RandomAccessFile(downingFile, "rw");
				try {
					out.seek(from);
					byte[] buf = new byte[8192];
					for (int n; !stopped && (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
						done.addAndGet(index, n);
					}
				} finally {
					out.close();
					in.close();
				}
			} catch (IOException e) {
				if (!stopped) {
					Log.e(TAG, "part " + index + " failed", e);
					error = e;
				}
			}
		}
	}

	private int downloadedSize() {
		long size = 0;
		for (int i = 0; i < threadCount; i++) {
			size += done.get(i);
		}
		return (int) size;
	}

	/**
	 * The bytes each part has fetched, kept only while the unfinished file and its size stand.
	 */
	private long[] loadProgress() throws IOException {
		long[] parts = new long[threadCount];
		if (downingFile.exists() && progressFile.exists()) {
			Properties progress = new Properties();
			FileInputStream in = new FileInputStream(progressFile);
			try {
				progress.load(in);
			} finally {
				in.close();
			}
			if (String.valueOf(fileSize).equals(progress.getProperty("size"))) {
				for (int i = 0; i < threadCount; i++) {
					parts[i] = Long.parseLong(progress.getProperty("part" + i, "0"));
				}
			}
		}
		return parts;
	}

	private void saveProgress() throws IOException {
		Properties progress = new Properties();
		progress.setProperty("size", String.valueOf(fileSize));
		for (int i = 0; i < threadCount; i++) {
			progress.setProperty("part" + i, String.valueOf(done.get(i)));
		}
		FileOutputStream out = new FileOutputStream(progressFile);
		try {
			progress.store(out, downloadUrl);
		} finally {
			out.close();
		}
	}

	/**
	 * Stops the parts at their next read, without waiting on the network; what they fetched
	 * stays for the next downloader.
	 */
	public synchronized void disconnect() {
		stopped = true;
	}

	public boolean downloadFinish() {
		return finished;
	}

	public File getDowningFile() {
		return downingFile;
	}

	public File getApkFile() {
		return apkFile;
	}
}
