/*
 * Serves a fixed list of fragments to a ViewPager. The page count is the list size, and page i is
 * the list's fragment i, returned unchanged.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class PastorPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public PastorPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
