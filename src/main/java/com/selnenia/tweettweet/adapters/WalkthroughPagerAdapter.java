/*
 * Supplies the pages of a walkthrough ViewPager, where page i is a WalkthroughFragment built from
 * the i-th image and the i-th string resource.
 */
package com.selnenia.tweettweet.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selnenia.tweettweet.R;
import com.selnenia.tweettweet.fragments.WalkthroughFragment;

public class WalkthroughPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Parallel arrays: index i of each forms page i, so both must keep the same length, since
     * getCount uses only imgIds.
     */
    private int[] imgIds = {R.drawable.walkthrough_first, R.drawable.walkthrough_second, R
            .drawable.walkthrough_third, R.drawable.walkthrough_fourth, R.drawable
            .walkthrough_fifth};

    private int[] strIds = {R.string.walkthrough_one, R.string.walkthrough_two, R.string
            .walkthrough_three, R.string.walkthrough_forth, R.string.walkthrough_fifth};

    public WalkthroughPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        return WalkthroughFragment.newInstance(imgIds[i], strIds[i]);
    }

    @Override
    public int getCount() {
        return imgIds.length;
    }
}
