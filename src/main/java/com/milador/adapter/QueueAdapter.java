/*
 * Shows one row per queue entry with the car type name, the total queue and the driver's queue
 * count, each count prefixed by its label string.
 */
package com.milador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milador.R;
import com.milador.bean.QueueDataBean;
import com.milador.custom.MyTextView;

import java.util.ArrayList;
import java.util.Locale;

public class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.ViewHolder> {

    private Context context;

    private ArrayList<QueueDataBean.Data> queueList = null;


    public QueueAdapter(Context context, ArrayList<QueueDataBean.Data> queueList) {
        this.context = context;
        this.queueList = queueList;
    }

    @Override
    public int getItemCount() {
        // Returns the size of the stored list reference, so changes its owner makes appear after a
        // notify call.
        return queueList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Joins the label and the value with one space; for example, a label "Total queue:" and a
        // value 5 give "Total queue: 5".
        holder.tvTotalQueue.setText(String.format(Locale.ENGLISH,"%s %s",context.getResources().getString(R.string.lbl_total_queue),queueList.get(position).getTotalQueue()));
        holder.tvDriverQueueCount.setText(String.format(Locale.ENGLISH,"%s %s",context.getResources().getString(R.string.lbl_queue_count), queueList.get(position).getDriverQueueCount()));
        holder.tvCarTypeName.setText(queueList.get(position).getCarTypeName());

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params while leaving RecyclerView to add the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_queue, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        MyTextView tvTotalQueue, tvDriverQueueCount, tvCarTypeName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTotalQueue = itemView.findViewById(R.id.tvTotalQueue);
            tvDriverQueueCount = itemView.findViewById(R.id.tvDriverQueueCount);
            tvCarTypeName = itemView.findViewById(R.id.tvCarTypeName);
        }
    }
}
