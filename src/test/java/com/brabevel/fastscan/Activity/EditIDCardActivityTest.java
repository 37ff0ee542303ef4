/*
 * Drives the ID photo editing screen under Robolectric with a generated source photo, a light grey
 * 600 by 900 picture with one dark rectangle as the subject. Each test opens the screen on that
 * file, waits for the first processed result, then taps a control and checks the shown bitmap,
 * stored settings, the database, files or started intents. Pixel checks read a corner for the
 * background colour and the middle for the subject.
 */
package com.brabevel.fastscan.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.*;

import com.brabevel.fastscan.Bean.SQL.DrawBeanSqlUtil;
import com.brabevel.fastscan.Util.DataUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static android.content.Intent.*;
import static android.os.Environment.getExternalStorageDirectory;
import static com.brabevel.fastscan.R.id.*;
import static com.brabevel.fastscan.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class EditIDCardActivityTest {
    static final int DARK = 0xFF333333;
    File src;
    EditIDCardActivity a;

    @Before
    public void setUp() throws Exception {
        begin();
        Bitmap b = bitmap(600, 900, 0xFFDDDDDD);
        Paint p = new Paint();
        p.setColor(DARK);
        // The rectangle covers x 200 to 400 and y 200 to 700, so point (300, 420) lies inside it
        // and corner (5, 5) outside.
        new Canvas(b).drawRect(200, 200, 400, 700, p);
        src = png(new File(getExternalStorageDirectory(), "person.png"), b);
        a = open();
        // Processing finishes after onCreate, so tests start only once the shown image has the 一寸
        // height: 600 scaled by 35/25 gives 840.
        waitFor(() -> shown().getHeight() == 840);
    }

    EditIDCardActivity open() {
        return buildActivity(EditIDCardActivity.class, new Intent().putExtra("imgPath", src.getPath())).setup().get();
    }

    Bitmap shown() { return ((BitmapDrawable) ((ImageView) a.findViewById(id_photo_view)).getDrawable()).getBitmap(); }

    void click(int id) { a.findViewById(id).performClick(); }

    String text(int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /** Opening shows the photo cut to 一寸 (600x840) with the background turned to the saved colour. */
    @Test
    public void opensMattedAndCut() {
        assertEquals(600, shown().getWidth());
        // The corner is white because DataUtil's stored background colour defaults to Color.WHITE.
        assertEquals(Color.WHITE, shown().getPixel(5, 5));
        assertEquals(DARK, shown().getPixel(300, 420));
        assertEquals("一寸", text(size_value));
        assertEquals("一寸", text(bt_size_value));
    }

    /** 尺寸 lists every size; 小一寸 is stored, labelled and redone at 22x32 (600x872). */
    @Test
    public void sizeRedoesCut() throws Exception {
        click(bt_size);
        AlertDialog d = getLatestAlertDialog();
        // Items read name:width*height mm in SizeEnum order, so index 1 is 小一寸 and there are four.
        assertEquals("小一寸:22*32mm", shadowOf(d).getItems()[1]);
        assertEquals(4, shadowOf(d).getItems().length);
        shadowOf(d).clickOnItem(1);
        assertEquals("小一寸", text(size_value));
        assertEquals("小一寸", text(bt_size_value));
        // 600 scaled by 32/22 is about 872.7, and the screen is expected to show 872.
        waitFor(() -> shown().getHeight() == 872);
        assertEquals(600, shown().getWidth());
        assertEquals("小一寸", DataUtil.getPhotoSize(a).getName());
    }

    /** 背景 蓝色 stores blue and redoes the matting on it. */
    @Test
    public void backgroundTurnsBlue() throws Exception {
        click(bt_bg);
        shadowOf(getLatestAlertDialog()).clickOnItem(1);
        // Item 1 of the background list is expected to give this colour and store it.
        int blue = 0xFF438EDB;
        waitFor(() -> shown().getPixel(5, 5) == blue);
        assertEquals(DARK, shown().getPixel(300, 420));
        assertEquals(blue, DataUtil.getBgColor(a));
    }

    /** With the source gone the matting fails: the loading dialog goes, the result stays. */
    @Test
    public void failedMattingUnblocks() throws Exception {
        Bitmap before = shown();
        // Without the source file the next matting run is expected to fail.
        src.delete();
        click(bt_bg);
        shadowOf(getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> "处理失败！".equals(getTextOfLatestToast()));
        assertFalse(getLatestAlertDialog().isShowing());
        // The very same bitmap object must still be shown, not merely an equal one.
        assertSame(before, shown());
    }

    /** Each 旋转 turns the result by 90 degrees more. */
    @Test
    public void rotateTurns() {
        // One turn swaps the sides to 840 by 600; a second brings back 600 by 840.
        click(bt_rotate);
        assertEquals(840, shown().getWidth());
        click(bt_rotate);
        assertEquals(600, shown().getWidth());
        assertEquals(840, shown().getHeight());
    }

    /** 保存 writes the result, records it, toasts and closes. */
    @Test
    public void saveRecordsAndCloses() {
        click(bt_save);
        assertEquals("已保存到系统相册", getTextOfLatestToast());
        assertEquals(1, DrawBeanSqlUtil.getInstance().searchAllRange().size());
        assertTrue(a.isFinishing());
        // The saved file is found by its name ending in the source's name within the app's files
        // directory.
        File[] f = a.getFilesDir().listFiles((d, n) -> n.endsWith("person.png"));
        assertEquals(1, f.length);
        assertEquals(DARK, pixel(f[0], 300, 420));
        // (5, 835) sits in the bottom-left corner of the 840-high result, so it checks the saved
        // background.
        assertEquals(Color.WHITE, pixel(f[0], 5, 835));
    }

    /** 分享 saves the result under the source's name and starts a chooser with a content uri. */
    @Test
    public void shareStartsChooser() {
        click(bt_share);
        File f = new File(a.getFilesDir(), "person.png");
        assertEquals(Color.WHITE, pixel(f, 5, 835));
        Intent c = shadowOf(getApplication()).getNextStartedActivity();
        assertEquals(ACTION_CHOOSER, c.getAction());
        Uri u = c.<Intent>getParcelableExtra(EXTRA_INTENT).getParcelableExtra(EXTRA_STREAM);
        assertEquals("content", u.getScheme());
        assertTrue(u.getPath().endsWith("person.png"));
    }

    /** Back closes and keeps the source; the title menu deletes it and closes. */
    @Test
    public void menuDeletesSource() {
        ((ViewGroup) a.findViewById(id_title_bar)).getChildAt(0).performClick();
        // The click above treats the title bar's first child as back; the source file must survive
        // it.
        assertTrue(a.isFinishing() && src.exists());
        // The first screen is finishing, so a fresh one is opened on the still existing source.
        a = open();
        ((ViewGroup) a.findViewById(id_title_bar)).getChildAt(2).performClick();
        // The click above on the title bar's third child, taken as the menu, must finish the
        // screen and delete the source.
        assertTrue(a.isFinishing());
        assertFalse(src.exists());
    }
}
