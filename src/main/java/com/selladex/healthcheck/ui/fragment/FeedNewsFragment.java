/*
 * Tab screen whose pages come from a pager adapter, with a tab strip linked to the pager and
 * titled by the adapter.
 */
package com.selladex.healthcheck.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selladex.healthcheck.R;
import com.selladex.healthcheck.ui.adapter.FeedNewsPagerAdapter;

public class FeedNewsFragment extends Fragment {

    private View fragmentView;
    private FeedNewsPagerAdapter mFragmentPagerAdapter;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once and then cached, so later calls return the same
        // view.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_feed_news, container, false);
            initView();
        }
        return fragmentView;
    }

    private void initView() {
        mViewPager = this.fragmentView.findViewById(R.id.viewPager);
        // The pages live in this fragment's own manager, as its view holds their pager.
        mFragmentPagerAdapter = new FeedNewsPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mFragmentPagerAdapter);

        mTabLayout = this.fragmentView.findViewById(R.id.tabLayout);
        mTabLayout.setupWithViewPager(mViewPager);
        // Runs after setupWithViewPager, which rebuilds the tabs from the adapter and would drop
        // titles set any earlier.
        mFragmentPagerAdapter.setTitle(mTabLayout);
    }

}
