/*
 * Shows a paged list of items under two tabs, "pdf" and "allthat", whose JSON pages SPT_Downloader
 * fetches and delivers to fHandler. A reply for the current tab goes to refreshTreasure(), which
 * drops the trailing "more" row and has createTreasureItems() parse the page and append rows via
 * addTreasureItem(). It then re-adds a "more" row while pages remain. Both adapters wrap the
 * single m_treasureItems list, so a tab switch clears that list, resets the page to 1 and swaps
 * the adapter. Tapping "more" fetches the next page, and tapping any other row opens the item's
 * product view in another app, or a web page when that app is absent.
 */
package com.skt.sptagentgl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.skt.sptagentgl.advertise.InmobiAdvertise;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPTFamilyTreasure extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener{
	private ListView tList;
	private SPT_FamilyTreasureRow pdfRow;
	private SPT_FamilyTreasureRow allthatRow;
	private ArrayList<SPT_FamilyTreasureItem> m_treasureItems;	
	
	/**
	 * Total pages and page size come from the last parsed reply; m_presentPage is the last page
	 * requested, counted from 1.
	 */
	private int m_treasureTotalPage = 0;
	private int m_treasurePageSize = 0;
	private int m_presentPage;
	/**
	 * Current tab, TYPE_PDF or TYPE_ALLTHAT; it decides which replies fHandler accepts and which
	 * type new rows get.
	 */
	private int m_type;
	
	SPT_Downloader tDownloader;
	ProgressDialog tProgress = null;
		
	private static final int TYPE_PDF =1;
	private static final int TYPE_ALLTHAT =2;
	
	private static final String FAMILY_TREASURE_TYPE_PDF = "pdf";
	private static final String FAMILY_TREASURE_TYPE_ALLTHAT = "allthat";
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_treasure);
        try {
			SPT_Protocol protocol = SPT_Protocol.getInstance(this);
			// The ad strip is attached only for one MCC value. Any failure, including errors
			// thrown while attaching, is swallowed so the list still loads.
			if(protocol.getMcc().equals("450")) {
				LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
				new InmobiAdvertise(this).attach(adLayout);
			}
		} catch(Throwable e) {
			
		}

        tNetworkErrorToast = Toast.makeText(this, this.getString(R.string.toast_list_fail), Toast.LENGTH_SHORT);
        
        tDownloader = new SPT_Downloader();
        m_treasureItems =  new ArrayList<SPT_FamilyTreasureItem>();
        tList = (ListView)findViewById(R.id.treasure_list);
        
        TextView pdf= (TextView)findViewById(R.id.tab_pdf);
        TextView allthat= (TextView)findViewById(R.id.tab_allthat);
        pdf.setTextColor(getResources().getColor(R.color.tab_pdf));
        allthat.setTextColor(getResources().getColor(R.color.tab_normal));
        pdf.setOnClickListener(this);
        allthat.setOnClickListener(this);
        tList.setOnItemClickListener(this);
        
        m_type = TYPE_PDF;
        m_presentPage = 1;
        
        m_treasureItems.clear();
        m_treasureItems =  new ArrayList<SPT_FamilyTreasureItem>();
        // Both adapters get this same list, so every later clear or append shows through whichever
        // adapter is set.
        pdfRow = new SPT_FamilyTreasureRow(this, m_treasureItems);
        allthatRow = new SPT_FamilyTreasureRow(this, m_treasureItems);
        tList.setAdapter(pdfRow);
        // The spinner stays up until fHandler receives a success or error reply.
        displayDialog();
        tDownloader.treasureDownloader(m_presentPage, FAMILY_TREASURE_TYPE_PDF, fHandler);
        
    }
    
    public void onDestroy() {
		try {
			// Dismissing before super.onDestroy() keeps the dialog window from outliving the
			// activity; any failure from dismiss is ignored.
			if(tProgress!=null) tProgress.dismiss();
		}catch(Exception e){}
		
		super.onDestroy();
	}
    
    /*****************************************************************************************************************************
	 * Method Name  : displayDialog()
	 * Description   : 대기 다이얼로그 Method
	 ****************************************************************************************************************************/
    public void displayDialog() {
    	tProgress = new ProgressDialog(this);
		tProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		tProgress.setMessage(this.getString(R.string.pdialog_msg_displaylist));
		tProgress.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
		        // Menu key presses are consumed while the spinner is up; other keys get the
		        // dialog's default handling.
		        if (keyCode == KeyEvent.KEYCODE_MENU){ 
		        	return true;
		        }        
		        return false;
		    }
		});
		tProgress.show();
    }

	public void onClick(View v) {
		// A new spinner is shown for any click, before the tab id is checked.
		displayDialog();
		switch(v.getId()) {
		
		case R.id.tab_pdf:
			findViewById(R.id.tab_all).setBackgroundResource(R.drawable.tab_pdf_s);
			findViewById(R.id.treasure_info).setBackgroundResource(R.drawable.pdf_text_frame_bg);
			TextView title_pdf = (TextView)findViewById(R.id.treasure_title);
			TextView info_pdf = (TextView)findViewById(R.id.treasure_info);
			TextView pdf= (TextView)findViewById(R.id.tab_pdf);
			TextView allthat= (TextView)findViewById(R.id.tab_allthat);
			info_pdf.setText(R.string.shop_treasure_pdf);
			info_pdf.setTextColor(getResources().getColor(R.color.tab_pdf));
			pdf.setTextColor(getResources().getColor(R.color.tab_pdf));
	        allthat.setTextColor(getResources().getColor(R.color.tab_normal));
	        title_pdf.setTextColor(getResources().getColor(R.color.list_title_pdf));
	        m_type = TYPE_PDF;
	        m_presentPage = 1;
	        
	        // Because the list is shared, clearing and notifying before the adapter swap removes
	        // the old tab's rows at once.
	        m_treasureItems.clear();
	        pdfRow.notifyDataSetChanged();
	        tList.setAdapter(pdfRow);
			tDownloader.treasureDownloader(m_presentPage, FAMILY_TREASURE_TYPE_PDF, fHandler);
			break;
			
		case R.id.tab_allthat:
			findViewById(R.id.tab_all).setBackgroundResource(R.drawable.tab_allthat_s);
			findViewById(R.id.treasure_info).setBackgroundResource(R.drawable.allthat_text_frame_bg);
			TextView title_allthat = (TextView)findViewById(R.id.treasure_title);
			TextView info_allthat= (TextView)findViewById(R.id.treasure_info);
			TextView pdf1= (TextView)findViewById(R.id.tab_pdf);
			TextView allthat1= (TextView)findViewById(R.id.tab_allthat);
	        info_allthat.setText(R.string.shop_treasure_allthat);
	        info_allthat.setTextColor(getResources().getColor(R.color.tab_allthat));
	        pdf1.setTextColor(getResources().getColor(R.color.tab_normal));
	        allthat1.setTextColor(getResources().getColor(R.color.tab_pdf));
	        title_allthat.setTextColor(getResources().getColor(R.color.list_title_allthat));
	        m_type = TYPE_ALLTHAT;
	        m_presentPage = 1;
	        
	        m_treasureItems.clear();
	        allthatRow.notifyDataSetChanged();
	        tList.setAdapter(allthatRow);
			tDownloader.treasureDownloader(m_presentPage, FAMILY_TREASURE_TYPE_ALLTHAT, fHandler);
			break;
			default:
				break;
		}
		
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		
		// Row positions index m_treasureItems directly because the adapters are backed by it.
		if( m_treasureItems == null || m_treasureItems.size() == 0 )
			return;
		
		SPT_FamilyTreasureItem clickedItem = m_treasureItems.get(position);
		
		if( clickedItem.t_bMoreView == true )
		{
			// The page is advanced before the request, and fHandler steps it back on an error.
			// With 3 total pages and page 2 loaded, a tap asks for page 3, after which no "more"
			// row is added.
			if( m_treasureTotalPage > m_presentPage )
			{
				m_presentPage++;
				
				if(m_type==TYPE_PDF){
					tDownloader.treasureDownloader(m_presentPage, FAMILY_TREASURE_TYPE_PDF, fHandler);
				}else{
					tDownloader.treasureDownloader(m_presentPage, FAMILY_TREASURE_TYPE_ALLTHAT, fHandler);
				}
				
				
			}
		}
		else if( clickedItem != null )
		{
			PackageManager pm = getPackageManager();
			if( pm != null )
			{
				Intent intent = pm.getLaunchIntentForPackage("com.skt.skaf.A000Z00040");
				if( intent != null )
				{
					String strPid = m_treasureItems.get(position).t_PID;
					String strGrade = "1";
					// The message has the form PRODUCT_VIEW/<PID>/1 and is passed as bytes in the
					// extra.
					String strMsg = "PRODUCT_VIEW/"+strPid+"/"+strGrade;
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
					intent.setAction("COLLAB_ACTION");
					intent.putExtra("com.skt.skaf.COL.URI", strMsg.getBytes());
					intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
					startActivity(intent);
				}
				else
				{
					// Reached when the package has no launch intent (not installed, or no launch
					// activity), so a browser is opened instead.
					Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.tstore.co.kr"));
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(in);
				}
			}
		}
	}
	
	/*****************************************************************************************************************************
	 * Method Name  : refreshTreasure()
	 * Description   : 리스트를 업데이트 해주는 Method (SPT_Downloader를 사용)
	 ****************************************************************************************************************************/
	public void refreshTreasure(ArrayList<SPT_FamilyTreasureItem> itemList, int type, String data)
	{		
		if( itemList != null )
		{
			// The "more" row, when present, is last, so removing the final row before appending
			// keeps it at the end. For example, 20 items plus "more" become 20, page 2 adds 20 to
			// make 40, and with 3 total pages against present page 2, a new "more" row makes 41.
			int count = m_treasureItems.size();
			if( count > 0 )
			{
				if( m_treasureItems.get(count - 1).t_bMoreView == true )
				{
					m_treasureItems.remove(count - 1);
				}
			}
			
			// Wrapping the reply in brackets lets the top-level object be parsed as a one-element
			// JSONArray.
			data = "[" + data + "]";
			createTreasureItems(data);
			if( m_treasureTotalPage > m_presentPage )
			{
				// The "more" row is a placeholder item with "0" fields and the add-view label,
				// marked by t_bMoreView.
				SPT_FamilyTreasureItem moreViewItem = new SPT_FamilyTreasureItem("0", this.getString(R.string.shop_theme_addview), "0", "0", "0", type);
				moreViewItem.t_bMoreView = true;
				m_treasureItems.add(moreViewItem);
			}
		}
		// The type parameter is used here, not the field.
		if(type == TYPE_PDF){
			pdfRow.notifyDataSetChanged();
		}else{
			allthatRow.notifyDataSetChanged();
		}
		
	}
	
	Toast tNetworkErrorToast;
	
	/**
	 * Created while the activity is constructed on the main thread, so messages, and the list and
	 * dialog updates they trigger, run on the UI thread.
	 */
	Handler fHandler = new Handler()
	{

		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
				// list data received
				case SPT_Downloader.DOWNLOAD_END:							
					// A late reply for the tab left meanwhile is dropped.
					if( !(m_type == TYPE_PDF ? FAMILY_TREASURE_TYPE_PDF : FAMILY_TREASURE_TYPE_ALLTHAT).equals(msg.getData().getString("type")) ) break;
					try {
						// The spinner is dismissed before the data check, so an empty or "null"
						// reply still ends the wait but adds no rows.
						if(tProgress!=null) tProgress.dismiss();
					}catch(Exception e) {}
					String data = (String)msg.obj;
					
					if( data == null || data.equals("") || data.equals("null") ) break;
					refreshTreasure(m_treasureItems, m_type, data);
					System.gc();
					break;
					
				// download failed
				case SPT_Downloader.DOWNLOAD_ERROR:
					try {
						if(tProgress!=null) tProgress.dismiss();
					}catch(Exception e) {}
					// A failed "more" page is asked for again on the next tap.
					if( m_presentPage > 1 ) m_presentPage--;
					// The toast is created once in onCreate() and reused for each failure.
					tNetworkErrorToast.show();
					break;
				default:
					break;	
			}
		}
		
	};
	
	/*****************************************************************************************************************************
	 * Method Name  : createTreasureItems()
	 * Description   : JSONObject를 파싱하여 ListView에 주입시키는 Method
	 ****************************************************************************************************************************/
	public void createTreasureItems(String resJson)
	{
		JSONObject json;
		try 
		{
			String strResults = "";
			String strItems = "";
			
			// Only the first element's status is checked; anything other than "ok" or "OK" stops
			// parsing with no rows added.
			JSONArray ja_status = new JSONArray(resJson);
			
			if( ja_status != null )
			{
				// only the first status object is read
				if( ja_status.length() > 0 )
				{
					json = ja_status.getJSONObject(0);
					String status = json.getString("status");
					
					if( !status.equals("ok") && !status.equals("OK") )
					{
						return;
					}
					
					strResults = json.getString("results");
				}
			}
			
			// Results are re-wrapped the same way. If several result objects appear, the last
			// one's total_page, page_size and items win.
			String resultsJson = "[" + strResults + "]";
					
			JSONArray ja_results = new JSONArray(resultsJson);
			
			if( ja_results != null )
			{
				for( int i = 0; i < ja_results.length(); i++ )
				{
					json = ja_results.getJSONObject(i);
						
					m_treasureTotalPage = json.getInt("total_page");
					m_treasurePageSize = json.getInt("page_size");
					strItems = json.getString("items");
				}
			}
					
			// With no status element, strItems stays empty, and parsing it throws a JSONException
			// that the catch below absorbs.
			JSONArray ja_items = new JSONArray(strItems);
			
			if( ja_items != null )
			{
				String item;
				
				for( int i = 0; i < ja_items.length(); i++ )
				{
					item =ja_items.getString(i);
					// Each item is stringified and re-wrapped so it parses as an array, and every
					// object in it becomes a row.
					item = "[" + item + "]";
					JSONArray ja_item = new JSONArray(item);
					
					if( ja_item != null)
					{
						for( int j = 0; j < ja_item.length(); j++)
						{
							json = ja_item.getJSONObject(j);
						
							addTreasureItem(
									json.getString("PID"), 
									json.getString("name"), 
									json.getString("description"), 
									json.getString("icon_url"), 
									json.getString("create_date"),
									m_type
									);
						}
					}
				}
			}
		}
		catch (JSONException e)
		{
			// A parse error mid-list keeps the rows already added, and the page counters keep
			// whatever was parsed last.
			e.printStackTrace();
		}		
	}
	
	/*****************************************************************************************************************************
	 * Method Name  : addTreasureItem()
	 * Description   : 개별 아이템 객체를 리스트에 추가하는 Method
	 ****************************************************************************************************************************/
	public void addTreasureItem (
			String pid,
			String name,
			String description,
			String iconurl,
			String date,
			int type
	) {
		// Rows are appended to the shared list; the adapter is notified only later, in
		// refreshTreasure().
		m_treasureItems.add(new SPT_FamilyTreasureItem(
				pid,
				name,
				description,
				iconurl,
				date,
				type
		));
	}
}
