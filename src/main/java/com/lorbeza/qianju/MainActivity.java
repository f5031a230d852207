/*
 * Launcher screen that shows the main page and the bill page as a two-page ViewPager. It records
 * itself in the application through a weak reference, and reloads the bill page when asked.
 */
package com.lorbeza.qianju;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorbeza.qianju.activity.BaseActivity;
import com.lorbeza.qianju.fragment.BillPagerFragment;
import com.lorbeza.qianju.fragment.MainPagerFragment;

import java.lang.ref.WeakReference;

/**
 * Launcher: the main page and the bill page as the two pages of a ViewPager.
 */
public class MainActivity extends BaseActivity {

    /**
     * Kept as a field so that notifyDataSetChanged reaches the very instance the pager shows.
     */
    private final BillPagerFragment billPagerFragment = new BillPagerFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final Fragment[] pages = {new MainPagerFragment(), billPagerFragment};
        ViewPager viewPager = findViewById(R.id.viewPager);
        // With this behavior only the visible page is resumed, and the other page is held at the
        // started state.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        // A weak reference lets the activity be collected once it has finished.
        MyApplication.getInstance().homeActivity = new WeakReference<>(this);
    }

    /**
     * Reloads the bill page from the database.
     */
    public void notifyDataSetChanged() {
        // Does nothing until the bill page has created its view.
        if (billPagerFragment.getView() != null) {
            billPagerFragment.initData();
        }
    }
}
