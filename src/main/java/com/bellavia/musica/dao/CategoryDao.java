/*
 * Reads categories, which form a tree through parent_id, and hides child categories that have no
 * linked songs. Top-level categories come from findRootCategories. Their children come from
 * findByParentId, which calls hasMusic once per row through the category_music link table.
 */
package com.bellavia.musica.dao;

import android.content.Context;
import android.database.Cursor;

import com.bellavia.musica.model.Category;

import java.util.ArrayList;

public class CategoryDao extends BaseDao {
	private boolean hasMusic(Integer categoryId) {
		// Any joined row counts; the row count only decides between true and false.
		String sql = "SELECT * FROM music INNER JOIN category_music ON category_music.music_id = music.id WHERE category_music.category_id ='" + categoryId + "';";
		Cursor c = this.query(sql);
		if(c.getCount() != 0) {
			c.close();
			return true;
		} else {
			c.close();
			return false;
		}
	}
	
	public CategoryDao(Context context) {
		super(context);
	}
	
	public ArrayList<Category> findRootCategories() {
		ArrayList<Category> categories = new ArrayList<Category>();
		// Root categories are those whose parent_id is NULL; if there are none, the method returns
		// null.
		String sql = "SELECT * FROM category WHERE parent_id is NULL;";
		Cursor c = this.query(sql);
		
		if(c.getCount() != 0) {
			if (c.moveToFirst()) {
				do {
					Category category = new Category(this.context);
					category.setId(c.getInt(c.getColumnIndex("id")));
					category.setName(c.getString(c.getColumnIndex("name")));
					// The position field is filled from the parent_id column.
					category.setPosition(c.getInt(c.getColumnIndex("parent_id")));
					categories.add(category);
				} while (c.moveToNext());
			}
			c.close();
		} else {
			c.close();
			categories = null;
		}
		return categories;
	}
	
	public ArrayList<Category> findByParentId(int parent_id) {
		ArrayList<Category> categories = new ArrayList<Category>();
		
		String sql = "SELECT * FROM category where parent_id ='" + parent_id + "';";
		Cursor c = this.query(sql);
		if(c.getCount() != 0) {
			if (c.moveToFirst()) {
				do {
					Category category = new Category(this.context);
					category.setId(c.getInt(c.getColumnIndex("id")));
					category.setName(c.getString(c.getColumnIndex("name")));
					category.setPosition(c.getInt(c.getColumnIndex("parent_id")));
					// Each row triggers another query, so n child rows mean n extra lookups. If
					// rows exist but none have music, the result is an empty list; only zero rows
					// gives null.
					if(this.hasMusic(category.getId())) {
						categories.add(category);
					}
				} while (c.moveToNext());
			}
			c.close();
		} else {
			c.close();
			categories = null;
		}
		return categories;
	}
	
	public Category findById(int id) {
		Category category = new Category(this.context);
		
		// Only the name column is read, so the returned Category carries no other value from this
		// row. No match returns null.
		String sql = "SELECT name FROM category where id ='" + id + "';";
        Cursor c = this.query(sql);
        if (c.getCount() != 0) {
            if (c.getCount() != 0) {
                category.setName(c.getString(c.getColumnIndex("name")));
            }
            c.close();
        } else {
            c.close();
            category = null;
        }
        return category;
	}
	
}
