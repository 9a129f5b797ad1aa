/*
 * Lists vehicles in a RecyclerView as "name  model" rows and, when a row is tapped, finishes the
 * hosting activity with the tapped vehicle as its result. The context must be an Activity for that
 * step, since it is cast for setResult and finish. setCountries swaps the backing list and redraws
 * every row.
 */
package com.milador.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milador.R;
import com.milador.activity.CarTypesActivity;
import com.milador.bean.VehicleListBean;
import com.milador.custom.MyTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class CarTypeAdapter extends RecyclerView.Adapter<CarTypeAdapter.VehicleViewHolder> {

    private Context context;
    private ArrayList<VehicleListBean.VehicleBean> vehiclelist;

    public CarTypeAdapter(Context context, ArrayList<VehicleListBean.VehicleBean> vehiclelist) {
        this.context = context;
        this.vehiclelist = vehiclelist;
    }

    /**
     * Same as the Context constructor; a CarTypesActivity serves as the context, which satisfies
     * the Activity cast in the click handler.
     */
    public CarTypeAdapter(CarTypesActivity carTypesActivity, ArrayList<VehicleListBean.VehicleBean> vehiclelist) {
        this.context = carTypesActivity;
        this.vehiclelist = vehiclelist;
    }

    @Override
    public int getItemCount() {
        return vehiclelist.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CarTypeAdapter.VehicleViewHolder holder, final int position) {
        // Two spaces separate name and model, e.g. "Sedan" and "2019" show as "Sedan  2019".
        holder.tvCarType.setText(String.format(Locale.ENGLISH, "%s%s%s", vehiclelist.get(position).getVehicleName(), "  ", vehiclelist.get(position).getModel()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Return the chosen vehicle to the calling activity
                Intent intent = new Intent();
                // The bean is cast to Serializable, so VehicleBean must implement it for the tap
                // to succeed; the receiver reads it back under the key "intent_data".
                intent.putExtra("intent_data", (Serializable) vehiclelist.get(position));
                ((Activity) context).setResult(72, intent);
                ((Activity) context).finish();
            }
        });
    }

    @NonNull
    @Override
    public VehicleViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false keeps the row's XML layout
        // parameters while leaving attachment to the RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_car_types, viewGroup, false);
        return new VehicleViewHolder(itemView);
    }

    /**
     * Replaces the list reference rather than copying it, then a full notifyDataSetChanged rebinds
     * all rows.
     */
    public void setCountries(ArrayList<VehicleListBean.VehicleBean> carList) {
        this.vehiclelist = carList;
        notifyDataSetChanged();
    }

    public class VehicleViewHolder extends RecyclerView.ViewHolder {
        MyTextView tvCarType;

        public VehicleViewHolder(View itemView) {
            super(itemView);
            tvCarType = itemView.findViewById(R.id.tvCarType);
        }
    }
}
