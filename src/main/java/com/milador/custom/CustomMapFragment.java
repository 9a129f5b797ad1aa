/*
 * Wraps the map view so touches can be observed, and keeps a drag listener that may be set before
 * or after the view exists.
 */
package com.milador.custom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Map fragment whose view is wrapped in a MapWrapperLayout, so touches on the map reach the drag
 * listener.
 */
public class CustomMapFragment extends SupportMapFragment {
    private MapWrapperLayout wrapper;
    /**
     * Kept here so a listener set before onCreateView is still handed to the wrapper when it is
     * built.
     */
    private MapWrapperLayout.OnDragListener onDragListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View map = super.onCreateView(inflater, container, savedInstanceState);
        wrapper = new MapWrapperLayout(inflater.getContext());
        // A null map view still gets an empty wrapper, so the fragment always returns a view.
        if (map != null) {
            wrapper.addView(map);
        }
        wrapper.setOnDragListener(onDragListener);
        return wrapper;
    }

    public void setOnDragListener(MapWrapperLayout.OnDragListener listener) {
        onDragListener = listener;
        // If the view already exists, the listener is passed on at once. Otherwise onCreateView
        // applies it later.
        if (wrapper != null) {
            wrapper.setOnDragListener(listener);
        }
    }
}
