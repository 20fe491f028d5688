/*
 * Pages a fixed list of ready-built views; each page's key object is the view itself, which is why
 * isViewFromObject can compare by identity.
 */
package com.lc.duelking.ui.adpater;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ExpressionPagerAdapter extends PagerAdapter {

    private List pages;


    public ExpressionPagerAdapter(List pages) {
        this.pages = pages;
    }

    public void destroyItem(View view, int position, Object object) {
        ((ViewPager) view).removeView((View) pages.get(position));
    }

    public int getCount() {
        return pages.size();
    }

    /**
     * Adds the prebuilt page view to the pager and returns that same view as the page key.
     */
    public Object instantiateItem(View view, int position) {
        ((ViewPager) view).addView((View) pages.get(position));
        return pages.get(position);
    }

    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

}
