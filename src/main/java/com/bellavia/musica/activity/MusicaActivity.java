/*
 * Shows one song, looked up by the "ID" extra, in a WebView with up to three tabs (lyrics,
 * translation, chords), and lets the user resize text, transpose the chords and auto-scroll.
 * onCreate loads the song, binds the tab radios and toolbar buttons, and loads the lyrics tab.
 * Every tab load wraps its HTML in one shared header and reapplies the saved font size once the
 * page finishes. Font size is stored as a progress value shown as progress+8 pt and applied as CSS
 * zoom (progress+8)/10; the font dialog, pinch gestures and page loads all read and write it. The
 * key state (currentKey, currentKeyIndex, requestedKey) is shared by the tab radios, the key
 * dialog and changeKey, and keyNames is filled only by setupKeys at the end of onCreate.
 * Auto-scroll is a Runnable that reposts itself on the WebView; it starts after the countdown
 * dialog closes and stops on the play button, on a tab switch or at the bottom.
 */
package com.bellavia.musica.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bellavia.musica.R;
import com.bellavia.musica.dao.MusicDao;
import com.bellavia.musica.model.Song;
import com.bellavia.musica.utils.Analytics;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The activity is its own pinch listener and its own WebView touch listener: onTouch passes only
 * multi-finger events to scaleDetector, whose callbacks step the saved font size.
 */
public class MusicaActivity extends AppCompatActivity implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {

    ScaleGestureDetector scaleDetector;
    Button closeFontButton;
    ImageButton fontSizeButton;
    RadioButton letraRadio;
    RadioButton cifraRadio;
    RadioButton traducaoRadio;
    ImageButton tomButton;
    WebView webView;
    /**
     * Each tab's HTML, with CRLF line breaks turned into <br/>. A field stays null when the song
     * lacks that text, and its tab is hidden.
     */
    String letraHtml = null;
    String traducaoHtml = null;
    String cifraHtml = null;
    /**
     * The "pt" label above the font seek bar. Its layout left margin, read when the dialog is
     * built, is kept in fontProgressBaseMargin as the label's position at progress zero.
     */
    TextView resultProgressText = null;
    int fontProgressBaseMargin = 0;
    /**
     * The value that saveFontSize writes; every caller sets it just before saving.
     */
    int fontProgress = 0;
    /**
     * Each auto-scroll step moves scrollSpeed pixels and then waits scrollDelayMs. bindScaleButton
     * keeps the speed in 1..5 and sets the delay to match.
     */
    int scrollDelayMs = 200;
    int scrollSpeed = 1;
    Runnable autoScrollTask = null;
    boolean autoScrolling = false;
    /**
     * The key the chord page shows now; changeKey passes it to the page as the key to transpose
     * from.
     */
    String currentKey = null;
    /**
     * The key picked in the key dialog, applied by OK through changeKey.
     */
    String requestedKey = null;
    String selectedKey;
    Button selectedKeyButton = null;
    /**
     * Twelve semitone names starting from C. keyButtons holds the dialog buttons in the same
     * order, so one index addresses both lists and currentKeyIndex.
     */
    ArrayList<String> keyNames = new ArrayList<String>();
    ArrayList<Button> keyButtons = new ArrayList<Button>();
    int currentKeyIndex;
    /**
     * Set by the one-step buttons so that changeKey uses currentKeyIndex as already stepped
     * instead of looking up requestedKey.
     */
    boolean keyChangedByUser = false;
    /**
     * True when the song's tone contains an "m"; it makes key lookups strip the "m" and the dialog
     * show minor labels.
     */
    boolean isMinor = false;
    /**
     * Time of the last pinch event and of the last font step. onScale allows one step per 50 ms.
     */
    private long lastScaleEventTime = 0;
    private long lastScaleAdjustTime = 0;
    /**
     * Updated on every touch by onTouch and read by the long-click listener to tell a pinch from a
     * one-finger long press.
     */
    private boolean singleTouch = true;

    /**
     * Filled from the key dialog's layout each time that dialog opens. The CSus and FSus buttons
     * are the C# and F# entries.
     */
    Button btnChordC;
    Button btnChordCSus;
    Button btnChordD;
    Button btnChordEb;
    Button btnChordE;
    Button btnChordF;
    Button btnChordFSus;
    Button btnChordG;
    Button btnChordAb;
    Button btnChordA;
    Button btnChordBb;
    Button btnChordB;
    Button moreToneButton;
    Button lessToneButton;


    /**
     * Sets the seek bar and moves the size label so it stays over the thumb.
     */
    private void positionProgressMarker(int resultProgress, SeekBar seekBar) {
        seekBar.setProgress(resultProgress);
        RelativeLayout.LayoutParams rel_btn = (RelativeLayout.LayoutParams) resultProgressText.getLayoutParams();
        // The two paddingLeft terms cancel, leaving trackWidth*progress/max + base margin.
        // Example: width 500, paddings 20 and 20, max 34, progress 17, base 10 gives 460*17/34 =
        // 230, plus 10 = 240. Multiplying before dividing keeps integer precision.
        int offset = (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) * seekBar.getProgress() / seekBar.getMax() + seekBar.getPaddingLeft() - (seekBar.getPaddingLeft() - fontProgressBaseMargin);
        rel_btn.leftMargin = offset;
        resultProgressText.setLayoutParams(rel_btn);
    }

    /**
     * Wires one key button. Its position in keyButtons is also its index in keyNames, so
     * keyButtons must be filled before this runs.
     */
    private void setupKeyButton(final Button button) {
        // The button at the current key's index starts selected, and OK applies it unless another is
        // picked. If the key is not found, indexOf yields -1 and no button is preselected.
        if (currentKeyIndex == keyButtons.indexOf(button)) {
            button.setSelected(true);
            selectedKeyButton = button;
            requestedKey = keyNames.get(currentKeyIndex);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one button shows as selected; clicking just records requestedKey, and
                // nothing changes on the page until OK.
                if (selectedKeyButton != null) {
                    selectedKeyButton.setSelected(false);
                }
                selectedKeyButton = button;
                button.setSelected(true);
                requestedKey = keyNames.get(keyButtons.indexOf(button));
            }
        });
    }

    /**
     * Binds a tab radio. The key passed in is the song's tone as read in onCreate. The Tom button
     * is enabled only when the radio's label is "Cifra".
     */
    private void bindTabRadio(final RadioButton radio, final String lyricsHtml, final String key) {
        radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab's HTML is reloaded with the song's original chords, so currentKey and its
                // index go back to the key captured when the tab was bound.
                currentKey = key;
                currentKeyIndex = keyIndex(key.replace("m", ""));
                updateTabColors(radio.getText().toString());
                if (radio.getText().toString().equals("Cifra")) {
                    tomButton.setEnabled(true);
                    // View.setAlpha needs API 11. Below that, a zero-length AlphaAnimation with
                    // fillAfter holds the same opacity.
                    if (Build.VERSION.SDK_INT < 11) {
                        AlphaAnimation alphaUp = new AlphaAnimation(1.0f, 1.0f);
                        alphaUp.setDuration(0);
                        alphaUp.setFillAfter(true);
                        tomButton.startAnimation(alphaUp);
                    } else {
                        tomButton.setAlpha(1.0f);
                    }
                    tomButton.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    tomButton.setEnabled(false);
                    if (Build.VERSION.SDK_INT < 11) {
                        AlphaAnimation alphaDown = new AlphaAnimation(0.2f, 0.2f);
                        alphaDown.setDuration(0);
                        alphaDown.setFillAfter(true);
                        tomButton.startAnimation(alphaDown);
                    } else {
                        tomButton.setAlpha(0.2f);
                    }
                }
                // A tab switch loads a new page, so any running scroll is cancelled and the play
                // icon and flag are reset.
                webView.removeCallbacks(autoScrollTask);
                ImageButton btn = (ImageButton) findViewById(R.id.btn_play);
                btn.setImageResource(R.drawable.icon_barra_play_up);
                autoScrolling = false;
                loadLyricsTab(lyricsHtml, radio.getText().toString());
            }
        });
    }

    /**
     * Resets all three labels to the normal color, then highlights one by label text. Any text
     * other than "Letra" or "Cifra" highlights the translation tab.
     */
    private void updateTabColors(String text) {
        letraRadio.setTextColor(getApplicationContext().getResources().getColor(R.color.barra_musica));
        cifraRadio.setTextColor(getApplicationContext().getResources().getColor(R.color.barra_musica));
        traducaoRadio.setTextColor(getApplicationContext().getResources().getColor(R.color.barra_musica));

        if (text.equals("Letra"))
            letraRadio.setTextColor(getApplicationContext().getResources().getColor(R.color.menu_text));
        else if (text.equals("Cifra"))
            cifraRadio.setTextColor(getApplicationContext().getResources().getColor(R.color.menu_text));
        else
            traducaoRadio.setTextColor(getApplicationContext().getResources().getColor(R.color.menu_text));
    }

    /**
     * OK either saves the font size or applies the picked key; changeKey also dismisses the
     * dialog. Cancel on the font dialog reapplies the saved size before closing.
     */
    private void bindDialogButtons(final String dialogType, final Dialog infoDialog) {
        Button cancelButton = (Button) infoDialog.findViewById(R.id.btn_cancel);
        Button okButton = (Button) infoDialog.findViewById(R.id.btn_ok);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogType == "Font") {
                    saveFontSize();
                } else {
                    changeKey(infoDialog);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogType == "Font") {
                    applyZoom(loadFontSize());
                }
                infoDialog.dismiss();
            }
        });
    }

    /**
     * Marks the active tab image, then loads the wrapped HTML into the shared WebView.
     */
    private void loadLyricsTab(String lyricsHTML, String tabText) {
        ImageView img1 = (ImageView) findViewById(R.id.img1);
        ImageView img2 = (ImageView) findViewById(R.id.img2);
        ImageView img3 = (ImageView) findViewById(R.id.img3);

        img2.setBackgroundResource(R.drawable.menu_tab_2op_normal);
        img1.setBackgroundResource(R.drawable.menu_tab_2op_normal);
        img3.setBackgroundResource(R.drawable.menu_tab_2op_normal);

        if (tabText.equals("Cifra")) {
            img3.setBackgroundResource(R.drawable.menu_tab_2op_over);
        } else if (tabText.equals("Letra") || tabText.equals("")) {
            img1.setBackgroundResource(R.drawable.menu_tab_2op_over);
        } else {
            img2.setBackgroundResource(R.drawable.menu_tab_2op_over);
        }

        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(false);

        StringBuilder builder = new StringBuilder();

        // Only the chords page loads cifra.js. changeKey later calls a page function changeCifra,
        // and the Tom button that leads there is enabled only on this tab.
        if (!tabText.equals("Cifra")) {
            builder.append(getHtmlHeader());
            builder.append(lyricsHTML);
            builder.append("</div></body></HTML>");
        } else {
            builder.append(getHtmlHeader());
            builder.append(lyricsHTML);
            builder.append("</div><script src=\"file:///android_asset/cifra.js\" type=\"text/javascript\"></script></HTML>");
        }

        String htmlString = builder.toString();
        webView.loadDataWithBaseURL("file:///android_asset/", htmlString, "text/html", "charset=UTF-8", null);

        // The zoom script needs a loaded body, so the size is applied in onPageFinished. Both
        // branches give saved+8: saved 0 gives 8 (zoom 0.8), saved 12 gives 20 (zoom 2.0).
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadFontSize() != 0) {
                    applyZoom(loadFontSize() + 8);
                } else {
                    applyZoom(8);
                }
            }
        });
    }

    /**
     * Runs a javascript: URL in the current page to set CSS zoom to size/10. Size 8 gives 0.8 and
     * size 42 gives 4.2. JavaScript must be on for the URL to run, so it is switched on again
     * here.
     */
    private void applyZoom(int size) {
        webView.getSettings().setJavaScriptEnabled(true);
        double percentZoom = size / 10.0;
        webView.loadUrl("javascript:document.body.style.zoom=" + percentZoom + ";");
    }


    /**
     * One handler for three buttons, told apart by action. "Count" toggles: the first tap shows
     * pause and opens the countdown, with scrolling started when that dialog closes; the next tap
     * removes the pending scroll step and shows play. "Font" and "Tom" just open their dialog.
     */
    private void bindCountButton(final ImageButton button, final String action) {

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action == "Count" && !autoScrolling) {
                    button.setImageResource(R.drawable.icon_barra_pause_up);

                    autoScrolling = true;
                    openDialog(action);
                } else if (action == "Count" && autoScrolling) {

                    button.setImageResource(R.drawable.icon_barra_play_up);

                    webView.removeCallbacks(autoScrollTask);
                    autoScrolling = false;
                } else {
                    openDialog(action);
                }
            }
        });
    }

    /**
     * Picks a layout by type. Each setup method runs after setContentView because it looks up
     * views inside the dialog. The countdown window is made transparent so only the number shows.
     */
    private void openDialog(String dialogType) {
        final Dialog infoDialog = new Dialog(this);
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialogType == "Font") {
            infoDialog.setContentView(R.layout.activity_dialog_font);
            setupFontDialog(infoDialog);
        }

        if (dialogType == "Tom") {
            infoDialog.setContentView(R.layout.activity_dialog_tom);
            setupTomDialog(infoDialog);
            bindDialogButtons(dialogType, infoDialog);
        }

        if (dialogType == "Count") {
            infoDialog.setContentView(R.layout.activity_dialog_count);
            setupCountDialog(infoDialog);
            infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        infoDialog.show();
    }

    private void setupFontDialog(final Dialog infoDialog) {
        final SeekBar seekBar = (SeekBar) infoDialog.findViewById(R.id.seekBar);
        // Resources.getDrawable(int, Theme) exists only from Lollipop (API 21); older versions use
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar, null));
        } else {
            seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar));
        }
        resultProgressText = (TextView) infoDialog.findViewById(R.id.resultProgress);
        // Read before any move, so it is the label's position at progress zero.
        fontProgressBaseMargin = ((RelativeLayout.LayoutParams) resultProgressText.getLayoutParams()).leftMargin;

        // Deferred to onShow so the saved size is shown when the dialog appears. With nothing
        // saved (0), the label keeps its base position and reads 8pt.
        infoDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                if (loadFontSize() != 0) {
                    seekBar.setProgress(loadFontSize());
                    positionProgressMarker(loadFontSize(), seekBar);
                    resultProgressText.setText(String.valueOf(loadFontSize() + 8) + "pt");
                } else {
                    resultProgressText.setText("8pt");
                }
            }
        });


        closeFontButton = (Button) infoDialog.findViewById(R.id.btnCloseFontSize);
        closeFontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog.dismiss();
            }
        });

        // Each change, including the setProgress made in onShow, moves the label, previews the
        // zoom and saves at once.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                positionProgressMarker(progress, seekBar);
                resultProgressText.setText(String.valueOf(progress + 8) + "pt");
                applyZoom(progress + 8);
                fontProgress = progress;
                saveFontSize();
            }
        });
    }

    /**
     * bindKeyDialog must run first because it fills the btnChord fields used below.
     */
    private void setupTomDialog(Dialog infoDialog) {
        bindKeyDialog(infoDialog);
        if (isMinor)
            setMinorKeyLabels();

        // Cleared so that reopening the dialog does not append a second set and shift the indexes.
        keyButtons.clear();
        Collections.addAll(keyButtons, btnChordC, btnChordCSus, btnChordD, btnChordEb, btnChordE, btnChordF,
                btnChordFSus, btnChordG, btnChordAb, btnChordA, btnChordBb, btnChordB);


        for (final Button chordButton : keyButtons) {
            setupKeyButton(chordButton);
        }
    }

    /**
     * Shows a 5-to-1 countdown, then starts auto-scroll. One-element arrays let the anonymous
     * classes change a counter and a flag they capture.
     */
    private void setupCountDialog(final Dialog infoDialog) {

        final TextView countText = (TextView) infoDialog.findViewById(R.id.countText);
        final Animation countAnim = AnimationUtils.loadAnimation(infoDialog.getContext(), R.anim.fadeout);
        final boolean finish[] = new boolean[1];
        finish[0] = false;
        final Integer countIni[] = new Integer[1];
        countIni[0] = 5;
        infoDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                // Tick times are approximate. At about 5150 ms left it shows 5, then 4, 3, 2, and
                // at about 1150 ms it shows 1 and, since 1150/1000 = 1, sets finish. A later tick
                // cancels and dismisses before updating, otherwise onFinish dismisses.
                new CountDownTimer(5150, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (millisUntilFinished > 5000)
                            countIni[0] = 5;
                        else
                            countIni[0]--;
                        if (finish[0]) {
                            cancel();
                            dialog.dismiss();
                        }
                        countText.setText(String.valueOf(countIni[0]));
                        countText.startAnimation(countAnim);
                        if (1 == (int) (millisUntilFinished / 1000)) {
                            finish[0] = true;
                        }
                    }

                    @Override
                    public void onFinish() {
                        dialog.dismiss();
                    }
                }.start();
            }
        });

        // Any dismissal, by the timer or by the user, starts scrolling.
        infoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                startAutoScroll();
            }
        });

    }

    /**
     * Appends the twelve names, so it runs once, from onCreate, before any key lookup. A major
     * tone "E" gives index 4.
     */
    private void setupKeys() {
        Collections.addAll(keyNames, "C", "C#", "D", "Eb", "E", "F", "F#", "G", "Ab", "A", "Bb", "B");

        // Every "m" is removed, so "Am" becomes "A". A key that is not in the list under any
        // spelling gives -1.
        if (isMinor)
            currentKeyIndex = keyIndex(currentKey.replace("m", ""));
        else
            currentKeyIndex = keyIndex(currentKey);
    }

    /**
     * Returns an index 0..11, or -1. An exact match wins; the % 12 wraps across C: "Cb" gives
     * (0+11)%12 = 11 ("B") and "B#" gives (11+1)%12 = 0 ("C").
     */
    private int keyIndex(String key) {
        int index = keyNames.indexOf(key);
        // Another spelling of a listed key, such as "Db" for "C#" or "G#" for "Ab", is found half
        // a tone from its natural note.
        if (index == -1 && key.matches("[A-G][#b]"))
            index = (keyNames.indexOf(key.substring(0, 1)) + (key.endsWith("#") ? 1 : 11)) % 12;
        return index;
    }

    /**
     * Swaps between two toolbar rows. The close button always returns to the first row with the
     * barra_musica2 background; the scroll button toggles, and the second row gets the
     * barra_musica background.
     */
    private void setupToolbarButtons() {
        ImageButton rolagem = (ImageButton) findViewById(R.id.btn_rolagem);
        ImageButton fechar = (ImageButton) findViewById(R.id.btn_fechar);
        final LinearLayout barra1 = (LinearLayout) findViewById(R.id.barra_1);
        final LinearLayout barra2 = (LinearLayout) findViewById(R.id.barra_2);
        final LinearLayout fundoBarra = (LinearLayout) findViewById(R.id.linearLayoutBarra);


        fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fundoBarra.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.barra_musica2));
                barra2.setVisibility(View.GONE);
                barra1.setVisibility(View.VISIBLE);


            }
        });

        rolagem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (barra2.getVisibility() == View.VISIBLE) {
                    barra2.setVisibility(View.GONE);
                    barra1.setVisibility(View.VISIBLE);
                    fundoBarra.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.barra_musica2));
                } else {
                    barra1.setVisibility(View.GONE);
                    barra2.setVisibility(View.VISIBLE);

                    fundoBarra.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.barra_musica));
                }
            }
        });


    }

    /**
     * Each run reads scrollSpeed and scrollDelayMs again, so speed changes take effect mid-scroll.
     * Each call replaces autoScrollTask, which the play button and tab switches remove.
     */
    private void startAutoScroll() {
        autoScrollTask = new Runnable() {
            @Override
            public void run() {
                webView.scrollBy(0, scrollSpeed);
                // The next step is posted before the bottom check; removeCallbacks below cancels
                // that step once the end is reached.
                webView.postDelayed(this, scrollDelayMs);
                // Content height times scale gives view pixels; minus the view height gives the
                // largest scrollY. Example: 2000 * 1.5 - 1200 = 1800, so scrolling stops once
                // scrollY reaches 1800.
                int position = (int) Math.floor(webView.getContentHeight() * webView.getScale()) - webView.getHeight();
                if (position <= webView.getScrollY()) {
                    //Scroll has reached bottom
                    webView.removeCallbacks(this);
                    ImageButton btn = (ImageButton) findViewById(R.id.btn_play);
                    btn.setImageResource(R.drawable.icon_barra_play_up);
                    autoScrolling = false;
                }
            }
        };
        // The first step runs at once on the calling thread, here the dialog's dismiss listener;
        // later steps run through postDelayed.
        autoScrollTask.run();
    }

    /**
     * commit() writes synchronously. The preferences file and its key are both named "Font".
     */
    private void saveFontSize() {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("Font", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt("Font", fontProgress);
        editor.commit();
    }

    /**
     * Returns 0 when nothing is saved, which every caller shows as 8 pt.
     */
    private int loadFontSize() {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("Font", MODE_PRIVATE);
        return sharedPreferences.getInt("Font", 0);
    }

    /**
     * Opens the document, links the asset stylesheet and opens the content div that loadLyricsTab
     * closes.
     */
    private String getHtmlHeader() {
        return "<HTML><HEAD>" +
                "<link rel='stylesheet' id='thickbox-css' href='file:///android_asset/musica.css' />" +
                "</HEAD><body><div class='content-music'>";
    }

    /**
     * Applies a key change through the page script and makes the target key current. Example:
     * current "G" and the up button move index 7 to 8, so changeCifra('G', 'Ab') runs and
     * currentKey becomes "Ab".
     */
    public void changeKey(Dialog infoDialog) {
        // For OK, the index comes from requestedKey; the up and down buttons have already stepped
        // currentKeyIndex and set the flag, which is cleared again below.
        if (!keyChangedByUser) {
            if (isMinor)
                currentKeyIndex = keyNames.indexOf(requestedKey.replace("m", ""));
            else
                currentKeyIndex = keyNames.indexOf(requestedKey);
        }

        selectedKey = keyNames.get(currentKeyIndex);
        webView.loadUrl("javascript:changeCifra('" + currentKey + "', '" + selectedKey + "')");
        currentKey = selectedKey;
        keyChangedByUser = false;
        infoDialog.dismiss();
    }

    /**
     * Called for both speed buttons; each call disables the down button because speed starts at 1.
     * Rough rates from speed/delay: 1/200 ms is about 5 px/s, 2/35 about 57, 3/22 about 136, 4/18
     * about 222, 5/15 about 333.
     */
    public void bindScaleButton(ImageButton button, final String opcao) {
        final ImageButton btnAumentar = (ImageButton) findViewById(R.id.btn_aumentar);
        final ImageButton btnBaixar = (ImageButton) findViewById(R.id.btn_baixar);
        btnBaixar.setEnabled(false);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opcao == "up" && scrollSpeed < 5) {
                    scrollSpeed++;
                } else if (opcao == "down" && scrollSpeed > 1) {
                    scrollSpeed--;
                }

                // Only the pressed direction's button is disabled at its limit. The down branch
                // enables the up button again, and the up branch enables the down button.
                if (opcao == "up" && scrollSpeed == 5)
                    btnAumentar.setEnabled(false);
                else
                    btnAumentar.setEnabled(true);

                if (opcao == "down" && scrollSpeed == 1)
                    btnBaixar.setEnabled(false);
                else
                    btnBaixar.setEnabled(true);

                switch (scrollSpeed) {
                    case 1:
                        scrollDelayMs = 200;
                        break;
                    case 2:
                        scrollDelayMs = 35;
                        break;
                    case 3:
                        scrollDelayMs = 22;
                        break;
                    case 4:
                        scrollDelayMs = 18;
                        break;
                    case 5:
                        scrollDelayMs = 15;
                        break;
                }
            }
        });
    }

    /**
     * Looks up the button views in this dialog instance. The up and down buttons wrap the index
     * modulo 12 (C down gives B, B up gives C) and apply the change at once through changeKey,
     * which closes the dialog.
     */
    public void bindKeyDialog(final Dialog infoDialog) {
        btnChordC = (Button) infoDialog.findViewById(R.id.btnC);
        btnChordCSus = (Button) infoDialog.findViewById(R.id.btnCSus);
        btnChordD = (Button) infoDialog.findViewById(R.id.btnD);
        btnChordEb = (Button) infoDialog.findViewById(R.id.btnEb);
        btnChordE = (Button) infoDialog.findViewById(R.id.btnE);
        btnChordF = (Button) infoDialog.findViewById(R.id.btnF);
        btnChordFSus = (Button) infoDialog.findViewById(R.id.btnFSus);
        btnChordG = (Button) infoDialog.findViewById(R.id.btnG);
        btnChordAb = (Button) infoDialog.findViewById(R.id.btnAb);
        btnChordA = (Button) infoDialog.findViewById(R.id.btnA);
        btnChordBb = (Button) infoDialog.findViewById(R.id.btnBb);
        btnChordB = (Button) infoDialog.findViewById(R.id.btnB);
        lessToneButton = (Button) infoDialog.findViewById(R.id.btnLessTone);
        moreToneButton = (Button) infoDialog.findViewById(R.id.btnMoreTone);

        lessToneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentKeyIndex == 0) {
                    currentKeyIndex = 11;
                } else {
                    currentKeyIndex--;
                }
                keyChangedByUser = true;
                changeKey(infoDialog);
            }
        });

        moreToneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (currentKeyIndex == 11) {
                    currentKeyIndex = 0;
                } else {
                    currentKeyIndex++;
                }
                keyChangedByUser = true;
                changeKey(infoDialog);
            }
        });
    }

    /**
     * Changes only the labels; keyNames keeps plain names, so a key picked here reaches
     * requestedKey without "m".
     */
    public void setMinorKeyLabels() {
        btnChordC.setText("Cm");
        btnChordCSus.setText("C#m");
        btnChordD.setText("Dm");
        btnChordE.setText("Em");
        btnChordEb.setText("Ebm");
        btnChordF.setText("Fm");
        btnChordFSus.setText("F#m");
        btnChordG.setText("Gm");
        btnChordA.setText("Am");
        btnChordAb.setText("Abm");
        btnChordBb.setText("Bbm");
        btnChordB.setText("Bm");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the closing transition uses these slide animations.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musica);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.icon_voltar);

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        scaleDetector = new ScaleGestureDetector(getApplicationContext(), this);
        // All touches reach onTouch, which passes multi-finger events to the pinch detector.
        webView.setOnTouchListener(this);

        // During a multi-finger touch the long press is consumed with haptics off, so a pinch does
        // not also trigger the WebView's own long-press handling.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!singleTouch) {
                    webView.setHapticFeedbackEnabled(false);
                    return true;
                } else {
                    webView.setHapticFeedbackEnabled(true);
                    return false;
                }

            }
        });


        Intent intent = getIntent();
        Bundle params = intent.getExtras();
        // The "ID" extra must be a decimal string; parseInt throws on anything else.
        String songId = params.getString("ID");


        int id = Integer.parseInt(songId);

        setupToolbarButtons();

        MusicDao musicDao = new MusicDao(getApplicationContext());
        final Song song = musicDao.findById(id);

        actionBar.setTitle(song.getTitle());
        // The subtitle is set only when the album has an artist.
        if (song.getAlbum().getArtist() != null) {
            actionBar.setSubtitle(song.getAlbum().getArtist().getName());
        }

        // Any "m" in the tone marks the song as minor.
        currentKey = song.getTone();
        if (currentKey.contains("m"))
            isMinor = true;

        // The key dialog applies this if OK is pressed and no button is preselected or picked.
        requestedKey = currentKey;

        letraRadio = (RadioButton) findViewById(R.id.btn1);
        ImageView img1 = (ImageView) findViewById(R.id.img1);
        traducaoRadio = (RadioButton) findViewById(R.id.btn2);
        ImageView img2 = (ImageView) findViewById(R.id.img2);
        cifraRadio = (RadioButton) findViewById(R.id.btn3);
        ImageView img3 = (ImageView) findViewById(R.id.img3);

        fontSizeButton = (ImageButton) findViewById(R.id.btn_font_size);
        bindCountButton(fontSizeButton, "Font");

        tomButton = (ImageButton) findViewById(R.id.btn_tom);
        // The Tom button starts dimmed and disabled because the first page shown is the lyrics;
        // the chords radio enables it.
        tomButton.setEnabled(false);
        if (Build.VERSION.SDK_INT < 11) {
            AlphaAnimation alphaDown = new AlphaAnimation(0.2f, 0.2f);
            alphaDown.setDuration(0);
            alphaDown.setFillAfter(true);
            tomButton.startAnimation(alphaDown);
        } else {
            tomButton.setAlpha(0.2f);
        }

        bindCountButton(tomButton, "Tom");
        ImageButton btnLoja = (ImageButton) findViewById(R.id.btn_loja);
        btnLoja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Opens the album's store link in whatever app handles ACTION_VIEW for it.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(song.getAlbum().getStoreLink()));
                startActivity(i);
            }
        });

        ImageButton btnAumentar = (ImageButton) findViewById(R.id.btn_aumentar);
        ImageButton btnDiminuir = (ImageButton) findViewById(R.id.btn_baixar);
        bindScaleButton(btnAumentar, "up");
        bindScaleButton(btnDiminuir, "down");

        ImageButton btnPlay = (ImageButton) findViewById(R.id.btn_play);
        bindCountButton(btnPlay, "Count");

        // Only the lyrics tab is loaded at start. With no lyrics, its radio and image are hidden
        // and no page loads until a tab is picked.
        if (song.getLyrics() != null) {
            letraHtml = song.getLyrics().replace("\r\n", "<br/>");
            bindTabRadio(letraRadio, letraHtml, currentKey);
            loadLyricsTab(letraHtml, "");
        } else {
            letraRadio.setVisibility(View.GONE);
            img1.setVisibility(View.GONE);
        }

        if (song.getTranslation() != null) {
            traducaoHtml = song.getTranslation().replace("\r\n", "<br/>");
            bindTabRadio(traducaoRadio, traducaoHtml, currentKey);
        } else {
            traducaoRadio.setVisibility(View.GONE);
            img2.setVisibility(View.GONE);
        }

        if (song.getCifra() != null) {
            cifraHtml = song.getCifra().replace("\r\n", "<br/>");
            bindTabRadio(cifraRadio, cifraHtml, currentKey);
        } else {
            cifraRadio.setVisibility(View.GONE);
            img3.setVisibility(View.GONE);
        }

        Analytics.trackScreen(this, "Música - " + song.getTitle());
        // Placed last because it needs currentKey and isMinor, set above.
        setupKeys();

        // Keeps the screen on while this activity is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_musicas, menu);
        return true;
    }

    /**
     * Search returns the extra Activity=MusicaSearch to the caller and closes this screen. Any
     * other item, including home/up, acts as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("Activity", "MusicaSearch");
            setResult(RESULT_OK, returnIntent);
            finish();
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        } else {
            onBackPressed();
        }

        return true;
    }

    /**
     * Throttled to one step per 50 ms. The scale factor only gives the direction: above 1 grows by
     * one and below shrinks by one, within 0..34 (8..42 pt). Example: saved 10 and a spread give
     * 11, so zoom 1.9.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float spanX = detector.getScaleFactor();
        lastScaleEventTime = System.currentTimeMillis();

        if (lastScaleEventTime - lastScaleAdjustTime > 50) {
            // Reads the stored value rather than fontProgress, so pinch and the font dialog stay
            // in step through the preferences file.
            int actualProgress = loadFontSize();
            if (spanX > 1) {
                if (actualProgress < 34) {
                    actualProgress++;
                    applyZoom(actualProgress + 8);
                }
            } else {
                if (actualProgress > 0) {
                    actualProgress--;
                    applyZoom(actualProgress + 8);
                }
            }
            // The value is saved even when the limit left it unchanged.
            fontProgress = actualProgress;
            saveFontSize();
            lastScaleAdjustTime = lastScaleEventTime;
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Starting the throttle clock here makes the first step wait 50 ms into the gesture.
        lastScaleAdjustTime = System.currentTimeMillis();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Multi-finger events go to the pinch detector and are consumed. Single touches return
        // false so the WebView scrolls and clicks normally.
        if (event.getPointerCount() > 1) {
            singleTouch = false;
            scaleDetector.onTouchEvent(event);
            return true;
        } else {
            singleTouch = true;
        }
        return false;
    }
}
