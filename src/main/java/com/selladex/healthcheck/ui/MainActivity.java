/*
 * Builds the tab bar from TABS and routes each selection to showTab, which uses the tab title as
 * the fragment tag to find, add, show or hide each tab's fragment in one transaction.
 */
package com.selladex.healthcheck.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.selladex.healthcheck.R;
import com.selladex.healthcheck.ui.base.BaseActivity;
import com.selladex.healthcheck.ui.fragment.FeedNewsFragment;
import com.selladex.healthcheck.ui.fragment.HealthCheckFragment;
import com.selladex.healthcheck.ui.fragment.MyFragment;

/**
 * Hosts the three tabs. Each tab's fragment is created the first time it is shown and hidden,
 * not destroyed, while another tab shows.
 */
public class MainActivity extends BaseActivity {

    private static final String[] TABS = {"体检", "资讯", "我的"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        showToolbar("体检宝", true);
        TabLayout tabBar = findViewById(R.id.tab_bar);
        for (String tab : TABS) {
            tabBar.addTab(tabBar.newTab().setText(tab));
        }
        tabBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The first addTab selects tab 0 before the listener is attached, so the first tab has to
        // be shown explicitly.
        showTab(0);
    }

    private void showTab(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < TABS.length; i++) {
            // Tags are the tab titles, so fragments restored after recreation are found here
            // instead of being added again.
            Fragment fragment = fragmentManager.findFragmentByTag(TABS[i]);
            // Every other tab is hidden, which keeps its view and state.
            if (i != index) {
                if (fragment != null) {
                    transaction.hide(fragment);
                }
            } else if (fragment != null) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.fl_container, createTab(i), TABS[i]);
            }
        }
        // commitNow applies the change at once, so a quick second switch already finds the added
        // fragment and adds no duplicate.
        transaction.commitNow();
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new HealthCheckFragment();
            case 1:
                return new FeedNewsFragment();
            // Any index other than 0 and 1 yields MyFragment.
            default:
                return new MyFragment();
        }
    }
}
