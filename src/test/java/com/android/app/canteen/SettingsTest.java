/*
 * Exercises the reader's font, background, brightness and reset menus, the option menus of the
 * list screens, the help text, and BaseActivity's file load and HTML image fetch. Settings dialogs
 * are reached through openFromMenu, which clicks a menu item and takes the latest dialog. Each
 * setting is checked three ways: the page factory's value, the AppDetail preferences and a pixel
 * of the page rendered by ReadingTest.shown. Work handed back from other threads is awaited with
 * waitFor, which keeps idling the main looper so the results get delivered.
 */
package com.android.app.canteen;

import static com.android.app.canteen.ReadingTest.app;
import static com.android.app.canteen.ReadingTest.reader;
import static com.android.app.canteen.ReadingTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * The reader's settings, the menus, the help screen and BaseActivity's helpers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    static SharedPreferences saved() {
        return app().getSharedPreferences("AppDetail", 0);
    }

    /** Runs the main looper until the condition holds, for work that other threads hand back. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about ten seconds, before the final assert fails; sleeping
        // lets the other thread move on, and idling delivers what it posted to the main thread.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static Dialog openFromMenu(DataPageViewDetailActivity reader, int menuId) {
        // clickMenuItem runs the screen's menu handling, and the dialog it opens is taken as the
        // latest one shown.
        shadowOf(reader).clickMenuItem(menuId);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void fontGrowsAndShrinksByTwoWithinBoundsAndIsSaved() {
        DataPageViewDetailActivity reader = reader("jiachang", "recai", "s1");
        Bitmap before = shown(reader);
        Dialog font = openFromMenu(reader, R.id.menu_font);
        // From the default 20 (see setRestoresTheDefaultsAndRedraws), one increase gives 22 both
        // in the page factory and in the saved prefs, and the page renders differently.
        font.findViewById(R.id.font_inc_btn).performClick();
        assertEquals(22, reader.getPageFactory().getTextSize());
        assertEquals(22, saved().getInt("fontSize", 0));
        assertFalse(before.sameAs(shown(reader)));

        // Decrements run for sizes 22, 20, 18, 16 and 14: five steps of 2 bring 22 down to the
        // lower bound 12.
        for (int size = 22; size > 12; size -= 2) {
            font.findViewById(R.id.font_dec_btn).performClick();
        }
        assertEquals(12, app().getAppDetail().getFontSize());
        // One more step below 12 is refused with the minimum toast, and the size stays.
        font.findViewById(R.id.font_dec_btn).performClick();
        assertEquals("字体已设置到最小了", ShadowToast.getTextOfLatestToast());
        assertEquals(12, reader.getPageFactory().getTextSize());

        // resetSize jumps the factory straight to the upper bound 32, so a single increase meets
        // the maximum toast.
        reader.getPageFactory().resetSize(32);
        font.findViewById(R.id.font_inc_btn).performClick();
        assertEquals("字体已设置到最大了", ShadowToast.getTextOfLatestToast());
        assertEquals(32, reader.getPageFactory().getTextSize());
    }

    @Test
    public void backgroundStylesAreDrawnAndSaved() {
        DataPageViewDetailActivity reader = reader("jiachang", "recai", "s1");
        int[] ids = { R.id.style_01_layout, R.id.style_02_layout, R.id.style_03_layout, R.id.style_04_layout };
        // Each style's colour is read at pixel (2, 200) of the rendered page; the saved bgStyle is
        // the 1-based index, so style_01 stores 1.
        int[] colours = { 0xFFF5F0E1, 0xFFD8EFD3, 0xFFD6E6F5, 0xFFF3E0E6 };
        Dialog bg = openFromMenu(reader, R.id.menu_bg);
        for (int i = 0; i < ids.length; i++) {
            bg.findViewById(ids[i]).performClick();
            assertEquals(i + 1, saved().getInt("bgStyle", 0));
            assertEquals(colours[i], shown(reader).getPixel(2, 200));
        }
    }

    @Test
    public void nightAndDaySetStyleAndBrightness() {
        DataPageViewDetailActivity reader = reader("jiachang", "recai", "s1");
        Dialog brightness = openFromMenu(reader, R.id.menu_brigtness);
        brightness.findViewById(R.id.theme_mode_night).performClick();
        assertEquals(5, saved().getInt("bgStyle", 0));
        // Night stores style 5 and a brightness level of 10 on a 0 to 255 scale, which the window
        // holds as the fraction 10 / 255.
        assertEquals(10 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.001);
        assertEquals(0xFF1E1E1E, shown(reader).getPixel(2, 200));

        brightness.findViewById(R.id.theme_mode_day).performClick();
        assertEquals(1, saved().getInt("bgStyle", 0));
        // Day goes back to style 1 with level 250.
        assertEquals(250 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.001);
    }

    @Test
    public void setRestoresTheDefaultsAndRedraws() {
        DataPageViewDetailActivity reader = reader("jiachang", "recai", "s1");
        Bitmap defaults = shown(reader);
        openFromMenu(reader, R.id.menu_font).findViewById(R.id.font_inc_btn).performClick();
        openFromMenu(reader, R.id.menu_bg).findViewById(R.id.style_02_layout).performClick();
        assertFalse(defaults.sameAs(shown(reader)));
        // menu_set restores font 20 and style 1, and the page must then match the first snapshot
        // pixel for pixel.
        shadowOf(reader).clickMenuItem(R.id.menu_set);
        assertEquals(20, app().getAppDetail().getFontSize());
        assertEquals(1, app().getAppDetail().getBgStyle());
        assertTrue(defaults.sameAs(shown(reader)));
    }

    @Test
    public void menusOpenTheScreensTheyName() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        assertEquals(R.id.menu_help, menu.getItem(0).getItemId());
        assertEquals(R.id.menu_quit, menu.getItem(1).getItemId());
        shadowOf(home).clickMenuItem(R.id.menu_help);
        assertEquals(HelpActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        shadowOf(home).clickMenuItem(R.id.menu_quit);
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你确定要退出吗?", shadowOf(quit).getMessage().toString());
        // The quit dialog's negative button closes it without finishing the screen.
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(quit.isShowing());
        assertFalse(home.isFinishing());

        // Home row 1 leads to its chapter list, and that list's row 0 leads to a section list.
        JieActivity jie = ReadingTest.tap(ReadingTest.tap(home, R.id.home_item_list, 1, ZhangActivity.class),
                R.id.zhang_item_list, 0, JieActivity.class);
        shadowOf(jie).clickMenuItem(R.id.menu_jie_help);
        assertEquals(HelpActivity.class.getName(), shadowOf(jie).getNextStartedActivity().getComponent().getClassName());
        shadowOf(jie).clickMenuItem(R.id.menu_catalog);
        assertEquals(HomeActivity.class.getName(), shadowOf(jie).getNextStartedActivity().getComponent().getClassName());

        DataPageViewDetailActivity reader = reader("tang", "qingtang", "s2");
        shadowOf(reader).clickMenuItem(R.id.menu_catalog);
        assertEquals(HomeActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpScreenShowsDetailAndAuthor() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        String text = ((TextView) help.findViewById(R.id.content)).getText().toString();
        assertTrue(text.contains("按菜系分章节"));
        assertTrue(text.contains(help.getString(R.string.author)));
    }

    @Test
    public void loadFileReportsTheTextOrTheFailure() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        final List<String> results = new ArrayList<String>();
        // Each outcome adds one entry, the text on success and null on failure, so waitFor can
        // count arrivals.
        BaseActivity.FileLoadCallBack callBack = new BaseActivity.FileLoadCallBack() {
            public void successLoaded(String value) {
                results.add(value);
            }

            public void errorLoaded() {
                results.add(null);
            }
        };
        long start = System.currentTimeMillis();
        help.loadFile("mian/s1.txt", callBack);
        waitFor(() -> results.size() == 1);
        // The callback's text must equal the asset's bytes read as UTF-8.
        assertEquals(new String(help.getAssets().open("mian/s1.txt").readAllBytes(), "UTF-8"), results.get(0));
        help.loadFile("no/such.txt", callBack);
        waitFor(() -> results.size() == 2);
        assertNull(results.get(1));
        // Both loads, the success and the missing file, must finish within five seconds of the
        // start.
        assertTrue(System.currentTimeMillis() - start < 5000);
    }

    @Test
    public void showHtmlFetchesItsImagesAndFallsBackToTheIcon() throws Exception {
        File files = Files.createTempDirectory("images").toFile();
        savePng(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888), new File(files, "small.png"));
        savePng(Bitmap.createBitmap(580, 400, Bitmap.Config.ARGB_8888), new File(files, "wide.png"));
        // Port 0 here and getPort below: the URLs use whatever port the server reports after
        // starting, and the PNGs written to the temp folder are fetched under the files/ path.
        StubServer server = new StubServer(0, new File(files, "none"), files);
        server.start();
        try {
            String base = "http://localhost:" + server.getPort() + "/files/";
            HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
            TextView view = new TextView(help);
            help.showHtml(view, "<p>图<img src=\"" + base + "small.png\"/><img src=\"" + base + "wide.png\"/>"
                    + "<img src=\"" + base + "missing.png\"/></p>");
            // The view's text turns into a Spanned only once the fetched images are set, so the
            // test waits for that.
            waitFor(() -> view.getText() instanceof Spanned);
            ImageSpan[] images = ((Spanned) view.getText()).getSpans(0, view.getText().length(), ImageSpan.class);
            assertEquals(3, images.length);
            // The 100 by 60 image keeps its size; the 580 by 400 one is scaled to 280 wide with
            // height 400 * 280 / 580 = 193.1, cut to 193; the missing one falls back to an icon 48
            // wide.
            assertEquals(100, images[0].getDrawable().getBounds().width());
            assertEquals(60, images[0].getDrawable().getBounds().height());
            assertEquals(280, images[1].getDrawable().getBounds().width());
            assertEquals(193, images[1].getDrawable().getBounds().height());
            assertEquals(48, images[2].getDrawable().getIntrinsicWidth());
        } finally {
            server.stop();
        }
    }

    static void savePng(Bitmap bitmap, File file) throws Exception {
        // The red fill gives the PNG real pixels; PNG is lossless, so the quality value 100 has no
        // effect.
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
