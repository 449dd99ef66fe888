/*
 * Top-level shop screen that lists three fixed entries, in order package, wallpaper and icon. The
 * "ShopMode" extra picks shop or storage mode, which sets the title and decides which activity a
 * tapped row opens; either way the row position plus one is passed on as the category number. An
 * ad banner is attached only when the protocol's MCC equals "450". The list is rebuilt in onResume
 * inside a database transaction that onPause commits.
 */
package com.skt.sptagentgl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.skt.sptagentgl.advertise.InmobiAdvertise;

import java.util.ArrayList;

public class SPTShop extends Activity implements AdapterView.OnItemClickListener
{
	public static final int MODE_SHOP = 0x00;
	public static final int MODE_STORAGE = 0x01;
	public static int DOWNLOAD_THEME_NOTEXIST_MODE = 0x00;
	public static int DOWNLOAD_THEME_EXIST_MODE    = 0x01;

	public SPT_Database mDatabase;
	public int mMode;

	private TextView mTitleView;

	private ShopMainListAdapter mShopMainAdapter;
	private ListView            mShopList;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shop_main);
		// Any Throwable raised while setting up the ad is swallowed, so the screen still opens
		// without a banner.
		try {
    		if (SPT_Protocol.getInstance(this).getMcc().equals("450"))
    		{
    			LinearLayout adLayout = (LinearLayout)findViewById(R.id.adLayout);
    			new InmobiAdvertise(this).attach(adLayout);
    		}
		} catch (Throwable e) {
		}

		// A missing extra defaults to 0, which is MODE_SHOP.
		mMode = getIntent().getIntExtra("ShopMode", 0);

		mDatabase = SPT_Database.getInstance(this);

		mTitleView = (TextView)findViewById(R.id.shop_main_title);

		if (mMode == MODE_SHOP) mTitleView.setText(getString(R.string.shop_main_name));
		else mTitleView.setText(getString(R.string.shop_package_storage));

		mShopMainAdapter = new ShopMainListAdapter();

		mShopList = (ListView)findViewById(R.id.list);
		mShopList.setAdapter(mShopMainAdapter);
		mShopList.setOnItemClickListener(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Begins the transaction that onPause commits.
		this.mDatabase.Begin();

		mShopMainAdapter.initData(mMode);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		this.mDatabase.Commit();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (mMode == MODE_SHOP)
		{
			Intent i = new Intent(this, SPTShopTheme.class);
			// Maps row order to category numbers: row 0 (package) becomes 1, row 1 (wallpaper)
			// becomes 2 and row 2 (icon) becomes 3, matching the order added in initData.
			i.putExtra("McatType", position + 1);
			this.startActivity(i);
		}
		else
		{
			Intent i = new Intent(this, SPTThemeStorage.class);
			// Storage mode passes the same row-plus-one number, but as PreviewMode.
			i.putExtra("PreviewMode", position + 1);
			this.startActivity(i);
		}
	}

	class ShopMainListAdapter extends BaseAdapter
	{
		public ArrayList<ShopMainItem> mAdapterData;
		public LayoutInflater mInflater;

		public ShopMainListAdapter()
		{
			mAdapterData = new ArrayList<ShopMainItem>();
			mInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		public void initData(int mode)
		{
			// Clearing the list before re-adding keeps it at exactly three entries across repeated
			// resumes.
			mAdapterData.removeAll(mAdapterData);
			// The order of these adds fixes the row positions that onItemClick turns into category
			// numbers.
			mAdapterData.add(new ShopMainItem(R.drawable.edit_list_icon_03, getString(R.string.shop_package_name)));
			mAdapterData.add(new ShopMainItem(R.drawable.edit_list_icon_01, getString(R.string.shop_wallpaper_name)));
			mAdapterData.add(new ShopMainItem(R.drawable.edit_list_icon_02, getString(R.string.shop_icon_name)));
		}

		@Override
		public int getCount()
		{
			return mAdapterData.size();
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public String getItem(int position)
		{
			// Returns the entry's display name rather than the entry object.
			return mAdapterData.get(position).mName;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			// A holder is created only when a row is inflated and is stored as its tag, so
			// recycled rows just rebind their title and icon.
			if (v == null)
			{
				v = mInflater.inflate(R.layout.shop_main_icontext, parent, false);

				final ViewHolder holder = new ViewHolder();
				holder.mTitle = (TextView)v.findViewById(R.id.title);
				holder.mIcon = (ImageView)v.findViewById(R.id.icon);

				v.setTag(holder);
			}

			final ShopMainItem item = mAdapterData.get(position);
			final ViewHolder holder = (ViewHolder)v.getTag();

			holder.mTitle.setText(item.mName);
			holder.mIcon.setImageResource(item.mIcon);

			return v;
		}

		class ViewHolder
		{
			TextView mTitle;
			ImageView mIcon;
		}
	}

	class ShopMainItem
	{
		int mIcon;
		String mName;

		ShopMainItem(int icon, String name)
		{
			mIcon = icon;
			mName = name;
		}
	}
}
