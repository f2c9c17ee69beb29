package com.bellavia.musica.utils;

import android.app.Activity;

public class Analytics {
	public static void trackScreen(Activity context, String screenName){
		com.google.android.gms.a.i tracker = com.google.android.gms.a.e.a(context).a("UA-XXXXXXXX-X");
		tracker.a(true);
		
		tracker.a(screenName);
		tracker.a(new com.google.android.gms.a.f.c().a()); 
	}
}
