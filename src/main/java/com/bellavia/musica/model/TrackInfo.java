/*
 * Value holder for one track's path, title, duration, number and favorite flag; only the flag can
 * change after construction.
 */
package com.bellavia.musica.model;

public class TrackInfo {
	
	private String path;
	private String title;
	private int duration;
	private int trackNumber;
	/**
	 * Boxed, so it is null when built with the empty constructor or when null is passed in.
	 */
	private Boolean favorite;
	
	public TrackInfo(){ }

	public TrackInfo(String path, String title, int duration, int trackNumber, Boolean isFavorite){
		this.path = path;
		this.title = title;
		this.duration = duration;
		this.trackNumber = trackNumber;
		this.favorite = isFavorite;
	}

	public String getTitle() {
		return title;
	}
	
	public void setFavorite(Boolean favorite) {
		this.favorite = favorite;
	}

	public String getPath() {
		return path;
	}
	
	public int getDuration() {
		return duration;
	}
	
	public int getTrackNumber() {
		return trackNumber;
	}

	public Boolean getFavorite() {
		return favorite;
	}
}
