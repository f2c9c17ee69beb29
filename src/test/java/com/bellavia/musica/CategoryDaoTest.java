/*
 * Checks that listing a category's children returns only those linked to at least one song, and
 * that every cursor the lookup opens is closed by the time it returns. It seeds parent 1 with
 * children 2 and 3 and links song 10 to child 2 only. It then watches the DAO by overriding query
 * so that each cursor it hands out is recorded for checking after the call.
 */
package com.bellavia.musica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bellavia.musica.dao.CategoryDao;
import com.bellavia.musica.dao.DatabaseHelper;
import com.bellavia.musica.model.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryDaoTest {

    @Test
    public void childCategoriesWithoutSongsAreLeftOutAndEveryCursorIsClosed() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        // Category 1 has no parent, so 2 and 3 are its only children; 3 has no songs and must be
        // dropped from the result.
        db.execSQL("INSERT INTO category (id, name, parent_id) VALUES (?, ?, ?), (?, ?, ?), (?, ?, ?)",
                new Object[] {1, "Tempos", null, 2, "Advento", 1, 3, "Quaresma", 1});
        db.execSQL("INSERT INTO music (id, name) VALUES (?, ?)", new Object[] {10, "Vem, Senhor"});
        db.execSQL("INSERT INTO category_music (category_id, music_id) VALUES (?, ?)", new Object[] {2, 10});

        final List<Cursor> cursors = new ArrayList<>();
        CategoryDao dao = new CategoryDao(context) {
            @Override
            public Cursor query(String sql) {
                Cursor c = super.query(sql);
                cursors.add(c);
                return c;
            }
        };
        ArrayList<Category> children = dao.findByParentId(1);
        assertEquals(1, children.size());
        assertEquals("Advento", children.get(0).getTitle());
        // A count of three ties the test to how many queries this lookup runs for two children, so
        // changing the query pattern changes this number.
        assertEquals(3, cursors.size());
        for (Cursor c : cursors) {
            assertTrue(c.isClosed());
        }
    }
}
