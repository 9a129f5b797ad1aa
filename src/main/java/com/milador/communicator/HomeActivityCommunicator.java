/*
 * Contract a home screen host fulfils for the views it controls. It switches the header between
 * home, on-trip and driver-status layouts. It shows the customer's name and image and the SOS
 * control, and turns driver-status interaction on or off. It runs location work through a fused
 * location client.
 */
package com.milador.communicator;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderClient;

public interface HomeActivityCommunicator {

    void showOnTripView(Intent intent);

    void setHomeHeaderView();

    void setOnTripHeaderView();

    void setDriverStatusView();

    void setCustomerImage(String profileImage);

    void manageSosVisibility(int visibility);

    void setCustomerNameText(String customerName);

    void setCustomerNameVisibility(int visibility);

    /**
     * Returns the name TextView itself, so callers can change it beyond what the text, visibility
     * and accessibility setters cover.
     */
    TextView getCustomerNameView();

    void setCustomerNameAccessibility(boolean accessibility);

    void showRequest(View view);

    void enableDriverStatusInteraction();

    void disableDriverStatusInteraction();

    void performCustomerNameAction();

    void performSosAction();

    void changeDriverStatus(String driverStatus);

    void startLocationProcess();

    void startLocationUpdates();

    void stopLocationUpdates();

    FusedLocationProviderClient getGoogleApiClientInstance();

    Location getCurrentLocation();
}
