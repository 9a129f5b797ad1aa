// Stand-in for the Google Places SDK's TypeFilter (the web API's "types" value in brackets).
package com.google.android.libraries.places.api.model;

public enum TypeFilter { CITIES }
