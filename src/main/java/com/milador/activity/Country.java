package com.milador.activity;

/** A country of the country picker: its name and its international dialling code. */
public class Country {
    private final String name;
    private final int dialCode;

    public Country(String name, int dialCode) {
        this.name = name;
        this.dialCode = dialCode;
    }

    public String getName() {
        return name;
    }

    public int getDialCode() {
        return dialCode;
    }
}
