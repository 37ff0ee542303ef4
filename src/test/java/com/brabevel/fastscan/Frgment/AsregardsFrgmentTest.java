/*
 * Robolectric tests of AsregardsFrgment, the settings page reached through MainActivity's tab_set.
 * setUp builds MainActivity and switches to that tab. Each test clicks a row, answers any dialog
 * and checks the toast or the intent queued on the activity's shadow. Helpers idle the main looper
 * after clicks so the fragment's posted work and dialog callbacks run before assertions. The rows
 * cover the encourage ad, mail feedback, a share chooser, the agreement pages, an update check
 * that opens the app store, and exit.
 */
package com.brabevel.fastscan.Frgment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.brabevel.fastscan.Activity.MainActivity;
import com.brabevel.fastscan.Activity.WebViewActivity;
import com.brabevel.fastscan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.brabevel.fastscan.TestSupport.begin;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class AsregardsFrgmentTest {
    /**
     * The app's package id, used in the expected store URIs.
     */
    private static final String PKG = "com.brabevel.fastscan";
    private MainActivity a;

    @Before
    public void setUp() {
        begin();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(R.id.tab_set);
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        // Idling runs the click's posted work, such as showing a dialog or starting an activity.
        ShadowLooper.idleMainLooper();
    }

    private Intent next() {
        return shadowOf(a).getNextStartedActivity();
    }

    private String app() {
        return a.getString(R.string.app_name);
    }

    private AlertDialog dialog(int id) {
        click(id);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Idles after the button press so the dialog's callback has run before assertions.
     */
    private static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Consumes the next started intent, requires it to be a VIEW intent and returns its URI for
     * comparison.
     */
    private String market() {
        Intent i = next();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    /** The ad row shows; "鼓励一下" runs the ad and thanks the user. */
    @Test
    public void encourageThanks() {
        assertEquals(View.VISIBLE, a.findViewById(R.id.id_bt_yyad).getVisibility());
        click(R.id.id_bt_encourage);
        assertEquals("感谢支持！！", getTextOfLatestToast());
    }

    /** "问题反馈" opens a mailto: intent whose subject names the app and its version. */
    @Test
    public void feedbackSendsMail() {
        click(R.id.id_bt_quetion);
        Intent i = next();
        assertEquals(Intent.ACTION_SENDTO, i.getAction());
        assertEquals("mailto:", i.getDataString());
        String s = i.getStringExtra(Intent.EXTRA_SUBJECT);
        // The subject must name the app and contain its version "1.0.0".
        assertTrue(s, s.contains(app()) && s.contains("1.0.0"));
    }

    /** "分享" offers the app's name and store link as text in a chooser. */
    @Test
    public void shareOffersStoreLink() {
        click(R.id.id_bt_share);
        Intent c = next();
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        Intent s = c.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, s.getAction());
        assertEquals("text/plain", s.getType());
        String t = s.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must carry the app name and the store details URI for the package.
        assertTrue(t, t.contains(app()) && t.contains("market://details?id=" + PKG));
    }

    /** "隐私政策" and "服务协议" open WebViewActivity with their titles and pages. */
    @Test
    public void agreementsOpenWebPages() {
        click(R.id.id_private);
        web("《隐私政策》", "privateb.html");
        click(R.id.id_server);
        web("《服务协议》", "server.html");
    }

    /** Re-created by the system with the no-argument constructor, the page still opens its rows. */
    @Test
    public void recreatedPageOpensRows() {
        // A fragment made with the no-argument constructor, as on system re-creation, replaces the
        // page and is committed at once so its views exist for the click.
        a.getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new AsregardsFrgment()).commitNow();
        click(R.id.id_server);
        web("《服务协议》", "server.html");
    }

    private void web(String title, String page) {
        Intent i = next();
        assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(title, i.getStringExtra("title"));
        // The URL is a fixed base plus the page name, and the title is passed unchanged.
        assertEquals("https://www.vendor.example/download/fastscan/" + page, i.getStringExtra("url"));
    }

    /** "关于" shows the version; "检查更新" on a Xiaomi (any case) searches the store by app name. */
    @Test
    public void updateOnXiaomiSearchesByName() {
        // Set in mixed case so that the manufacturer check must ignore case.
        ShadowBuild.setManufacturer("XiaoMi");
        AlertDialog d = dialog(R.id.id_bt_update);
        assertEquals("关于", shadowOf(d).getTitle());
        assertEquals("1.0.0", shadowOf(d).getMessage());
        // Confirming both toasts "已是最新版本！" and opens the store search by app name.
        press(d, BUTTON_POSITIVE);
        assertEquals("已是最新版本！", getTextOfLatestToast());
        assertEquals("market://search?q=" + app(), market());
    }

    /** On another make "检查更新" opens the store page of the package. */
    @Test
    public void updateElsewhereOpensDetails() {
        ShadowBuild.setManufacturer("samsung");
        // Another manufacturer gets the package's store details page instead of a search.
        press(dialog(R.id.id_bt_update), BUTTON_POSITIVE);
        assertEquals("market://details?id=" + PKG, market());
    }

    /** "取消" does nothing; with no store to open, "检查更新" reports "搜索失败". */
    @Test
    public void updateCancelAndNoStore() {
        // Cancel starts nothing and shows no toast.
        press(dialog(R.id.id_bt_update), BUTTON_NEGATIVE);
        assertNull(next());
        assertNull(getTextOfLatestToast());
        // Makes Robolectric fail activity starts that no installed activity resolves, which is
        // what leaves the store intent with no target.
        shadowOf(a.getApplication()).checkActivities(true);
        press(dialog(R.id.id_bt_update), BUTTON_POSITIVE);
        // The store start fails, so nothing is queued and the page toasts "搜索失败".
        assertNull(next());
        assertEquals("搜索失败", getTextOfLatestToast());
    }

    /** "退出": "取消" keeps the app open, "确定" finishes every open activity. */
    @Test
    public void exitFinishesEveryActivity() {
        // A second MainActivity, only created, shows that exit reaches activities beyond the one
        // showing the dialog.
        Activity other = Robolectric.buildActivity(MainActivity.class).create().get();
        AlertDialog d = dialog(R.id.id_bt_exit);
        assertEquals("您是否要退出APP?", shadowOf(d).getMessage());
        assertEquals("取消", d.getButton(BUTTON_NEGATIVE).getText());
        press(d, BUTTON_NEGATIVE);
        // Cancel leaves both activities running.
        assertFalse(a.isFinishing() || other.isFinishing());
        d = dialog(R.id.id_bt_exit);
        assertEquals("确定", d.getButton(BUTTON_POSITIVE).getText());
        press(d, BUTTON_POSITIVE);
        // Confirm finishes both the shown activity and the other one.
        assertTrue(a.isFinishing() && other.isFinishing());
    }
}
