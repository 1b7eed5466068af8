/*
 * Holds one currency row: a currency code used as key, a country code and a symbol, with no
 * session or relations.
 */
package com.ixvonor.data;

/**
 * Entity mapped to table "CURRENCY".
 */
public class Currency {

    /**
     * Primary key; CurrencyDao stores it as given and never replaces it after insert.
     */
    private String currencyCode;
    private String countryCode;
    private String symbol;

    public Currency() {
    }

    public Currency(String currencyCode, String countryCode, String symbol) {
        this.currencyCode = currencyCode;
        this.countryCode = countryCode;
        this.symbol = symbol;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }
}
