/*
 * Adapts a list of treasure items into list rows. Each row shows an icon, a name, a description
 * and a download image whose colors follow the item's type; items flagged t_bMoreView get a
 * separate "more" row instead. getView first looks for the icon as a cached PNG named after t_PID.
 * If that file is missing, it asks SPT_Downloader to fetch it, passing tHandler and the row
 * position. When the handler gets DOWNLOAD_END, it decodes and scales the file into the item and
 * calls notifyDataSetChanged, so getView redraws the row with the stored bitmap. The item flags
 * tRequestThumbnail and tThumbnailLoaded stop getView from asking for the same icon again.
 */
package com.skt.sptagentgl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class SPT_FamilyTreasureRow extends ArrayAdapter<SPT_FamilyTreasureItem>
{
	private Activity m_context;
	/**
	 * The same list handed to the superclass; getView positions and the download handler's stored
	 * index both look items up here.
	 */
	ArrayList<SPT_FamilyTreasureItem> m_treasureItem;

	public final static int DOWNLOAD_SUCCESS = 1;
	public final static int DOWNLOAD_ERROR = 2;
	
	/**
	 * Built with the no-argument Handler constructor, so results are handled on the looper of the
	 * thread that created the adapter, where touching items and calling notifyDataSetChanged is
	 * done.
	 */
	Handler tHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case SPT_Downloader.DOWNLOAD_END: // Thumbnail image download finished
        		IA_DownloadItem tDownloadItem = (IA_DownloadItem)msg.obj;
        		// tUserData holds the SPT_FamilyTreasureRowParam that getView attached when it
        		// requested the download.
        		SPT_FamilyTreasureRowParam tParam = (SPT_FamilyTreasureRowParam)tDownloadItem.tUserData;        		
        		try {
        			// The index is the row position at request time; if the list has since shrunk
        			// below it, the exception is caught and the result is dropped.
        			SPT_FamilyTreasureItem treasureItem = m_treasureItem.get(tParam.treasureIndex);        			
        			String path = "/data/data/com.skt.sptagentgl/cache/treasure/" + treasureItem.t_PID + ".png";        			
        			File				file 							= new File(path);
        			// If no file was written, the item is still marked loaded below, so the
        			// placeholder stays and no new request is made.
        			if ( true == file.isFile() ) 
        			{
        				//--- Decode Image file
        				Bitmap thumbImg = BitmapFactory.decodeFile(path);
        				if ( thumbImg != null )
        				{ 			
        					treasureItem.tIconImage = Bitmap.createScaledBitmap(thumbImg, 86, 86, true);
        					// An image already 86 by 86 comes back as itself and is kept.
        					if ( treasureItem.tIconImage != thumbImg ) thumbImg.recycle();
        				}
        			}        			
        			treasureItem.tThumbnailLoaded = true;
        			treasureItem.tRequestThumbnail = false;
        			// Redraws the rows; getView now finds tIconImage set and shows it without
        			// touching the cache.
        			tParam.treasureRow.notifyDataSetChanged();
        		} catch (IndexOutOfBoundsException e) {
        		}
            	break;
            }
        }
	}; 
	/**
	 * Constructor
	 * @param contextRef
	 * @param treasureItem
	 */
	public SPT_FamilyTreasureRow(Activity contextRef, ArrayList<SPT_FamilyTreasureItem> treasureItem) 
	{
		// The layout id satisfies the superclass, but getView inflates its own views and never
		// relies on the superclass's default view.
		super(contextRef, R.layout.shop_treasure_item, treasureItem);
		m_context = contextRef;
		m_treasureItem = treasureItem;
		
	}
	
	/**
	 * Row holder stored as the view's tag; each getter runs findViewById once and reuses the
	 * result on later calls for a recycled row.
	 */
	class TreasureRowWrapper 
	{
		View mBase; 
		ImageView mAppIcon;
		TextView  mName;
		TextView  mDescription;
		ImageView mDown; 

		TreasureRowWrapper(View base) 
		{
			this.mBase = base;
		}
		
		ImageView getAppIcon() 
		{
			if (mAppIcon==null) 
			{
				mAppIcon = (ImageView)mBase.findViewById(R.id.treasure_list_icon);
			}
			return mAppIcon;
		}
		TextView getName() 
		{
			if(mName==null) 
			{
				mName = (TextView)mBase.findViewById(R.id.treasure_list_name);
			}
			return mName;
		}
		TextView getDescription() 
		{
			if(mDescription==null) 
			{
				mDescription = (TextView)mBase.findViewById(R.id.treasure_list_info);
			}
			return mDescription;
		}
		ImageView getDown() 
		{
			if (mDown==null) 
			{
				mDown = (ImageView)mBase.findViewById(R.id.treasure_list_down);
			}
			return mDown;
		}

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		TreasureRowWrapper tWrapper = null;

		View downloadRow = convertView;
		
		// With a null or empty list, the recycled view is handed back unchanged, possibly null.
		if ((m_treasureItem == null) || (m_treasureItem.size() == 0))
		{
			return convertView;
		}
		
		SPT_FamilyTreasureItem	curItem 	= m_treasureItem.get(position);
		if ( null != curItem )
		{
			if( false == curItem.t_bMoreView )
			{
                // A recycled "more" row carries no tag, so it is replaced with a fresh item row
                // rather than cast.
                if(downloadRow == null || downloadRow.getTag() == null) {
                    
                    LayoutInflater 	inflater 	= (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    downloadRow 				= inflater.inflate(R.layout.shop_treasure_item, null);
                    
                    tWrapper 					= new TreasureRowWrapper(downloadRow);
                    downloadRow.setTag(tWrapper);
                    
                } 
                else 
                {
                    tWrapper = (TreasureRowWrapper)downloadRow.getTag();
                }
	            
	            ImageView		app_iconview		= tWrapper.getAppIcon();
	            //--- Check Icon Image
	            if ( null == curItem.tIconImage )
	            {
	            	//--- Set Default Image
	            	Bitmap bt = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.no_img_treasure);
					// The placeholder is decoded and scaled on every getView call while the item
					// has no icon.
					Bitmap resizedbt = Bitmap.createScaledBitmap(bt, 86, 86, true);
					if ( resizedbt != bt ) bt.recycle();
					app_iconview.setImageBitmap( resizedbt );
	            	//-------------------------
		        	if ( ( false == curItem.tThumbnailLoaded ) && 
		        		 ( false == curItem.tRequestThumbnail ) )
	        		{	
						// Reached only before any load or request for this item, so one getView
						// starts at most one attempt.
						Bitmap	thumbImg 			= null;
						String 		path 				= "/data/data/com.skt.sptagentgl/cache/treasure/" + curItem.t_PID + ".png";        			
		        		File		file 				= new File(path);
		        	    
		        	    // A file cached earlier is used directly; if decoding fails, both flags
		        	    // stay false and the next getView tries again.
		        	    if ( true == file.exists() )
		        	    {
			        		//--- Decode Image file
			        		try
			        		{
								thumbImg = BitmapFactory.decodeFile(path);
	 					    } 
			        		catch (Exception e)
							{
							}
							
	 					    if ( thumbImg != null )
	 					    { 			
	 					    	curItem.tIconImage = Bitmap.createScaledBitmap(thumbImg, 86, 86, true);
	 					        app_iconview.setImageBitmap( curItem.tIconImage );
	 				        	curItem.tThumbnailLoaded = true;
	 					    }
		        	    }
		        	    else
		        	    {
		        	    	//--- Make cache directory for thumbnails and request download
		        	    	SPT_Util.makeDir("/data/data/com.skt.sptagentgl/cache/treasure/");
			        	    
		        	        // Set before the request so that redraws during the download do not
		        	        // send it again.
		        	        curItem.tRequestThumbnail = true;
		        	    	
		        	        SPT_Downloader				tDownloader 			= new SPT_Downloader();
		        	        IA_DownloadItem 			tDownloadItem 			= new IA_DownloadItem();
		        	        tDownloadItem.tDownloadURL 							= curItem.t_IconURL;
		        	        tDownloadItem.tStorePath 							= new IA_StorePath();
		        	        // File name, extension and folder combine to the same path the handler
		        	        // checks, e.g. PID 42 gives .../cache/treasure/42.png.
		        	        tDownloadItem.tStorePath.fileName 					= curItem.t_PID;
		        	        tDownloadItem.tStorePath.fileExt 					= "png";
		        	        tDownloadItem.tStorePath.filePath 					= "/data/data/com.skt.sptagentgl/cache/treasure/";
		        	        
	        	        	// Captures the position so the handler can find the item once the
	        	        	// download ends.
	        	        	SPT_FamilyTreasureRowParam 	tParam 					= new SPT_FamilyTreasureRowParam(this, position);
		        	        tDownloadItem.tUserData = tParam;
		        	        
		        	        tDownloader.requestTreasureDownload(tDownloadItem, tHandler);
		        	    }
	        		}
	            }
	            else
	            {
	            	app_iconview.setImageBitmap(curItem.tIconImage);
	            }
	            	            
	            TextView	txt_appName		= tWrapper.getName();
	            txt_appName.setText(curItem.t_Name);
	            
	            TextView	txt_appDescription	= tWrapper.getDescription();
	            txt_appDescription.setText(curItem.t_Description);
	            
	            // Types other than 1 and 2 leave the text colors and background that a recycled
	            // row already had.
	            ImageView	img_down		= tWrapper.getDown();
	            
	            //--- Set Button Image + Text Color According TreasureItem Type
	            if ( curItem.t_type == 1 )
	            {
	                txt_appName.setTextColor(downloadRow.getResources().getColor(R.color.list_name_pdf));
	                txt_appDescription.setTextColor(downloadRow.getResources().getColor(R.color.list_info_pdf));
	                img_down.setBackgroundResource(R.drawable.touch_pdf_download);
	            }           
	            else if ( curItem.t_type == 2 )
	            {
	                txt_appName.setTextColor(downloadRow.getResources().getColor(R.color.list_name_allthat));
	                txt_appDescription.setTextColor(downloadRow.getResources().getColor(R.color.list_info_allthat));
	                img_down.setBackgroundResource(R.drawable.touch_allthat_download);
	            }
            }
			else
			{
				// The "more" row is inflated anew each time and never tagged, so it is never
				// reused as an item row.
				LayoutInflater 	inflater 	= (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                downloadRow 				= inflater.inflate(R.layout.shop_list_more_item, null);				
            }
		}
		
		// For a null item at this position, the recycled view comes back as it was passed in.
		return downloadRow;
	}
	
	/**
	 * Pairs the adapter with a row position for the download's user data.
	 */
	class SPT_FamilyTreasureRowParam
	{
		SPT_FamilyTreasureRow treasureRow;	
		int treasureIndex;
		
		SPT_FamilyTreasureRowParam(SPT_FamilyTreasureRow itemRow, int itemIndex)
		{
			treasureRow = itemRow;
			treasureIndex = itemIndex;
		}
	}	
}
