/*
 * Shows an HTML text in a WebView, picked by the "key" intent extra, with the "title" extra as the
 * toolbar title. When offline, a dialog explains this, and pressing OK shows a plain message. When
 * online, LoadTermsTask fetches JSON from the sobre_json URL in the background, reads
 * app_musica.<key> into htmlContent and shows it, or shows an error string if the fetch fails. The
 * activity is the task's SyncCallback: onStart opens a progress dialog and sets loading, and
 * onFinish closes the dialog and clears loading. The task's background step writes connected and
 * htmlContent, and onPostExecute reads them.
 */
package com.bellavia.musica.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import com.bellavia.musica.R;
import com.bellavia.musica.listener.SyncCallback;
import com.bellavia.musica.utils.Analytics;
import com.bellavia.musica.utils.JsonFetcher;
import com.bellavia.musica.utils.NetworkChecker;

import org.json.JSONException;
import org.json.JSONObject;

public class TermosDeUsoActivity extends AppCompatActivity implements SyncCallback {

	private WebView webView;
	/**
	 * Names the field read from under "app_musica".
	 */
	private String key;
	private String title;
	private String htmlContent;
	private Context context;
	private ProgressDialog progressDialog;
	private Toolbar toolbar;
	
	String errorHtml = null;
	/**
	 * Starts true and is overwritten by each loadTerms run.
	 */
	boolean connected = true;
	private boolean loading = false;

	private void showNoConnectionDialog() {

		// Uses context, which onCreate sets before this dialog can be shown.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setTitle("Não identificamos conexão com internet");
		builder.setMessage("Sem conexão com a internet");
		builder.setCancelable(false);
		builder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {

						// The progress dialog is dismissed right after it is shown, so OK leads
						// straight to the message text.
						final ProgressDialog pgdialog = new ProgressDialog(
								context);
						
						pgdialog.setMessage("Aguardando conexão");
						pgdialog.setIndeterminate(false);
						pgdialog.setCancelable(false);

						pgdialog.show();
						pgdialog.dismiss();

						showHtml("Sem conexão com a internet");

					}

				});

		AlertDialog dialog = builder.create();
		
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);

	}

	/**
	 * Called from onPreExecute on the UI thread, which is where the progress dialog can be shown.
	 */
	@Override
	public void onStart(String message) {
		this.loading = true;
		progressDialog = ProgressDialog.show(this,
				"Carregando as informações", "Aguarde um momento");
	}

	@Override
	public void onProgress(String status, String message) {
	}

	@Override
	public void onData(JSONObject data) {
	}

	public void showHtml(String htmlContent) {

		// The asset base URL lets relative links in the HTML resolve to the app's assets. The
		// string is loaded as UTF-8 text/html.
		webView.loadDataWithBaseURL("file:///android_asset/", htmlContent,
				"text/html", "utf-8", null);

	}

	@Override
	public void onFinish(String result, String type) {
		if (progressDialog != null)
			progressDialog.dismiss();
		
		this.loading = false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		this.overridePendingTransition(0, R.anim.out_to_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_termos_de_uso);

		Bundle params = getIntent().getExtras();
		
		// Requires intent extras, because getExtras is dereferenced directly.
		key = params.getString("key");
		title = params.getString("title");

		context = this;
		
		Analytics.trackScreen(this, title);

		toolbar = (Toolbar) findViewById(R.id.toolbarTermosDeUso);
		setSupportActionBar(toolbar);

		getSupportActionBar().setTitle(title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);


		webView = (WebView) findViewById(R.id.webViewTermosDeUso);
		// Transparent so that the layout's background shows behind the text.
		webView.setBackgroundColor(Color.TRANSPARENT);

		NetworkChecker checker = new NetworkChecker();

		if (!checker.isOnline(context)) {

			showNoConnectionDialog();

		} else {

			// htmlContent is null in a new instance, so the online path starts LoadTermsTask. The
			// loading flag keeps a second task from starting while one is running.
			if (htmlContent == null) {

				if (!loading) {
					if (!this.loading)
						new LoadTermsTask(this).execute();
				}

			} else {
				showHtml(htmlContent);
			}
		}

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return super.onOptionsItemSelected(item);
	}

	protected class LoadTermsTask extends AsyncTask<String, Void, String> {

		private SyncCallback listener;

		public LoadTermsTask(SyncCallback initialListener) {

			this.listener = initialListener;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			listener.onStart("start");
		}

		protected String loadTerms(String... params) {

			String url = getString(R.string.sobre_json);

			JsonFetcher fetcher = new JsonFetcher();

			JSONObject root;

			try {
				// Reads the field named by key under "app_musica". No answer (null), or one without
				// that field (JSONException), shows the error text.
				root = fetcher.fetch(url, "app_musica");
				// A null root sets connected to false, which skips the read and leads applyResult
				// to show the error text.
				connected = root != null;
				if (connected)
					htmlContent = root.getJSONObject("app_musica").getString(key);

			} catch (JSONException ex) {
				ex.printStackTrace();
				connected = false;
			}

			return null;
		}

		@Override
		protected String doInBackground(String... params) {
			return loadTerms(params);
		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {

			this.applyResult(result);

		}

		protected void applyResult(String result) {

			// Reflects the most recent loadTerms run.
			if (connected) {

				webView.getSettings().setDefaultTextEncodingName("utf-8");
				errorHtml = null;
				showHtml(htmlContent);

			} else {

				// Wrapped in bold white so the message shows on the transparent WebView
				// background.
				errorHtml = "<b style=\"color: white\">"
						+ getString(R.string.error_internet_notfound)
						+ "</b>";
				showHtml(errorHtml);
			}

			// Sends a null result back, which closes the progress dialog and clears loading.
			listener.onFinish(result, "finish");

		}
	}

}
