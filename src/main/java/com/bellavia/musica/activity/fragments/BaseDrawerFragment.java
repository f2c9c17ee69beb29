/*
 * Base for drawer screens: subclasses call forwardFragment, forwardFlag and forwardStrings to hand
 * the listener set by setListener a fragment to show, a loading flag, or a title and message. Each
 * call does nothing while no listener is set.
 */
package com.bellavia.musica.activity.fragments;

import android.support.v4.app.Fragment;

import com.bellavia.musica.listener.FragmentCallback;

public abstract class BaseDrawerFragment extends Fragment {

    protected FragmentCallback listener;

    public void forwardFragment(BaseDrawerFragment fragment) {
        if (this.listener != null) {
            this.listener.showFragment(fragment);
        }
    }

    public void setListener(FragmentCallback listener) {
        this.listener = listener;
    }

    public void forwardFlag(Boolean flag) {
        if (this.listener != null) {
            this.listener.setLoading(flag);
        }
    }

    public void forwardStrings(String title, String message) {
        if (this.listener != null) {
            this.listener.showMessage(title, message);
        }
    }
}
