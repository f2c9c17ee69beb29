/*
 * Robolectric tests for the terms page and the suggestion form, each run against StandInServer,
 * which is started before every test with the device set on line. The terms test opens
 * TermosDeUsoActivity with the extras the about list sends and waits for the WebView to get its
 * HTML. It then stops the server and checks the offline message, restarting the server in finally
 * so later tests find it up. The suggestion test sends a filled form and checks what the server
 * recorded; a second, empty send must be refused and leave that record unchanged.
 */
package com.bellavia.musica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.bellavia.musica.activity.SugestoesActivity;
import com.bellavia.musica.activity.TermosDeUsoActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The about screen's pages that talk to the server: the terms and the suggestions. */
@RunWith(RobolectricTestRunner.class)
public class AboutPagesTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
        AppLauncher.setOnline(true);
    }

    @Test
    public void termsPageShowsTheServersTextOrSaysItCannotReachIt() throws Exception {
        TermosDeUsoActivity terms = openTerms();
        assertTrue(shownHtml(terms).contains("<h3>Termos de Uso</h3><p>Este aplicativo reúne"));
        assertEquals("Termos de Uso", terms.getSupportActionBar().getTitle());

        StandInServer.stop();
        try {
            assertEquals("<b style=\"color: white\">Não foi possível conectar à internet. Tente mais tarde.</b>",
                    shownHtml(openTerms()));
        } finally {
            StandInServer.start();
        }
    }

    @Test
    public void suggestionReachesTheServerAndAnEmptyOneIsRefused() throws Exception {
        // The nanosecond suffix makes the address unique per run, so the contains check below
        // matches this send and not one stored by an earlier test.
        String email = "fiel" + System.nanoTime() + "@exemplo.org";
        SugestoesActivity screen = openSuggestions();
        type(screen, R.id.emailEditText, email);
        type(screen, R.id.sugestaoEditText, "Mais cânticos para o Advento");
        screen.findViewById(R.id.btnEnviarSugestao).performClick();
        // The send finishes asynchronously, so the main looper is idled until the thank-you dialog
        // appears.
        AppLauncher.awaitMain(() -> message().startsWith("Obrigado pela sugestão"));
        // Every progress dialog shown during the send must be dismissed by the time the thank-you
        // message appears.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof ProgressDialog) assertFalse(shown.isShowing());
        }
        // This copy of the stored suggestions is compared again after the empty send.
        String received = received();
        assertTrue(received, received.contains("{\"email\": \"" + email
                + "\", \"suggestion\": \"[Sugestão enviada a partir do app] Mais cânticos para o Advento\"}"));

        // Opened with a tap (touch mode) and sent untouched: the screen must have given a field
        // the focus by itself, which hideKeyboard reads.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        screen = openSuggestions();
        // Robolectric's Activity.getCurrentFocus answers only what its shadow is told: the window's.
        shadowOf(screen).setCurrentFocus(screen.getWindow().getCurrentFocus());
        screen.findViewById(R.id.btnEnviarSugestao).performClick();
        assertEquals("Escreva a sua sugestão antes de enviar.", message());
        // Confirming the refusal dialog finishes the screen. Idling the looper lets the click's
        // work run before isFinishing is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // Unchanged stored suggestions show that the empty form sent nothing.
        assertEquals(received, received());
    }

    /**
     * Reads the server's stored suggestions over plain HTTP on the test thread, returned as one
     * UTF-8 string.
     */
    private static String received() throws Exception {
        try (InputStream in = new URL("http://localhost:8089/sugestoes").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static TermosDeUsoActivity openTerms() {
        // The extras AboutFragment gives for "Termos de Uso".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TermosDeUsoActivity.class)
                .putExtra("key", "termos_uso").putExtra("title", "Termos de Uso");
        return AppLauncher.show(TermosDeUsoActivity.class, intent);
    }

    private static String shownHtml(TermosDeUsoActivity terms) throws InterruptedException {
        ShadowWebView web = shadowOf((WebView) terms.findViewById(R.id.webViewTermosDeUso));
        // The page loads asynchronously, so awaitMain idles the looper until loadDataWithBaseURL
        // has been called; only the last call's data is returned.
        AppLauncher.awaitMain(() -> web.getLastLoadDataWithBaseURL() != null);
        return web.getLastLoadDataWithBaseURL().data;
    }

    private static SugestoesActivity openSuggestions() {
        // AboutFragment opens it with no extras.
        return AppLauncher.show(SugestoesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SugestoesActivity.class));
    }

    /** Focuses the field, as a tap before typing does (hideKeyboard reads it), and types the text. */
    private static void type(SugestoesActivity screen, int field, String text) {
        EditText edit = (EditText) screen.findViewById(field);
        edit.requestFocus();
        // Robolectric's Activity.getCurrentFocus answers only what its shadow is told.
        shadowOf(screen).setCurrentFocus(edit);
        edit.setText(text);
    }

    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns an empty string when no alert has been shown yet, so awaitMain's condition can
        // poll it without a null check.
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }
}
