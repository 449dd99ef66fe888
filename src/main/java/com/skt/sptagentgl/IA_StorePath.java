/*
 * Destination of a file as directory, base name and extension, plus a separate unzip path.
 */
package com.skt.sptagentgl;

public class IA_StorePath
{
    String filePath;
    String fileName;
    String fileExt;
    
    String unzipPath;
    
    public String getFullPath()
    {
    	String resultPath = "";
    	// Adds a slash only when one is missing: "dir" or "dir/" with "a" and "png" both give
    	// "dir/a.png". An empty filePath throws StringIndexOutOfBoundsException.
    	if (filePath.charAt(filePath.length()-1) == '/')
    		resultPath = filePath + fileName + "." + fileExt;
    	else
    		resultPath = filePath + "/" + fileName + "." + fileExt;
    	
    	return resultPath;
    }
}
