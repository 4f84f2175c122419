/*
 * Writes a file, or a directory tree depth-first, into a ZipOutputStream owned by the caller, with
 * one entry per regular file.
 */
package com.melrolix.gxmobile.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
	
	
	/**
	 * 递归添加压缩文件到zipout文件流中
	 * @param f 要压缩的文件目录
	 * @param zos 要写入的文件流
	 * @param pathName 相对路径
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static void addToZip(File f, ZipOutputStream zos, String pathName) throws FileNotFoundException, IOException{
		
		// The parent path and this name are joined with File.separator, and a blank prefix adds no
		// separator. A directory "logs" holding a.txt gives "logs" + separator + "a.txt".
		// Directories get no entry of their own, so empty ones are absent from the archive.
		pathName += (pathName.trim().length() == 0 ? "" : File.separator) + f.getName();
		
		if(!f.isDirectory()){
			final int buffersize = 1024*1024;
			
			byte[] buf = new byte[buffersize];
			int readLength = 0;
			
			BufferedInputStream buis = new BufferedInputStream(new FileInputStream(f), buffersize);
			
			try {
			zos.putNextEntry(new ZipEntry(pathName));
	        while ((readLength = buis.read(buf)) != -1) {  
	            zos.write(buf, 0, readLength);  
	        }
			} finally {
	        // The input file is closed even when writing the entry fails.
	        buis.close();
			}
	        zos.flush();
	        zos.closeEntry();  
		}else{
			File[] fileList = f.listFiles();
			for(File file : fileList){
				addToZip(file, zos, pathName);
			}
		}
	}

	
}
