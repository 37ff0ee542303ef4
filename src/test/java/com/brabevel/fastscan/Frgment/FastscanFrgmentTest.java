/*
 * Drives MainActivity's fast-scan screen under Robolectric. Each test seeds history rows and image
 * files or queues camera frames, then starts the activity. It then clicks views and checks the
 * toasts, database rows, files, started intents and grid cells that follow. The helpers share the
 * controller and activity set by start(), so start() must run before any helper that reads views.
 * Work posted to the main looper is run with idleMainLooper, and image loads that finish on other
 * threads are awaited with waitFor.
 */
package com.brabevel.fastscan.Frgment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.brabevel.fastscan.Activity.MainActivity;
import com.brabevel.fastscan.Activity.PdfActivity;
import com.brabevel.fastscan.MyApp;
import com.brabevel.fastscan.R;
import com.brabevel.fastscan.SQL.HistoryBean;
import com.brabevel.fastscan.SQL.HistoryBeanSqlUtil;
import com.makeramen.roundedimageview.RoundedDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static android.Manifest.permission.CAMERA;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.graphics.Color.*;
import static com.brabevel.fastscan.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class FastscanFrgmentTest {
    /**
     * Set only by start(). Tests seed rows before calling it so the first load already sees them.
     */
    private ActivityController<MainActivity> c;
    private MainActivity a;

    @Before
    public void setUp() {
        // Runs before every test so the SDKs have their context and FileProvider roots cached by
        // an earlier test's application are dropped.
        begin();
    }

    private void start() {
        // setup() takes the activity through create, start and resume, so the fragment's views
        // exist when this returns.
        c = Robolectric.buildActivity(MainActivity.class).setup();
        a = c.get();
    }

    /**
     * Writes a 20 x 20 PNG of one colour to files/scan/<id>.png and adds a history row pointing at
     * it. The file is returned so tests can read its pixels afterwards.
     */
    private static File seed(String id, int color) throws Exception {
        File f = png(new File(MyApp.getContext().getFilesDir(), "scan/" + id + ".png"), bitmap(20, 20, color));
        HistoryBean b = new HistoryBean();
        b.setHistoryID(id);
        b.setImgpath(f.getPath());
        HistoryBeanSqlUtil.getInstance().add(b);
        return f;
    }

    /**
     * The tests rely on this list keeping insertion order, e.g. the first scan's path at index 0.
     */
    private static List<HistoryBean> rows() {
        return HistoryBeanSqlUtil.getInstance().searchAll();
    }

    private void scan() {
        a.findViewById(R.id.id_fast_document).performClick();
        // Runs what the click posted to the main looper, so the toast and the row exist before the
        // test reads them.
        ShadowLooper.idleMainLooper();
    }

    private GridView grid() {
        // Idles first so adapter changes posted after a click or a resume are applied before the
        // count or a child is read.
        ShadowLooper.idleMainLooper();
        return a.findViewById(R.id.id_fast_grid);
    }

    private ImageView cell(int i) {
        return grid().getChildAt(i).findViewById(R.id.id_history_image);
    }

    /**
     * Reads pixel (5,5), inside the 20 x 20 seeded image, of the bitmap behind the cell's
     * RoundedDrawable. With no drawable yet it gives 0, which no opaque test colour equals, so
     * waitFor keeps polling.
     */
    private int shown(int i) {
        RoundedDrawable d = (RoundedDrawable) cell(i).getDrawable();
        return d == null ? 0 : d.getSourceBitmap().getPixel(5, 5);
    }

    private AlertDialog longPress(int i) {
        cell(i).performLongClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        // Idles so work posted by the button has run before the caller checks rows or the grid.
        ShadowLooper.idleMainLooper();
    }

    private static String saved() {
        String t = getTextOfLatestToast().toString();
        // The toast text doubles as the assertion message, so a failure shows what was actually
        // toasted.
        assertTrue(t, t.startsWith("保存成功："));
        // "保存成功：" is five characters, so index 5 is where the path starts; "保存成功：/x.png" gives
        // "/x.png".
        return t.substring(5);
    }

    /** Two frames, two taps on "快速扫描": two filtered files, rows and cells; an empty camera saves nothing. */
    @Test
    public void scanSavesEachFrame() throws Exception {
        // Granted before start() so the taps capture instead of asking for the permission.
        shadowOf(MyApp.getInstance()).grantPermissions(CAMERA);
        Bitmap f = bitmap(2, 1, rgb(100, 100, 100));
        // A 2 x 1 frame of two greys. The saved file must hold black at x 0 and white at x 1, so
        // the scan stores a changed image, not the raw frame.
        f.setPixel(1, 0, rgb(150, 160, 170));
        cameraFrame("1.png", f);
        cameraFrame("2.png", f);
        start();
        scan();
        String p = saved();
        scan();
        String q = saved();
        // Both queued frames are used up, so this third tap must show no toast and the count stays
        // at 2.
        scan();
        assertEquals(2, ShadowToast.shownToastCount());
        assertNotEquals(p, q);
        List<HistoryBean> r = rows();
        assertEquals(2, r.size());
        assertEquals(p, r.get(0).getImgpath());
        assertEquals(q, r.get(1).getImgpath());
        assertTrue(r.get(0).getHistoryID().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
        assertEquals(BLACK, pixel(new File(q), 0, 0));
        assertEquals(WHITE, pixel(new File(q), 1, 0));
        // The grid is counted only after pause and resume, so the list is expected to reload
        // there.
        c.pause().resume();
        assertEquals(2, grid().getCount());
    }

    /** Without the camera permission "快速扫描" asks for it and captures nothing. */
    @Test
    public void scanWithoutPermissionAsks() throws Exception {
        File f = cameraFrame("1.png", bitmap(2, 2, RED));
        start();
        scan();
        assertArrayEquals(new String[]{CAMERA}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // The frame file is still present, so nothing was taken from the camera folder.
        assertTrue(f.exists());
        assertTrue(rows().isEmpty());
    }

    /** The grid shows one cell per saved record, each with its own image loaded by Glide. */
    @Test
    public void gridShowsSavedImages() throws Exception {
        seed("1", RED);
        seed("2", BLUE);
        start();
        assertEquals(2, grid().getCount());
        // Glide finishes off the main thread, so the cells are polled until both show their
        // colour.
        waitFor(() -> shown(0) == RED && shown(1) == BLUE);
    }

    /** Re-created by the system with the no-argument constructor, the page still shows its cells. */
    @Test
    public void recreatedPageShowsCells() throws Exception {
        seed("1", RED);
        start();
        // A fragment built with the no-argument constructor replaces main_content, as on system
        // re-creation; commitNow applies it at once.
        a.getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new FastscanFrgment()).commitNow();
        waitFor(() -> shown(0) == RED);
    }

    /** Tapping a cell filters its file in place and the cell shows the new image. */
    @Test
    public void tapFiltersFile() throws Exception {
        File f = seed("1", rgb(200, 50, 50));
        start();
        waitFor(() -> shown(0) == rgb(200, 50, 50));
        cell(0).performClick();
        // The file on disk changes right after the click, before the cell is redrawn:
        // rgb(200,50,50) becomes rgb(94,94,94).
        assertEquals(rgb(94, 94, 94), pixel(f, 0, 0));
        waitFor(() -> shown(0) == rgb(94, 94, 94));
    }

    /** Long-press, "分享": a chooser around ACTION_SEND image/* with the scan's FileProvider content uri. */
    @Test
    public void shareOffersContentUri() throws Exception {
        shadowOf(MyApp.getInstance()).grantPermissions(CAMERA);
        cameraFrame("1.png", bitmap(2, 2, RED));
        start();
        scan();
        String p = saved();
        // The new scan reaches the grid only after a pause and resume, which gives cell 0 for the
        // long press.
        c.pause().resume();
        AlertDialog d = longPress(0);
        assertEquals("是否选择删除或分享？", shadowOf(d).getMessage());
        assertEquals("分享", d.getButton(BUTTON_POSITIVE).getText());
        press(d, BUTTON_POSITIVE);
        Intent ch = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, ch.getAction());
        Intent s = ch.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, s.getAction());
        assertEquals("image/*", s.getType());
        Uri u = s.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", u.getScheme());
        assertEquals("com.brabevel.fastscan.fileprovider", u.getAuthority());
        // Only the file name is compared, because a FileProvider uri path is the configured root
        // name plus the relative path, not the full file path.
        assertTrue(u.getPath().endsWith(new File(p).getName()));
    }

    /** Long-press, "删除": of two cells exactly that record and its cell go. */
    @Test
    public void deleteRemovesThatCell() throws Exception {
        seed("1", RED);
        seed("2", BLUE);
        start();
        // Cell 0 holds the first seeded row, id "1"; the negative button should delete it and
        // leave only "2".
        AlertDialog d = longPress(0);
        assertEquals("删除", d.getButton(BUTTON_NEGATIVE).getText());
        press(d, BUTTON_NEGATIVE);
        assertEquals(1, grid().getCount());
        assertEquals(1, rows().size());
        assertEquals("2", rows().get(0).getHistoryID());
    }

    /** The title bar's menu runs the ad and thanks the user. */
    @Test
    public void menuThanks() {
        // The menu is clicked as the title bar's third child (index 2), so this test depends on
        // that child order.
        start();
        ((ViewGroup) a.findViewById(R.id.id_title_fastscan)).getChildAt(2).performClick();
        assertEquals("感谢支持！！", getTextOfLatestToast());
    }

    /** "PDF合成" opens PdfActivity. */
    @Test
    public void pdfOpensPdfActivity() {
        start();
        a.findViewById(R.id.id_fast_pdf).performClick();
        // getNextStartedActivity takes the first intent the activity started; only its component
        // class is compared.
        assertEquals(PdfActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
