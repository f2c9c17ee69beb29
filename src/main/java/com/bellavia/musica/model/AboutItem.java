/*
 * Holds one row of the about list: a title, a subtitle and whether the row shows a switch, all set
 * once in the constructor and only read afterwards.
 */
package com.bellavia.musica.model;

public class AboutItem {

	private String title;
	private String subtitle;
	private Boolean switchVisible;

	public AboutItem(String title, String subtitle, Boolean switchVisible) {
		this.title = title;
		this.subtitle = subtitle;
		this.switchVisible = switchVisible;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public Boolean isSwitchVisible() {
		return switchVisible;
	}
}
