/*
 * Loads an image url into an ImageView off the main thread. The file cache is tried first. On a
 * miss, the url is downloaded into the cache file and decoded from there, and onPostExecute sets
 * the result on the view only when it is non-null.
 */
package com.bellavia.musica.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ImageLoadTask extends AsyncTask {

	private ImageView imageView;
	private Bitmap bitmap;
	
	String url;
	
	FileCache cache;
	  
	public ImageLoadTask(ImageView im){
		this.imageView = im;
		cache = new FileCache(imageView.getContext());
	}
	
	private Bitmap decodeSampledBitmap(File f){
	    Bitmap bitmap = null;
		
	    try {
		    int scale = 1;
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        FileInputStream in = new FileInputStream(f);
	        // A bounds-only decode reads the size without allocating pixels.
	        BitmapFactory.decodeStream(in, null, options);
	        in.close();
	        
	        int width = options.outWidth;
	        int height = options.outHeight;
	        
	        // The loop keeps halving while both halves stay at least 70 pixels. A 400x300 image
	        // halves to 200x150 and then to 100x75, and stops there since 50 is under 70, so
	        // inSampleSize is 4.
	        int scaleX = 2;
	        int scaleY = 2;

	        // Calcula o fator de redução da imagem
	        while (width/scaleX >= 70 && height/scaleY >= 70) {
	            width = width/ 2;
	            height = height/2;
	            scale = scale*2;
	        }

	        options = new BitmapFactory.Options();
	        options.inSampleSize = scale;
	        in = new FileInputStream(f);
	        bitmap = BitmapFactory.decodeStream(in, null, options);
	        in.close();

	    } catch (IOException e) {
	    }

	    return bitmap;
	}
	
	private void writeStreamToFile(InputStream is, File file) throws IOException {
	    OutputStream os = new FileOutputStream(file);
	    try {
	        StreamUtils.copyStream(is, os);
	    } finally {
	        os.close();
	        is.close();
	    }
	}
	
	protected Bitmap loadBitmap(String... uri) {
		url = uri[0];
		// An empty url skips both cache and network and returns the bitmap field, which is still
		// null on a fresh task.
		if(!url.equals("")){
			File f = cache.getCacheFile(url);
			// A missing file throws inside decodeSampledBitmap and comes back as null, which sends
			// control to the download.
			Bitmap imagem = decodeSampledBitmap(f);
			if(imagem != null)
				return imagem;
			else {
				// Imagem não existe no cache, baixar
				try {
					URL imageUrl = new URL(url);
					writeStreamToFile(imageUrl.openStream(), f);
					bitmap = decodeSampledBitmap(f);
				} catch (Exception e) {
					e.printStackTrace();
					// A download cut short leaves no partial file in the cache.
					f.delete();
					bitmap = null;
				}
			}
		}
		return bitmap;
    }
	
	protected void showBitmap (Bitmap bm){
		if(bm != null)
        	imageView.setImageBitmap(bm);
		// Se bitmap é nulo, mantem a imagem já existente
    }

	@Override
	protected Object doInBackground(Object[] params) {
		return loadBitmap((String) params[0]);
	}
	
	@Override
	protected void onPostExecute(Object result){
		showBitmap((Bitmap) result);
	}
	
}
