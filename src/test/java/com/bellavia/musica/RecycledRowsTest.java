/*
 * Checks that list adapters reset a recycled row for its new item. Each case builds a row for an
 * item that has nothing, passes it back as the recycled view for an item that has everything, and
 * asserts that the parts the second item has are visible. TestItem sets all its optional values,
 * or none, from one flag, so the two items differ in every optional part. It covers the sectioned
 * list, the search results, and the group and child rows of the expandable menu.
 */
package com.bellavia.musica;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bellavia.musica.adapter.ExpandableMenuAdapter;
import com.bellavia.musica.adapter.SearchResultAdapter;
import com.bellavia.musica.adapter.SectionedListAdapter;
import com.bellavia.musica.listener.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** A row first bound to an item with no icons, thumbnail or detail, then recycled for one with all. */
@RunWith(RobolectricTestRunner.class)
public class RecycledRowsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listRowsShowWhatTheirNewItemHas() {
        ListView parent = new ListView(context);
        SectionedListAdapter list = new SectionedListAdapter();
        list.setItems(Arrays.asList(item(false), item(true)));
        // The inner call builds position 0's row, and passing it as the convertView for position 1
        // makes the adapter reuse it.
        View row = list.getView(1, list.getView(0, null, parent), parent);
        // Views hidden for the empty item must be shown again for the full one.
        assertShown(row, R.id.icon, R.id.iconLeft, R.id.iconRight);

        SearchResultAdapter results = new SearchResultAdapter();
        results.setItems(Arrays.asList(item(false), item(true)));
        // Search result rows are checked only for iconLeft.
        assertShown(results.getView(1, results.getView(0, null, parent), parent), R.id.iconLeft);
    }

    @Test
    public void expandableRowsShowWhatTheirNewItemHas() {
        ExpandableListView parent = new ExpandableListView(context);
        TestItem group = item(true);
        group.children.addAll(Arrays.asList(item(false), item(true)));
        // Group 0 is empty, and group 1 is full, with one empty child and one full child.
        ExpandableMenuAdapter adapter = new ExpandableMenuAdapter(new ArrayList<>(Arrays.asList(item(false), group)));
        View row = adapter.getGroupView(1, false, adapter.getGroupView(0, false, null, parent), parent);
        assertShown(row, R.id.icon, R.id.iconLeft, R.id.iconRight);

        // Child 0 of group 1 is empty, and its row is reused for child 1, which is full.
        row = adapter.getChildView(1, 1, true, adapter.getChildView(1, 0, false, null, parent), parent);
        assertShown(row, R.id.icon, R.id.iconLeft, R.id.txtDescription);
        RelativeLayout.LayoutParams title = (RelativeLayout.LayoutParams) row.findViewById(R.id.txtTitle).getLayoutParams();
        // A rule value of 0 means CENTER_IN_PARENT is not set, so the title must not be centred in
        // a row that now has a description.
        assertEquals(0, title.getRules()[RelativeLayout.CENTER_IN_PARENT]);
    }

    private static void assertShown(View row, int... ids) {
        for (int id : ids) {
            assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
        }
    }

    private static TestItem item(boolean full) {
        TestItem item = new TestItem();
        item.full = full;
        return item;
    }

    /**
     * Every getter except getSubtitle, getChildren and getType depends on full, so one flag gives
     * an item with all its optional parts or none of them.
     */
    private static class TestItem implements MediaItem {
        boolean full;
        final ArrayList<MediaItem> children = new ArrayList<>();

        public Integer getId() { return full ? 2 : 1; }
        public Integer getIconRes() { return full ? R.drawable.icones_categorias_musica : null; }
        public String getThumbnailUrl() { return full ? "http://localhost:1/capa.png" : null; }
        public String getTitle() { return full ? "Com tudo" : "Sem nada"; }
        public String getSubtitle() { return null; }
        public String getDetail() { return full ? "2 Faixas" : null; }
        public Integer getActionIcon() { return full ? R.drawable.icon_down : null; }
        public ArrayList<?> getChildren() { return children; }
        public String getType() { return "musica"; }
    }
}
