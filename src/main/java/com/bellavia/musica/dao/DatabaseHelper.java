/*
 * Opens or creates the app's SQLite file "music.sqlite" at schema version 1 and defines its six
 * tables when the file is first created.
 */
package com.bellavia.musica.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private Context context;

    public DatabaseHelper(Context context) {
        super(context, "music.sqlite", null, 1);
        this.context = context;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades do nothing, so edits to onCreate reach only databases that are created fresh.
        return;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // As the DAO joins show, parent_id holds the artist id. new_release is compared with 1
        // when finding new releases.
        db.execSQL("CREATE TABLE \"album\" (\"id\" INTEGER PRIMARY KEY NOT NULL ,\"name\" TEXT,\"store_link\" TEXT,\"thumb_url\" TEXT,\"parent_id\" INTEGER DEFAULT (null) , \"year\" TEXT, \"new_release\" BOOL);");
        // Every artist column except id must hold text, so a number or NULL in name, type or
        // thumb_url fails the CHECK.
        db.execSQL("CREATE TABLE \"artist\" (\"id\" INTEGER PRIMARY KEY NOT NULL , \"name\" TEXT check(typeof(\"name\") = 'text') , \"type\" TEXT check(typeof(\"type\") = 'text') , \"thumb_url\" TEXT check(typeof(\"thumb_url\") = 'text') );");
        db.execSQL("CREATE TABLE \"category\" (\"id\" INTEGER PRIMARY KEY NOT NULL , \"name\" TEXT, \"parent_id\" INTEGER);");
        db.execSQL("CREATE TABLE \"music\" (\"id\" INTEGER PRIMARY KEY NOT NULL ,\"name\" TEXT,\"translate\" TEXT,\"cifra\" TEXT,\"tone\" TEXT,\"category_id\" INTEGER DEFAULT (null) ,\"parent_id\" INTEGER DEFAULT (null) , \"content\" TEXT, \"composers\" TEXT, \"thumb_url\" TEXT);");
        // This link table has no key. It ties songs to categories many-to-many, and nothing stops
        // duplicate pairs.
        db.execSQL("CREATE TABLE \"category_music\" (\"category_id\" INTEGER , \"music_id\" INTEGER);");
        db.execSQL("CREATE TABLE \"update_app\" (\"id\" INTEGER PRIMARY KEY NOT NULL , \"last_date\" TEXT);");
    }
    
}
