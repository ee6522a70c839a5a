/*
 * Fills the hero list from the hero_names string array, read once at construction, with one
 * catalogue_item cell per name. The nested ViewHolder finds the cell's name TextView once per
 * inflated cell, and EquiPageAdapter uses the same holder. Binding sets the text and a click
 * listener that opens the hero screen by the hero's name, so that screen is keyed by the shown
 * name, not by a number.
 */
package com.valvatra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvatra.R;
import com.valvatra.activity.HeroMoreInfoActivity;

/**
 * The hero list page: one cell per hero of the hero_names array; a tap opens that hero's details.
 */
public class HeroListAdapter extends RecyclerView.Adapter<HeroListAdapter.ViewHolder> {
    private Context mContext;
    private String[] mHeroNames;

    public HeroListAdapter(Context context) {
        mContext = context;
        mHeroNames = context.getResources().getStringArray(R.array.hero_names);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.catalogue_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Read per bind and captured in the listener, so a recycled cell opens the hero it shows
        // now, not the one it showed before.
        final String name = mHeroNames[position];
        holder.mName.setText(name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeroMoreInfoActivity.start(name, mContext);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mHeroNames.length;
    }

    /**
     * Static and package-private so EquiPageAdapter, in the same package, can create and bind it
     * without an instance of this adapter.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mName;

        ViewHolder(View itemView) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.catalogue_item_name);
        }
    }
}
