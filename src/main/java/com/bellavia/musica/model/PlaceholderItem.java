/*
 * MediaItem that carries only a title, with every other part null, so list code can show a
 * text-only row.
 */
package com.bellavia.musica.model;

import com.bellavia.musica.listener.MediaItem;

import java.util.ArrayList;

public class PlaceholderItem implements MediaItem {
	
	/**
	 * Package-private and without a setter, so only code in the model package can fill it.
	 */
	String title;

    @Override
    public Integer getId() {
        return null;
    }

	@Override
	public Integer getIconRes() {
		return null;
	}

	@Override
	public String getThumbnailUrl() {
		return null;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getSubtitle() {
		return null;
	}

	@Override
	public String getDetail() {
		return null;
	}

	@Override
	public Integer getActionIcon() {
		return null;
	}

    @Override
    public ArrayList<?> getChildren() {
        return null;
    }

    @Override
	public String getType() {
		return null;
	}
}
