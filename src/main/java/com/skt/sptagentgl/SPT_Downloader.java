/*
 * Runs HTTP fetches on background threads and reports to a caller's Handler with the DOWNLOAD_*
 * codes as Message.what. requestAsyncDownload and requestTreasureDownload each start a thread that
 * sends START and then calls requestDownload or treasureDownload. Those methods read the whole
 * body into one array and either return it as UTF-8 text or write it to the item's store path; the
 * thread then sends STOP, END or ERROR. requestStopDownload sets the volatile mbStop flag that
 * both read loops poll, and blocks until their threads end. treasureDownloader separately fetches
 * one page of a document list as a string.
 */
package com.skt.sptagentgl;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * SPT_Downloader Class 
 * requestDownload 함수를 이용하여 다운로드
 * 1 = 텍스트 에디터등에서 보여줄 목적의 다운로드
 * 2. = 지정된 패스로 다운로드
*/
public class SPT_Downloader {

	/**
	 * 다운로드 메시지
	 */
	public static final int DOWNLOAD_START = 1;			/*다운로드 시작*/
	/**
	 * With END, obj holds the text or the item. CONTENTS_LENGTH and CONTENTS_PROGRESS put whole
	 * kilobytes in arg1.
	 */
	public static final int DOWNLOAD_ERROR = 2;			/*다운로드 에러*/
	public static final int DOWNLOAD_END = 3;			/*다운로드 끝남*/
	public static final int DOWNLOAD_STOP = 4;			/*다운로드 중지됨*/
	public static final int DOWNLOAD_CONTENTS_LENGTH = 5;	/*다운 받으려는 콘텐츠의 길이*/
	public static final int DOWNLOAD_CONTENTS_PROGRESS = 6;	/*다운 받고 있는 중인 데이터 사이즈*/
	public static final int DOWNLOAD_CANCEL = 7;		/*다운로드 취소*/

	/**
	 * Item of the latest requestDownload call; its file branch takes the store path from here.
	 */
	private IA_DownloadItem mDownloadItem = null;
	/**
	 * Same role for treasureDownload; inside requestTreasureDownload a local of the same name
	 * hides it.
	 */
	private IA_DownloadItem tDownloadItem = null;
	
	/**
	 * Written by requestStopDownload on the caller's thread and read between reads by the download
	 * threads, hence volatile. Each request start resets it to false.
	 */
	private volatile boolean mbStop = false;
	/**
	 * Kept so requestStopDownload can wait for these threads to end; it does not wait on
	 * treasureListThread.
	 */
	private Thread downloadThread = null;
	private Thread treasureThread = null;	
	
	private Thread treasureListThread = null;
		
	/**
	 * 다운로드 모드
	 **/	
	public static final int DLMODE_TEXT_HTML = 1;	//TextView등에서 보여줄 용도의 다운로드일 경우
	public static final int DLMODE_FILE = 2;		//파일로 바로 다운로드 하는 경우
	/**
	 * Set at the start of each download: DLMODE_TEXT_HTML when the item has no store path, else
	 * DLMODE_FILE.
	 */
	private int mDownloadMode;

	/**
	 * Page list endpoint used by treasureDownloader; key, type and paging go in the query string.
	 */
	private static final String FAMILY_TREASURE_URL = "http://api.example/acpp/api/v2/pdf_app_list.jsp";
	private static final String FAMILY_TREASURE_DOWN = "http://store.example/userpoc/mp.jsp?pid=";
	private static final String FAMILY_TREASURE_KEY = "YOUR_API_KEY";
	
	/**
	 * 해당 페이지의 문서 정보를 추출한다.
	 * 문서 정보는 한 페이지에 최대 10개를 요청한다.
	 * 문서 정보를 추출한 뒤에 전달된 핸들러에 메시지를 전달한다.
	 * 
	 * @param presentPage		문서 정보를 추출할 페이지 번호 입력
	 * @param handler			문서 정보 추출 결과를 전달할 핸들러 설정
	 */
	public void treasureDownloader(final int presentPage, final String type, final Handler handler) {
		// Only IOException is turned into a DOWNLOAD_ERROR message here.
		treasureListThread = new Thread(new Runnable() {		
			@Override
			public void run() {
				try {					
					String ret = "";
					URL uri = new URL(FAMILY_TREASURE_URL + "?key=" + FAMILY_TREASURE_KEY + "&type=" + type + "&page_num=" + presentPage + "&page_size=10");
					URLConnection conn = uri.openConnection();

					conn.setDoOutput(true);
					BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

					// Joins lines with no separator, so the reply's line breaks are lost: lines
					// "ab" and "cd" give "abcd".
					while (true) {						
						String temp = rd.readLine();						
						if (temp == null) break;										
						ret += temp;
					}				
					
					rd.close();
					
					// END carries the body in obj and the requested type in the data Bundle, so
					// one handler can tell which list a reply belongs to.
					Message msg = new Message();
					msg.what = SPT_Downloader.DOWNLOAD_END;
					msg.obj = ret;						
					msg.getData().putString("type", type);
					handler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(SPT_Downloader.DOWNLOAD_ERROR);
				}
			}
		});
		treasureListThread.start();
	}

	/**
	 * 낱개의 문서에 대해 다운로드 정보를 받아와 요청한다.
	 * 이 함수 호출이 있게 되면 별도의 쓰레드를 발생시키고 결과값을 핸들러로 전달한다.
	 * 
	 * @param dlItem		문서 다운로드를 요청한 다운로드 아이템
	 * @param handler		다운로드의 시작, 중지, 종료를 전달할 핸들러
	 */	
	public void requestTreasureDownload(IA_DownloadItem dlItem, final Handler handler){
		final IA_DownloadItem tDownloadItem = dlItem;
		final Handler tHandler = handler;
		
		// Reset before the thread starts, so a stop left from an earlier request does not end this
		// one at its first read.
		mbStop = false;
		treasureThread = new Thread(new Runnable() {
			public void run() {
				try{		
					if(tHandler != null){
						tHandler.sendEmptyMessage(DOWNLOAD_START);
					}					
					
					String szRet = treasureDownload(tDownloadItem, tHandler);					
					if( tHandler != null ){
						Message msg = new Message();
						// treasureDownload returns null both on a stop and on a null URL; only
						// mbStop tells the two apart. A stopped file download has written no file.
						if(mbStop) msg.what = SPT_Downloader.DOWNLOAD_STOP;
						else msg.what = SPT_Downloader.DOWNLOAD_END;
						// With no store path the text is the result; otherwise the item is sent,
						// and the receiver finds the written file through it.
						if(tDownloadItem.tStorePath == null) msg.obj = szRet;
						else msg.obj = tDownloadItem;
						tHandler.sendMessage(msg);
					}
				}catch(Exception e){					
					if(tHandler != null)
						tHandler.sendEmptyMessage(DOWNLOAD_ERROR);
				}
			}	
		});
		treasureThread.start();
	}
	
	/**
	 * 낱개의 문서에 대한 다운로드 정보를 받아와 요청한다.
	 * 
	 * @param dlItem		문서 다운로드를 요청한 다운로드 아이템
	 * @param handler		다운로드의 시작, 중지, 종료를 전달할 핸들러
	 * @return				문서 다운로드 결과물
	 */	
	public String treasureDownload(IA_DownloadItem dlItem, Handler handler) throws IOException, IllegalArgumentException, IndexOutOfBoundsException, FileNotFoundException{
		String szRet = null;
		tDownloadItem = dlItem;

		if(dlItem.tDownloadURL == null) return null;
		
		//모드가 문자열 출력용일경우 따로 처리를 해야 한다.
		if(dlItem.tStorePath == null)
			mDownloadMode = DLMODE_TEXT_HTML;
		else
			mDownloadMode = DLMODE_FILE;	
		
		HttpResponse HttpResult;
		try {
			DefaultHttpClient HttpClient = new DefaultHttpClient();
			HttpGet HttpRequest = new HttpGet(dlItem.tDownloadURL);

			HttpResult = HttpClient.execute(HttpRequest);
			// A reply without a length (chunked) is read whole first, so that its length is known.
			if (HttpResult.getEntity().getContentLength() < 0) HttpResult.setEntity(new BufferedHttpEntity(HttpResult.getEntity()));
			// After buffering, the length is known. A zero-length reply skips the loop and gives
			// an empty string or an empty file.
			long contentsLength = HttpResult.getEntity().getContentLength();
			int nDloaded = 0;

			byte[] szContents;
			try {
				// The whole body is held in memory in one array, sized from the reported length.
				szContents = new byte[(int) contentsLength];
				InputStream inputStream = HttpResult.getEntity().getContent();

				// read may return fewer bytes than asked, so the loop reads into the remaining
				// space until it is full. mbStop is checked before each read and makes the method
				// return null without writing anything.
				while (nDloaded < contentsLength) {
					if(mbStop) {
						inputStream.close();
						return null;
					}
					
					int downloaded = inputStream.read(szContents, nDloaded,((int) contentsLength) - nDloaded);
					if (downloaded == -1)
						break;
					
					nDloaded += downloaded;
				}
				inputStream.close();
				System.gc();
			} catch (IOException e) {
				throw new IOException(e.getMessage());
			} catch (IndexOutOfBoundsException aioobe) {
				throw aioobe;
			}

			// 여기서 다운로드 한 데이터의 길이를 받아온 데이터와 비교해서 다를경우
			// Error처리함.
			if (nDloaded != contentsLength) {
				// Example: a reply that reports 5000 bytes but whose stream ends after 4096 leaves
				// the loop on -1 and fails here. No truncated result is returned.
				throw new IOException("Only read " + nDloaded+ " bytes; Expected " + contentsLength + " bytes");
			}

			// 다운로드 모드에 따른 처리
			if(mDownloadMode == DLMODE_TEXT_HTML) 			//쌓인 문자열을 리턴해 준다. 
				szRet = new String(szContents, "UTF-8");
			else{ 												//tStorePath로 지정한 위치에 파일을 생성한다.
				try {
					// Writes the whole array in one call to the store path's full path, replacing
					// any existing file there.
					FileOutputStream fos = new FileOutputStream(tDownloadItem.tStorePath.getFullPath());
					fos.write(szContents);
					fos.flush();
					fos.close();
				} catch (FileNotFoundException e) {
					throw new FileNotFoundException();
				}
			}
		} catch (IllegalArgumentException e1) {
			throw new IllegalArgumentException("Invalid URL : "	+ dlItem.mDownloadURL);
		}

		return szRet;
	}
	
	
	/**
	 * Same thread and message flow as requestTreasureDownload, but mStorePath decides whether obj
	 * is the text or the item.
	 */
	public void requestAsyncDownload(IA_DownloadItem dlItem, final Handler handler){
		
		final IA_DownloadItem mDownloadItem = dlItem;
		final Handler mHandler = handler;
				
		mbStop = false;
		downloadThread = new Thread(new Runnable() {
			public void run() {
				try{		
					if(mHandler != null){
						mHandler.sendEmptyMessage(DOWNLOAD_START);
					}					
					
					String szRet = requestDownload(mDownloadItem, mHandler);					
					if( mHandler != null )
					{
						Message msg = new Message();
						if(mbStop) msg.what = SPT_Downloader.DOWNLOAD_STOP;
						else msg.what = SPT_Downloader.DOWNLOAD_END;
						if(mDownloadItem.mStorePath == null) msg.obj = szRet;
						else msg.obj = mDownloadItem;
						mHandler.sendMessage(msg);
					}
				}catch(Exception e){					
					if(mHandler != null)
						mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
				}
			}	
		});
		downloadThread.start();
	}
	
	/**
	 * Sets the flag, then polls every 10 ms until both download threads have ended. The loops
	 * check the flag only between reads, so the caller stays blocked at least until the current
	 * read returns. Passing false just waits for the downloads to finish. Returns at once if
	 * neither thread was ever started.
	 */
	public void requestStopDownload(boolean bStop){
		if( (downloadThread == null ) && (treasureThread == null)) return;
		
		mbStop = bStop;
		
		while( (downloadThread != null && downloadThread.getState() != Thread.State.TERMINATED )
				|| (treasureThread != null && treasureThread.getState() != Thread.State.TERMINATED)){
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 다운로드 요청한다.
	*/
	public String requestDownload(IA_DownloadItem dlItem, Handler mHandler) throws IOException, IllegalArgumentException, IndexOutOfBoundsException, FileNotFoundException{
		String szRet = null;	
		mDownloadItem = dlItem;
		
		if(dlItem.mDownloadURL == null) return null;
		
		//모드가 문자열 출력용일경우 따로 처리를 해야 한다.
		if(dlItem.mStorePath == null)
			mDownloadMode = DLMODE_TEXT_HTML;
		else
			mDownloadMode = DLMODE_FILE;	

		HttpResponse HttpResult;  
		try{
			DefaultHttpClient HttpClient = new DefaultHttpClient();
			HttpGet HttpRequest = new HttpGet(dlItem.mDownloadURL);
			
			HttpResult = HttpClient.execute(HttpRequest);
			// A reply without a length (chunked) is read whole first, so that its length is known.
			if (HttpResult.getEntity().getContentLength() < 0) HttpResult.setEntity(new BufferedHttpEntity(HttpResult.getEntity()));
			long contentsLength = HttpResult.getEntity().getContentLength();
			int nDloaded = 0;
			
			if( mHandler != null ){
				Message msg = new Message();
				msg.what = SPT_Downloader.DOWNLOAD_CONTENTS_LENGTH;
				// Sizes go in whole kilobytes, rounded down: a 5000-byte body gives arg1 = 4.
				msg.arg1 = (int) (contentsLength/1024);
				mHandler.sendMessage(msg);
			}
					
			byte[] szContents;
			try{
				szContents = new byte[(int) contentsLength];
				InputStream inputStream = HttpResult.getEntity().getContent();
		
				while(nDloaded < contentsLength){					
					if(mbStop){
						inputStream.close();					
						return null;
					}
					
					int downloaded = inputStream.read(szContents, nDloaded,((int) contentsLength) - nDloaded);	
					if (downloaded == -1) break;					
					nDloaded += downloaded;
					
					if( mHandler != null ){
						Message msg = new Message();
						msg.what = SPT_Downloader.DOWNLOAD_CONTENTS_PROGRESS;
						// One message per read rather than per kilobyte, so the same value can
						// repeat.
						msg.arg1 = nDloaded/1024;
						mHandler.sendMessage(msg);
					}	
				}
				inputStream.close();
				System.gc();
			}catch(IOException e){
				throw new IOException(e.getMessage());
			}catch(IndexOutOfBoundsException e){
				throw e;
			}
	
			// 여기서 다운로드 한 데이터의 길이를 받아온 데이터와 비교해서 다를경우 
			// Error처리함.
			if(nDloaded != contentsLength){
				throw new IOException("Only read " + nDloaded + " bytes; Expected " + contentsLength + " bytes");
			}
		
			// 다운로드 모드에 따른 처리
			if(mDownloadMode == DLMODE_TEXT_HTML) 			//쌓인 문자열을 리턴해 준다. 
				szRet = new String(szContents,"UTF-8");
			else{ 												//mStorePath로 지정한 위치에 파일을 생성한다.
				try {
					FileOutputStream fos = new FileOutputStream(mDownloadItem.mStorePath.getFullPath());
					fos.write(szContents);
					fos.flush();
					fos.close();
				} catch (FileNotFoundException e) {
					throw new FileNotFoundException();
				}
			}
		} catch (IllegalArgumentException e1) {
			throw new IllegalArgumentException("Invalid URL : " + dlItem.mDownloadURL);
		}
		
		return szRet;
	}
}
