/*
 * Copies one stream into another in 1 KB chunks; neither stream is closed here.
 */
package com.bellavia.musica.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

	// A read or write that fails is thrown to the caller, which must not keep the partial copy.
	public static void copyStream(InputStream is, OutputStream os) throws IOException {
	    final int buffer_size = 1024;
	    byte[] bytes=new byte[buffer_size];
	    for(;;)
	    {
	      // A 2500-byte stream read in full chunks gives writes of 1024, 1024 and 452 bytes.
	      int count=is.read(bytes, 0, buffer_size);
	      if(count==-1)
	          break;
	      os.write(bytes, 0, count);
	    }
	}

}
