/*
 * Holds one entry of a document list in public fields: id, name, description, icon address, date
 * and kind. It also carries display state: the icon bitmap and flags for an expanded view and for
 * a requested and a loaded thumbnail, all starting empty or false.
 */
package com.skt.sptagentgl;

import android.graphics.Bitmap;

public class SPT_FamilyTreasureItem {

	/**
	 * PID, 문서 이름, 썸네일 아이콘, 문서 설명, 문서 날짜, 문서 종류 정보를 가공한다.
	 * @param pid				개별 문서 식별 번호
	 * @param name				문서 이름
	 * @param description		문서 설명
	 * @param imagePath			썸네일 아이콘 주소
	 * @param date				문서 날짜
	 * @param type				문서 종류
	 */
	public SPT_FamilyTreasureItem(String pid, String name, String description, String imagePath, String date, int type) {
		t_PID = pid;	
		t_Name = name;
		t_Description = description;	
		t_IconURL = imagePath;
		t_Date = date;	
		t_type = type;
	}
	
	public String t_PID;
	public String t_Name;		
	public String t_Description;
	public String t_IconURL;
	public String t_Date;
	public Bitmap tIconImage = null;

	public int t_type;	
	public boolean t_bMoreView = false;	
	public boolean tRequestThumbnail = false;
	public boolean tThumbnailLoaded = false;
}
