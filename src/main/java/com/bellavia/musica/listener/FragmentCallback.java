/*
 * Lets fragments ask their host to show another drawer fragment, toggle a loading state and show a
 * titled message.
 */
package com.bellavia.musica.listener;

import com.bellavia.musica.activity.fragments.BaseDrawerFragment;

/**
 * Callback para exibir fragments, o estado de carregamento e mensagens
 */
public interface FragmentCallback {
	public void showFragment(BaseDrawerFragment fragment);
	public void setLoading(Boolean isLoading);
	public void showMessage(String title, String message);
}
