/*
 * Category node that forms a tree: a category's children are the categories whose parent is its
 * id. They are loaded through CategoryDao on first request and then kept. Only the name is shown;
 * icon, thumbnail, subtitle, detail and type are all null.
 */
package com.bellavia.musica.model;

import android.content.Context;

import com.bellavia.musica.R;
import com.bellavia.musica.dao.CategoryDao;
import com.bellavia.musica.listener.MediaItem;

import java.util.ArrayList;

public class Category implements MediaItem {

    private int id;
	private int position;
    private String name;
    
    private Context context;
    // Declara como null pois não precisa ser carregado imediatamente
    private ArrayList<Category> subCategories;
    
    public Category(Context context){
    	this.context = context;
    }
    
    @Override
	public Integer getId() {
		return id;
	}
    
    public void setId(int id) {
		this.id = id;
	}
    
    public void setName(String name) {
		this.name = name;
	}

	@Override
	public Integer getIconRes() {
		return null;
	}

	/**
	 * Stored only; nothing in this class reads it back.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public String getThumbnailUrl() {
		return null;
	}
	
	@Override
	public String getTitle() {
		return name;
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
        return R.drawable.icon_down;
    }

	@Override
	public ArrayList<?> getChildren() {
		return getSubCategories();
	}
	
	@Override
	public String getType() {
		// Callers that branch on getType must handle null for categories.
		return null;
	}

	public ArrayList<Category> getSubCategories() {
    	// A null result from the DAO is not cached and is queried again on the next call.
    	if(subCategories == null)
    		this.subCategories = new CategoryDao(context).findByParentId(id);
        
        return subCategories;
    }
    
    public String getName() {
        return name;
    }
}
