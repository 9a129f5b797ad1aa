/*
 * Lists saved payment cards in swipeable rows, each with a radio button, brand name, masked number
 * and a delete area revealed by swiping. The checked state lives in the card beans, and radio
 * buttons are redrawn from those flags; tapping one leaves only that card checked. The context
 * must implement CardCommunicator, which receives the position of a card to delete. generateView
 * builds a closed row and fills it at once, and fillValues binds a row for a position.
 */
package com.milador.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.milador.R;
import com.milador.bean.CardDetailBean;
import com.milador.communicator.CardCommunicator;
import com.milador.custom.MyTextView;

import java.util.ArrayList;

public class CardListAdapter extends BaseSwipeAdapter {

    private static final String TAG = "CardListAdapter";

    /**
     * Holds only the swipe layout of the most recently generated row.
     */
    private SwipeLayout swipeLayout;
    private Context mContext;
    private ArrayList<CardDetailBean.CardList> cardLists = null;
    private CardCommunicator cardCommunicator;


    public CardListAdapter(Context context, ArrayList<CardDetailBean.CardList> cardlist) {
        cardLists = cardlist;
        mContext = context;
        // Cast at construction, so a context that does not implement CardCommunicator fails here
        // with ClassCastException.
        cardCommunicator = (CardCommunicator) context;
    }

    /**
     * Sets checked on pos and clears it on every other card; a pos outside the list leaves every
     * card unchecked. The set call writes back the same object it read.
     */
    private void setCardChecked(int pos) {
        for (int i = 0; i < cardLists.size(); i++) {
            CardDetailBean.CardList cardDetailBean;
            if (i == pos) {
                cardDetailBean = cardLists.get(i);
                cardDetailBean.setChecked(true);
            } else {
                cardDetailBean = cardLists.get(i);
                cardDetailBean.setChecked(false);
            }
            cardLists.set(i, cardDetailBean);
        }
    }

    @Override
    public void fillValues(final int position, View view) {
        try {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            viewHolder.layDeleteCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the position, not the bean; the receiver resolves it against the list
                    // as it stands at tap time.
                    cardCommunicator.deleteCard(position);
                }
            });
            if (cardLists.get(position).isChecked()) {
                viewHolder.rb_card.setChecked(true);
            } else {
                viewHolder.rb_card.setChecked(false);
            }
            // A null or empty brand clears the name view.
            if (!TextUtils.isEmpty(cardLists.get(position).brand)) {
                // The check reads the brand field directly, while the display uses getBrand and
                // trims surrounding whitespace.
                viewHolder.txtCardName.setText(cardLists.get(position).getBrand().trim());
            } else {
                viewHolder.txtCardName.setText("");
            }

            viewHolder.txtCardNumber.setText(cardLists.get(position).getMaskedNumber());

            viewHolder.rb_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setCardChecked(position);
                    // Redrawing is what unchecks the previously selected radio button, since each
                    // row's state comes only from the bean flags.
                    notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View generateView(int i, ViewGroup viewGroup) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.row_card_list, null);
        // The id comes from getSwipeLayoutResourceId, which returns the same id for every
        // position.
        swipeLayout = (SwipeLayout) itemView.findViewById(getSwipeLayoutResourceId(i));

        // Closing at once makes a new row start with its delete area hidden.
        swipeLayout.close(true, true);
        itemView.setTag(new ViewHolder(itemView));

        fillValues(i, itemView);

        return itemView;
    }

    @Override
    public int getCount() {
        return cardLists.size();
    }

    @Override
    public CardDetailBean.CardList getItem(int i) {
        return cardLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.swipeLay;
    }

    private class ViewHolder {
        RadioButton rb_card;
        ImageView imgCardimg;
        MyTextView txtCardName;
        MyTextView txtCardNumber;
        FrameLayout layDeleteCard;

        public ViewHolder(View itemView) {
            rb_card = (RadioButton) itemView.findViewById(R.id.rb_card);
            imgCardimg = (ImageView) itemView.findViewById(R.id.imgCardimg);
            txtCardName = (MyTextView) itemView.findViewById(R.id.txtCardName);
            txtCardNumber = (MyTextView) itemView.findViewById(R.id.txtCardNumber);
            layDeleteCard = (FrameLayout) itemView.findViewById(R.id.layDeleteCard);

        }
    }
}
