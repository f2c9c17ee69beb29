/*
 * Fetches JSON on an AsyncTask and hands the result to the listener's onData on the main thread.
 * The URL and object name travel as the task's two parameters to JsonFetcher.fetch, and whatever
 * it returns is cast to JSONObject, so a null result reaches the listener as null.
 */
package com.bellavia.musica.utils.network;

import android.content.Context;
import android.os.AsyncTask;

import com.bellavia.musica.listener.SyncCallback;
import com.bellavia.musica.utils.JsonFetcher;

import org.json.JSONObject;

/**
 * Busca a lista de atualizações do servidor e entrega o JSON ao listener (null se falhar)
 */
public class UpdateFetcher {

	private final Context context;
	public SyncCallback listener;

	public UpdateFetcher(final Context context){
		this.context = context;
	}

	public void setListener(SyncCallback listener){
		this.listener = listener;
	}

	public void fetch(String url, String objectName){
		new FetchTask().execute(new String[]{url, objectName});
	}

	/**
	 * Task que baixa o JSON em segundo plano
	 */
	class FetchTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			return new JsonFetcher().fetch((String) params[0], (String) params[1]);
		}

		@Override
		protected void onPostExecute(Object result) {
			if(listener != null)
				listener.onData((JSONObject) result);
		}
	}
}
