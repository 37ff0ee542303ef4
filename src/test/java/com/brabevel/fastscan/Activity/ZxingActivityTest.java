/*
 * Robolectric tests of ZxingActivity, which lists saved scan results from HistoryBeanSqlUtil and
 * scans new codes from camera frames. Rows can be selected one by one or all at once; the
 * selection can be deleted or exported as TXT, as Excel, or to the clipboard. start seeds one
 * record per result string before building the activity, so the list is filled on creation. Each
 * test clicks rows, the title-bar menu or the bottom buttons, then reads rows through the helpers,
 * toasts, the clipboard and the chooser intents. Exports depend on the member flag set through
 * YYPaySDK, which reset clears after each test.
 */
package com.brabevel.fastscan.Activity;

import android.content.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import com.brabevel.fastscan.Bean.SQL.*;
import com.brabevel.fastscan.*;
import com.brabevel.fastscan.wxapi.YYPaySDK;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;

import jxl.*;

import static android.Manifest.permission.CAMERA;
import static android.graphics.Color.*;
import static android.view.View.*;
import static com.brabevel.fastscan.TestSupport.*;
import static java.util.Arrays.asList;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZxingActivityTest {
    /**
     * The three export buttons share the same guards: a selection is required, and so is
     * membership.
     */
    static final int[] EXPORTS = {R.id.bt_txt, R.id.bt_excel, R.id.bt_copy};
    private ZxingActivity a;

    @Before public void init() { begin(); }

    /**
     * The member flag is set with a static call, so it is cleared after each test; otherwise
     * memberExportsSelected would leave other tests exporting.
     */
    @After public void reset() { YYPaySDK.setVip(false); }

    private void start(String... rs) {
        // Each result is stored with type "qrcode", and the same string is used for the other text
        // fields.
        for (String r : rs) HistoryBeanSqlUtil.getInstance().add(new HistoryBean(null, r, r, "qrcode", "", r, "", 0));
        a = Robolectric.buildActivity(ZxingActivity.class).setup().get();
    }

    /**
     * Results of all stored records, in the order the store returns them.
     */
    private static List<String> results() {
        List<String> l = new ArrayList<>();
        for (HistoryBean b : HistoryBeanSqlUtil.getInstance().searchAll()) l.add(b.getResult());
        return l;
    }

    /**
     * Encodes the text with zxing into a 200 × 200 matrix and paints set modules black on white,
     * giving a frame the scanner can decode.
     */
    private static Bitmap qr(String text) throws Exception {
        int n = 200;
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, n, n);
        Bitmap b = bitmap(n, n, WHITE);
        for (int x = 0; x < n; x++) for (int y = 0; y < n; y++) if (m.get(x, y)) b.setPixel(x, y, BLACK);
        return b;
    }

    private View v(int id) { return a.findViewById(id); }

    private void click(int id) { v(id).performClick(); }

    private TextView menu() { return (TextView) ((ViewGroup) v(R.id.id_title_bar)).getChildAt(2); }

    /**
     * Visibilities of the empty view, the menu and the bottom bar, compared as a list in that
     * order.
     */
    private List<Integer> bars() { return asList(v(R.id.id_empty).getVisibility(), menu().getVisibility(), v(R.id.id_bottom_layout).getVisibility()); }

    /**
     * Idles the looper first so the list has laid out its rows before they are read.
     */
    private ListView list() { ShadowLooper.idleMainLooper(); return (ListView) v(R.id.id_listview); }

    private View row(int i) { return list().getChildAt(i); }

    private String text(int i) { return ((TextView) row(i).findViewById(R.id.id_text)).getText().toString(); }

    /**
     * A row is selected when the check icon is visible and the uncheck icon gone, and unselected
     * when the reverse holds.
     */
    private boolean on(int i, boolean c) {
        return row(i).findViewById(R.id.id_check).getVisibility() == (c ? VISIBLE : GONE)
                && row(i).findViewById(R.id.id_uncheck).getVisibility() == (c ? GONE : VISIBLE);
    }

    private static String toast() { return ShadowToast.getTextOfLatestToast(); }

    private String clip() {
        return a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Takes the next chooser, checks that its inner stream URI is under the provider's "files"
     * root and named word characters plus ext; ".txt" yields the pattern \w+\.txt. It then opens
     * that URI for reading.
     */
    private InputStream shared(String ext) throws Exception {
        Intent c = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        Uri u = c.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(u.toString().matches("content://com.brabevel.fastscan.fileprovider/files/\\w+\\" + ext));
        return a.getContentResolver().openInputStream(u);
    }

    /** No records: empty view, no menu or bottom bar; with records one row per result. */
    @Test public void showsEmptyViewOrList() {
        start();
        assertEquals(asList(VISIBLE, GONE, GONE), bars());
        // Builds a second activity over two new records, replacing the empty one.
        start("A", "B");
        assertEquals(asList(GONE, VISIBLE, VISIBLE), bars());
        assertEquals(2, list().getCount());
        assertEquals(asList("A", "B"), asList(text(0), text(1)));
    }

    /** 扫描 needs CAMERA; granted, one tap saves three codes in order and a frame without a code ends the loop. */
    @Test public void scanLoopSavesEachCodeThenStops() throws Exception {
        start();
        cameraFrame("1.png", qr("A1"));
        cameraFrame("2.png", qr("B2"));
        cameraFrame("3.png", qr("C3"));
        // The fourth frame holds no code, so the loop must stop there and leave the fifth frame
        // unread.
        cameraFrame("4.png", bitmap(200, 200, WHITE));
        File next = cameraFrame("5.png", qr("E5"));
        click(R.id.bt_zxing);
        // Without CAMERA the first tap saves nothing.
        assertTrue(results().isEmpty());
        shadowOf(getApplication()).grantPermissions(CAMERA);
        click(R.id.bt_zxing);
        // Advances the looper by five seconds so the repeated scans posted on it can run.
        ShadowLooper.idleMainLooper(5, SECONDS);
        assertEquals(asList("A1", "B2", "C3"), results());
        assertEquals("识别成功", toast());
        // 5.png still existing shows the loop stopped at the blank frame.
        assertTrue(next.exists());
    }

    /** A row tap selects or unselects it; the menu selects all, then clears. */
    @Test public void selectsRowsAndAll() {
        start("A", "B");
        row(0).performClick();
        assertTrue(on(0, true) && on(1, false));
        row(0).performClick();
        assertTrue(on(0, false));
        menu().performClick();
        // The menu's label toggles between "反选" and "全选" and reports the action its next tap will
        // take.
        assertEquals("反选", menu().getText().toString());
        assertTrue(on(0, true) && on(1, true));
        menu().performClick();
        assertEquals("全选", menu().getText().toString());
        assertTrue(on(0, false) && on(1, false));
    }

    /** 删除 warns with nothing selected, deletes the selected and clears the selection; no records empty the list. */
    @Test public void deletesSelected() {
        start("A", "B", "C");
        click(R.id.bt_del);
        // With nothing selected, delete only warns.
        assertEquals("请至少选择一条数据", toast());
        row(0).performClick();
        row(2).performClick();
        click(R.id.bt_del);
        assertEquals(asList("B"), results());
        // After deleting rows 0 and 2 only "B" is left, now in row 0.
        assertEquals("B", text(0));
        click(R.id.bt_txt);
        // The selection is cleared after delete, so an export immediately afterwards finds nothing
        // selected.
        assertEquals("请先选择要导出的数据", toast());
        row(0).performClick();
        click(R.id.bt_del);
        assertEquals(VISIBLE, v(R.id.id_empty).getVisibility());
        // Deleting the last record shows the empty view and leaves no rows.
        assertEquals(0, list().getChildCount());
    }

    /** Exports warn with nothing selected; a non-member gets the membership message and nothing is exported. */
    @Test public void unpaidExportGivesNothing() {
        start("A");
        for (int id : EXPORTS) { click(id); assertEquals("请先选择要导出的数据", toast()); }
        row(0).performClick();
        // With a row selected, a non-member sees the membership toast for each button.
        for (int id : EXPORTS) { click(id); assertEquals("此功能需要会员才可以支持哦！", toast()); }
        // Nothing was written to app files, no share was started and the clipboard is untouched.
        assertEquals(0, a.getFilesDir().list().length);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.getSystemService(ClipboardManager.class).hasPrimaryClip());
    }

    /** A member gets the selected results as a shared TXT, on the clipboard and as shared .xls rows. */
    @Test public void memberExportsSelected() throws Exception {
        YYPaySDK.setVip(true);
        start("A", "B", "C");
        row(0).performClick();
        row(2).performClick();
        // The export order of the two selected rows is not fixed, so either order is accepted;
        // each result ends with a newline.
        List<String> ac = asList("A\nC\n", "C\nA\n");
        click(R.id.bt_txt);
        try (InputStream in = shared(".txt")) { assertTrue(ac.contains(new String(in.readAllBytes(), "UTF-8"))); }
        click(R.id.bt_copy);
        assertTrue(ac.contains(clip()));
        click(R.id.bt_excel);
        try (InputStream in = shared(".xls")) {
            Sheet s = Workbook.getWorkbook(in).getSheet(0);
            // Two selected results give two rows in column 0, joined the same way as the TXT for
            // comparison.
            assertEquals(2, s.getRows());
            assertTrue(ac.contains(s.getCell(0, 0).getContents() + "\n" + s.getCell(0, 1).getContents() + "\n"));
        }
    }

    /** A row's copy icon copies that row's result for a non-member. */
    @Test public void rowCopyIcon() {
        start("A", "B");
        // The per-row copy icon works without membership, unlike the bottom copy button.
        row(1).findViewById(R.id.id_copy).performClick();
        assertEquals("B", clip());
        assertEquals("已复制到剪切板", toast());
    }
}
