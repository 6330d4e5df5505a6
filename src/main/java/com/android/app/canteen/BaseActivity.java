/*
 * Sets up every screen of the app as a full-screen window whose content area is sized to leave
 * room for a title bar and an ad bar, then hands off to the subclass through getLayoutViewId and
 * init. It also decides when to show Domob ads, using click counters kept on the shared app config
 * and per-day show counts kept in SharedPreferences. Other helpers read asset text files on a
 * background task and render HTML off the main thread, reporting back through a callback or a
 * Handler. getContentHeight fills in screenHeight and screenWidth, which the floating ad bar later
 * uses for its position and width.
 */
package com.android.app.canteen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.domob.android.ads.DomobAdManager;
import cn.domob.android.ads.DomobAdView;
import cn.domob.android.ads.DomobInterstitialAd;
import cn.domob.android.ads.DomobInterstitialAdListener;

import com.android.app.opensource.entity.AppDetailConfig;
import com.android.ni.opensource.util.AsyncLoader;
import com.android.ni.opensource.util.DateUtils;
import com.android.ni.opensource.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * activity基类
 * 
 */
public abstract class BaseActivity extends Activity {
    public static int FLING_MIN_DISTANCE = 50;
    public static int FLING_MIN_VELOCITY = 0;
    protected MyLoadingDialog _progressDialog;
    protected GestureDetector mGestureDetector;
    protected int screenHeight = 0;
    protected int screenWidth = 0;
    /**
     * Pixel heights subtracted from the screen height to size contentBody; subclasses can change
     * the ad part by overriding getAdvBarHeight.
     */
    public final int titlebarHeight = 38;
    public final int advbarHeight = 50;

    protected WindowManager wm = null;
    protected WindowManager.LayoutParams wmParams = null;
    /**
     * Overlay view added straight to the WindowManager by createBarDomobAdView, so it sits above
     * the activity rather than inside its layout.
     */
    protected FloatAdView floatView = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting no title must come before setContentView, since Android rejects window
        // features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A zero id means the subclass builds its own view in init, so no contentBody resizing
        // takes place.
        if (getLayoutViewId() != 0) {
            setContentView(getLayoutViewId());
            // 重置contentBody的位置
            LinearLayout bodyLayout = (LinearLayout) findViewById(R.id.contentBody);
            LinearLayout.LayoutParams layParams = (LinearLayout.LayoutParams) bodyLayout.getLayoutParams();
            // For example, an 800-pixel-high screen gives 800 - 38 - 50 = 712 pixels for the body.
            layParams.height = getContentHeight();
            bodyLayout.setLayoutParams(layParams);
            init();
        } else {
            init();
        }
        // Registers the activity with the application only after init has finished.
        getMainApp().addActivity(this);
    }

    protected abstract int getLayoutViewId();

    protected int getAdvBarHeight() {
        return advbarHeight;
    }

    protected abstract void init();

    /**
     * Maps the names iv_1 to iv_8 onto drawables; any other name falls back to iv_1. imageName
     * must not be null, because equals is called on it.
     */
    protected int getImageId(String imageName) {
        int id = R.drawable.iv_1;
        if (imageName.equals("iv_1")) {
            id = R.drawable.iv_1;
        } else if (imageName.equals("iv_2")) {
            id = R.drawable.iv_2;
        } else if (imageName.equals("iv_3")) {
            id = R.drawable.iv_3;
        } else if (imageName.equals("iv_4")) {
            id = R.drawable.iv_4;
        } else if (imageName.equals("iv_5")) {
            id = R.drawable.iv_5;
        } else if (imageName.equals("iv_6")) {
            id = R.drawable.iv_6;
        } else if (imageName.equals("iv_7")) {
            id = R.drawable.iv_7;
        } else if (imageName.equals("iv_8")) {
            id = R.drawable.iv_8;
        }
        return id;
    }

    /**
     * 获取contentBody的高度
     */
    public int getContentHeight() {
        // Also stores the screen size in the fields, so createBarDomobAdView must run after this
        // for the bar to have a width and a vertical position.
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        screenHeight = display.getHeight();// 获取屏幕高度
        screenWidth = display.getWidth();// 获取屏幕宽度
        return screenHeight - titlebarHeight - getAdvBarHeight();
    }

    /**
     * 一天内全屏广告点击的次数
     * 
     * @param context
     * @return
     */
    public int getFullEveryDayShow(Context context) {
        // Keeps a date string and a count in the Domob_DayShow file; a count saved on an earlier
        // day reads as 0.
        SharedPreferences share = context.getSharedPreferences("Domob_DayShow", Context.MODE_PRIVATE);// 私有数据
        String today = DateUtils.getNowDateyyyyMMdd();
        String day = share.getString("day", "");// 以 key-value形式保存
        int dayshow = share.getInt("dayshow", 0);
        if (!StringUtils.equals(today, day)) {
            return 0;
        } else {
            return dayshow;
        }
    }

    public void addFullEveryDayShow(Context context) {
        SharedPreferences share = context.getSharedPreferences("Domob_DayShow", Context.MODE_PRIVATE);// 私有数据
        String today = DateUtils.getNowDateyyyyMMdd();
        // A null default means a file that has never been written always counts as a new day and
        // starts at 1.
        String day = share.getString("day", null);// 以 key-value形式保存
        int dayshow = share.getInt("dayshow", 0);// 以 key-value形式保存
        if (!StringUtils.equals(today, day)) {
            // On a new day the date is written with the count, so later calls on the same day take
            // the increment branch, e.g. 1 then 2 then 3.
            dayshow = 1;// 重新显示
            share.edit().putInt("dayshow", dayshow).putString("day", today).commit();
        } else {
            dayshow = dayshow + 1;// 加1
            share.edit().putInt("dayshow", dayshow).commit();
        }
    }

    /**
     * 一天内悬停条点击的次数
     * 
     * @param context
     * @return
     */
    public int getBarEveryDayShow(Context context) {
        // Same scheme as the full-screen counter, but in its own Domob_BAR_DayShow file, so the
        // two limits are counted separately.
        SharedPreferences share = context.getSharedPreferences("Domob_BAR_DayShow", Context.MODE_PRIVATE);// 私有数据
        String today = DateUtils.getNowDateyyyyMMdd();
        String day = share.getString("day", "");// 以 key-value形式保存
        int dayshow = share.getInt("dayshow", 0);
        if (!StringUtils.equals(today, day)) {
            return 0;
        } else {
            return dayshow;
        }
    }

    public void addBarEveryDayShow(Context context) {
        SharedPreferences share = context.getSharedPreferences("Domob_BAR_DayShow", Context.MODE_PRIVATE);// 私有数据
        String today = DateUtils.getNowDateyyyyMMdd();
        String day = share.getString("day", null);// 以 key-value形式保存
        int dayshow = share.getInt("dayshow", 0);// 以 key-value形式保存
        if (!StringUtils.equals(today, day)) {
            dayshow = 1;// 重新显示
            share.edit().putInt("dayshow", dayshow).putString("day", today).commit();
        } else {
            dayshow = dayshow + 1;// 加1
            share.edit().putInt("dayshow", dayshow).commit();
        }
    }

    /**
     * 创建由xml布局指定的内嵌式广告容器//内嵌
     * 
     * @param mAdContainer
     *            广告容器
     */
    public void createNormalView(LinearLayout mAdContainer) {
        MainApplication app = getMainApp();
        // Builds a 320x50 inline ad and also stores it on the application before adding it to the
        // given container.
        DomobAdView adview = new DomobAdView(this, MainApplication.domob_publish_id, "YOUR_DOMOB_INLINE_PLACEMENT_ID", "320x50");
        adview.setKeyword("game");
        adview.setUserGender("male");
        adview.setUserBirthdayStr("2000-08-08");
        adview.setUserPostcode("123456");
        app.setInlineAdview(adview);
        mAdContainer.addView(adview);
    }

    /**
     * 悬停条全局广告
     */
    public void createBarDomobAdView() {

        Log.i("Tag", "createView ");
        MainApplication app = getMainApp();
        DomobAdView adview = new DomobAdView(this, MainApplication.domob_publish_id, "YOUR_DOMOB_INLINE_PLACEMENT_ID", "320x50");
        adview.setKeyword("game");
        adview.setUserGender("male");
        adview.setUserBirthdayStr("2000-08-08");
        adview.setUserPostcode("123456");
        app.setInlineAdview(adview);
        // Uses the application context's WindowManager, so the overlay is not tied to this
        // activity's window.
        wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // 设置好窗体属性
        wmParams = app.getMywmParams();
        wmParams.type = LayoutParams.TYPE_PHONE;// 设置window type
        wmParams.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明
        // Not focusable and not touch-modal, so key input stays with the activity and touches
        // outside the bar reach the windows behind it.
        wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;// 不能抢占聚焦点
        wmParams.flags = wmParams.flags | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口口至左上角


        // 以屏幕左上角为原点，设置x、y初始值，相对于gravity
        wmParams.x = 0;
        // Places the bar's top edge halfway down the screen, e.g. y = 400 on an 800-pixel screen.
        wmParams.y = screenHeight / 2;
        // 设置悬浮窗口长宽数据
        wmParams.width = screenWidth;
        wmParams.height = 90;

        floatView = new FloatAdView(this, adview);
        wm.addView(floatView, wmParams);
    }

    /**
     * 全屏广告
     */
    public void createInterstitialAdDomobAdView(final Runnable callBack) {
        // Loads a 300x250 interstitial and shows it from the listener as soon as it is ready;
        // callBack runs only when the ad is dismissed, so it never runs if loading fails.
        final DomobInterstitialAd mInterstitialAd = new DomobInterstitialAd(this, MainApplication.domob_publish_id, "YOUR_DOMOB_INTERSTITIAL_PLACEMENT_ID", "300x250");
        mInterstitialAd.setInterstitialAdListener(new DomobInterstitialAdListener() {

            @Override
            public void onInterstitialAdReady() {
                Log.i("DomobSDKDemo", "onAdReady");
                mInterstitialAd.showInterstitialAd(BaseActivity.this);
            }

            @Override
            public void onLandingPageOpen() {
                Log.i("DomobSDKDemo", "onLandingPageOpen");

            }

            @Override
            public void onLandingPageClose() {
                Log.i("DomobSDKDemo", "onLandingPageClose");

            }

            @Override
            public void onInterstitialAdPresent() {
                Log.i("DomobSDKDemo", "onInterstitialAdPresent");

            }

            @Override
            public void onInterstitialAdDismiss() {
                if (callBack != null) {
                    callBack.run();
                }
                Log.i("DomobSDKDemo", "onInterstitialAdDismiss");

            }

            @Override
            public void onInterstitialAdFailed(DomobAdManager.ErrorCode arg0) {
                Log.i("DomobSDKDemo", "onInterstitialAdFailed");

            }

            @Override
            public void onInterstitialAdLeaveApplication() {
                Log.i("DomobSDKDemo", "onInterstitialAdLeaveApplication");

            }
        });
        mInterstitialAd.loadInterstitialAd();
    }

    /**
     * 展现全屏广告
     * 
     * @param callBack
     */
    protected void showInterstitialAdDomobAdView(final Runnable callBack) {
        AppDetailConfig appDetail = getMainApp().getAppDetail();// 应用的配置
        if (!appDetail.showAdv) {
            // 不显示广告
            Log.i("Tag", "该应用不显示广告");
        } else {
            // Each call counts one click. With click_cnt 5 and day_show 3, every fifth call starts
            // an ad, up to three a day.
            appDetail.full_click_cnt++;// 点击量
            int everyDayShow = getFullEveryDayShow(this);// 每天全屏显示次数
            if (appDetail.full_click_cnt >= appDetail.click_cnt && everyDayShow < appDetail.day_show) {
                createInterstitialAdDomobAdView(callBack); // 显示
                // The counter is reset and the day count raised as soon as loading starts, not
                // when the ad actually appears.
                appDetail.full_click_cnt = 0;
                addFullEveryDayShow(this);
            }
        }
    }

    /**
     * 展现条状广告条,每天只展现一次
     */
    protected void showBarAdDomobAdView() {
        AppDetailConfig appDetail = getMainApp().getAppDetail();// 应用的配置
        if (!appDetail.showAdv) {
            // 不显示广告
            Log.i("Tag", "该应用不显示广告");
        } else {
            appDetail.bar_click_cnt++;// 点击量
            int everyDayShow = getBarEveryDayShow(this);// 每天悬停条显示次数
            // The threshold is half of click_cnt but at least 10. For example, click_cnt 30 gives
            // 15, and click_cnt 12 gives 6, which is raised to 10.
            int barShow = appDetail.click_cnt / 2;
            if (barShow < 10) {
                barShow = 10;
            }
            // The bar shows at most once per day, because it needs a day count of 0.
            if (appDetail.bar_click_cnt >= barShow && everyDayShow < 1) {
                createBarDomobAdView(); // 显示
                appDetail.bar_click_cnt = 0;
                addBarEveryDayShow(this);
            }
        }
    }

    /**
     * 显示进度对话框
     * 
     * @param message
     */

    public void showProgressDialog(CharSequence message) {
        // The dialog is built once and then reused, so the message is passed only on the first
        // call.
        if (_progressDialog == null) {
            _progressDialog = new MyLoadingDialog(this, message);
        }
        _progressDialog.show();
    }

    /**
     * 关闭进度对话框
     */

    public void dismissProgressDialog() {
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
    }

    public MainApplication getMainApp() {
        return ((MainApplication) getApplication());
    }

    /**
     * 加载本地文本文件
     */
    public void loadFile(String name, FileLoadCallBack call) {
        // The progress dialog is dismissed in onPostExecute whether the read succeeds or fails,
        // always after the callback has run.
        showProgressDialog("正在读取本地数据,请稍候...");
        LoadFileTask task = new LoadFileTask(call);
        task.execute(name);
    }

    /**
     * 加载文件的异步任务
     * 
     * 
     */
    private class LoadFileTask extends AsyncTask<String, Void, String> {
        private FileLoadCallBack call;

        public LoadFileTask(FileLoadCallBack call) {
            this.call = call;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            String filename = params[0];// 文件名
            StringBuilder text = new StringBuilder();// 速度快一些
            InputStream is = null;
            BufferedReader br = null;
            try {
                is = getResources().getAssets().open(filename);
                br = new BufferedReader(new InputStreamReader(is));
                String line;
                while ((line = br.readLine()) != null) {
                    // Each line is followed by '\n', so a non-empty result always ends with a
                    // newline, including when the file had none at the end.
                    text.append(line);
                    text.append('\n');
                }
            } catch (IOException e) {
                // Returning null is the error signal that onPostExecute turns into errorLoaded.
                return null;
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    return null;
                }

            }
            return text.toString();
        }

        @Override
        protected void onPostExecute(String value) {
            super.onPostExecute(value);
            if (value == null) {
                // 显示错误信息
                call.errorLoaded();
                dismissProgressDialog();
            } else {
                call.successLoaded(value);
                dismissProgressDialog();
            }
        }
    }

    public static interface FileLoadCallBack {
        public void successLoaded(String value);

        public void errorLoaded();
    }

    /**
     * 显示html内容，使用handle异步显示内容，避免界面卡顿
     * 
     * @param textView
     * @param detail
     */
    public void showHtml(TextView textView, String detail) {
        // A null detail does nothing. The Handler is created on the calling thread, so this must
        // be called from a thread with a Looper, normally the main thread.
        if (detail != null) {
            Log.i("showHtml", detail);
            final TextView content = textView;
            final AsyncLoader loader = getMainApp().getLoader();
            // Html.ImageGetter代表内容解析类
            final Html.ImageGetter imgGetter = new Html.ImageGetter() {
                // Runs on the executor thread while fromHtml parses, so each image is fetched
                // synchronously before the parse goes on.
                public Drawable getDrawable(String source) {
                    Log.i("getDrawable", source);
                    Drawable drawable = null;
                    try {
                        drawable = loader.loadImageFromUrl(source);
                    } catch (Throwable e) {
                        Bitmap bitmap;
                        try {
                            bitmap = loader.loadBitmapFromUrl(source);
                            drawable = loader.bitMapToDrawable(bitmap);
                        } catch (RuntimeException t) {
                            Log.e("getDrawable", "eror", t);
                            drawable = getResources().getDrawable(R.drawable.icon);
                            return drawable;
                        }
                    }

                    int width = drawable.getIntrinsicWidth();
                    int height = drawable.getIntrinsicHeight();
                    // Images wider than 290 are scaled to a width of 280 with the aspect ratio
                    // kept; e.g. 400x300 gives a factor of 0.7 and a size of 280x210. A width of
                    // exactly 290 is left as is.
                    if (width > 290) {
                        float wb = 280f / width;
                        float fheight = height * wb;
                        height = (int) fheight;
                        width = 280;
                    }
                    Log.i("getDrawable", "width=" + width + ",height=" + height);
                    drawable.setBounds(0, 0, width, height);
                    return drawable;
                }
            };
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Spanned spaned = (Spanned) msg.obj;
                    content.setText(spaned);
                }
            };
            getMainApp().getExecutorService().execute(new Runnable() {

                public void run() {
                    Log.i("load run", "load");
                    Spanned spaned = Html.fromHtml(detail, imgGetter, null);
                    // Sends the parsed Spanned to the Handler, because the TextView may only be
                    // changed on the thread that owns it.
                    handler.sendMessage(handler.obtainMessage(0, spaned));
                }
            });
        }
    }
}
