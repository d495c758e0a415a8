/*
 * Supplies a view pager with a fixed three pages: the fragments come from the caller's list and
 * the tab titles from string resources.
 */
package com.sollavia.kps.adapter;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sollavia.kps.R;

import java.util.List;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter{

    /**
     * getItem and getPageTitle index by position, so the fragments list and titleResIds must each
     * have at least COUNT entries.
     */
    public final int COUNT = 3;
    private List<Fragment> fragments;
    private Context context;
    private int[] titleResIds = {R.string.tab_lock_title,R.string.tab_message_title,R.string.tab_setting_title};


    public MyFragmentPagerAdapter(FragmentManager fragmentManager, Context context, List<Fragment> fragments) {
        super(fragmentManager);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(titleResIds[position]);
    }
}
