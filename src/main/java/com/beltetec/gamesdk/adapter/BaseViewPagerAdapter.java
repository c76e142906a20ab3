/*
 * Keeps an ordered list of fragments and serves it to a FragmentPagerAdapter, so each page index
 * maps to the fragment added at that position.
 */
package com.beltetec.gamesdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class BaseViewPagerAdapter extends FragmentPagerAdapter {
    final ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public BaseViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    public final void addFragment(Fragment fragment) {
        // Appends to the end, so the first fragment added becomes page 0.
        this.fragments.add(fragment);
    }
}
