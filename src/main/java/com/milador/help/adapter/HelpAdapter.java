/*
 * Binds a list of help topics to row_help rows, one row per topic in list order. The list is kept
 * as passed in, so the item count follows its current size.
 */
package com.milador.help.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milador.R;
import com.milador.bean.HelpData;
import com.milador.help.communicator.HelpCommunicator;

import java.util.ArrayList;

/**
 * Help topic titles; a tap hands the topic to HelpCommunicator.showHelpData.
 */
public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.ViewHolder> {
    private final Context context;
    /**
     * Kept by reference, not copied, so later changes to this list appear only after a
     * RecyclerView notify call.
     */
    private final ArrayList<HelpData> helps;
    private final HelpCommunicator communicator;

    public HelpAdapter(Context context, ArrayList<HelpData> helps, HelpCommunicator communicator) {
        this.context = context;
        this.helps = helps;
        this.communicator = communicator;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_help, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final HelpData help = helps.get(position);
        holder.tvHelpTitle.setText(help.getTitle());
        // Each bind sets a fresh listener that captures this position's topic, so a recycled row
        // reports the topic it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                communicator.showHelpData(help);
            }
        });
    }

    @Override
    public int getItemCount() {
        return helps.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvHelpTitle;

        ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding does not search the row's view tree again.
            tvHelpTitle = itemView.findViewById(R.id.tvHelpTitle);
        }
    }
}
