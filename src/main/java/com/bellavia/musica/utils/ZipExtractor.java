/*
 * Unpacks a zip archive into the folder it sits in, skipping any entry whose resolved path falls
 * outside that folder. Returns the name of the last entry written.
 */
package com.bellavia.musica.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {
	/**
	 * The archive is read from filePath plus fileName, so fileName must start with a separator;
	 * entries go to filePath plus a slash plus their own name.
	 */
	public String extract(String filePath, String fileName){
		int BUFF_SIZE = 1024;
        byte[] buffer = new byte[BUFF_SIZE];
        String stringReturn = null;
        
        // Both streams close however the extraction ends.
        try (FileInputStream finput = new FileInputStream(filePath+fileName);
             ZipInputStream zipinputstream = new ZipInputStream(new BufferedInputStream(finput))) {
            ZipEntry zipentry = null;
            File baseDir = new File(filePath).getCanonicalFile();
                
            while((zipentry = zipinputstream.getNextEntry()) != null) { 
	            String entryName = zipentry.getName();
	            File entrada = new File(filePath + "/" + entryName);
	            if(!isInsideDir(baseDir, entrada)){
	                zipinputstream.closeEntry();
	                continue;
	            }
	            stringReturn = entryName;
	            if(zipentry.isDirectory()){
	                // mkdir creates one level only, so nested folders rely on their parents
	                // appearing as earlier entries.
	                entrada.mkdir();
	            } else  {
	                FileOutputStream foutput = new FileOutputStream(filePath+"/"+stringReturn);            
	                int size = 0;
	                try {
	                    while ((size = zipinputstream.read(buffer)) != -1) {
	                        foutput.write(buffer, 0, size);
	                    }
	                } finally {
	                    foutput.close();
	                }
	                zipinputstream.closeEntry();
	            }
            }
        }catch(IOException ioe){
            // An I/O error stops extraction but still returns the last entry name reached, or null
            // if there was none.
            ioe.printStackTrace();
        }
        return stringReturn;
	}

	private static boolean isInsideDir(File baseDir, File file) throws IOException {
		String base = baseDir.getPath();
		if(!base.endsWith(File.separator))
			base = base + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
}
