/*
 * Robolectric test on a fixed 360 by 640 dp screen that starts MainActivity after
 * TestSupport.startServers. It checks the main page's unbound warning, its three switches, the
 * authorization dialog and the application's reference back to the activity. It then draws the
 * window into a PNG.
 */
package com.lorbeza.qianju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, as the README runs it: the application, then MainActivity; prints what the main page
 * shows and writes a picture of it to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void startsOnTheMainPageWithItsWarningsAndTheAccessDialog() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Moves the paused main looper three seconds ahead so that posted and delayed work runs
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        String warning = ((TextView) activity.findViewById(R.id.warning_info)).getText().toString();
        System.out.println("main page: " + warning);
        // Each switch must start off, and its label and state are printed as well.
        for (int id : new int[]{R.id.switch_author, R.id.switch_notify_lockscreen, R.id.switch_notify_bar}) {
            Switch item = activity.findViewById(id);
            System.out.println("main page: " + item.getText() + " " + (item.isChecked() ? "on" : "off"));
            assertFalse(item.isChecked());
        }
        // The full warning is the assertion message, so a failure shows what the page said.
        assertTrue(warning, warning.startsWith("警告信息：设备未绑定，请先绑定设备。"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TextView dialogText = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text);
        assertEquals("进行播报助手授权", dialogText.getText().toString());
        // onCreate must have stored this very activity in the application.
        assertEquals(activity, MyApplication.getInstance().homeActivity.get());

        View screen = activity.getWindow().getDecorView();
        // The decor view is drawn at its laid-out size, and the native graphics mode makes the
        // pixels real. The target folder has to exist for the file to open.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("main page: picture written to target/main-screen.png");
    }
}
