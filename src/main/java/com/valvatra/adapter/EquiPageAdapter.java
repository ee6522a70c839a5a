/*
 * Backs the item list with two resource arrays read once in the constructor: names, and IDs at the
 * same indices. It reuses HeroListAdapter's ViewHolder and the catalogue_item layout, so hero and
 * item cells look the same. Binding a position sets the cell's name and a click listener that
 * opens the item screen with the ID stored at that index.
 */
package com.valvatra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvatra.R;
import com.valvatra.activity.EquiPageMoreInfoActivity;

/**
 * The item list page: one cell per item of the equipage_names array, whose ID stands at the same
 * index of equipage_ids; a tap opens that item's details.
 */
public class EquiPageAdapter extends RecyclerView.Adapter<HeroListAdapter.ViewHolder> {
    private Context mContext;
    private String[] mEquiPageNames;
    /**
     * Indexed in step with mEquiPageNames. getItemCount counts the names, so this array needs at
     * least as many entries as there are names, or binding a later position throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] mEquiPageIds;

    public EquiPageAdapter(Context context) {
        mContext = context;
        mEquiPageNames = context.getResources().getStringArray(R.array.equipage_names);
        mEquiPageIds = context.getResources().getIntArray(R.array.equipage_ids);
    }

    @Override
    public HeroListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HeroListAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.catalogue_item, parent, false));
    }

    @Override
    public void onBindViewHolder(HeroListAdapter.ViewHolder holder, int position) {
        // Copied into a final local so the listener made by this bind keeps the ID of this
        // position. A recycled cell gets a new listener on its next bind.
        final int id = mEquiPageIds[position];
        holder.mName.setText(mEquiPageNames[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EquiPageMoreInfoActivity.start(id, mContext);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mEquiPageNames.length;
    }
}
