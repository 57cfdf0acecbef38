/*
 * Supplies the three feed fragments to a pager and can label a tab layout with titles that pair
 * with those fragments by index.
 */
package com.selladex.healthcheck.ui.adapter;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selladex.healthcheck.ui.fragment.feednews.HealthNewsFragment;
import com.selladex.healthcheck.ui.fragment.feednews.HealthVideoFragment;
import com.selladex.healthcheck.ui.fragment.feednews.KnowledgeVideoFragment;

public class FeedNewsPagerAdapter extends FragmentPagerAdapter {
    public String[] mTitles = {"健康新闻","健康视频","小知识",};
    /**
     * The fragments are created once with the adapter, and getItem hands back the same instance
     * each time for a given position.
     */
    private Fragment[] mFragments = new Fragment[]{new HealthNewsFragment(),new HealthVideoFragment(),new KnowledgeVideoFragment()};
    /**
     * Needs a tab to exist already at every title index; getTabAt returns null for a missing one,
     * and setText would then throw.
     */
    public void setTitle(TabLayout tabLayout){
        for(int i=0;i<mTitles.length;i++){
            tabLayout.getTabAt(i).setText(mTitles[i]);
        }
    }

    public FeedNewsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }
}
