/*
 * Robolectric tests of PdfActivity's three grid tools. Reading shows a picked PDF in the
 * YYPDFView. Converting saves the first page as a PNG recorded in HistoryBeanSqlUtil. Merging
 * combines picked images into one PDF and shares it. Each test writes its inputs to external
 * storage, calls start to grant storage and build the activity, taps a cell with click and answers
 * the file picker with pick. The helpers idle the main looper after each action so posted work
 * runs before assertions; conversions that finish later are awaited with waitFor.
 */
package com.brabevel.fastscan.Activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.brabevel.fastscan.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabevel.fastscan.R;
import com.brabevel.fastscan.SQL.HistoryBean;
import com.brabevel.fastscan.SQL.HistoryBeanSqlUtil;
import com.brabevel.yypdflibrary.View.YYPDFView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PdfActivityTest {
    /**
     * Input files go to the root of external storage, where the tools look for PDFs and images.
     */
    private final File ext = Environment.getExternalStorageDirectory();
    private PdfActivity a;

    @Before
    public void setUp() {
        begin();
    }

    /**
     * Passing false builds the activity without granting storage, so permission checks are left to
     * the test.
     */
    private void start(boolean grant) {
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        a = Robolectric.buildActivity(PdfActivity.class).setup().get();
        // Lets work posted during creation, such as the file scan, finish before the test taps
        // anything.
        ShadowLooper.idleMainLooper();
    }

    private ViewGroup cell(int i) {
        return (ViewGroup) ((ViewGroup) a.findViewById(R.id.id_pdf_grid)).getChildAt(i);
    }

    /**
     * Idling after the tap runs whatever the cell posts, such as opening the picker dialog.
     */
    private void click(int i) {
        cell(i).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Ticks the listed items in the given order on the latest dialog, then confirms with the
     * positive button. The order matters for the merge tool.
     */
    private void pick(int... items) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        for (int i : items) shadowOf(d).clickOnItem(i);
        d.getButton(BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** PDF whose pages are 100, 200 and 300 points wide. */
    private File pdf() throws Exception {
        File f = new File(ext, "doc.pdf");
        try (PDDocument d = new PDDocument()) {
            // Widths 100, 200 and 300 with height 50 make each page identifiable by its width.
            for (int w = 100; w <= 300; w += 100) d.addPage(new PDPage(new PDRectangle(w, 50)));
            d.save(f);
        }
        return f;
    }

    private YYPDFView view() {
        return a.findViewById(R.id.pdfView);
    }

    /** The grid shows Read, Read1, Read2 with their names and images; back closes the screen. */
    @Test
    public void gridShowsToolsAndBackCloses() {
        start(true);
        String[] names = {"PDF阅读", "PDF转图片", "图片转PDF"};
        int[] imgs = {R.drawable.tool_read, R.drawable.tool_png, R.drawable.tool_pdf};
        // Exactly three cells, and the loop pairs each with its name and its icon resource.
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.id_pdf_grid)).getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) cell(i).findViewById(R.id.id_tool_name)).getText().toString());
            ImageView iv = cell(i).findViewById(R.id.id_tool_read);
            assertEquals(imgs[i], shadowOf(iv.getDrawable()).getCreatedFromResId());
        }
        ((ViewGroup) a.findViewById(R.id.id_title_pdf)).getChildAt(0).performClick();
        assertTrue(a.isFinishing());
    }

    /** Read: the picked PDF shows in the viewer with its three pages. */
    @Test
    public void readShowsPdf() throws Exception {
        pdf();
        start(true);
        click(0);
        pick(0);
        // The viewer holds one child per page, so three children mean all pages of doc.pdf are
        // loaded.
        assertEquals(3, view().getChildCount());
    }

    /** Read1: page 1 is saved as a PNG, added to the home history and toasted; loading hidden. */
    @Test
    public void read1SavesFirstPage() throws Exception {
        pdf();
        start(true);
        click(1);
        pick(0);
        // The loading dialog is the latest one right after confirming the pick, before the
        // conversion ends.
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("加载中", shadowOf(loading).getMessage());
        // The toast appears only when the conversion finishes, so the test waits for any toast
        // first.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        List<HistoryBean> h = HistoryBeanSqlUtil.getInstance().searchAll();
        assertEquals(1, h.size());
        String path = h.get(0).getImgpath();
        assertEquals("保存成功：" + path, ShadowToast.getTextOfLatestToast());
        // The PNG is 100 wide, the width of page 1 in points, so the first page was rendered at
        // one pixel per point.
        assertEquals(100, BitmapFactory.decodeFile(path).getWidth());
        // Converting also loads the PDF into the viewer with all three pages.
        assertEquals(3, view().getChildCount());
        assertFalse(loading.isShowing());
    }

    /** Read1 on a file that is no PDF: nothing is saved, the loading dialog goes and an error shows. */
    @Test
    public void read1UnreadablePdf() throws Exception {
        // A PNG saved under a .pdf name is found by the picker but cannot be parsed.
        png(new File(ext, "bad.pdf"), bitmap(2, 2, Color.RED));
        start(true);
        click(1);
        pick(0);
        waitFor(() -> "转换失败！".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog must be dismissed on failure as well as on success.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(HistoryBeanSqlUtil.getInstance().searchAll().isEmpty());
    }

    /** Read2: two images merge into AAA/test.pdf in pick order and a share chooser starts. */
    @Test
    public void read2MergesInPickOrderAndShares() throws Exception {
        png(new File(ext, "a.png"), bitmap(10, 30, Color.BLUE));
        png(new File(ext, "b.png"), bitmap(20, 30, Color.RED));
        start(true);
        click(2);
        // Item 1 is ticked before item 0, so the merge must follow pick order, not list order.
        pick(1, 0);
        File out = new File(ext, "AAA/test.pdf");
        assertEquals("合并成功：" + out.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        try (PDDocument d = PDDocument.load(out)) {
            assertEquals(2, d.getNumberOfPages());
            // The first page is 20 wide and the second 10, matching b.png then a.png, which shows
            // the pick order was kept.
            assertEquals(20, d.getPage(0).getMediaBox().getWidth(), 0);
            assertEquals(10, d.getPage(1).getMediaBox().getWidth(), 0);
        }
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI maps the file under the provider's "external" root.
        assertEquals("content://com.brabevel.fastscan.fileprovider/external/AAA/test.pdf", uri.toString());
    }

    /** With no files found, or storage denied, no tool opens a picker or does anything. */
    @Test
    public void nothingWithoutFilesOrStorage() throws Exception {
        start(true);
        // With storage granted but no files present, no cell opens a picker.
        for (int i = 0; i < 3; i++) click(i);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        pdf();
        png(new File(ext, "a.png"), bitmap(10, 10, Color.RED));
        // Files now exist, but storage is denied, so the taps must request permission instead of
        // listing files.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        for (int i = 0; i < 3; i++) click(i);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The read-storage permission is the first in the request.
        assertEquals(READ_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, view().getChildCount());
        // No tool ran, so nothing was loaded into the viewer and no toast was shown.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
