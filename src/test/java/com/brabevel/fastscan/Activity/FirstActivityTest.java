/*
 * Robolectric tests of the app's opening flow. They cover FirstActivity's first-launch agreement
 * dialog, its two links and its cancel button, and the direct jump to MainActivity once the
 * first-launch flag in DataUtil is false. They also cover MainActivity's tab switching and the
 * numbered image list of yyscanDevActivity001. Each test builds its activity with setup(), clicks
 * the views it shows, and checks toasts, the stored flag and the activities queued on the shadow.
 * laterLaunchAndTabs sets the flag before FirstActivity is built because the activity decides on
 * creation whether to show the dialog.
 */
package com.brabevel.fastscan.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevel.fastscan.Frgment.AsregardsFrgment;
import com.brabevel.fastscan.Frgment.FastscanFrgment;
import com.brabevel.fastscan.R;
import com.brabevel.fastscan.Util.DataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    /**
     * Removes and returns the next intent the activity started, or null when none is queued, so
     * two calls in a row see two successive starts.
     */
    private Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** First launch: agreeing needs the box ticked, then the flag is cleared and MainActivity opens. */
    @Test
    public void firstLaunchAgreement() {
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // The agreement dialog is shown during setup(), so it is the latest dialog by the time the
        // test reads it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.id_content)).getText().toString().startsWith("感谢您使用本软件"));
        // With the checkbox still unticked, "sure" must only toast; the following lines check that
        // the dialog stays open, the flag stays true and nothing is started.
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals("请先勾选阅读用户协和隐私政策", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(DataUtil.getFisrtTip(activity));
        assertNull(next(activity));

        ((CheckBox) dialog.findViewById(R.id.id_checkbox)).setChecked(true);
        // Only after the box is ticked does the same click clear the flag, start MainActivity and
        // finish the splash.
        dialog.findViewById(R.id.tv_sure).performClick();
        assertFalse(DataUtil.getFisrtTip(activity));
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** The agreement links open the web page with their title and URL; cancel closes the splash. */
    @Test
    public void agreementLinksAndCancel() {
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each link click queues exactly one intent, which the following next() call consumes, so
        // the second link is checked on its own intent.
        dialog.findViewById(R.id.tv_server).performClick();
        Intent intent = next(activity);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("《服务协议》", intent.getStringExtra("title"));
        assertTrue(intent.getStringExtra("url").endsWith("/server.html"));
        dialog.findViewById(R.id.tv_private).performClick();
        intent = next(activity);
        assertEquals("《隐私政策》", intent.getStringExtra("title"));
        assertTrue(intent.getStringExtra("url").endsWith("/privateb.html"));

        // Cancel finishes the splash without starting anything, not even MainActivity.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertNull(next(activity));
    }

    /** Later launches go straight to MainActivity, whose tabs switch between the two pages. */
    @Test
    public void laterLaunchAndTabs() {
        // Written on the application context before the build so that FirstActivity skips the
        // dialog; without it the dialog from first launch would appear again.
        DataUtil.setFisrtTip(RuntimeEnvironment.getApplication(), false);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        Intent intent = next(first);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());

        // MainActivity is built from the very intent FirstActivity produced, and opens on the scan
        // page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof FastscanFrgment);
        main.findViewById(R.id.tab_set).performClick();
        // The tab click commits its transaction asynchronously; without executePendingTransactions
        // the container would still hold the previous fragment.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof AsregardsFrgment);
        main.findViewById(R.id.tab_home).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof FastscanFrgment);
    }

    /** The image list shows 99 numbered rows with images; its back image closes it. */
    @Test
    public void imageList() {
        yyscanDevActivity001 activity = Robolectric.buildActivity(yyscanDevActivity001.class).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals(99, list.getAdapter().getCount());
        // Checks the first and last rows; the label is position + 1, so 0 gives "第1个" and 98 gives
        // "第99个".
        for (int position : new int[]{0, 98}) {
            // A null convertView makes the adapter inflate a fresh row.
            android.view.View row = list.getAdapter().getView(position, null, list);
            assertEquals("第" + (position + 1) + "个", ((TextView) row.findViewById(R.id.id_name)).getText().toString());
            assertTrue(((ImageView) row.findViewById(R.id.id_img)).getDrawable() != null);
        }
        activity.findViewById(R.id.back_image_view).performClick();
        assertTrue(activity.isFinishing());
    }
}
