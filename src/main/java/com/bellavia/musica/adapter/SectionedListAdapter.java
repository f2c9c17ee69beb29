/*
 * Backs a list that mixes item rows with section headers. A PlaceholderItem becomes a row_section
 * header that shows only its title. Any other MediaItem becomes a custom_row row with a title,
 * subtitle, thumbnail, and left and right icons. Row taps go to listener.onClick, left icon taps
 * to onIconLeftClick and right icon taps to onIconRightClick, each passing a view tagged with the
 * item's id. setItems, setCompactMode and setHideRightIcons affect only later binds, and the
 * adapter does not notify the list of them itself.
 */
package com.bellavia.musica.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellavia.musica.R;
import com.bellavia.musica.listener.IconClickListener;
import com.bellavia.musica.listener.MediaItem;
import com.bellavia.musica.model.PlaceholderItem;
import com.bellavia.musica.utils.ImageLoadTask;

import java.util.List;

public class SectionedListAdapter extends BaseAdapter {

    /**
     * Null until setItems is called; getCount, getItemViewType and getView all read it directly.
     */
    private List<MediaItem> items;
    private IconClickListener listener;
    /**
     * When true, right icons stay hidden even for items that have an action icon.
     */
    private boolean hideRightIcons = false;
    /**
     * When true, each bind hides the subtitle and centres the title in its RelativeLayout.
     */
    private boolean compactMode = false;

    public MediaItem getItemAt(int position) {
        return items.get(position);
    }

    public void setListener(IconClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<MediaItem> items) {
        this.items = items;
    }

    public void setHideRightIcons(boolean hideRightIcons) {
        this.hideRightIcons = hideRightIcons;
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
        // Two types let the list recycle header rows only into header positions and item rows only
        // into item positions. getItemViewType must stay within 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a list of [PlaceholderItem, song, song] gives the types 1, 0, 0.
        return getItemAt(position) instanceof PlaceholderItem ? 1 : 0;
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retval;

        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                LayoutInflater mInflate = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                retval = (LinearLayout) mInflate.inflate(R.layout.custom_row, parent, false);
            } else {
                retval = convertView;
            }

            MediaItem item = getItemAt(position);

            retval.setTag(item.getId());

            TextView textTitle = (TextView) retval.findViewById(R.id.txtTitle);
            TextView textSubTitle = (TextView) retval.findViewById(R.id.txtDescription);
            ImageView imageLeft = (ImageView) retval.findViewById(R.id.iconLeft);
            ImageView imageRight = (ImageView) retval.findViewById(R.id.iconRight);
            ImageView thumbnail = (ImageView) retval.findViewById(R.id.icon);

            textTitle.setText(item.getTitle());
            // The subtitle is set even in compact mode, where it is hidden just below.
            textSubTitle.setText(item.getSubtitle());

            if (this.compactMode) {
                textSubTitle.setVisibility(View.GONE);
                // The cast holds only if the title in custom_row sits inside a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textTitle.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                textTitle.setLayoutParams(layoutParams);
            }

            retval.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });

            // A missing thumbnail or icon is hidden, and shown again when a recycled row binds an
            // item that has it.
            if (item.getThumbnailUrl() != null) {
                thumbnail.setVisibility(View.VISIBLE);
                // A new ImageLoadTask is started for the URL on every bind, recycled rows
                // included.
                new ImageLoadTask(thumbnail).execute(item.getThumbnailUrl());
            } else {
                thumbnail.setVisibility(View.GONE);
            }
            if (item.getIconRes() != null) {
                imageLeft.setVisibility(View.VISIBLE);
                imageLeft.setTag(item.getId());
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
            // hideRightIcons takes precedence over the item's action icon.
            if (item.getActionIcon() != null && !hideRightIcons) {
                imageRight.setVisibility(View.VISIBLE);
                imageRight.setTag(item.getId());
                // The right icon shows the item's own action drawable, and its tag is the item id.
                imageRight.setImageDrawable(retval.getResources().getDrawable(item.getActionIcon()));
                imageRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onIconRightClick(v);
                        }
                    }
                });
            } else {
                imageRight.setVisibility(View.GONE);
            }
        } else {
            // Reached only for a PlaceholderItem, so the cast below holds, and any recycled
            // convertView is a row_section row. Header rows get no click listener.
            if (convertView == null) {
                LayoutInflater mInflate = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = (LinearLayout) mInflate.inflate(R.layout.row_section, parent, false);
            }
            PlaceholderItem item = (PlaceholderItem) getItemAt(position);
            TextView textTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            textTitle.setText(item.getTitle());
            retval = convertView;
        }

        return retval;
    }
}
