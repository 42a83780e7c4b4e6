/*
 * Shows two child pages in a ViewPager under two text tabs and keeps the highlighted tab and the
 * shown page in step. A tab click goes through onClick to selectTab, which moves the pager. A
 * swipe fires onPageSelected, which also calls selectTab, so both paths end in the same method.
 * bindViews must run before anything else touches the three view fields.
 */
package com.vellalix.appam.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapter.PastorPagerAdapter;

import com.vellalix.appam.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment is used to YouTube channel view.
 */
public class ChannelTabsFragment extends Fragment implements View.OnClickListener {

    private ViewPager viewPager;
    private TextView appamTab;
    private TextView elimTab;

    /**
     * Any position other than 0 highlights the second tab, so only page 0 lights the first one.
     */
    private void selectTab(int position) {
        viewPager.setCurrentItem(position);
        if (position == 0) {
            appamTab.setSelected(true);
            elimTab.setSelected(false);
        } else {
            appamTab.setSelected(false);
            elimTab.setSelected(true);
        }
    }

    private void bindViews(View view) {
        viewPager = view.findViewById(R.id.viewPager);
        appamTab = view.findViewById(R.id.txtAppam);
        elimTab = view.findViewById(R.id.txtElimGRC);
    }

    /**
     * Index order is page order and is handed to the pager adapter as it stands.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    public void onClick(View v) {
        // Tab ids map to the page indices set up in onCreateView; clicks on any other view do
        // nothing.
        switch (v.getId()){
            case R.id.txtAppam:
                selectTab(0);
                break;
            case R.id.txtElimGRC:
                selectTab(1);
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_youtube_channel, container, false);
        bindViews(view);
        // The order here fixes the page indices: 0 for AppamChannelFragment and 1 for
        // ChannelFragment, matching the tab ids handled in onClick. A view made again (the
        // fragment attached anew) starts from an empty list, so there are still two pages.
        fragments.clear();
        fragments.add(new AppamChannelFragment());
        fragments.add(new ChannelFragment());
        viewPager.setAdapter(new PastorPagerAdapter(getChildFragmentManager(), fragments));
        // Keeps one page on each side alive, so with only two pages both stay created while
        // switching.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Empty implementation
            }

            @Override
            public void onPageScrollStateChanged(int position) {
                // Empty implementation
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes reach the same highlight logic as clicks.
                selectTab(position);
            }
        });
        appamTab.setOnClickListener(this);
        elimTab.setOnClickListener(this);
        // Opens on the first page with its tab highlighted.
        selectTab(0);
        return view;
    }
}
