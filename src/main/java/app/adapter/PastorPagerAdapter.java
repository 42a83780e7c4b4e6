package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.i;
import androidx.fragment.app.m;

import java.util.List;

/**
 * Keeps the caller's fragment list by reference; it is never copied.
 */
public class PastorPagerAdapter extends m {
    private List<Fragment> fragments;

    public PastorPagerAdapter(i fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int a() {
        return fragments.size();
    }

    @Override
    public Fragment b(int position) {
        return fragments.get(position);
    }

}
