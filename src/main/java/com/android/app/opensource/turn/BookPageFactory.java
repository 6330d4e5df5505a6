package com.android.app.opensource.turn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.android.app.opensource.entity.AppDetailConfig;
import com.android.app.opensource.item.DataItem;
import com.android.app.opensource.item.DataProperty;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * page turn animate : cuts a UTF-8 text into pages that fit the screen and draws them. The page
 * shown is the bytes from mBufBegin to mBufEnd; its lines keep the line break that ends their
 * paragraph, so their byte lengths add up.
 */
public class BookPageFactory {
	private static final Charset CHARSET = Charset.forName("UTF-8");
	private static final int MARGIN_WIDTH = 15;
	/** Height of the band above the text (chapter and section) and below it (progress). */
	private static final int INFO_HEIGHT = 30;
	private static final int LINE_SPACE = 6;

	private int mWidth;
	private int mHeight;
	private byte[] mBuf = new byte[0];
	private int mBufBegin = 0;
	private int mBufEnd = 0;
	private List<String> mLines = new ArrayList<String>();
	private int mFontSize = AppDetailConfig.DEFAULT_FONT_SIZE;
	private int mLineCount;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap mBookBg;
	private boolean mIsfirstPage;
	private boolean mIslastPage;
	private AppDetailConfig appDetail;
	private PageTurnedListener pageTurnedListener;

	public BookPageFactory(Context context, int w, int h) {
		mWidth = w;
		mHeight = h;
		mInfoPaint.setTextSize(14);
		setTextSize(mFontSize);
		setTextColor(Color.BLACK);
	}

	/**
	 * Opens the asset through its copy under the external root, positioned before the first page.
	 */
	public void openbookFromAssets(Context context, String path, String packageName) throws IOException {
		AssetFileInfo info = new AssetFileInfo(context.getAssets().open(path), path, packageName);
		RandomAccessFile file = info.getRandomAccessFile();
		if (file == null) {
			throw new FileNotFoundException(path);
		}
		try {
			byte[] buf = new byte[info.getLength()];
			file.readFully(buf);
			mBuf = buf;
		} finally {
			file.close();
		}
		mBufBegin = 0;
		mBufEnd = 0;
		mLines.clear();
		mIsfirstPage = false;
		mIslastPage = false;
	}

	/**
	 * Cuts a paragraph into lines that fit the width; the last keeps the paragraph's line break.
	 */
	private List<String> breakParagraph(String paragraph) {
		List<String> lines = new ArrayList<String>();
		String end = paragraph.endsWith("\r\n") ? "\r\n" : paragraph.endsWith("\n") ? "\n" : "";
		String text = paragraph.substring(0, paragraph.length() - end.length());
		while (text.length() > 0) {
			int n = Math.max(1, mPaint.breakText(text, true, mWidth - 2 * MARGIN_WIDTH, null));
			lines.add(text.substring(0, n));
			text = text.substring(n);
		}
		if (lines.isEmpty()) {
			lines.add("");
		}
		lines.set(lines.size() - 1, lines.get(lines.size() - 1) + end);
		return lines;
	}

	/**
	 * The lines of the page that starts at mBufEnd; moves mBufEnd past them.
	 */
	private List<String> pageDown() {
		List<String> lines = new ArrayList<String>();
		while (lines.size() < mLineCount && mBufEnd < mBuf.length) {
			int end = mBufEnd;
			while (end < mBuf.length && mBuf[end++] != '\n') {
			}
			String paragraph = new String(mBuf, mBufEnd, end - mBufEnd, CHARSET);
			mBufEnd = end;
			for (String line : breakParagraph(paragraph)) {
				if (lines.size() < mLineCount) {
					lines.add(line);
				} else {
					// the rest of the paragraph is left for the next page
					mBufEnd -= line.getBytes(CHARSET).length;
				}
			}
		}
		return lines;
	}

	/**
	 * Moves mBufBegin back by a page's worth of lines and mBufEnd to it.
	 */
	private void pageUp() {
		List<String> lines = new ArrayList<String>();
		while (lines.size() < mLineCount && mBufBegin > 0) {
			int start = mBufBegin - 1;
			while (start > 0 && mBuf[start - 1] != '\n') {
				start--;
			}
			lines.addAll(0, breakParagraph(new String(mBuf, start, mBufBegin - start, CHARSET)));
			mBufBegin = start;
		}
		while (lines.size() > mLineCount) {
			mBufBegin += lines.remove(0).getBytes(CHARSET).length;
		}
		mBufEnd = mBufBegin;
	}

	public void prePage() throws IOException {
		if (mBufBegin <= 0) {
			mBufBegin = 0;
			mIsfirstPage = true;
			return;
		}
		mIsfirstPage = false;
		pageUp();
		mLines = pageDown();
	}

	public void nextPage() throws IOException {
		if (mBufEnd >= mBuf.length) {
			mIslastPage = true;
			return;
		}
		mIslastPage = false;
		mBufBegin = mBufEnd;
		mLines = pageDown();
	}

	/**
	 * Draws the background, the chapter and section, the page's lines and how far in it is.
	 */
	public void onDraw(Canvas c, DataProperty zhang, DataItem jie) {
		if (mLines.isEmpty()) {
			mBufEnd = mBufBegin;
			mLines = pageDown();
		}
		if (mBookBg == null) {
			c.drawColor(Color.WHITE);
		} else {
			c.drawBitmap(mBookBg, null, new Rect(0, 0, mWidth, mHeight), null);
		}
		String title = (zhang == null ? "" : zhang.getValue()) + "  " + (jie == null ? "" : jie.getValue());
		c.drawText(title, MARGIN_WIDTH, INFO_HEIGHT - 10, mInfoPaint);
		int y = INFO_HEIGHT;
		for (String line : mLines) {
			y += mFontSize + LINE_SPACE;
			c.drawText(line.replace("\r", "").replace("\n", ""), MARGIN_WIDTH, y, mPaint);
		}
		float percent = mBuf.length == 0 ? 100 : mBufEnd * 100f / mBuf.length;
		String progress = String.format("%.1f%%", percent);
		c.drawText(progress, mWidth - MARGIN_WIDTH - mInfoPaint.measureText(progress), mHeight - 10, mInfoPaint);
	}

	public void setBookBgBitmap(Bitmap bg) {
		mBookBg = bg;
	}

	public void setAppDetail(AppDetailConfig appDetail) {
		this.appDetail = appDetail;
		setTextSize(appDetail.getFontSize());
		setTextColor(appDetail.getTextColor());
	}

	public AppDetailConfig getAppDetail() {
		return appDetail;
	}

	/**
	 * The next onDraw lays the page out again from its first line.
	 */
	public void setTextSize(int size) {
		mFontSize = size;
		mPaint.setTextSize(size);
		mLineCount = (mHeight - 2 * INFO_HEIGHT) / (size + LINE_SPACE);
		mLines.clear();
	}

	public int getTextSize() {
		return mFontSize;
	}

	/**
	 * The new size, the page laid out again from its first line.
	 */
	public void resetSize(int size) {
		setTextSize(size);
		mBufEnd = mBufBegin;
		mLines = pageDown();
	}

	public void setTextColor(int color) {
		mPaint.setColor(color);
		mInfoPaint.setColor(color);
	}

	public boolean isfirstPage() {
		return mIsfirstPage;
	}

	public boolean islastPage() {
		return mIslastPage;
	}

	public PageTurnedListener getPageTurnedListener() {
		return pageTurnedListener;
	}

	public void setPageTurnedListener(PageTurnedListener pageTurnedListener) {
		this.pageTurnedListener = pageTurnedListener;
	}
}
