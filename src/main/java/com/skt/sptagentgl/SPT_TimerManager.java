package com.skt.sptagentgl;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

//--------------------------------------------------------------------------------------------------
//	SPT_TimerManager : 일정 시간 마다 Event처리를 한다. (Singleton Class)
//--------------------------------------------------------------------------------------------------
public class SPT_TimerManager 
{   
	/**
	 * Each firing only asks the GL surface to render, on the Timer's own thread. The null checks
	 * cover ticks that arrive while no agent or surface exists.
	 */
	class UpdateCallTask extends TimerTask 
	{
	    int id;	    
	    //--------------------------------------------------------------------------------------------------
	    //	UpdateCallTask : Constructor 
	    //
	    // id : 현재 실행중인 timer의 index
	    //--------------------------------------------------------------------------------------------------			    
	    public UpdateCallTask(int id) 
	    {
	      this.id = id;	      
	    }
	    
	    //--------------------------------------------------------------------------------------------------
	    //	run : 다른 thread로 동작되는 부분. openGL에서 화면을 refresh할 수 있도록 한다.
	    //
	    //--------------------------------------------------------------------------------------------------			    
	    public void run() 
	    {
	    	if(SPTAgentGL.getInstance() != null && SPTAgentGL.getInstance().GetGLSurfaveView()!=null)
	    		SPTAgentGL.getInstance().GetGLSurfaveView().requestRender();
	    }
	    
	};   
 
	class TimerItem
	{
		int id = -1;
		long started = 0;
		
		long delay = 0;
		long period = 0;
		
		Timer timer = null;
		
		//--------------------------------------------------------------------------------------------------		
		//	TimerItem : Constructor 한번만 진행하는 timer의 경우
		//
		// nID : 실행중인 timer의 index
		// nDurationMillisec : timer의 delay
		//--------------------------------------------------------------------------------------------------	
		public TimerItem(int nID, long nDurationMillisec)
		{
			id = nID;
			delay = nDurationMillisec;
			period = 0;

			Date nowDate = new Date();
			started = nowDate.getTime();
	        
			// Each item owns its own Timer and so its own thread. started is recorded so resume
			// can recompute the phase.
			timer = new Timer();
			timer.schedule(new UpdateCallTask(nID), nDurationMillisec);
		}
		
		//--------------------------------------------------------------------------------------------------		
		//	TimerItem : Constructor 반복 주기 마다 진행하는 timer의 경우
		//
		// nID : 실행중인 timer의 index
		// nDurationMillisec : timer의 delay
		// nDurationMillisec2 : timer의 반복 주기
		//--------------------------------------------------------------------------------------------------	
		public TimerItem(int nID, long nDurationMillisec, long nDurationMillisec2)
		{
			id = nID;			
			delay = nDurationMillisec;
			period = nDurationMillisec2;		

			Date nowDate = new Date();
			started = nowDate.getTime();
	        
			timer = new Timer();
			timer.schedule(new UpdateCallTask(nID), nDurationMillisec, nDurationMillisec2);
		}
		
		//--------------------------------------------------------------------------------------------------		
		//	kill : 현재의 Timer를 지우기 위해
		//--------------------------------------------------------------------------------------------------			
		public void kill()
		{

			if(timer != null)
			{
				timer.cancel();				
				// Resetting id to -1 makes a later resume skip this item. The cancelled Timer
				// stays in the field, and cancelling it again in pause has no effect.
				id = -1;
				
				delay = 0;
				period = 0;
			}
		}
		
		//--------------------------------------------------------------------------------------------------		
		//	resume : 현재의 Timer를 재개하기 위해
		//--------------------------------------------------------------------------------------------------	
		public void resume()
		{
			if(id==-1 || period==0) // 한번만 불려지는 timer는 제외. (수행될 가능성이 없음.)
				return;
			
			Date nowDate = new Date();
			long elapsed = nowDate.getTime() - started;
			
			// 시작 후 같은 시간 내에 resume을 호출했을 경우
			if(elapsed==0)
				elapsed = 1;
			
			long remain; // timer 가 반복 주기 안에서 얼마나 동작되었는가		

			// The restart keeps the original phase. With period 100 ms started at t and resumed at
			// t+250, remain is 50 and delay2 is 50, so the next tick lands at t+300. The initial
			// delay is not counted, and addTimer always passes 0.
			remain = elapsed % period; // 시작 시간을 기반으로 새롭게 설정
			
			long delay2 = period - remain; // 새롭게 시작할 delay 시간

			// With Java's %, a clock set backwards makes remain negative and delay2 larger than
			// period, never below 0 for a positive period.
			if(delay2 < 0)
				delay2 = 0;

			try
			{
				// 새롭게 만든다.
				timer = new Timer();
				// delay 2 부터, 반복 주기의 시간으로 진행하도록 설계
				timer.schedule(new UpdateCallTask(id), delay2, period);
			}
			catch (IllegalArgumentException ex)
			{
				ex.printStackTrace();
			}
				
		}	
		
		//--------------------------------------------------------------------------------------------------		
		//	pause : 현재의 Timer를 정지하기 위해
		//--------------------------------------------------------------------------------------------------	
		public void pause()
		{
			if(timer != null)
			{
				// Pause cancels the Timer but leaves the item in the map, so onResume can restart
				// it with its original phase.
				timer.purge();
				timer.cancel();
			}
		}		
	};

	//--------------------------------------------------------------------------------------------------
	//	SPT_TimerManager : Singleon class로 동작하기 위한 여러 부분들.
	//--------------------------------------------------------------------------------------------------		
	static SPT_TimerManager sSingleton = null;	
	/**
	 * Keys are the decimal text of the id, as in "7". Insertion order fixes the order of onPause
	 * and onResume.
	 */
	protected LinkedHashMap<String, TimerItem> mTimerMap = new LinkedHashMap<String, TimerItem>(); // 실행중인 모든 timer들을 저장해 놓는 container
	
	//--------------------------------------------------------------------------------------------------
	//	findTimer : 현재의 timer가 실행된 것인지를 확인하기 위해서
	//
	// nID : 실행중인 timer의 index
	// 출력 : 해당 index의 TimerItem
	//--------------------------------------------------------------------------------------------------			
	public TimerItem findTimer(int nID)
	{
		if(mTimerMap.isEmpty())
			return null;
		
		return mTimerMap.get(String.format("%d", nID));
	}
	
	//--------------------------------------------------------------------------------------------------
	//	addTimer : nIntervalMillisec마다 반복되는 timer 설정.
	//
	// nID : 실행되는 timer의 index
	// nIntervalMillisec : 반복될 timer interval
	// 출력 : 해당 timer의 index
	//--------------------------------------------------------------------------------------------------			
	public int addTimer(int nID, long nIntervalMillisec) 
	{
		TimerItem item = this.findTimer(nID);
		if(item != null)
		{
			item.kill();
		}
		
		// A zero delay makes the first render request fire at once. Any timer with the same id is
		// killed first so two never tick together.
		item = new TimerItem(nID, 0, nIntervalMillisec);
		
		mTimerMap.put(String.format("%d", nID), item);	    
		
		return nID;
	}
	
	//--------------------------------------------------------------------------------------------------
	//	addTimerOnce : nDurationMillisec 이후 timer 설정. 한번만 동작된다.
	//
	// nID : 실행되는 timer의 index
	// nDurationMillisec : 실행될 timer의 delay
	// 출력 : 해당 timer의 index
	//--------------------------------------------------------------------------------------------------			
	public int addTimerOnce(int nID, long nDurationMillisec) 
	{
		TimerItem item = this.findTimer(nID);
		if(item != null)
		{
			item.kill();
		}
		
		item = new TimerItem(nID, nDurationMillisec);
		
		mTimerMap.put(String.format("%d", nID), item);
		
		return nID;
	}
	//--------------------------------------------------------------------------------------------------	
	//	killTimer : 해당되는 nID에 대해서 timer 중지.
	//
	// nID : 실행될 timer의 index
	//--------------------------------------------------------------------------------------------------			
	public void killTimer(int nID) 
	{
		TimerItem item = this.findTimer(nID);
		if(item != null)
		{
			// Removal from the map and kill happen in the String overload.
			this.killTimer(String.format("%d", nID));
		}
	}
	
	//--------------------------------------------------------------------------------------------------	
	//	killTimer : 해당되는 nID에 대해서 timer 중지.
	//
	// nID : 실행될 timer의 index
	//--------------------------------------------------------------------------------------------------				
	protected void killTimer(String nID) 
	{
		if(mTimerMap.isEmpty())
			return;
		
		TimerItem item = mTimerMap.remove(nID);		
		if(item != null)
		{
			item.kill();
		}
	}	
	
	//--------------------------------------------------------------------------------------------------	
	//	removeAllTimer : 모든 timer들에 대해서 timer 중지.
	//--------------------------------------------------------------------------------------------------					
	public void removeAllTimer()
	{
		if(mTimerMap.isEmpty())
			return;
		
		@SuppressWarnings("unchecked")
		LinkedHashMap<String, TimerItem> copy = (LinkedHashMap<String, TimerItem>) mTimerMap.clone();
		// The loop walks a shallow copy so the map itself is not iterated while items change. The
		// map is cleared only after every item was killed.
		for (Iterator<String> it = copy.keySet().iterator(); it.hasNext();) 
		{
			String nID = it.next();
			TimerItem item = copy.get(nID);
			
			if(item != null)
			{
				item.kill();
			}
		}
		
		mTimerMap.clear();
	}		
	
	//--------------------------------------------------------------------------------------------------	
	//	getInstance : singleton 가져오기 
	//--------------------------------------------------------------------------------------------------	
	public static SPT_TimerManager getInstance() 
	{
		// Created on the first call and reused afterwards.
		if (sSingleton == null) 
			sSingleton = new SPT_TimerManager();

		return sSingleton;
	}

	//--------------------------------------------------------------------------------------------------	
	//	onResume : 모든 timer들에 대해서 timer 재설정.
	//--------------------------------------------------------------------------------------------------					
	public void onResume()
	{
		if(mTimerMap.isEmpty())
			return;
		
		@SuppressWarnings("unchecked")
		LinkedHashMap<String, TimerItem> copy = (LinkedHashMap<String, TimerItem>) mTimerMap.clone();
		// Only periodic items with a valid id restart; one-shot items stay stopped.
		for (Iterator<String> it = copy.keySet().iterator(); it.hasNext();) 
		{
			String nID = it.next();
			TimerItem item = copy.get(nID);
			
			if(item != null)
			{
				item.resume();
			}
		}
	}
	
	//--------------------------------------------------------------------------------------------------	
	//	onPause : 모든 timer들에 대해서 timer 중지.
	//--------------------------------------------------------------------------------------------------							
	public void onPause()
	{
		if(mTimerMap.isEmpty())
			return;
		
		@SuppressWarnings("unchecked")
		LinkedHashMap<String, TimerItem> copy = (LinkedHashMap<String, TimerItem>) mTimerMap.clone();
		for (Iterator<String> it = copy.keySet().iterator(); it.hasNext();) 
		{
			String nID = it.next();
			TimerItem item = copy.get(nID);
			
			if(item != null)
			{
				item.pause();
			}
		}
	}
}
