/*
 * Reports the start, progress, data and finish of a tagged background job.
 */
package com.bellavia.musica.listener;

import org.json.JSONObject;

public interface SyncCallback {
	void onStart(String tag);
	void onProgress(String progress, String tag);
	void onData(JSONObject data);
	void onFinish(String result, String tag);
}
