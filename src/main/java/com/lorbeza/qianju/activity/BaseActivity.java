/*
 * Base screen for the app's activities. On creation it sets the shared splash flag to true and
 * lets content draw beneath a see-through status bar. The subclasses shown here call
 * super.onCreate before setting their own layout, so both steps happen first.
 */
package com.lorbeza.qianju.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lorbeza.qianju.funv.Constants;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Constants.isShowSplash = true;

        // From KitKat on, the decor view flags and a transparent status bar color are used; older
        // versions fall back to the translucent-status window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus();
        } else {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void setTranslucentStatus() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        // LAYOUT_FULLSCREEN lets the layout extend under the status bar, and LAYOUT_STABLE keeps
        // the insets steady as system bars show or hide.
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The window has to draw the system bar backgrounds for the transparent status bar color
        // set next to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
