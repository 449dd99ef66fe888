/*
 * Forwards TestUpdate to native_TestUpdate, which needs its native library already loaded.
 */
package com.skt.sptagentgl;

public class SPT_Test {
	private final String TAG = "SPT_Test";

	public SPT_Test() { }
	
	
    public void TestUpdate()
    {
        native_TestUpdate();
    }
    
    
    private native void native_TestUpdate();
}
