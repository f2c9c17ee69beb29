package com.bellavia.musica.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellavia.musica.R;
import com.bellavia.musica.dao.UpdateDao;
import com.bellavia.musica.listener.SyncCallback;
import com.bellavia.musica.model.SimpleItem;
import com.bellavia.musica.utils.DataImporter;
import com.bellavia.musica.utils.network.PackageDownloader;
import com.bellavia.musica.utils.network.UpdateFetcher;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible to provide the download activity to the app
 */
public class DownloadActivity extends Activity implements SyncCallback {

    /**
     * Packages are handled one at a time. Each is first downloaded (finishes with "DownloadFile")
     * and then imported (finishes with "SaveSql"), and only then does index move on to the next
     * one.
     */
    UpdateFetcher updateFetcher;
    // Progress bar for download the updates
    ProgressBar progressBar;
    // Progress bar for save the updated data
    ProgressBar saveProgressBar;
    // Download progress text
    TextView progressText;
    // Progress percentage
    TextView saveProgressText;
    // Array with download packages
    JSONArray updates;
    // Total of packages
    int total;
    // Current package position
    int index;
    // Current file
    String currentFile;

    /**
     * Method onCreate of the activity
     *
     * @param savedInstanceState Bundle with saved instance state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download);
        // Init progress bars and text
        saveProgressBar = (ProgressBar) findViewById(R.id.progressBarSave);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressText = (TextView) findViewById(R.id.textProgressBar);
        progressText.setText("Verificando atualização...");
        saveProgressText = (TextView) findViewById(R.id.textProgressBarSave);
        saveProgressText.setText("0%");
        // Fetch the updates since the date of the last update
        UpdateDao dao = new UpdateDao(getApplicationContext());
        SimpleItem updateDate = dao.findLastUpdate();
        // Fallback date, used when no update date is stored or the stored text fails to parse. The
        // fetch then asks for everything since this day.
        String date = "2014-12-31";
        String formattedDate;
        if (updateDate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            {
                try {
                    // Parses and re-formats with the same pattern, so stored text such as
                    // "2015-03-05 10:02:07" comes back as "2015-03-05 10:02:07".
                    formattedDate = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", sdf.parse(updateDate.getText()).getTime());
                } catch (ParseException e) {
                    formattedDate = date;
                    e.printStackTrace();
                }
            }
        } else {
            formattedDate = date;
        }
        updateFetcher = new UpdateFetcher(getApplicationContext());
        updateFetcher.setListener(this);
        String url = "?date=" + formattedDate;
        // All spaces are removed, so the example above is sent as "?date=2015-03-0510:02:07". The
        // fallback date has no space and is sent unchanged.
        url = url.replace(" ", "");
        updateFetcher.fetch(getString(R.string.musica_download) + url, "Updates");
    }

    /**
     * Method to download the update package
     *
     * @param position Position of the package on the json array
     */
    private void downloadPackage(int position) {
        // Reaching the end of the array ends the chain and opens the app. An empty "Updates" array
        // goes straight there.
        if (position < updates.length()) {
            try {
                // currentFile must hold this package's name before its download finishes, because
                // downloadFile reads it.
                currentFile = extractFileName(updates.get(position).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PackageDownloader downloader = new PackageDownloader(getApplicationContext());
            downloader.setListener(this);
            try {
                downloader.download(updates.get(position).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            goToMain();
        }
    }

    /**
     * Method to import the downloaded file
     */
    private void downloadFile() {
        DataImporter importer = new DataImporter(getApplicationContext(), currentFile);
        importer.setListener(this);
        importer.startImport();
    }

    /**
     * Method to go to App
     */
    public void goToMain() {
        Intent main = new Intent(DownloadActivity.this, MainActivity.class);
        startActivity(main);
        finish();
    }

    /**
     * Method to execute when a process starts
     *
     * @param file Type of the started process
     */
    @Override
    public void onStart(String file) {
        if (file == "DownloadFile") {
            int currentBd = index + 1;
            progressText.setText("Lendo Pacote " + currentBd + " de " + total);
            // Integer percentage of packages reached. For example, index 1 of total 4 gives 2 *
            // 100 / 4 = 50.
            int progress = currentBd * 100 / total;
            progressBar.setProgress(progress);
        }
    }

    /**
     * Method to execute when something are processed on the import
     *
     * @param step Current passing step
     * @param type Type of the current step
     */
    @Override
    public void onProgress(String step, String type) {
        if (type == "SaveSql") {
            // step must be a decimal integer, or parseInt throws NumberFormatException.
            saveProgressBar.setProgress(Integer.parseInt(step));
            saveProgressText.setText(Integer.parseInt(step) + "%");
        }
    }

    /**
     * Method to receive the updated data from WS
     *
     * @param data  Data from WS
     */
    @Override
    public void onData(JSONObject data) {
        try {
            if (data != null) {
                updates = data.getJSONArray("Updates");
                total = updates.length();
                // The chain always restarts from the first package when new data arrives.
                index = 0;
                int currentBd = index + 1;
                progressText.setText("Lendo Pacote " + currentBd + " de " + total);
                downloadPackage(index);
            } else {
                // With no data the update step is skipped and the app opens directly.
                goToMain();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply without a readable "Updates" array is taken as no data.
            goToMain();
        }
    }

    /**
     * Method to extract a file name from the string
     *
     * @param url Url to extract the file name
     * @return File name
     */
    public String extractFileName(String url) {
        // Keeps the text after the last slash, so "a/b/pkg.zip" gives "pkg.zip". A string without
        // a slash is returned whole.
        String[] segments = url.split("/");
        return segments[segments.length - 1];
    }

    /**
     * Method to execute when a process finishes
     *
     * @param result Result of the process
     * @param action Type of the process
     */
    @Override
    public void onFinish(String result, String action) {
        if (action == "DownloadFile") {
            downloadFile();
        }
        // Only a finished import advances index, so the next download starts after the previous
        // package is saved.
        if (action == "SaveSql") {
            index++;
            downloadPackage(index);
        }
    }
}
