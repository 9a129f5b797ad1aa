/*
 * Shows charities by name and city with a status icon on the selected one, where the string flag
 * "1" marks selected and "2" every other. Tapping the card selects that charity and tapping the
 * detail area asks for its details, both through the context, which must implement
 * CharityCommunicator. Only charityList is shown and updated by selection.
 */
package com.milador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.milador.R;
import com.milador.bean.CharityBean;
import com.milador.communicator.CharityCommunicator;
import com.milador.custom.MyTextView;

import java.util.ArrayList;

public class CharityAdapter extends BaseAdapter {

    private Context context;
    /**
     * Public and read on every getCount and getView, so replacing it from outside takes effect on
     * the next notifyDataSetChanged.
     */
    public ArrayList<CharityBean.CharityDataBean> charityList;
    public ArrayList<CharityBean.CharityDataBean> unfilteredCharities;
    private CharityCommunicator charityCommunicator;

    public CharityAdapter(Context context, ArrayList<CharityBean.CharityDataBean> unfilteredCharities, ArrayList<CharityBean.CharityDataBean> charityList) {
        this.context = context;
        this.unfilteredCharities = unfilteredCharities;
        this.charityList = charityList;
        // Cast at construction, so a context that does not implement CharityCommunicator fails
        // here with ClassCastException.
        this.charityCommunicator = (CharityCommunicator) context;
    }

    @Override
    public int getCount() {
        return charityList.size();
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
            convertview = LayoutInflater.from(context).inflate(R.layout.row_charity, null);
            viewHolder = new ViewHolder(convertview);
            convertview.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertview.getTag();
        }

        viewHolder.tvName.setText(charityList.get(position).getCharityName());
        viewHolder.tvCity.setText(charityList.get(position).getCity());

        viewHolder.cvCharity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCharity(charityList.get(position));
            }
        });

        // Set on every bind so recycled rows drop a stale icon; a null flag throws here.
        if (charityList.get(position).getIsSelected().equals("1")) {
            viewHolder.ivStatus.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivStatus.setVisibility(View.GONE);
        }

        viewHolder.parentCharityDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands over the bean only; the adapter itself opens no details.
                charityCommunicator.showDetails(charityList.get(position));

            }
        });

        return convertview;
    }

    /**
     * Matches by charity id rather than position, e.g. ids "a", "b", "c" with "b" selected give
     * flags "2", "1", "2". A null id on the passed bean makes equals throw. The communicator is
     * told before the list redraws.
     */
    public void selectCharity(CharityBean.CharityDataBean charityDataBean) {
        for (int i = 0; i < charityList.size(); i++) {
            if (charityDataBean.getCharityId().equals(charityList.get(i).getCharityId())) {
                charityList.get(i).setIsSelected("1");
            } else {
                charityList.get(i).setIsSelected("2");
            }
        }
        charityCommunicator.onCharitySelected(charityDataBean);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private MyTextView tvName, tvCity;
        private LinearLayout parentCharityDetail;
        private ImageView ivStatus;
        private CardView cvCharity;

        public ViewHolder(View itemView) {
            tvName = itemView.findViewById(R.id.tvName);
            tvCity = itemView.findViewById(R.id.tvCity);
            parentCharityDetail = itemView.findViewById(R.id.parentCharityDetail);
            ivStatus = itemView.findViewById(R.id.ivStatus);
            cvCharity = itemView.findViewById(R.id.cvCharity);
        }
    }
}
