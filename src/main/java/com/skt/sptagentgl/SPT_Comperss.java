/*
 * Extracts zip archives onto disk, either every entry (unZip) or only those under one top-level
 * folder (selectUnZip). Both resolve each output path through entryFile, which throws if an entry
 * name would land outside the output directory, and both copy data in 32 KB chunks. I/O errors are
 * rethrown to the caller, and the archive is closed in the finally block whether extraction
 * succeeds or fails.
 */
package com.skt.sptagentgl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SPT_Comperss {
		
    private static final int bufferSize = 32768;

	/**
	 * Canonicalizes both the base and the target, then requires the target to begin with the base
	 * plus a separator. With base /out, the entry "../x" resolves to /x and throws. A name that
	 * resolves to the base itself passes through the equality check.
	 */
	private static File entryFile(String outputDirectory, String name) throws IOException
	{
		String base = new File(outputDirectory + "/").getCanonicalPath();
		if (!base.endsWith(File.separator))
			base += File.separator;
		File target = new File(outputDirectory + "/" + name);
		String path = target.getCanonicalPath();
		if (!path.startsWith(base) && !(path + File.separator).equals(base))
			throw new IOException("Entry is outside of the target directory: " + name);
		return target;
	}

	public static void unZip(String zipFileName, String outputDirectory) throws Exception
	{
		ZipFile                 zipfile          = null;  
		FileOutputStream fos = null;

		try 
		{
			zipfile = new ZipFile(zipFileName);
			Enumeration<?> e = zipfile.entries();
			
			while( e.hasMoreElements() )
			{
				InputStream        is          = null; 
				byte[]  readBuffer  = null;       
				int     bufferIndex = 0;
				
				ZipEntry entry         = (ZipEntry)e.nextElement();
				
				String strEntry     = entry.getName();
				String strDirectory = "";
				
				int nPos = 0;
				int endPos;
				boolean onlyDir = false;

				
				// Creates each ancestor folder one level at a time, so a parent exists before its
				// children: for "a/b/c.png" it makes a, then a/b. A backslash is searched for only
				// when no '/' remains after nPos. onlyDir is set when the name ends in a
				// separator, as in "a/b/".
				while ((endPos = strEntry.indexOf("/", nPos)) != -1 || (endPos = strEntry.indexOf("\\", nPos)) != -1)
				{
					strDirectory = strEntry.substring(0,endPos);
					File fileDirectory = entryFile(outputDirectory, strDirectory);
					if(!fileDirectory.exists()) 
						fileDirectory.mkdir();
					
					nPos = endPos + 1;
					
					if(nPos == strEntry.length())
						onlyDir = true;
				}      
				
				if(!onlyDir) // 폴더는 만들었고, 아래에서 파일 생성
				{
					// A name with no separator is written straight into outputDirectory, which
					// must already exist, or the FileOutputStream throws.
					File outFile = entryFile(outputDirectory, strEntry);
					is         = zipfile.getInputStream(zipfile.getEntry(strEntry));
					readBuffer = new byte[bufferSize];

			        fos = new FileOutputStream(outFile);
					
					while ((bufferIndex = is.read(readBuffer)) > 0) 
					{
						fos.write(readBuffer, 0, bufferIndex);
					}
					
					is.close();
					fos.close();
				}
			}
		} 
		catch(IOException e) 
		{
			throw e;
		} 
		finally 
		{
			// A failure on close is swallowed, so it cannot replace an exception already being
			// thrown.
			if(zipfile != null)
			{
				try 
				{
					zipfile.close();
				} 
				catch(Exception ignore) 
				{
				}
			}
		}
	}
	

	/**
	 * Extracts only entries whose first path segment equals selectDirectory. Only that one folder
	 * is created, so entries nested deeper need their folders to exist already. Folder entries
	 * themselves write no file.
	 */
	public static void selectUnZip(String zipFileName, String outputDirectory, String selectDirectory) throws Exception
	{
		ZipFile                 zipfile          = null;  

		try 
		{
			zipfile = new ZipFile(zipFileName);
			Enumeration<?> e = zipfile.entries();
			
			// 선택적으로 풀기
			while( e.hasMoreElements() )
			{
				ZipEntry entry         = (ZipEntry)e.nextElement();
				String strEntry     = entry.getName();
				String strDirectory = "";
				
				int nPos = 0;
				boolean isSelect = false;
				
				// Only the first segment is examined. With selectDirectory "res", "res/a.png" is
				// written and "img/res/b.png" is skipped. Names with no separator are never
				// selected.
				if ((nPos = strEntry.indexOf("/", nPos)) != -1 || (nPos = strEntry.indexOf("\\", nPos)) != -1)
				{
					strDirectory = strEntry.substring(0,nPos);
					if(selectDirectory.equals(strDirectory))
					{
						File fileDirectory = entryFile(outputDirectory, strDirectory);
						if(!fileDirectory.exists()) 
							fileDirectory.mkdir();
						
						isSelect = true;
					}
				}     
				

				if(isSelect && !entry.isDirectory())
				{
					InputStream        is          = null; 
					byte[]  readBuffer  = null;       
					int     bufferIndex = 0;
					FileOutputStream fos = null;

					// entryFile still checks the full name, so a selected entry such as
					// "res/../../x" throws instead of writing outside the output directory.
					File outFile = entryFile(outputDirectory, strEntry);
					is         = zipfile.getInputStream(zipfile.getEntry(strEntry));
					readBuffer = new byte[bufferSize];

			        fos = new FileOutputStream(outFile);
					
					while ((bufferIndex = is.read(readBuffer)) > 0) 
					{
						fos.write(readBuffer, 0, bufferIndex);
					}
					
					is.close();
					fos.close();
				}
			}
		} 
		catch(IOException e2) 
		{
			throw e2;
		} 
		finally 
		{
			if(zipfile != null)
			{
				try 
				{
					zipfile.close();
				} 
				catch(Exception ignore) 
				{
				}
			}
		}
	}
}
