/*
 * Click events for a list row's left icon, its right icon and the row itself.
 */
package com.bellavia.musica.listener;

import android.view.View;

/**
 * Interface para eventos de clique nos ícones e no item da ListView
 */
public interface IconClickListener {
	public void onIconLeftClick(View v);
	public void onIconRightClick(View v);
	public void onClick(View v);
}
