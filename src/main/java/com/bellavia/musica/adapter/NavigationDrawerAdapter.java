/*
 * Shows the drawer's menu entries, using TrackInfo fields as row data. getDuration is the left
 * icon's drawable id, getTrackNumber the right icon's, getPath the title text, getTitle the
 * subtitle, and getFavorite marks the selected entry. setSelectedPosition moves that mark and
 * redraws the list. getView then swaps the selected entry's icon for a drawable looked up by name
 * and turns its title white.
 */
package com.bellavia.musica.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellavia.musica.R;
import com.bellavia.musica.model.TrackInfo;

import java.util.ArrayList;

public class NavigationDrawerAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<TrackInfo> items;

    /**
     * One drawable name for each menu position, resolved by name at bind time. A selected position
     * must therefore be below 5, the length of the array.
     */
    String[] iconNames = {"icon_menu_principal_musica_up","icon_menu_principal_artista_up","icon_menu_principal_album_up","icon_menu_principal_loja_up","icon_menu_principal_info_up"};

    public NavigationDrawerAdapter(Context context, ArrayList<TrackInfo> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Clears the mark on every item before setting it on the chosen one, so only that entry stays
     * selected. clikedItem must be a valid index. notifyDataSetChanged makes the list bind its
     * rows again.
     */
    public void setSelectedPosition(int clikedItem) {
        for (int i = 0; i < getCount(); i++) {
            this.items.get(i).setFavorite(false);
        }
        this.items.get(clikedItem).setFavorite(true);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout_ attributes on the item's root are not
            // applied.
            v = mInflater.inflate(R.layout.navigation_drawer_item, null);
        }

        ImageView imgLeft = (ImageView) v.findViewById(R.id.navigation_drawer_icon_left);
        ImageView imgRight = (ImageView) v.findViewById(R.id.navigation_drawer_icon_right);
        TextView txtTitle = (TextView) v.findViewById(R.id.navigation_drawer_title);
        Typeface font = Typeface.createFromAsset(v.getContext().getAssets(),
                "fonts/Lato-Regular.ttf");
        txtTitle.setTypeface(font);
        TextView txtTrack = (TextView) v.findViewById(R.id.navigation_drawer_subtitle);

        // A positive value is used as a drawable id, and 0 or below hides the icon. For example,
        // if entry 2 is selected, its image becomes the drawable named by iconNames[2].
        if (items.get(position).getDuration() > 0) {
            imgLeft.setImageResource(items.get(position).getDuration());
            imgLeft.setVisibility(View.VISIBLE);
            if (items.get(position).getFavorite() == Boolean.TRUE) {
                imgLeft.setImageResource(context.getResources().getIdentifier(this.iconNames[position], "drawable", context.getPackageName()));
            }
        } else {
            imgLeft.setVisibility(View.GONE);
        }

        if (items.get(position).getTrackNumber() > 0) {
            imgRight.setImageResource(items.get(position).getTrackNumber());
            imgRight.setVisibility(View.VISIBLE);
        } else {
            imgRight.setVisibility(View.GONE);
        }

        if (items.get(position).getPath() != null) {
            txtTitle.setText(items.get(position).getPath());
            txtTitle.setVisibility(View.VISIBLE);
            // The color is set back to black on each bind, so a recycled row from the selected
            // entry does not stay white.
            txtTitle.setTextColor(Color.BLACK);
            if (items.get(position).getFavorite() == Boolean.TRUE) {
                txtTitle.setTextColor(Color.WHITE);
            }
        } else {
            txtTitle.setVisibility(View.GONE);
        }

        if (items.get(position).getTitle() != null) {
            txtTrack.setText(items.get(position).getTitle());
            txtTrack.setVisibility(View.VISIBLE);
        } else {
            txtTrack.setVisibility(View.GONE);
        }
        return v;
    }
}
