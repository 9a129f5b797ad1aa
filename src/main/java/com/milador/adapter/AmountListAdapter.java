/*
 * Shows a list of outstanding weekly amounts, one row per bean, each with its year, a start-to-end
 * week date range and an amount prefixed by the currency string. Rows are recycled through a view
 * holder kept in the row's tag. Tapping a row's pay button hands that row's bean to the
 * AmountCommunicator given at construction, which decides what paying means.
 */
package com.milador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.milador.R;
import com.milador.bean.OutStandingAmountBean;
import com.milador.communicator.AmountCommunicator;
import com.milador.custom.MyTextView;
import com.milador.util.Constant;
import com.milador.util.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class AmountListAdapter extends BaseAdapter {

    private Utils objUtils;
    private Context mContext;
    private Constant constant;
    /**
     * Prepended as is to each amount, with no separator; a currency "$" and an amount "40" make
     * the row show "$40".
     */
    private String country_currency;
    /**
     * Only the reference is stored, so changes the caller makes to the list appear after
     * notifyDataSetChanged; a null list makes getCount throw.
     */
    private ArrayList<OutStandingAmountBean.OutStandingArrayBean> amountlist = null;
    private AmountCommunicator amountCommunicator;

    public AmountListAdapter(Context context, ArrayList<OutStandingAmountBean.OutStandingArrayBean> amountlist, String country_currency, AmountCommunicator amountCommunicator) {
        mContext = context;
        this.amountlist = amountlist;
        this.country_currency = country_currency;
        this.amountCommunicator = amountCommunicator;
    }

    @Override
    public int getCount() {
        return amountlist.size();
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
    public View getView(final int i, View convertview, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertview == null) {
            // Inflated with no parent, so layout parameters on the row's root element in XML are
            // not applied.
            convertview = LayoutInflater.from(mContext).inflate(R.layout.row_outstanding_amount, null);
            viewHolder = new ViewHolder(convertview);
            convertview.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertview.getTag();
        }

        viewHolder.tvYear.setText(amountlist.get(i).getYear());
        // Joins start and end dates with a bare hyphen, e.g. "01/05" and "07/05" give
        // "01/05-07/05".
        viewHolder.tvDate.setText(String.format(Locale.ENGLISH, "%s%s%s", amountlist.get(i).getWeek_start_date(), "-", amountlist.get(i).getWeek_end_date()));
        viewHolder.tvAmount.setText(country_currency + amountlist.get(i).getPay_amount());

        viewHolder.btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured here is read at click time, so the bean sent is whatever
                // sits at that index when the button is pressed.
                amountCommunicator.onItemSelected(amountlist.get(i));

            }
        });
        return convertview;
    }

    private class ViewHolder {
        private MyTextView tvYear;
        private MyTextView tvDate;
        private MyTextView tvAmount;
        private MyTextView btnPay;

        public ViewHolder(View itemView) {
            tvYear = (MyTextView) itemView.findViewById(R.id.tvYear);
            tvDate = (MyTextView) itemView.findViewById(R.id.tvDate);
            tvAmount = (MyTextView) itemView.findViewById(R.id.tvAmount);
            btnPay= (MyTextView) itemView.findViewById(R.id.btnPay);
        }
    }

}
