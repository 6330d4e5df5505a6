/*
 * Copies an asset stream into a temporary file under the external root and records its byte count
 * and UTF-8 text, so the content can later be opened for random access. The constructor runs read
 * once and only prints an IOException from it. getLength, getText and getRandomAccessFile then
 * return the state that read left behind. When a non-empty temporary copy already exists, read
 * reuses it and the text stays empty.
 */
package com.android.app.opensource.turn;

import com.android.ni.opensource.util.AndroidUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * page turn animate : Asset file info
 */
public class AssetFileInfo {
	public static final String TAG = "AssetFileInfo";
	private int length = 0; 
	private StringBuilder text;
	private File mTmpFile;
	
	public AssetFileInfo(InputStream is, String name, String packageName) {
		try {
			read(is, name, packageName);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies the stream into a ".tmp" file under the external root, unless a
	 * non-empty copy already exists, in which case only its length is taken.
	 */
	public void read(InputStream is, String mBookResourcePath, String packageName) throws IOException {
		BufferedInputStream bis = null;
		RandomAccessFile in = null;
		text = new StringBuilder();
		int bufferSize = 16 * 1024;
		byte[] buffer = new byte[bufferSize];
		// The directory helper runs only when the target does not exist yet: createFileDir for
		// paths containing a slash, createOneFileDir otherwise.
		File file = new File(AndroidUtils.getExternalRoot() + packageName + "/" + mBookResourcePath);
		if (mBookResourcePath.contains("/")) {
			if (!file.exists()) {
				AndroidUtils.createFileDir(file);
			}
		} else {
			if (!file.exists()) {
				AndroidUtils.createOneFileDir(file);
			}
		}
		
		// For "book/ch1.txt" the name part is "ch1.txt", so the copy is "ch1.txt.tmp" beside the
		// target.
		String tmpFilePath = mBookResourcePath.substring(mBookResourcePath.lastIndexOf(
				File.separator) + 1);
		mTmpFile = new File(file.getParent(), tmpFilePath + ".tmp");
		if (mTmpFile.exists() && mTmpFile.length() > 0) {
			length = (int)mTmpFile.length();
			is.close();
		} else {
			try {
				in = new RandomAccessFile(mTmpFile, "rw");
				bis = new BufferedInputStream(is, bufferSize);
				
				int size = 0;
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			
				// Each chunk goes both to disk and to memory. Decoding happens once after the loop
				// so that multi-byte characters split across chunks still decode correctly.
				while ((size = bis.read(buffer, 0, bufferSize)) != -1) {
					in.write(buffer, 0, size);
					length += size;
					
					bytes.write(buffer, 0, size);
				}
				text.append(bytes.toString("UTF-8"));
			} catch (IOException e) {
				// A partial copy would be taken as complete next time.
				mTmpFile.delete();
				throw e;
			}  finally {
				// The caller's stream is closed here too, so it cannot be reused afterwards.
				try {
					if (is != null) {
						is.close();
					}
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
				}
			}
		}
	}
	
	public int getLength() {
		return length;
	}
	
	public StringBuilder getText() {
		return text;
	}
	
	/**
	 * Returns a new read-only handle on each call, or null if the temporary file cannot be opened;
	 * the caller must close it.
	 */
	public RandomAccessFile getRandomAccessFile() {
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(mTmpFile, "r");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		return file;
	}

}
