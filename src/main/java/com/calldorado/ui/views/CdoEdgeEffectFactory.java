/*
 * Gives a RecyclerView a new CdoEdgeEffect for each edge it asks about, built from the list's own
 * context; the direction argument is not used.
 */
package com.calldorado.ui.views;

import android.widget.EdgeEffect;

import androidx.recyclerview.widget.RecyclerView;

public final class CdoEdgeEffectFactory extends RecyclerView.EdgeEffectFactory {

    @Override
    protected EdgeEffect createEdgeEffect(RecyclerView recyclerView, int i) {
        return new CdoEdgeEffect(recyclerView.getContext());
    }
}
