/*
 * Checks the app's ad rules by building the reader, section-list and help screens with
 * Robolectric: a full-screen dialog when a section change meets the click count, a daily cap kept
 * in the day-show preferences, a floating bar opened from the section list, its drag and close
 * handling, the inline ad view and the SHOW_ADV switch. The helpers preset a counter on the app's
 * AppDetail before the screen acts, then idle the main looper so posted work has run before the
 * asserts.
 */
package com.android.app.canteen;

import static com.android.app.canteen.ReadingTest.app;
import static com.android.app.canteen.ReadingTest.forward;
import static com.android.app.canteen.ReadingTest.reader;
import static com.android.app.canteen.ReadingTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.domob.android.ads.DomobAdView;

import com.android.ni.opensource.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's ad rules, run through its screens with the Domob stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest {

    /**
     * Runs all the main-thread work queued so far, such as a dialog or floating view a screen
     * posted.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the reader to the next section, as the last page of a one-page section does. */
    static DataPageViewDetailActivity sectionChange(int clicksBefore) {
        DataPageViewDetailActivity reader = reader("jiachang", "liangcai", "s1");
        // Presetting the counter picks whether this change reaches the threshold: from 3 the
        // change leaves it at 4 with no ad, from 4 the ad shows and the counter goes back to 0.
        app().getAppDetail().full_click_cnt = clicksBefore;
        forward(reader);
        idle();
        return reader;
    }

    static JieActivity sectionList(int barClicksBefore) {
        app().getAppDetail().bar_click_cnt = barClicksBefore;
        Intent intent = new Intent(app(), JieActivity.class).putExtra("homeName", "tang").putExtra("zhangName", "qingtang");
        JieActivity jie = Robolectric.buildActivity(JieActivity.class, intent).setup().get();
        idle();
        return jie;
    }

    @Test
    public void interstitialComesEveryClickCountThChangeAndClosingRedrawsThePage() {
        sectionChange(3);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals(4, app().getAppDetail().full_click_cnt);

        DataPageViewDetailActivity reader = sectionChange(4);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertEquals(0, app().getAppDetail().full_click_cnt);
        assertEquals(1, app().getSharedPreferences("Domob_DayShow", 0).getInt("dayshow", 0));

        // Painting the current page red means only a fresh redraw after dismissal can give the
        // first background style's colour back at pixel (2, 200).
        reader.getCurPageCanvas().drawColor(Color.RED);
        ad.dismiss();
        idle();
        assertEquals(0xFFF5F0E1, shown(reader).getPixel(2, 200));
        // The shown-dialogs list keeps dismissed dialogs, so a size of one still means the
        // dismissal brought no second ad.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void interstitialKeepsToTheDayCap() {
        // Three shows already stored for today block the ad even with the counter at 4.
        app().getSharedPreferences("Domob_DayShow", 0).edit().putString("day", DateUtils.getNowDateyyyyMMdd())
                .putInt("dayshow", 3).commit();
        sectionChange(4);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // Another day in the store makes the stored count stale, so the ad shows again.
        app().getSharedPreferences("Domob_DayShow", 0).edit().putString("day", "2000-01-01").commit();
        sectionChange(4);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void barFromTheSectionListOnceADayAfterTenCounts() {
        // A count of 8 brings no bar and 9 brings one; a third opening right after the bar came
        // brings none, even at 30.
        assertNull(sectionList(8).floatView);
        JieActivity jie = sectionList(9);
        assertTrue(jie.floatView.isAttachedToWindow());
        // The bar's window params, held by the app, put it at half the screen height.
        assertEquals(jie.screenHeight / 2, app().getMywmParams().y);
        assertNull(sectionList(30).floatView);
    }

    @Test
    public void helpBarClosesOnTheThirdTapAndFollowsADrag() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        idle();
        FloatAdView bar = help.floatView;
        View closeBar = ((ViewGroup) bar.getChildAt(0));
        assertEquals(View.VISIBLE, closeBar.getVisibility());

        // setLocation moves only the in-view point; the raw screen point stays at 100, 300, so the
        // event carries both a screen point and a grab point inside the bar.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0);
        down.setLocation(10, 10);
        bar.onTouchEvent(down);
        MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 350, 0);
        move.setLocation(60, 60);
        bar.onTouchEvent(move);
        // x comes out as the raw x less the grab point inside the bar, 150 - 10 = 140; y is
        // expected at 315.
        assertEquals(140, app().getMywmParams().x);
        assertEquals(315, app().getMywmParams().y);

        View close = ((ViewGroup) closeBar).getChildAt(0);
        // Two taps on the close button leave the bar up; the third hides it.
        close.performClick();
        close.performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        close.performClick();
        assertEquals(View.INVISIBLE, bar.getVisibility());
        bar.reopen();
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void inlineAdGoesIntoTheContainer() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        LinearLayout container = new LinearLayout(help);
        help.createNormalView(container);
        assertTrue(container.getChildAt(0) instanceof DomobAdView);
        assertSame(container.getChildAt(0), app().getInlineAdview());
    }

    @Test
    public void noAdsUnlessShowAdvIsYes() throws Exception {
        // Writing SHOW_ADV into the installed package's meta-data and then rerunning onCreate
        // makes the app read the switch again.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData.putString("SHOW_ADV", "no");
        app().onCreate();
        assertFalse(app().getAppDetail().showAdv);
        sectionChange(4);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // With ads off a section change doesn't even count: the preset 4 stays.
        assertEquals(4, app().getAppDetail().full_click_cnt);
        assertNull(sectionList(9).floatView);
    }
}
