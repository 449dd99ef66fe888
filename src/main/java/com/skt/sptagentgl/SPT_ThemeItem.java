/*
 * Holds a theme's ID, name, download date and download flag. The flag text is parsed as an int,
 * and unparsable or null text is stored as 0, while a null ID, name or date throws
 * NullPointerException.
 */
package com.skt.sptagentgl;

public class SPT_ThemeItem {

	public String m_ID;						// 테마 아이디
	public String m_Name;					// 테마 이름
	public String m_DownloadDate;			// 테마 다운로드 받은 날짜
	
	public int m_isDownloaded; 				// 테마가 다운로드되었는지 여부저장
	
	public SPT_ThemeItem(String ID, String Name, String Date, String isDownloaded)
	{
		m_ID = new String(ID);
		m_Name = new String(Name);
		m_DownloadDate = new String(Date);
		try {
			m_isDownloaded = Integer.parseInt(isDownloaded);
		} catch (NumberFormatException e) {
			m_isDownloaded = 0;
		}
	}
}
