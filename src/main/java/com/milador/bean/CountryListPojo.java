package com.milador.bean;

/**
 * One row of the country table: name, dialling code digits (country_code, shown after "+") and
 * the calling code as displayed (country_calling, e.g. "+55").
 */
public class CountryListPojo {
    private String country_name;
    private String country_code;
    private String country_calling;

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getCountry_calling() {
        return country_calling;
    }

    public void setCountry_calling(String country_calling) {
        this.country_calling = country_calling;
    }
}
