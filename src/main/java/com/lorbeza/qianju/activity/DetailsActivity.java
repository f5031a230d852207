/*
 * Shows the static details layout and sets the shared splash flag; it extends AppCompatActivity
 * directly, so none of BaseActivity's status bar setup applies.
 */
package com.lorbeza.qianju.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorbeza.qianju.R;
import com.lorbeza.qianju.funv.Constants;

public class DetailsActivity extends AppCompatActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        Constants.isShowSplash = true;
    }
}
