/*
 * Reads an installed theme directory and records it in the database. onThemeInstalled first parses
 * widgets/widgets.xml into ThemeWidgetList through doParsing and loadWidget, taking themeID from
 * the last path segment. insertToDB then adds each fully described widget that is not yet known.
 * If the shop item's theme is new, it also adds a theme row with 1/0 flags for which layout files
 * and resource folders exist. ThemeWidgetList and themeID are instance state, so insertToDB relies
 * on an earlier loadWidget for the same path.
 */
package com.skt.sptagentgl;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SPT_Installer {
	enum RES_TYPE {
		RT_ICON,
		RT_IMAGE,
		RT_SOUND,
		RT_FONT,      
		RT_PLUGIN,
	}    
	
    public final String TAG = "SPT_ResourceManager";
    private SPT_Database sptDatabase;
    private SPT_Protocol sptProtocol;
    private Context mContext;
    public String themeID = "";
    
    /**
     * One widget entry from widgets.xml; any field whose attribute is absent stays null, and
     * insertToDB skips such entries.
     */
    public class Widgets {
    	String FileName;
    	String ProviderTheme;
    	String IconFile;
    	String WidgetID;
    	String WidgetName;
    };	    
    /**
     * Filled by loadWidget and read by insertToDB; the same list is reused across themes, so
     * loadWidget clears it before parsing.
     */
    public ArrayList<Widgets> ThemeWidgetList = new ArrayList<Widgets>();
    
	SPT_Installer() {		
	}
	
	SPT_Installer(Context c, SPT_Database sptDatabase, SPT_Protocol sptProtocol)
	{
		this.sptDatabase = sptDatabase;
		this.sptProtocol = sptProtocol;
		this.mContext = c;
	}
	
	/**
	 * Returns without effect when path/widgets/widgets.xml is absent, leaving themeID and
	 * ThemeWidgetList as an earlier call left them.
	 */
	public void loadWidget(String path) throws ParserConfigurationException, SAXException, IOException {
	    File f = new File(path+"/widgets", "widgets.xml");
	    if(f.exists()) {
	        themeID = new String(path);
	        themeID = themeID + "/";	    
	        String temp_themeID = null;
	        StringTokenizer st = new StringTokenizer(themeID, "/");
	        // the theme id is the last path segment
	        try {
		        // nextToken never returns null, so the loop ends only when it throws after the
		        // last token; temp_themeID then holds that token, so "/sdcard/themes/blue" yields
		        // "blue", and a path of only slashes leaves themeID null.
		        while((temp_themeID=st.nextToken())!=null) {
		        }
	        } catch (NoSuchElementException e) {
	        	themeID = temp_themeID;
	        }

	        // loading ThemeWidgetList for this theme
	        ThemeWidgetList.clear();
	        
	        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	        DocumentBuilder builder;
	        builder = factory.newDocumentBuilder();

	        Document doc = builder.parse(f);
	        NodeList tbls = doc.getElementsByTagName("widgets");
	        NodeList table = tbls.item(0).getChildNodes();
	        int size = table.getLength();
	        // Only direct children of the first widgets element are scanned, and text or
	        // whitespace nodes among them are passed over by the name check.
	        for (int i = 0; i < size; i++) {
	        	if ("widget".equals(table.item(i).getNodeName())) {
        			NamedNodeMap record;
        			record = table.item(i).getAttributes();
        			int recordSize = record.getLength();
        			Widgets w = new Widgets();
        			// Every widget is tagged with the theme id derived above, which becomes its
        			// ProviderTheme in the database.
        			w.ProviderTheme = themeID;
        			// Attributes are matched by name in any order; attributes other than id, name,
        			// file and icon are ignored.
        			for(int ii=0; ii < recordSize; ii++) {
	        			if("id".equals(record.item(ii).getNodeName())) {
	        				w.WidgetID = record.item(ii).getNodeValue();
	        			}
	        			if("name".equals(record.item(ii).getNodeName())) {
	        				w.WidgetName = record.item(ii).getNodeValue();
	        			}
	        			if("file".equals(record.item(ii).getNodeName())) {
	        				w.FileName = record.item(ii).getNodeValue();
	        			}
	        			if("icon".equals(record.item(ii).getNodeName())) {
	        				w.IconFile = record.item(ii).getNodeValue();
	        			}
        			}	        			        				
	        		ThemeWidgetList.add(w);
	        	}
	        }
	    }
	}	
	
	public void loadPlugins(String path) throws ParserConfigurationException, SAXException, IOException {
	    File f = new File(path, "resources.xml");	    
	    if(f.exists()) {

	        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	        DocumentBuilder builder;
	        builder = factory.newDocumentBuilder();

	        Document doc = builder.parse(f);
	        NodeList tbls = doc.getElementsByTagName("resources");
	        NodeList table = tbls.item(0).getChildNodes();
	        int size = table.getLength();
	        for (int i=0; i < size; i++) {
	        	if ("resource".equals(table.item(i).getNodeName())) {
        			NamedNodeMap record;
        			record = table.item(i).getAttributes();
        			int recordSize = record.getLength();        			
        			for(int ii=0; ii < recordSize; ii++) {
        				String type = null;
	        			if("type".equals(record.item(ii).getNodeName())) {
	        				type = record.item(ii).getNodeValue();
	        				if(type.equals("plugin")) {
	        				}
	        			}
	        			if("value".equals(record.item(ii).getNodeName())) {
	        			}
        			}
	        	}
	        }
	    }	
	}

	public void doParsing(String path) throws ParserConfigurationException, SAXException, IOException {
		loadWidget(path);
	}	
	
	/**
	 * Parsing runs first so insertToDB sees this theme's ThemeWidgetList; a parse exception
	 * propagates and the database step is not reached.
	 */
	public void onThemeInstalled(String path, SPT_ShopItem shopItem) throws SAXException, IOException, ParserConfigurationException {		
		doParsing(path);
		insertToDB(path, shopItem);
	}	
	

	/**
	 * path is the theme root, so a widget file "w.xml" is stored as path/widgets/w.xml; widget and
	 * theme inserts share one Begin/Commit pair.
	 */
	public void insertToDB(String path, SPT_ShopItem shopItem) {
        sptDatabase.Begin();
        
        // installing Widgets
        int size = ThemeWidgetList.size();
        for(int i=0; i<size;i++) {
        	Widgets w = ThemeWidgetList.get(i);
        	// A widget missing any of its five fields is skipped rather than stored with nulls.
        	if(w.WidgetID==null || w.ProviderTheme==null || 
        	   w.WidgetName==null || w.FileName==null ||
        	   w.IconFile==null    ) {
        		continue;
        	}
        	// Widgets are looked up by WidgetID alone, so an id already present from any theme is
        	// left as it is.
        	boolean bWidgetInstalled = sptDatabase.checkWidgetExists(w.WidgetID);
        	if(!bWidgetInstalled) {
        		String filePath = path+"/widgets/"+w.FileName;
        		String iconPath = path+"/widgets/"+w.IconFile;		
        		sptDatabase.addWidget(w.ProviderTheme,w.WidgetID,w.WidgetName,filePath,iconPath);
        	}
        }
        
    	String cpath = path;
    	String date = getDateTime();
        // Each flag is 1 when the file or folder exists and 0 otherwise, matching the integer
        // arguments addTheme takes; the fonts, sounds and icons checks test the directories
        // themselves.
        int ScreenExists = isExists(path, "screen.mfx");    
        int DrawerExists = isExists(path, "drawer.mfx");
        int WallpaperExists = isExists(path, "wallpaper.mfx");
        int DockbarExists = isExists(path, "dockbar.mfx");
        int ClockExists = isExists(path, "clock.mfx");
        int SearchExists = isExists(path, "search.mfx");
        int MenuExists = isExists(path, "menu.mfx");	        
        int FontsExists = isExists(path+"/fonts", null);
        int SoundsExists = isExists(path+"/sounds", null);
        int IconsExists = isExists(path+"/icons", null);	        

        // The theme is looked up by the shop item's mID; an existing entry is not updated, so
        // reinstalling keeps its first path and date.
        boolean bThemeinstalled = sptDatabase.checkThemeExists(shopItem.mID);
        
        if (!bThemeinstalled) {
        	sptDatabase.addTheme(shopItem.mID,String.valueOf(shopItem.mMCat),String.valueOf(shopItem.mSCat),shopItem.mName,cpath,date,
        						 	ScreenExists,DrawerExists,WallpaperExists,DockbarExists,ClockExists,SearchExists,
        						 	MenuExists,FontsExists,SoundsExists,IconsExists);
        }        
        sptDatabase.Commit();
        sptDatabase.Begin();
	}
	
    /**
     * Day precision only, in yyyy-MM-dd form, using the device's default time zone.
     */
    private String getDateTime() {
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    	Date date = new Date();
    	return dateFormat.format(date);
    }
    
    /**
     * With a null file name the path itself is tested; the int result is passed straight to
     * addTheme.
     */
    int isExists(String path, String file) {
    	File f;
    	if(file!=null) {
    		f = new File(path, file);
    	} else {
    		f = new File(path);
    	}
    	if(f.exists()) return 1;
    	return 0;
    }	    	
}
