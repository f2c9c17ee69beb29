/*
 * Builds the About screen: a version line and a list of entries read from a string array. Taps on
 * the first six rows open the store listing, a suggestions screen, three text pages or the
 * developer's store page. The last row holds a notification switch. The adapter reports its
 * toggles back through onIconRightClick, which writes the choice both to OneSignal and to a
 * boolean in the activity's private preferences. onCreateView must run first, because it fills
 * prefs, which isNotificationEnabled and saveNotificationPref read.
 */
package com.bellavia.musica.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.bellavia.musica.R;
import com.bellavia.musica.activity.fragments.BaseDrawerFragment;
import com.bellavia.musica.adapter.SobreAdapter;
import com.bellavia.musica.listener.IconClickListener;
import com.bellavia.musica.model.AboutItem;
import com.bellavia.musica.utils.Analytics;
import com.onesignal.OneSignal;

import java.util.ArrayList;

public class AboutFragment extends BaseDrawerFragment implements IconClickListener {
    /**
     * Activity-scoped preferences from getPreferences, so the flag key lives in this activity's
     * preference file. It stays null until onCreateView assigns it.
     */
    SharedPreferences prefs;
    private ProgressDialog progressDialog;
    private Switch notificationSwitch;
    private ListView listView;

    public static String getAppVersion(){
        return "1.3.0";
    }

    public static String getAppPackage(){
        return "com.exemplomidia.musica";
    }

    /**
     * Tries the market: scheme first, which only resolves when a store app can handle it. If no
     * activity matches, the ActivityNotFoundException branch sends the same package id to the web
     * listing instead.
     */
    private void openPlayStore(){
        final String appPackageName = getAppPackage();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private boolean isNotificationEnabled(){
        // An absent key reads as true, so notifications count as on until the user first turns the
        // switch off.
        return prefs.getBoolean("notificacaostatus", true);
    }

    /**
     * Makes one AboutItem per array entry in array order, so list positions match the indices that
     * the click switch in onCreateView relies on. With a seven-entry array, indices 0 to 5 become
     * plain rows and index 6 becomes the switch row with a description.
     */
    private void loadSobreItems(View view, boolean notificationEnabled) {
        listView = (ListView) view.findViewById(R.id.list_itens_sobre);
        ArrayList<AboutItem> aboutItems = new ArrayList<>();
        String items[] = getResources().getStringArray(R.array.sobre_items);

        for (int i = 0; i < items.length; i++) {
            Boolean hasSwitch = false;
            String description = null;

            // The last entry carries the notification switch
            if (i + 1 == items.length) {
                hasSwitch = true;
                description = getResources().getString(R.string.notificacao_menu_descricao);
            }
            aboutItems.add(new AboutItem(items[i], description, hasSwitch));
        }

        SobreAdapter adapter;
        adapter = new SobreAdapter(getActivity().getApplicationContext(), aboutItems);
        adapter.setRightClickListener(this);
        // The switch's initial state comes from the stored flag passed in, not from a query to
        // OneSignal.
        adapter.setSwitchChecked(notificationEnabled);
        listView.setAdapter(adapter);
    }

    private void setNotifications(Boolean enabled){
        // Both branches pass the same value to OneSignal.setSubscription and to the stored flag.
        // Only the order of the two calls differs.
        if (enabled){
            OneSignal.setSubscription(true);
            saveNotificationPref(true);

        } else {
            saveNotificationPref(false);
            OneSignal.setSubscription(false);
        }
    }

    private void saveNotificationPref(Boolean value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("notificacaostatus", value);
        // commit writes synchronously before returning, so the value is stored by the time
        // setNotifications finishes.
        editor.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_sobre, container, false);
        // Must come before loadSobreItems, since isNotificationEnabled reads prefs.
        prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        TextView appVersionText = (TextView) view.findViewById(R.id.app_version);
        appVersionText.setText(String.format("Aplicativo Música Católica - Versão %s", getAppVersion()));

        listView = (ListView) view.findViewById(R.id.list_itens_sobre);
        loadSobreItems(view, isNotificationEnabled());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // Cases follow the order of R.array.sobre_items. A position outside 0 to 5 matches
                // no case, and the tap does nothing.
                switch (position) {
                    case 0:
                        openPlayStore();
                        break;
                    case 1:
                        intent = new Intent(getContext(), SugestoesActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        // Cases 2 to 4 open the same activity and differ only in the key and title
                        // extras they pass.
                        intent = new Intent(getContext(), TermosDeUsoActivity.class);
                        Bundle b1 = new Bundle();
                        b1.putString("key", "termos_uso");
                        b1.putString("title", "Termos de Uso");
                        intent.putExtras(b1);
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(getContext(), TermosDeUsoActivity.class);
                        Bundle b2 = new Bundle();
                        b2.putString("key", "juridico");
                        b2.putString("title", getResources().getString(R.string.juridico));
                        intent.putExtras(b2);
                        startActivity(intent);
                        break;
                    case 4:
                        intent = new Intent(getContext(), TermosDeUsoActivity.class);
                        Bundle b3 = new Bundle();
                        b3.putString("key", "politica");
                        b3.putString("title", getResources().getString(R.string.politicas));
                        intent.putExtras(b3);
                        startActivity(intent);
                        break;
                    case 5:
                        openDeveloperPage();
                        break;
                }
            }
        });

        Analytics.trackScreen(getActivity(), "Sobre");
        return view;
    }

    public void openDeveloperPage(){
        try {
            // Same market-then-web fallback as openPlayStore, but aimed at the publisher's store
            // page rather than this app's listing.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Exemplo+Midia")));
        } catch (ActivityNotFoundException ex) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/developer?id=Exemplo+Midia")));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes. onCreateView still runs again for the
        // new view, and it re-reads prefs and the switch state.
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {
        // Dismissing a showing dialog before detaching keeps it from outliving the window it
        // belongs to.
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }

        super.onDetach();
    }

    @Override
    public void onResume() {
        // Forwarded as the section too, so the menu drops the filter, which acts on song lists.
        forwardStrings(getString(R.string.action_sobre), null);
        super.onResume();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onIconLeftClick(View view) {
    }

    @Override
    public void onIconRightClick(View view) {
        // The switch is looked up inside the view the adapter passes, and both the stored flag and
        // the OneSignal subscription are set to its checked state at that moment. The if/else is
        // equivalent to setNotifications(isChecked()).
        notificationSwitch = (Switch) view.findViewById(R.id.toogleNotification);

        if (notificationSwitch.isChecked() == false){
            setNotifications(false);
        } else {
            setNotifications(true);
        }
    }
}
