/*
 * Walks the app from start-up through the home, chapter and section lists into the reader, then
 * checks the reader's file copy, its page turns and what happens past the first and last page. The
 * static helpers are shared with AdsTest and SettingsTest: reader opens the reader screen straight
 * from the three name extras, press sends a down and up pair to the page view, forward and back
 * press near the right or left edge, and shown ends any running turn and renders the view to a
 * bitmap compared with sameAs.
 */
package com.android.app.canteen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.app.opensource.turn.AssetFileInfo;
import com.android.app.opensource.turn.PageWidget;
import com.android.ni.opensource.util.AndroidUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Start, the three lists, the reader and its page turns.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingTest {

    static MainApplication app() {
        return (MainApplication) RuntimeEnvironment.getApplication();
    }

    /** Taps a row of a list screen and returns the screen that the tap starts. */
    static <T extends Activity> T tap(Activity screen, int listId, int row, Class<T> next) {
        ListView list = screen.findViewById(listId);
        // The row view is made fresh from the adapter, and both position and id are passed as the
        // row.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Robolectric records a started activity without running it, so the helper checks the
        // recorded intent's class and builds that screen from the same intent.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    static DataPageViewDetailActivity reader(String home, String zhang, String jie) {
        Intent intent = new Intent(app(), DataPageViewDetailActivity.class).putExtra("homeName", home)
                .putExtra("zhangName", zhang).putExtra("jieName", jie);
        return Robolectric.buildActivity(DataPageViewDetailActivity.class, intent).setup().get();
    }

    /** A touch and release at x on the page. */
    static void press(DataPageViewDetailActivity reader, float x) {
        PageWidget widget = reader.getPageWidget();
        long t = SystemClock.uptimeMillis();
        // Down and up share the down time t, are 50 ms apart and sit at the same point: a tap
        // without a drag.
        widget.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
        widget.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 200, 0));
    }

    static void forward(DataPageViewDetailActivity reader) {
        // Twenty pixels in from the right edge falls in the page view's right half, the half
        // PageWidget.calcCornerXY maps to the right edge, a forward turn; back's x of 20 falls in
        // the left half, a turn back.
        press(reader, reader.getPageWidget().getWidth() - 20);
    }

    static void back(DataPageViewDetailActivity reader) {
        press(reader, 20);
    }

    /** What the page view shows once its turn is over. */
    static Bitmap shown(DataPageViewDetailActivity reader) {
        PageWidget widget = reader.getPageWidget();
        // abortAnimation ends a running turn at once, and PageWidget's finishing step copies the
        // next page over the current one, so the snapshot shows where the turn lands rather than a
        // half-drawn fold.
        widget.abortAnimation();
        Bitmap bitmap = Bitmap.createBitmap(widget.getWidth(), widget.getHeight(), Bitmap.Config.ARGB_8888);
        widget.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void startReadsManifestCatalogAndSavedSettings() {
        MainApplication app = app();
        assertTrue(app.getAppDetail().showAdv);
        assertEquals(3, app.getAppDetail().day_show);
        assertEquals(5, app.getAppDetail().click_cnt);
        assertEquals(3, app.getDataPProperties().size());
        assertEquals("canteen", MainApplication.APP_SHORT_NAME);

        // Settings stored under AppDetail before a rerun of onCreate must show up in the app's
        // settings afterwards.
        app.getSharedPreferences("AppDetail", 0).edit().putInt("fontSize", 26).putInt("bgStyle", 3).commit();
        app.onCreate();
        assertEquals(26, app.getAppDetail().getFontSize());
        assertEquals(3, app.getAppDetail().getBgStyle());
    }

    @Test
    public void homeChapterAndSectionListsLeadToTheReader() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView homeList = home.findViewById(R.id.home_item_list);
        assertEquals(3, homeList.getAdapter().getCount());
        TextView first = homeList.getAdapter().getView(0, null, homeList).findViewById(R.id.title);
        assertEquals("家常菜", first.getText().toString());
        ImageView icon = homeList.getAdapter().getView(1, null, homeList).findViewById(R.id.imageView);
        assertEquals(R.drawable.iv_2, shadowOf(icon.getDrawable()).getCreatedFromResId());

        ZhangActivity zhang = tap(home, R.id.home_item_list, 0, ZhangActivity.class);
        ListView zhangList = zhang.findViewById(R.id.zhang_item_list);
        assertEquals(2, zhangList.getAdapter().getCount());

        JieActivity jie = tap(zhang, R.id.zhang_item_list, 1, JieActivity.class);
        assertEquals("家常菜>>第二章 热菜 小节", ((TextView) jie.findViewById(R.id.titleView)).getText().toString());

        DataPageViewDetailActivity reader = tap(jie, R.id.jie_item_list, 1, DataPageViewDetailActivity.class);
        assertEquals("红烧肉", reader.getDataItem().getValue());
        assertEquals("recai", reader.getZhangProperty().getName());
    }

    @Test
    public void readerPagesTheSectionCopiedUnderTheExternalRoot() throws Exception {
        DataPageViewDetailActivity reader = reader("jiachang", "recai", "s1");
        // The copy sits under the external root in the canteen folder, the APP_SHORT_NAME checked
        // in the start test, followed by the asset path with .tmp added.
        File copy = new File(AndroidUtils.getExternalRoot() + "canteen/recai/s1.txt.tmp");
        try (InputStream asset = app().getAssets().open("recai/s1.txt")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        Bitmap firstPage = shown(reader);
        forward(reader);
        Bitmap secondPage = shown(reader);
        assertFalse(firstPage.sameAs(secondPage));
        back(reader);
        // Going forward and then back must land on a page equal, pixel by pixel, to the first one.
        assertTrue(firstPage.sameAs(shown(reader)));
    }

    @Test
    public void aCopyThatFailedPartwayIsMadeAgainWithItsText() throws Exception {
        byte[] text = "清汤\n".getBytes("UTF-8");
        InputStream failing = new InputStream() {
            int read;

            public int read() throws IOException {
                // The stream hands over the first three bytes and throws on the fourth read, so
                // the copy breaks partway through the text.
                if (read == 3) {
                    throw new IOException("card removed");
                }
                return text[read++];
            }
        };
        // Nothing here catches, so this constructor must absorb the read failure; the second one,
        // for the same asset path, must still yield the whole text.
        new AssetFileInfo(failing, "tang/broken.txt", MainApplication.APP_SHORT_NAME);
        AssetFileInfo copy = new AssetFileInfo(new ByteArrayInputStream(text), "tang/broken.txt",
                MainApplication.APP_SHORT_NAME);
        assertEquals(text.length, copy.getLength());
        assertEquals("清汤\n", copy.getText().toString());
    }

    @Test
    public void turnsRunOnThroughSectionsAndChaptersToTheEnd() {
        DataPageViewDetailActivity reader = reader("jiachang", "liangcai", "s1");
        forward(reader);
        // liangcai s1 holds one page, so one turn moves to the chapter's next section and the next
        // turn crosses into the recai chapter.
        assertEquals("凉拌木耳", reader.getDataItem().getValue());
        forward(reader);
        assertEquals("番茄炒蛋", reader.getDataItem().getValue());
        assertEquals("recai", reader.getZhangProperty().getName());

        int pages = 1;
        // pages starts at 1 for the page already shown and rises after each turn, so a section of
        // n pages ends the loop at n + 1; pages > 4 asks for at least four pages, e.g. four pages
        // give 5.
        for (; reader.getDataItem().getValue().equals("番茄炒蛋"); pages++) {
            forward(reader);
        }
        assertTrue("pages: " + pages, pages > 4);
        assertEquals("红烧肉", reader.getDataItem().getValue());

        forward(reader);
        // The first turn past the end only warns and starts nothing; the second opens the section
        // list for the same chapter.
        assertEquals("已经是当前最后一章节，再次点击，将返回.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reader).getNextStartedActivity());
        forward(reader);
        Intent list = shadowOf(reader).getNextStartedActivity();
        assertEquals(JieActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("recai", list.getStringExtra("zhangName"));
    }

    @Test
    public void turningBackBeforeTheFirstPageWarnsThenLeaves() {
        DataPageViewDetailActivity reader = reader("tang", "qingtang", "s1");
        Bitmap firstPage = shown(reader);
        // The same warn-then-leave rule at the front: the first back keeps the first page, and the
        // second returns to the list with the home name.
        back(reader);
        assertEquals("当前已是第一页,再次点击将返回.", ShadowToast.getTextOfLatestToast());
        assertTrue(firstPage.sameAs(shown(reader)));
        assertNull(shadowOf(reader).getNextStartedActivity());
        back(reader);
        Intent list = shadowOf(reader).getNextStartedActivity();
        assertNotNull(list);
        assertEquals("tang", list.getStringExtra("homeName"));
    }
}
