/*
 * Collects an email and a suggestion and sends them with SuggestionSender from a background task.
 * A blank suggestion, after trimming, gets an error dialog. Otherwise SendSuggestionTask shows a
 * progress dialog, runs sendSuggestion off the UI thread, which sets the shared sent flag on
 * success, and then shows a result dialog. An error dialog closes the screen when OK is pressed,
 * and the success dialog closes it after 3 seconds. Closing always goes through onBackPressed,
 * which finishes the activity with a slide-out animation.
 */
package com.bellavia.musica.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.bellavia.musica.R;
import com.bellavia.musica.utils.Analytics;
import com.bellavia.musica.utils.SuggestionSender;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class SugestoesActivity extends AppCompatActivity {

	private EditText emailField;
	private EditText suggestionField;
	private Button sendButton;
	private ProgressDialog progressDialog;
	private SuggestionSender sender;
	private Context context;
	/**
	 * Set to true only by a successful send and never reset in this class. onPostExecute reads it
	 * to choose the result message.
	 */
	private Boolean sent = false;
	private Toolbar toolbar;
	/**
	 * Holds the last dialog shown, so the OK handler and the timer can dismiss it.
	 */
	private AlertDialog dialog = null;

	private void showDialog(String message, String type) {

		hideKeyboard();

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(false);

		// "error" adds an OK button. Any other type, such as "success", gets no button and depends
		// on the timer to close.
		if (type.equals("error")) {
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							SugestoesActivity.this.dialog.dismiss();
							closeActivity();
						}
					});

		} else {

			// Fires once after 3000 ms on the Timer's own thread, then cancels the Timer so its
			// thread ends. dialog is assigned below, long before the timer fires.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					dialog.dismiss();
					closeActivity();
					timer.cancel();

				}
			}, 3000);

		}

		dialog = builder.create();
		dialog.show();

	}

	private void sendSuggestion() throws JSONException, IOException {

		String appName = getString(R.string.sugestao_a_partir_do_app);
		String email = emailField.getText().toString();
		String suggestion = suggestionField.getText().toString();

		sender = new SuggestionSender();

		// A false return, or a caught JSONException or IOException, leaves sent unchanged, and the
		// task then shows the failure message.
		try {
			if (sender.sendSuggestion(getString(R.string.app_redirect),
					email, suggestion, appName)) {
				sent = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void hideKeyboard() {
		InputMethodManager inm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void closeActivity() {
		// closeActivity can be called from the Timer thread, so onBackPressed is posted to the UI
		// thread. The Thread object only serves as a Runnable here and is never started.
		runOnUiThread(new Thread(new Runnable() {
			@Override
			public void run() {
				onBackPressed();
			}
		}));
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		// Replaces the default exit animation with out_to_right.
		this.overridePendingTransition(0, R.anim.out_to_right);
	}
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sugestoes);
		
		Analytics.trackScreen(this, "Sugestoes");

		toolbar = (Toolbar) findViewById(R.id.toolbarSuggestion);
		setSupportActionBar(toolbar);

		getSupportActionBar().setTitle("Sugestões");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);


		emailField = (EditText) findViewById(R.id.emailEditText);
		suggestionField = (EditText) findViewById(R.id.sugestaoEditText);

		sendButton = (Button) findViewById(R.id.btnEnviarSugestao);
		// Captured because inside the anonymous listener `this` refers to the listener, not the
		// activity.
		final Context activity = this;

		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (suggestionField.getText().toString().trim()
						.length() == 0) {

					// The check trims first, so a suggestion of only spaces counts as empty.
					showDialog(getString(R.string.sugestao_campo_vazio),
							"error");

				} else {

					new SendSuggestionTask(activity).execute();

				}
			}
		});

	}
	
	class SendSuggestionTask extends AsyncTask<String, Void, String> {

		public SendSuggestionTask(Context context) {

			// Stores the context in the outer activity's field, where onPreExecute uses it to show
			// the progress dialog.
			SugestoesActivity.this.context = context;

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			progressDialog = ProgressDialog.show(context,
					"Enviando a Sugestão", "Aguarde um momento");
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				sendSuggestion();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The result is always null, so showResult decides by the sent flag instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			this.showResult(result);
		}

		protected void showResult(String result) {

			if (sent) {
				showDialog(
						"Obrigado pela sugestão. Não esqueça de nos avaliar na Loja de Aplicativos!",
						"success");
			} else {
				showDialog(
						"Desculpe, tivemos problema no envio da sugestão. Tente mais tarde.",
						"error");
			}

		}

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, the up arrow included, leaves the screen.
		onBackPressed();
		return super.onOptionsItemSelected(item);
	}

}
