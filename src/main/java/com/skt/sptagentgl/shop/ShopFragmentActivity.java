/*
 * Builds a paged shop screen: the adapter supplies pages and their titles, the pager shows them,
 * and a row of equal-width title views acts as a tab strip. A tap on a title moves the pager, and
 * a page change comes back through the page listener. Both paths end in selectTitle, which
 * recolours every title.
 */
package com.skt.sptagentgl.shop;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skt.sptagentgl.R;

/**
 * Shop with one pager page per main category (ShopListFragmentAdapter). The indicator row shows
 * the page titles; a tap on a title opens its page. mCategoryHandler is shown while the pages'
 * tab bars are hidden, and a tap on it shows them again.
 */
public class ShopFragmentActivity extends FragmentActivity {

	private static final int COLOR_TITLE = Color.GRAY;
	private static final int COLOR_TITLE_SELECTED = Color.WHITE;

	public ShopListFragmentAdapter mAdapter;
	public View mCategoryHandler;

	private ViewPager mPager;
	private LinearLayout mIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_fragment_activity);

		mCategoryHandler = findViewById(R.id.category_handler);
		mCategoryHandler.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// mAdapter is assigned further down in onCreate, but a click can only arrive after
				// onCreate has returned.
				mAdapter.showAllHandler();
			}
		});

		// The fragments read mAdapter.categoryVisible when their views are made, so the adapter
		// must be set here before the pager gets it.
		mAdapter = new ShopListFragmentAdapter(getSupportFragmentManager(), this);
		// The handler is the opposite of the adapter's categoryVisible: gone while the tab bars
		// show, visible otherwise.
		mCategoryHandler.setVisibility(mAdapter.categoryVisible == View.VISIBLE ? View.GONE : View.VISIBLE);

		mPager = (ViewPager) findViewById(R.id.pager);
		// The adapter keeps every page, so all of them stay attached.
		mPager.setOffscreenPageLimit(mAdapter.getCount() - 1);
		mPager.setAdapter(mAdapter);

		mIndicator = (LinearLayout) findViewById(R.id.indicator);
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Copied into a final local so each click listener keeps its own page index.
			final int position = i;
			TextView title = new TextView(this);
			title.setText(mAdapter.getTitle(i));
			title.setGravity(Gravity.CENTER);
			title.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 splits the indicator row evenly among all titles.
			mIndicator.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1));
		}
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTitle(position);
			}
		});
		// The page listener is attached after setAdapter, so the starting page's title is
		// highlighted here directly.
		selectTitle(mPager.getCurrentItem());
	}

	private void selectTitle(int position) {
		for (int i = 0; i < mIndicator.getChildCount(); i++) {
			TextView title = (TextView) mIndicator.getChildAt(i);
			title.setTextColor(i == position ? COLOR_TITLE_SELECTED : COLOR_TITLE);
			// The selected state is set together with the colour, so state-based drawables on the
			// title follow the same page.
			title.setSelected(i == position);
		}
	}
}
