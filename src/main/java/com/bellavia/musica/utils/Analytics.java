package com.bellavia.musica.utils;

import android.app.Activity;

public class Analytics {
	public static void trackScreen(Activity context, String screenName){
		com.google.android.gms.analytics.Tracker tracker = com.google.android.gms.analytics.GoogleAnalytics.getInstance(context).newTracker("UA-XXXXXXXX-X");
		tracker.enableAdvertisingIdCollection(true);
		
		tracker.setScreenName(screenName);
		tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build()); 
	}
}
