/*
 * Common read-only view of list media entries; implementations return null for the parts they
 * lack.
 */
package com.bellavia.musica.listener;

import java.util.ArrayList;

public interface MediaItem {
	Integer getId();
	Integer getIconRes();
	String getThumbnailUrl();
	String getTitle();
	String getSubtitle();
	String getDetail();
	Integer getActionIcon();
	ArrayList<?> getChildren();
	String getType();
}
