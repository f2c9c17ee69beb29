/*
 * Lists search results as rows with a title and an optional left icon. A tap on the row goes to
 * listener.onClick, and a tap on the icon goes to onIconLeftClick. Both views carry the same tag,
 * a list holding the item's id and then its type, so the listener can tell which result was tapped
 * and what kind it is.
 */
package com.bellavia.musica.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellavia.musica.R;
import com.bellavia.musica.listener.IconClickListener;
import com.bellavia.musica.listener.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

    /**
     * Null until setItems is called, so setItems must run before the list asks for getCount.
     */
    private List<MediaItem> items;
    private IconClickListener listener;

    public MediaItem getItemAt(int position) {
        return items.get(position);
    }

    public void setListener(IconClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference without notifying the list; call notifyDataSetChanged afterwards
     * for it to redraw.
     */
    public void setItems(List<MediaItem> items) {
        this.items = items;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // There is only one row type, so getView always takes its first branch and every recycled
        // view is a custom_row_search row.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retval;

        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                LayoutInflater mInflate = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                retval = (LinearLayout) mInflate.inflate(R.layout.custom_row_search, parent, false);
            } else {
                retval = convertView;
            }

            MediaItem item = getItemAt(position);

            // Index 0 is the id and index 1 the type. The row and its icon share this same list as
            // their tag.
            List<Object> contentDescription = new ArrayList<Object>();
            contentDescription.add(item.getId());
            contentDescription.add(item.getType());

            retval.setTag(contentDescription);

            TextView textTitle = (TextView) retval.findViewById(R.id.txtTitle);
            ImageView imageLeft = (ImageView) retval.findViewById(R.id.iconLeft);

            textTitle.setText(item.getTitle());

            retval.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });

            // Without an icon the left image is hidden, and shown again when a recycled row binds
            // a result that has one.
            if (item.getIconRes() != null) {
                imageLeft.setVisibility(View.VISIBLE);
                imageLeft.setTag(contentDescription);
                imageLeft.setImageDrawable(retval.getResources().getDrawable(item.getIconRes()));
                imageLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onIconLeftClick(v);
                        }
                    }
                });
            } else {
                imageLeft.setVisibility(View.GONE);
            }
        } else {
            //Não será usado
            retval = convertView;
        }

        return retval;
    }
}
