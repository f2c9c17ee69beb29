package com.bellavia.musica.listener;

import android.view.View;

/**
 * Eventos de clique de uma lista expansível.
 */
public interface ExpandableClickListener {
	
	/**
	 * Chamado ao clicar num grupo
	 */
	public void onGroupClick(View view);
	
	/**
	 * Chamado ao clicar num item dentro do grupo
	 */
	public void onChildClick(View v);
	
}
