/*
 * Downloads one file from a URL on an AsyncTask and reports start and finish to an optional
 * SyncCallback on the main thread. onPreExecute calls onStart, doInBackground copies the stream to
 * disk, and onPostExecute hands onFinish either the saved file's name or "erro". Because execute
 * runs onPreExecute before returning, setListener must be called before download for onStart to be
 * seen.
 */
package com.bellavia.musica.utils.network;

import android.content.Context;
import android.os.AsyncTask;

import com.bellavia.musica.listener.SyncCallback;
import com.bellavia.musica.utils.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Baixa um pacote de atualização para a pasta de arquivos do app, com o nome do último segmento
 * da URL, que é o nome que o DataImporter abre
 */
public class PackageDownloader {

	private final Context context;
	public SyncCallback listener;

	public PackageDownloader(final Context context){
		this.context = context;
	}

	public void setListener(SyncCallback listener){
		this.listener = listener;
	}

	public void download(String url){
		new DownloadTask().execute(new String[]{url});
	}

	/**
	 * Task que baixa o arquivo em segundo plano
	 */
	class DownloadTask extends AsyncTask {

		protected String downloadFile(String url) {
			// The name is everything after the last slash, so a URL ending in /pkg/update.zip
			// saves to update.zip in the files directory. With no slash, lastIndexOf gives -1 and
			// the whole string becomes the name.
			File file = new File(context.getFilesDir(), url.substring(url.lastIndexOf('/') + 1));
			try {
				InputStream is = new URL(url).openStream();
				OutputStream os = new FileOutputStream(file);
				try {
					StreamUtils.copyStream(is, os);
				} finally {
					os.close();
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A download cut short leaves no partial package to import.
				file.delete();
				return "erro";
			}
			return file.getName();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(listener != null)
				listener.onStart("DownloadFile");
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return downloadFile((String) params[0]);
		}

		@Override
		protected void onPostExecute(Object result) {
			if(listener != null)
				listener.onFinish((String) result, "DownloadFile");
		}
	}
}
