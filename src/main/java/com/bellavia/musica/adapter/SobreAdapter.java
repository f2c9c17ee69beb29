/*
 * Binds a list of AboutItem rows to the sobre_list_item layout, showing a title, an optional
 * subtitle and an optional switch in each row. All switch rows share one checked state held by the
 * adapter. setSwitchChecked seeds that state, each bind copies it into the switch, and a tap
 * stores the new state before passing the click on to the listener set through
 * setRightClickListener.
 */
package com.bellavia.musica.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.bellavia.musica.R;
import com.bellavia.musica.listener.IconClickListener;
import com.bellavia.musica.model.AboutItem;

import java.util.ArrayList;

public class SobreAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<AboutItem> items;
	private IconClickListener rightClickListener;
	/**
	 * Single checked state for every row whose switch is visible; it stays false until
	 * setSwitchChecked is called.
	 */
	private boolean switchChecked;

	public SobreAdapter(Context context, ArrayList<AboutItem> items) {
		super();
		this.context = context;
		this.items = items;
	}
	
	public void setRightClickListener(IconClickListener listener){
		this.rightClickListener = listener;
	}
	
	public void setSwitchChecked(boolean switchChecked){
		this.switchChecked = switchChecked;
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
		// The position doubles as the id, so an id only matches its item while the list keeps its
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view;
		
		// The ListView hands back rows for reuse, so every part set below is set on both branches
		// to clear the previous row's state.
		if (convertView == null) {
		    LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    view = vi.inflate(R.layout.sobre_list_item, null);
		} else {
		    view = convertView;
		}
		
		TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		TextView txtSubTitle = (TextView) view.findViewById(R.id.txtSubTitle);
		Switch toggle = (Switch) view.findViewById(R.id.toogleNotification);
		
		txtTitle.setText(items.get(position).getTitle());
		
		if(items.get(position).getSubtitle() != null) {
            txtSubTitle.setVisibility(View.VISIBLE);
            txtSubTitle.setText(items.get(position).getSubtitle());
        } else {
            txtSubTitle.setVisibility(View.GONE);
        }
		
		if(items.get(position).isSwitchVisible()){
			toggle.setVisibility(View.VISIBLE);
			toggle.setChecked(switchChecked);
			toggle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reading the switch after the click gives its new state, and storing it keeps
					// later binds in step with the user's choice.
					switchChecked = ((Switch) v).isChecked();
					if(rightClickListener != null)
						rightClickListener.onIconRightClick(v);
				}
			});
		} else {
			toggle.setVisibility(View.GONE);
		}
		
		return view;
	}
}
