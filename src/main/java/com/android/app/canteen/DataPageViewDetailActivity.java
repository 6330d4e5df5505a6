/*
 * Shows one text asset as flippable pages. init looks up the zhang property and jie item named by
 * the intent extras, and a BookPageFactory draws pages into two screen-sized bitmaps that a
 * PageWidget animates between. PageOnTouchListener turns each touch-down into a previous-page or
 * next-page step. PageTurnedListenerImpl handles the ends of the text by loading the next jie or
 * zhang, or by opening JieActivity on a repeated hit. zhangName, zhangProperty, jieName and
 * jieItem are shared state: the listener rewrites them, and the touch handler, the menu actions
 * and FontDialog read them.
 */
package com.android.app.canteen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.app.opensource.entity.AppDetailConfig;
import com.android.app.opensource.item.DataItem;
import com.android.app.opensource.item.DataProperty;
import com.android.app.opensource.turn.BookPageFactory;
import com.android.app.opensource.turn.PageTurnedListener;
import com.android.app.opensource.turn.PageWidget;

import java.io.IOException;

/**
 * 数据详情,带页签 
 */
public class DataPageViewDetailActivity extends BaseActivity {

	private static final String TAG = "DataPageViewDetailActivity";

	private DataProperty zhangProperty;

	private PageWidget mPageWidget;

	/**
	 * Both bitmaps are full display size. The page being left goes into mCurPageBitmap and the
	 * page being turned to goes into mNextPageBitmap.
	 */
	private Bitmap mCurPageBitmap, mNextPageBitmap;

	private Canvas mCurPageCanvas, mNextPageCanvas;

	private BookPageFactory pagefactory;

	private String jieName;
	private DataItem jieItem;
	private String zhangName;
	private String homeName;
	private BgDialog bgDialog=null;
	private FontDialog fontDialog;

	public void init() {
		Intent intent = getIntent();
		homeName = intent.getStringExtra("homeName");
		zhangName = intent.getStringExtra("zhangName");
		jieName = intent.getStringExtra("jieName");

		zhangProperty = getMainApp().getItemParser().findZhangDataProperty(homeName, zhangName);

		jieItem = getMainApp().getItemParser().findJieDataItem(zhangProperty, jieName);

		mPageWidget = new PageWidget(this);
		setContentView(mPageWidget);

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		mCurPageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mNextPageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// 使用画布画当前页
		mCurPageCanvas = new Canvas(mCurPageBitmap);
		// 使用画布画下一页
		mNextPageCanvas = new Canvas(mNextPageBitmap);

		pagefactory = new BookPageFactory(this, w, h);
		pagefactory.setPageTurnedListener(new PageTurnedListenerImpl());
		AppDetailConfig detailConfig = getMainApp().getAppDetail();

		pagefactory.setBookBgBitmap(getMainApp().getBgBitMap());
		pagefactory.setAppDetail(detailConfig);

		// 设置当前看先页,下一页bitmap
		mPageWidget.setBitmaps(mCurPageBitmap, mCurPageBitmap);
		// 当前页监听
		mPageWidget.setOnTouchListener(new PageOnTouchListener());
		// The asset path is the zhang name, a slash, then the jie name plus ".txt". For example,
		// zhangName "A" with jieName "B" gives "A/B.txt".
		String pathName = zhangName + "/" + jieName + ".txt";

		// An IOException from opening or drawing is only printed, and init still returns normally.
		try {
			pagefactory.openbookFromAssets(this, pathName, MainApplication.APP_SHORT_NAME);
			pagefactory.onDraw(mCurPageCanvas, zhangProperty,jieItem);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// floatView is inherited and is hidden before the base teardown runs.
		if (floatView != null) {
			floatView.setVisibility(View.INVISIBLE);
		}
		super.onDestroy();
	}

	// 当前页监听
	public class PageOnTouchListener implements View.OnTouchListener {

		/**
		 * Page state changes only on ACTION_DOWN. Every event from mPageWidget, moves and ups
		 * included, then goes to doTouchEvent and its result is returned. Events from any other
		 * view return false.
		 */
		public boolean onTouch(View v, MotionEvent e) {
			boolean ret = false;
			if (v == mPageWidget) {
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					// 设置动画相关
					mPageWidget.abortAnimation();
					mPageWidget.calcCornerXY(e.getX(), e.getY());
					PageTurnedListener pageTurnedListener = pagefactory.getPageTurnedListener();
					// The current page is redrawn before the factory moves, so the current bitmap
					// keeps the page being left. The next bitmap, drawn after the move, shows the
					// page being turned to.
					pagefactory.onDraw(mCurPageCanvas, zhangProperty, jieItem);

					if (mPageWidget.DragToRight()) {
						try {
							pagefactory.prePage();
							if (pageTurnedListener != null) {
								pageTurnedListener.onPrePage(getApplicationContext(), pagefactory, e);
							}
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						// At the first page the handler returns false before drawing a next page
						// or calling doTouchEvent, so no turn is animated. The listener has
						// already warned or, on a repeat, left.
						if (pagefactory.isfirstPage()) {
							if (pageTurnedListener != null) {
								pageTurnedListener.onFirstPage(getApplicationContext(), pagefactory, e);
							}
							return false;
						}
						pagefactory.onDraw(mNextPageCanvas, zhangProperty, jieItem);
					} else {
						try {
							pagefactory.nextPage();
							if (pageTurnedListener != null) {
								pageTurnedListener.onNextPage(getApplicationContext(), pagefactory, e);
							}
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						// onLastPage may load a new jie or zhang into the factory. The early
						// return happens only once the listener has flagged the final zhang.
						// Otherwise the next bitmap is drawn from whatever the factory now holds.
						if (pagefactory.islastPage() && pageTurnedListener != null) {
							pageTurnedListener.onLastPage(getApplicationContext(), pagefactory, e);
							if (pageTurnedListener.isLastZhang()) {
								return false;
							}
						}
						pagefactory.onDraw(mNextPageCanvas, zhangProperty, jieItem);
					}
					mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
				}
				ret = mPageWidget.doTouchEvent(e);
			}
			return ret;
		}

	}

	/**
	 * Two flags make the end actions need a second attempt. firstPage is armed at the first page
	 * and cleared by any next-page step. lastZhang is armed when nothing follows and cleared by
	 * any previous-page step.
	 */
	public class PageTurnedListenerImpl implements PageTurnedListener {
		private boolean firstPage = false;
		private boolean lastZhang = false;

		public boolean isLastZhang() {
			return lastZhang;
		}

		private void goZhang() {
			lastZhang = false;
			Intent intent = new Intent();
			intent.putExtra("homeName", homeName);
			intent.putExtra("zhangName", zhangName);
			intent.setClass(DataPageViewDetailActivity.this, JieActivity.class);
			startActivity(intent);
		}

		/**
		 * Switches the shared fields to the given zhang and opens its first jie. If that zhang has
		 * no first item, the zhang fields still change but no text is opened.
		 */
		private void goNextZhang(DataProperty nextZhang, Context context, BookPageFactory pageFactory) {
			zhangName = nextZhang.getName();
			zhangProperty = nextZhang;
			jieItem = zhangProperty.getFirstDataItem();
			if (jieItem != null) {
				jieName = jieItem.getName();
				String pathName = zhangName + "/" + jieName + ".txt";
				showNextItem(context, pageFactory, pathName);
			}
		}

		/**
		 * The first hit only shows a toast and arms the flag. The next hit, with no forward step
		 * in between, calls goZhang.
		 */
		public void onFirstPage(Context context, BookPageFactory pageFactory, MotionEvent e) {
			if (firstPage) {
				goZhang();
			} else {
				Toast.makeText(context, "当前已是第一页,再次点击将返回.", Toast.LENGTH_LONG).show();
				firstPage = true;
			}
		}

		public void onPrePage(Context context, BookPageFactory pageFactory, MotionEvent e) {
			lastZhang = false;
		}

		public void onNextPage(Context context, BookPageFactory pageFactory, MotionEvent e) {
			firstPage = false;
		}

		/**
		 * With lastZhang armed, goZhang runs. Otherwise the next jie in this zhang is loaded, or
		 * else the first jie of the next zhang. The flag is armed with a toast only when neither
		 * exists.
		 */
		public void onLastPage(Context context, BookPageFactory pageFactory, MotionEvent e) {
			if (lastZhang) {
				goZhang();
			} else {
				if (jieItem.getNextItem() == null) {// 没有下一节
					DataProperty nextZhang = zhangProperty.getNextProperty();
					if (nextZhang != null) {
						goNextZhang(nextZhang, context, pageFactory);
					} else {
						lastZhang = true;
						Toast.makeText(context, "已经是当前最后一章节，再次点击，将返回.", Toast.LENGTH_LONG).show();
					}
				} else if (jieItem.getNextItem() != null) {// 当前章节还有下一节
					jieItem = jieItem.getNextItem();
					jieName = jieItem.getName();
					String pathName = zhangName + "/" + jieName + ".txt";
					showNextItem(context, pageFactory, pathName);
				}
			}
		}

		/**
		 * Opens the new asset, passes the redraw as a Runnable to showInterstitialAdDomobAdView,
		 * then calls nextPage immediately. An IOException is only printed.
		 */
		private void showNextItem(Context context, BookPageFactory pageFactory, String pathName) {
			try {
				pagefactory.openbookFromAssets(DataPageViewDetailActivity.this, pathName, MainApplication.APP_SHORT_NAME);
				showInterstitialAdDomobAdView(new Runnable() {
					public void run() {
						pagefactory.onDraw(mCurPageCanvas, zhangProperty, jieItem);
						mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
					}
				});
				pagefactory.nextPage();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * These getters let FontDialog redraw with this activity's factory, canvas, zhang and jie.
	 */
	public PageWidget getPageWidget() {
		return mPageWidget;
	}

	public BookPageFactory getPageFactory() {
		return pagefactory;
	}

	public Canvas getCurPageCanvas() {
		return mCurPageCanvas;
	}

	public DataItem getDataItem() {
		return jieItem;
	}

	public DataProperty getZhangProperty() {
		return zhangProperty;
	}

	/**
	 * Returns 0, because the content view is the PageWidget set in init.
	 */
	protected int getLayoutViewId() {
		return 0;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.detail_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		// Known item ids call their handler, and every item then goes to the base implementation.
		switch (item.getItemId()) {
		case R.id.menu_catalog:
			this.menu_catalog();
			break;
		case R.id.menu_font:
			this.menu_font();
			break;
		case R.id.menu_brigtness:
			this.menu_brigtness();
			break;
		case R.id.menu_bg:
			this.menu_bg();
			break;
		case R.id.menu_set:
			this.menu_set();
			break;
		case R.id.menu_quit:
			this.menu_quit();
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	public void menu_quit() {
		// The back key cannot dismiss this dialog. Only the positive button calls the
		// application's exit, and cancel just closes it.
		new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("你确定要退出吗?").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				getMainApp().exit();
			}
		}).setNegativeButton("取消", null).show();
	}
	
	public void menu_font() {
		// A single FontDialog is created on first use and reused afterwards.
		if( fontDialog == null ){
			fontDialog = new FontDialog(this);
		}
		fontDialog.show();
	}
	
	private void menu_set() {
		AppDetailConfig appDetailConfig = getMainApp().getAppDetail();
		// After the shared config is reset, its background, text colour and font size are pushed
		// into the factory before the current page is redrawn. postInvalidate then asks the widget
		// to repaint.
		appDetailConfig.reset();
		getPageFactory().setBookBgBitmap(getMainApp().getBgBitMap());
		getPageFactory().setTextColor(getMainApp().getAppDetail().getTextColor());
		getPageFactory().setTextSize(getMainApp().getAppDetail().getFontSize());
		getPageFactory().onDraw(getCurPageCanvas(), getZhangProperty(), getDataItem());
		getPageWidget().postInvalidate();
	}
	
	private void menu_catalog() {
		Intent intent = new Intent();
		intent.setClass(DataPageViewDetailActivity.this, HomeActivity.class);
		startActivity(intent);
	}

	private void menu_brigtness() {
		// A new brightness dialog is built on each call, unlike the font and background dialogs.
		BrigtnessDialog t = new BrigtnessDialog(this);
		t.show();
	}
	
	// 设置背景图
	public void menu_bg() {
		if (bgDialog == null) {
			bgDialog = new BgDialog(this);
		}
		bgDialog.show();
	}
}
