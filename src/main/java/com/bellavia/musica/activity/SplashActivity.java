package com.bellavia.musica.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;

import com.bellavia.musica.R;
import com.bellavia.musica.utils.NetworkChecker;

/**
 * Responsible to provide the splash activity to the app
 */
public class SplashActivity extends Activity {

    /**
     * Delay in milliseconds before the download screen opens.
     */
    private final int SPLASH_DISPLAY_LENGTH = 3000;

    // Set once this screen is destroyed, which ends the wait for a connection.
    private volatile boolean destroyed = false;

    /**
     * Method onCreate of the app
     *
     * @param savedInstanceState Bundle with saved session data
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        // Removes the notification posted with id 1.
        cancelNotification();
        NetworkChecker networkChecker = new NetworkChecker();
        // Offline, the user chooses how to continue. Online, the download screen opens after the
        // splash delay.
        if (!networkChecker.isOnline(this)) {
            showConnectionDialog();
        } else {
            // Delay the download activity for entering in the app
            scheduleDownloadActivity();
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Method to cancel last notification removing it from the status bar
     */
    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
    }

    /**
     * Method to schedule the call to the download activity
     */
    public void scheduleDownloadActivity() {
        new Handler().postDelayed(new Runnable() {

            @Override public void run() {
                openDownloadActivity();
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    /**
     * Method to execute when the device does not have conectivity
     */
    private void showConnectionDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Não identificamos conexão com internet");
        alert.setMessage("Para o primeiro acesso, o aplicativo precisa se conectar com 3G ou Wi-fi. \n\nSim - Ligar o wi-fi agora \nNão - Ligar a internet manualmente");
        // Not cancelable, so the user must pick one of the two buttons.
        alert.setCancelable(false);
        alert.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wifiManager.setWifiEnabled(true);
                final ProgressDialog dialog = new ProgressDialog(SplashActivity.this);
                dialog.setMessage("Aguardando conexão");
                dialog.setIndeterminate(false);
                // Back ends the wait and offers the two choices again.
                dialog.setCancelable(true);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface d) {
                        showConnectionDialog();
                    }
                });
                dialog.show();
                dialog.setCanceledOnTouchOutside(false);
                // Polls connectivity once per second on a separate thread, until the device is
                // online, the wait is cancelled or this screen is destroyed.
                new Thread() {
                    public void run() {
                        NetworkChecker networkChecker = new NetworkChecker();
                        try {
                            while (dialog.isShowing() && !destroyed && !networkChecker.isOnline(SplashActivity.this)) {
                                Thread.sleep(1000);
                            }
                            if (!dialog.isShowing() || destroyed) return;
                            dialog.dismiss();
                            openDownloadActivity();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });
        alert.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // "Não" skips the update download and opens the app with the data already stored.
                openMainActivity();
            }
        });

        AlertDialog dialog = alert.create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Method to open the main activity of the app
     */
    private void openMainActivity() {
        Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
        SplashActivity.this.startActivity(mainIntent);
        SplashActivity.this.finish();
    }

    /**
     * Method to open the download activity of the app
     */
    private void openDownloadActivity() {
        Intent mainIntent = new Intent(SplashActivity.this, DownloadActivity.class);
        SplashActivity.this.startActivity(mainIntent);
        SplashActivity.this.finish();
    }
}
