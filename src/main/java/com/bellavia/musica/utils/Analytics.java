/*
 * Sends one Google Analytics screen-view hit for the given screen name, creating a fresh tracker
 * with advertising-id collection turned on for each call.
 */
package com.bellavia.musica.utils;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Analytics {
	public static void trackScreen(Activity context, String screenName){
		Tracker tracker = GoogleAnalytics.getInstance(context).newTracker("UA-XXXXXXXX-X");
		tracker.enableAdvertisingIdCollection(true);
		
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder().build()); 
	}
}
