package com.pridatra.catchtoy.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.pridatra.catchtoy.bean.HomeRoomCategoryEntity;
import com.pridatra.catchtoy.fragment.HomeToysListFragment;

import java.util.List;

/**
 * One toy list page per room category. getItem hands back the page's live fragment, so callers
 * can reach the page that is shown.
 */
public class HomeTabAdapter extends FragmentPagerAdapter {
    private final List<HomeRoomCategoryEntity> categories;
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public HomeTabAdapter(Context context, FragmentManager fm, List<HomeRoomCategoryEntity> categories) {
        super(fm);
        this.categories = categories;
    }

    public List<HomeRoomCategoryEntity> getCategories() {
        return categories;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = HomeToysListFragment.newInstance(categories.get(position).getId());
            fragments.put(position, fragment);
        }
        return fragment;
    }

    /** The fragment manager may hand back a page made earlier; that one is the live page then. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }
}
