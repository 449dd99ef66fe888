/*
 * Plain mutable holder for a custom log entry of three tags, an id and a variable, read and
 * written only through its getters and setters.
 */
package com.skplanet.rwd;

public class RWDCustomLog
{
    private String mTag1;
    private String mTag2;
    private String mTag3;
    private String mLogId;
    private String mLogVariable;

    /**
     * Leaves tag2, tag3 and the log variable null until their setters are called.
     */
    public RWDCustomLog( String tag1, String logId)
    {
        mTag1 = tag1;
        mLogId = logId;
    }

    public RWDCustomLog( String tag1, String tag2, String tag3, String logId, String logVariable)
    {
        mTag1 = tag1;
        mTag2 = tag2;
        mTag3 = tag3;
        mLogId = logId;
        mLogVariable = logVariable;
    }

    public void setTag1(String tag1) { mTag1 = tag1; }
    public void setTag2(String tag2) { mTag2 = tag2; }
    public void setTag3(String tag3) { mTag3 = tag3; }
    public void setLogId(String logId) { mLogId = logId; }
    public void setLogVariable(String logVariable) { mLogVariable = logVariable; }

    public String getTag1() { return mTag1; }
    public String getTag2() { return mTag2; }
    public String getTag3() { return mTag3; }
    public String getLogId() { return mLogId; }
    public String getLogVariable() { return mLogVariable; }
}
