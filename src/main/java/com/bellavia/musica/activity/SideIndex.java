package com.bellavia.musica.activity;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellavia.musica.adapter.ExpandableMenuAdapter;
import com.bellavia.musica.adapter.SectionedListAdapter;
import com.bellavia.musica.listener.ExpandableClickListener;
import com.bellavia.musica.listener.IconClickListener;
import com.bellavia.musica.listener.MediaItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds a list to a vertical strip of "#" then A to Z. Touching a bold letter scrolls to the first
 * item filed under it.
 */
public class SideIndex {

	private LinearLayout sideIndexLayout;
	private SectionedListAdapter adapter;
	private ListView listView;

	/**
	 * Maps a first character, or "#", to the list position of the first item filed under it.
	 */
	private HashMap<String, Integer> letterPositions;

	private boolean hideRightIcons;
	private boolean compactMode;
	private boolean artistMode;
	private boolean albumMode;
	private boolean filterMode;

	public SideIndex() {

		this.adapter = new SectionedListAdapter();
		this.letterPositions = new HashMap<String, Integer>();

		this.hideRightIcons = false;
		this.compactMode = false;
		this.artistMode = false;
		this.albumMode = false;
		this.filterMode = false;
	}

	public SideIndex(IconClickListener listener) {

		this();
		adapter.setListener(listener);
	}

	/**
	 * Returns items in input order, dropping those with a null or empty title. Input should be
	 * sorted by title, because a key that reappears later overwrites its earlier position.
	 */
	private ArrayList<MediaItem> indexItems(ArrayList<MediaItem> items) {

		ArrayList<MediaItem> indexedItems = new ArrayList<MediaItem>();

		String previousChar = null;
		// A list set again on this index files its letters afresh.
		letterPositions.clear();

		if (items != null) {

			int position = 0;
			boolean checkedNumber = false;

			for (MediaItem item : items) {

				// An item with no title, or an empty one, keeps the previous key and is not added.
				String currentChar = previousChar;

				if (item.getTitle() != null && !item.getTitle().isEmpty()) {

					// The raw first character is the key, so lowercase or accented initials never
					// match a strip letter.
					currentChar = item.getTitle().substring(0, 1);
					int number = -1;

					try {
						number = Integer.parseInt(currentChar);
					}

					catch (NumberFormatException e) {
					}

					// Only the first digit-initial title goes under "#". Later digit titles keep
					// their digit as key. Example: "1 x" then "2 y" gives "#" at 0 and "2" at 1.
					if ((number != -1) && (!checkedNumber)) {

						// The index the current item is about to get.
						position = indexedItems.size();
						currentChar = "#";
						checkedNumber = true;
					}

					if (previousChar != null) {

						if (!currentChar.equals(previousChar)) {
							position = indexedItems.size();
						}

					}

					if (!currentChar.equals(previousChar)) {
						letterPositions.put(currentChar, Integer.valueOf(position));
					}

					indexedItems.add(item);

				}

				previousChar = currentChar;

			}

		}

		return indexedItems;
	}

	public void buildSideIndex() {

		// Callers may pass no layout. In that case no strip is drawn.
		if (sideIndexLayout != null) {
			
			sideIndexLayout.removeAllViews();
			
			// The first pass draws "#" before 'A', giving 27 entries in total.
			char prevChar = '#';

			// "#" comes first, then A to Z
			for (char c = 'A'; c <= 'Z'; c++) {
				
				if (prevChar == '#') {
					c = '#';
				}
			
				TextView textView = new TextView(sideIndexLayout.getContext());
				textView.setText(String.valueOf(c));
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(15);
				// The tag is the scroll position, or null for letters without items. Bold marks
				// the letters that have items.
				textView.setTag((letterPositions.get(textView.getText())));
	
				if (textView.getTag() != null) {
					textView.setTypeface(null, Typeface.BOLD);
				}
	
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
				textView.setLayoutParams(layoutParams);
				textView.setOnTouchListener(new View.OnTouchListener() {
	
					public boolean onTouch(View view, MotionEvent event) {
	
						if (view.getTag() != null) {
							
							int position = Integer.parseInt(view.getTag().toString());
							// In an expandable list the tag is a group position, which open groups
							// above it shift in the list.
							if (listView instanceof ExpandableListView) {
								((ExpandableListView) listView).setSelectedGroup(position);
							} else {
								listView.setSelection(position);
							}
							
						}
	
						// Always consumes the touch, even on letters without items.
						return true;
					}
				});
	
				sideIndexLayout.addView(textView);
			
				if (prevChar == '#') {
					// '@' precedes 'A', so the loop's c++ resumes at 'A'. Setting prevChar to 'A'
					// stops "#" from being drawn again.
					c = '@';
					prevChar = 'A';
				}
				
			}
		}

	}

	public void setupExpandable(ExpandableListView listview,
			LinearLayout sideIndex, ArrayList<?> items, ExpandableClickListener listener) {

		listview.setGroupIndicator(null);

		this.sideIndexLayout = sideIndex;
		this.listView = listview;

		// Unchecked cast: every element must be a MediaItem.
		ArrayList<MediaItem> _items = (ArrayList<MediaItem>) items;
		_items = indexItems(_items);

		ExpandableMenuAdapter expAdapter = new ExpandableMenuAdapter(_items);
		expAdapter.setListener(listener);
		expAdapter.setArtistMode(this.artistMode);
		expAdapter.setAlbumMode(this.albumMode);
		expAdapter.setFilterMode(this.filterMode);

		listview.setAdapter(expAdapter);
		this.buildSideIndex();
	}

	public void setupList(ListView listview, LinearLayout sideIndex,
			ArrayList<?> items) {

		this.sideIndexLayout = sideIndex;
		this.listView = listview;

		setItems(items);

	}

	public void setItems(ArrayList<?> items) {

		ArrayList<MediaItem> _items = (ArrayList<MediaItem>) items;
		_items = indexItems(_items);

		// The adapter takes hideRightIcons and compactMode here, so set both before calling this.
		adapter.setHideRightIcons(this.hideRightIcons);
		adapter.setCompactMode(this.compactMode);
		adapter.setItems(_items);

		this.listView.setAdapter(adapter);

		this.buildSideIndex();
	}

	public void setHideRightIcons(boolean value) {
		this.hideRightIcons = value;
	}

	public void setCompactMode(boolean value) {

		this.compactMode = value;
	}

	public void setArtistMode(boolean value) {

		this.artistMode = value;
	}

	public void setAlbumMode(boolean value) {

		this.albumMode = value;
	}

	public void setFilterMode(boolean value) {

		this.filterMode = value;
	}

}
