/*
 * Robolectric tests of IDCardActivity, which captures both sides of an ID card from the camera and
 * shows them in rounded image views. It exports the pair as an A4 PDF or PNG, or saves a filtered
 * sheet. setUp grants camera and storage, queues two camera frames filled with F and B, and builds
 * the activity. fill taps both "+" buttons and waits until both views show a picture. Tests then
 * read the views' centre colours, the visibility of buttons and menu, the files written and the
 * records counted through DrawBeanSqlUtil. assertSheet checks the layout that both sheet exports
 * share.
 */
package com.brabevel.fastscan.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.*;
import android.widget.ImageView;

import com.brabevel.fastscan.R;
import com.makeramen.roundedimageview.RoundedDrawable;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static android.Manifest.permission.*;
import static android.content.Intent.*;
import static android.graphics.BitmapFactory.*;
import static android.graphics.Color.WHITE;
import static com.brabevel.fastscan.R.id.*;
import static com.brabevel.fastscan.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class IDCardActivityTest {
    /**
     * Distinct opaque fill colours for the front frame, the back frame and the picture written
     * during cropping; assertions compare centre pixels against them.
     */
    static final int F = 0xFFCC2020, B = 0xFF2040CC, G = 0xFF20CC20;
    /**
     * The controller is kept so cropRewritesFile can pause and resume the same activity instance.
     */
    ActivityController<IDCardActivity> c;
    IDCardActivity a;
    /**
     * The first queued frame; whether its file still exists shows whether a capture consumed it.
     */
    File f0;

    @Before
    public void setUp() throws Exception {
        begin();
        shadowOf(getApplication()).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // The front frame is queued before the back one, matching fill's tap order, so the front
        // ends up F and the back B.
        f0 = cameraFrame("a.png", bitmap(400, 250, F));
        cameraFrame("b.png", bitmap(400, 250, B));
        a = (c = buildActivity(IDCardActivity.class).setup()).get();
    }

    View v(int id) { return a.findViewById(id); }

    boolean on(int id) { return v(id).getVisibility() == View.VISIBLE; }

    /**
     * The menu is the third child of the title bar; tests check its isShown and click it to open
     * the export list.
     */
    View menu() { return ((ViewGroup) v(id_title_bar)).getChildAt(2); }

    /**
     * Reads the centre pixel of the picture behind the rounded drawable. A null drawable yields
     * colour 0 from a 1×1 bitmap, so waits can use "!= 0" to mean "not loaded yet".
     */
    int shown(int id) {
        RoundedDrawable d = (RoundedDrawable) ((ImageView) v(id)).getDrawable();
        Bitmap b = d == null ? bitmap(1, 1, 0) : d.getSourceBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    void fill() throws Exception {
        v(id_card_front_add).performClick();
        v(id_card_back_add).performClick();
        // The pictures are not shown when the taps return, so the test waits until both centres
        // carry a colour.
        waitFor(() -> shown(id_card_front) != 0 && shown(id_card_back) != 0);
    }

    /**
     * Opens the menu and clicks the list item at that index; the tests use 0 for the PDF and 1 for
     * the PNG export.
     */
    void pick(int item) {
        menu().performClick();
        shadowOf(getLatestAlertDialog()).clickOnItem(item);
    }

    /**
     * Expects an A4 sheet 2100 wide and 2970 high, with two cards of height h separated by three
     * equal gaps t. For h = 537: t = (2970 − 1074) / 3 = 632, the front's middle row is m = 900,
     * and the back starts at y = 1801.
     */
    void assertSheet(Bitmap s, int h, int F, int B) {
        int t = (2970 - 2 * h) / 3, m = t + h / 2, y = 2 * t + h;
        assertEquals(2100, s.getWidth());
        assertEquals(2970, s.getHeight());
        // Each triple is x, y and expected colour. The points sit just inside the front's top and
        // left edges, in the middle of the back, and just above the front, left of it and below
        // the back. (623, t + 1) falls in the rounded corner and must stay white.
        int[][] p = {{1050, t + 2, F}, {624, m, F}, {1050, y + h / 2, B}, {1050, t - 2, WHITE}, {620, m, WHITE}, {623, t + 1, WHITE}, {1050, y + h + 2, WHITE}};
        for (int[] q : p) assertEquals(q[2], s.getPixel(q[0], q[1]));
    }

    /**
     * Counts the drawing records stored so far, which is how exports are shown to be recorded.
     */
    int drawn() { return com.brabevel.fastscan.Bean.SQL.DrawBeanSqlUtil.getInstance().searchAllRange().size(); }

    /** "+" needs the camera permission; the two taps capture both sides, show them, the menu and 保存. */
    @Test
    public void addCapturesBothSides() throws Exception {
        shadowOf(getApplication()).denyPermissions(CAMERA);
        // With camera denied, the tap must not consume the queued frame or show the front view.
        v(id_card_front_add).performClick();
        assertTrue(f0.exists() && !on(id_card_front));
        shadowOf(getApplication()).grantPermissions(CAMERA);
        fill();
        // Both queued frames are consumed once fill returns, leaving the frame folder empty.
        assertEquals(0, f0.getParentFile().list().length);
        assertEquals(F, shown(id_card_front));
        assertEquals(B, shown(id_card_back));
        assertFalse(on(id_card_front_add) || on(id_card_back_add));
        // After capture the placeholders hide and the menu, save button, delete and crop controls
        // appear.
        assertTrue(menu().isShown() && on(bt_out) && on(id_card_front_del) && on(id_card_back_cut));
    }

    /** Delete shows the placeholder again and hides export; "+" with no frame left changes nothing. */
    @Test
    public void deleteClearsSide() throws Exception {
        fill();
        v(id_card_front_del).performClick();
        // Both frames were already consumed by fill, so this "+" tap finds no frame and must leave
        // the front side empty.
        v(id_card_front_add).performClick();
        assertFalse(on(id_card_front) || on(id_card_front_del) || menu().isShown() || on(bt_out));
        // The empty side falls back to its placeholder background resource.
        assertEquals(R.drawable.a_idcard_bg001, shadowOf(v(id_card_front_layout).getBackground()).getCreatedFromResId());
        v(id_card_back_del).performClick();
        assertEquals(R.drawable.a_idcard_bg002, shadowOf(v(id_card_back_layout).getBackground()).getCreatedFromResId());
    }

    /** 裁剪图片 and the crop icon open the crop screen: confirm rewrites the file, back leaves it; the side reloads. */
    @Test
    public void cropRewritesFile() throws Exception {
        fill();
        v(id_card_front).performClick();
        AlertDialog d = getLatestAlertDialog();
        // Tapping the shown picture offers a list whose first item is "重新选择"; item 1 opens the
        // crop screen.
        assertEquals("重新选择", shadowOf(d).getItems()[0]);
        shadowOf(d).clickOnItem(1);
        // The loop runs twice. With ok = 1 it taps the title bar's child 2 (confirm); with ok = 0
        // it taps child 0 (back).
        for (int ok = 1; ok >= 0; ok--) {
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(SmartCropperActivity.class.getName(), i.getComponent().getClassName());
            File f = new File(i.getStringExtra("path"));
            SmartCropperActivity s = buildActivity(SmartCropperActivity.class, i).setup().get();
            // Green is written over the file after the cropper has loaded it, so a confirm that
            // rewrites the file turns it back to F, while back leaves the green G in place.
            png(f, bitmap(860, 540, G));
            ((ViewGroup) s.findViewById(id_title_bar)).getChildAt(ok * 2).performClick();
            assertTrue(s.isFinishing());
            assertEquals(ok == 1 ? F : G, pixel(f, 430, 270));
            // After the first round the crop icon opens the cropper again for the back-button
            // round.
            if (ok == 1) v(id_card_front_cut).performClick();
        }
        // Pausing and resuming makes the activity reload the side, which then shows the G left by
        // the second round.
        c.pause().resume();
        waitFor(() -> shown(id_card_front) == G);
    }

    /** 分享pdf(A4纸) writes a one-page A4 PDF, toasts 处理成功！ and shares it. */
    @Test
    public void sharePdf() throws Exception {
        fill();
        pick(0);
        waitFor(() -> "处理成功！".equals(getTextOfLatestToast()));
        // The share goes through a chooser whose inner intent carries the file as a content URI.
        Intent i = shadowOf(a).getNextStartedActivity().getParcelableExtra(EXTRA_INTENT);
        assertEquals("content", ((Uri) i.getParcelableExtra(EXTRA_STREAM)).getScheme());
        File[] p = a.getFilesDir().listFiles((dir, n) -> n.endsWith(".pdf"));
        try (PDDocument doc = PDDocument.load(p[0])) {
            // The product equals 1 only when exactly one PDF file exists and it has exactly one
            // page.
            assertEquals(1, p.length * doc.getNumberOfPages());
            // A page height of 2970 matches the sheet height used by the image exports.
            assertEquals(2970, doc.getPage(0).getMediaBox().getHeight(), 0);
        }
    }

    /** 分享png(A4纸) needs storage; it saves the A4 sheet of both card views, records and shares it. */
    @Test
    public void sharePng() throws Exception {
        fill();
        shadowOf(getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE);
        pick(1);
        // Without storage permission the PNG export only toasts a failure and records nothing.
        assertEquals("导出失败！", getTextOfLatestToast());
        shadowOf(getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        pick(1);
        // The export finishes after the click returns, so the test waits for its record to appear.
        waitFor(() -> drawn() == 1);
        // This share is started from the application's queue rather than the activity's.
        Intent i = shadowOf(getApplication()).getNextStartedActivity().getParcelableExtra(EXTRA_INTENT);
        View f = v(id_card_front);
        // The expected card height keeps the front view's aspect ratio at a card width of 856; a
        // 428 × 270 view would give h = 540.
        assertSheet(decodeStream(a.getContentResolver().openInputStream(i.getParcelableExtra(EXTRA_STREAM))),
                Math.round(856f * f.getHeight() / f.getWidth()), F, B);
    }

    /** 保存 builds the rounded A4 sheet from the saved files, keeps it filtered, records it and closes. */
    @Test
    public void saveSheet() throws Exception {
        fill();
        // Saving runs before the click returns: the record exists and the activity is finishing
        // right after.
        v(bt_out).performClick();
        assertEquals(1, drawn());
        assertTrue(a.isFinishing());
        int n = 0;
        for (File f : a.getExternalFilesDir("Pictures").listFiles()) {
            Bitmap b = decodeFile(f.getPath());
            // Only pictures 2100 wide count as sheets; the increment inside the condition counts
            // them, and other pictures in the folder are skipped. The sheet must hold the fixed
            // filtered colours rather than F and B.
            if (b.getWidth() == 2100 && ++n > 0) assertSheet(b, 537, 0xFF111111, 0xFF000000);
        }
        assertEquals(1, n);
    }
}
