/*
 * Builds one focusable text tab per adapter page inside a horizontal strip and keeps it in step
 * with a ViewPager both ways: tab clicks and focus change the page, and page changes update which
 * tab is selected. setupWithViewPager must run before any tab is used, and it can be called again
 * for another pager.
 */
package com.pridatra.catchtoy.widget.tvtablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.catchtoy.R;

/**
 * A strip of page titles over a ViewPager. Each title takes focus from the D-pad; clicking or
 * focusing a title turns to its page, and turning the page marks its title.
 */
public class TvTabLayout extends HorizontalScrollView {
    private final LinearLayout strip;
    private ViewPager viewPager;
    /**
     * A single listener instance, so setupWithViewPager can remove it from an earlier pager.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public TvTabLayout(Context context) {
        this(context, null);
    }

    public TvTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView takes only one child, so every tab goes into this strip.
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setupWithViewPager(ViewPager pager) {
        // Detaching from the old pager first stops its page changes from still moving the
        // selection.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        strip.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter gets an empty strip.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            strip.addView(createTab(adapter.getPageTitle(i), i),
                    new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        pager.addOnPageChangeListener(pageListener);
        // Marks the current page right away, since onPageSelected fires only on later changes.
        selectTab(pager.getCurrentItem());
    }

    private TextView createTab(CharSequence title, final int position) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // 16 dp converted to pixels: at density 2.0 this gives 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        tab.setPadding(padding, 0, padding, 0);
        tab.setBackgroundResource(R.drawable.bg_focus_item);
        // A color state list lets the text color follow the view's state, which selectTab changes
        // through setSelected.
        tab.setTextColor(getResources().getColorStateList(R.color.tab_text_color));
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position);
            }
        });
        tab.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // D-pad focus alone turns the page, so moving across the tabs changes pages
                // without a click.
                if (hasFocus) {
                    viewPager.setCurrentItem(position);
                }
            }
        });
        return tab;
    }

    private void selectTab(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Only the tab at position ends up selected; an out-of-range position leaves every tab
            // deselected.
            strip.getChildAt(i).setSelected(i == position);
        }
    }
}
