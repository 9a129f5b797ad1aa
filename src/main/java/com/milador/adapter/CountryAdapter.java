/*
 * Shows countries in a single-selection list, each row giving the country name and its dial code.
 * setCountries swaps the backing list and triggers a redraw, and a null list is read as zero rows.
 */
package com.milador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.milador.R;
import com.milador.activity.Country;
import com.milador.custom.MyTextView;

import java.util.List;

/**
 * Adapter class to set data into view.
 */
public class CountryAdapter extends BaseAdapter {
    private List<Country> mCountryList;
    private Context mContext;

    public CountryAdapter(Context mContext, List<Country> mCountryList) {
        this.mCountryList = mCountryList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view draws no rows instead of failing on size.
        if (mCountryList == null) {
            return 0;
        } else {
            return mCountryList.size();
        }
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CountryAdapter.ViewHolder holder;

        // The holder fields are looked up once per inflated row and the holder is kept as the view
        // tag for recycled rows.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_single_selection, null);
            holder = new CountryAdapter.ViewHolder();
            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.tvCode = convertView.findViewById(R.id.tvCode);
            convertView.setTag(holder);
        } else {
            holder = (CountryAdapter.ViewHolder) convertView.getTag();
        }

        Country country = mCountryList.get(position);

        holder.tvName.setText(country.getName());
        // Concatenating with "" makes the dial code a String whatever its type, so setText shows
        // it as text.
        holder.tvCode.setText(country.getDialCode() + "");

        return convertView;
    }

    /**
     * Replaces the list reference and notifies the view, so getCount and getView read the new list
     * on the next draw.
     */
    public void setCountries(List<Country> mCountryList) {
        this.mCountryList = mCountryList;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        MyTextView tvName, tvCode;
    }
}
