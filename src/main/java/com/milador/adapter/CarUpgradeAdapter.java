/*
 * Shows upgrade car options as a single-choice list where the string flag "1" marks the selected
 * car and "2" every other. The context must implement UpgradeCarCommunicator; it is told about a
 * preselected car when a row is first inflated and about the user's choice on tap. Tapping
 * rewrites the flags across the whole list and redraws, so only the tapped car shows its check
 * icon.
 */
package com.milador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.milador.R;
import com.milador.bean.CarUpgradeData;
import com.milador.communicator.UpgradeCarCommunicator;
import com.milador.custom.MyTextView;

import java.util.ArrayList;

public class CarUpgradeAdapter extends BaseAdapter {

    ArrayList<CarUpgradeData.DataBean> carList = new ArrayList<>();
    Context context;
    UpgradeCarCommunicator upgradeCarCommunicator;

    public CarUpgradeAdapter(Context context, ArrayList<CarUpgradeData.DataBean> carList) {
        this.context = context;
        this.carList = carList;
        // Cast at construction, so a context that does not implement UpgradeCarCommunicator fails
        // here with ClassCastException.
        this.upgradeCarCommunicator = (UpgradeCarCommunicator) context;
    }

    @Override
    public int getCount() {
        return carList.size();
    }

    @Override
    public Object getItem(int i) {
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertview == null) {
            convertview = LayoutInflater.from(context).inflate(R.layout.row_car_upgrade, null);
            viewHolder = new ViewHolder(convertview);
            convertview.setTag(viewHolder);


            // Runs only when a new row view is inflated, not when one is recycled, so
            // onSelectedCar fires for a preselected car each time its row gets a fresh view; a
            // null flag throws here.
            if (carList.get(position).getIsSelected().equals("1")) {
                viewHolder.imgCarType.setVisibility(View.VISIBLE);

                upgradeCarCommunicator.onSelectedCar(carList.get(position));
                notifyDataSetChanged();
            }

        } else {
            viewHolder = (ViewHolder) convertview.getTag();
        }

        viewHolder.tvCarName.setText(carList.get(position).getCarName());


        viewHolder.llCarType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets "1" on the tapped index and "2" on every other, e.g. tapping position 1 of
                // three cars gives "2", "1", "2".
                for (int i = 0; i < carList.size(); i++) {
                    if (position == i) {
                        carList.get(i).setIsSelected("1");
                    } else {
                        carList.get(i).setIsSelected("2");
                    }
                }
                upgradeCarCommunicator.onCarSelected(carList.get(position));
                notifyDataSetChanged();

            }
        });

        // Runs on every bind, new or recycled, so a reused row never keeps the icon state of the
        // car it showed before.
        if (carList.get(position).getIsSelected().equals("1")) {
            viewHolder.imgCarType.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgCarType.setVisibility(View.GONE);

        }


        return convertview;
    }

    public class ViewHolder {
        private LinearLayout llCarType;
        private MyTextView tvCarName;
        private ImageView imgCarType;

        public ViewHolder(View view) {
            llCarType = view.findViewById(R.id.llCarType);
            tvCarName = view.findViewById(R.id.tvCarName);
            imgCarType = view.findViewById(R.id.imgCarType);
        }
    }
}
