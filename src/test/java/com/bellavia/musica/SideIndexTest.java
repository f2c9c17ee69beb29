package com.bellavia.musica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellavia.musica.activity.SideIndex;
import com.bellavia.musica.model.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SideIndexTest {

    @Test
    public void eachStripLetterPointsAtTheFirstItemFiledUnderIt() {
        Context context = RuntimeEnvironment.getApplication();
        ListView list = new ListView(context);
        LinearLayout strip = new LinearLayout(context);
        new SideIndex().setupList(list, strip, categories(context, "1 Um", "2 Dois", "Ave", null, "ave", "Bendito"));

        // The untitled item is left out of the list.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(27, strip.getChildCount());
        // "#" is the first digit title; a later one does not move it.
        assertLetter(strip, 0, "#", 0);
        // A lowercase initial is not a strip letter, so "ave" does not move A.
        assertLetter(strip, 1, "A", 2);
        assertLetter(strip, 2, "B", 4);
        TextView c = (TextView) strip.getChildAt(3);
        assertEquals("C", c.getText().toString());
        assertNull(c.getTag());
        assertEquals(Typeface.NORMAL, c.getTypeface() == null ? Typeface.NORMAL : c.getTypeface().getStyle());
        assertEquals("Z", ((TextView) strip.getChildAt(26)).getText().toString());
    }

    @Test
    public void aListSetAgainFilesOnlyItsOwnLettersAndLeavesOutAnEmptyTitle() {
        Context context = RuntimeEnvironment.getApplication();
        ListView list = new ListView(context);
        LinearLayout strip = new LinearLayout(context);
        SideIndex index = new SideIndex();
        index.setupList(list, strip, categories(context, "Ave", "Bendito"));
        index.setItems(categories(context, "", "Caminho"));

        assertEquals(1, list.getAdapter().getCount());
        assertNull(strip.getChildAt(1).getTag());
        assertNull(strip.getChildAt(2).getTag());
        assertLetter(strip, 3, "C", 0);
    }

    private static ArrayList<Category> categories(Context context, String... titles) {
        ArrayList<Category> items = new ArrayList<>();
        for (String title : titles) {
            Category item = new Category(context);
            item.setName(title);
            items.add(item);
        }
        return items;
    }

    private static void assertLetter(LinearLayout strip, int index, String letter, int position) {
        TextView view = (TextView) strip.getChildAt(index);
        assertEquals(letter, view.getText().toString());
        assertEquals(position, view.getTag());
        assertEquals(Typeface.BOLD, view.getTypeface().getStyle());
    }
}
