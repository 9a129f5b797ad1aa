/*
 * Builds the connection-error screen in code. The constructor stores the presenter, inflates the
 * error layout and looks up the reader image, id and name views. It then inflates a two-button row
 * into the interaction area and wires the buttons to cancelClicked and tryConnectingAgain. The
 * setters only push values into views found during construction, so any of them can be called once
 * the constructor returns.
 */
package com.paypal.paypalretailsdk.ui.errors.connect;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.paypal.paypalretailsdk.R;

public class ConnectErrorView extends FrameLayout implements ConnectErrorContract.View {

    private Context mContext;
    private FrameLayout mContainerFrameLayout;
    private LinearLayout mCardReaderDetailsLayout;
    private ImageView mCardReaderImage;
    private TextView mCardReaderId;
    private TextView mCardReaderName;
    private LinearLayout mButtonsContainer;
    private Button mCancel;
    private Button mConnectAgain;
    private ConnectErrorContract.Presenter mPresenter;
    private LinearLayout mInteractionContainerLayout;

    public ConnectErrorView(Context context, ConnectErrorPresenter presenter) {
        super(context);

        mContext = context;
        // The listeners read mPresenter only when clicked, so a later setPresenter call redirects
        // both buttons.
        setPresenter(presenter);
        initLayout();
    }

    private void addClickListeners() {

        mCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.cancelClicked();
            }
        });

        mConnectAgain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.tryConnectingAgain();
            }
        });
    }

    private void initButtons(LayoutInflater inflater) {

        // Inflated without a parent, so the layout's root layout attributes are ignored and
        // addView gives the row default layout params.
        mButtonsContainer = (LinearLayout) inflater.inflate(R.layout.layout_buttons_primary_n_tertiary, null);
        // The secondary button acts as cancel and the primary as retry; the text set below
        // replaces the layout's own labels.
        mCancel = (Button) mButtonsContainer.findViewById(R.id.button_secondary);
        mConnectAgain = (Button) mButtonsContainer.findViewById(R.id.button_primary);

        mInteractionContainerLayout.addView(mButtonsContainer);
        mCancel.setText(R.string.sdk_cancel);
        mConnectAgain.setText(R.string.sdk_try_again);
    }

    private void initLayout() {
        LayoutInflater mInflater = LayoutInflater.from(mContext);

        // This layout must contain card_reader_details and container_interaction; otherwise these
        // lookups return null and the following calls throw.
        mContainerFrameLayout = (FrameLayout) mInflater.inflate(R.layout.layout_scan_connect_error, null);
        mCardReaderDetailsLayout = mContainerFrameLayout.findViewById(R.id.card_reader_details);
        mCardReaderImage = mCardReaderDetailsLayout.findViewById(R.id.image_card_reader);
        mCardReaderId = mCardReaderDetailsLayout.findViewById(R.id.card_reader_id);
        mCardReaderName = mCardReaderDetailsLayout.findViewById(R.id.card_reader_name);
        mInteractionContainerLayout = mContainerFrameLayout.findViewById(R.id.container_interaction);

        // The buttons join the interaction area before the container is added to this view, and
        // listeners come last, once both buttons exist.
        initButtons(mInflater);
        addView(mContainerFrameLayout);
        addClickListeners();
    }

    @Override
    public void setCardReaderId(String id) {
        mCardReaderId.setText(id);
    }

    @Override
    public void setCardReaderName(String name) {
        mCardReaderName.setText(name);
    }

    @Override
    public void setCardReaderImage(Drawable image) {
        mCardReaderImage.setImageDrawable(image);
    }

    @Override
    public void setPresenter(ConnectErrorContract.Presenter presenter) {
        mPresenter = presenter;
    }


}
