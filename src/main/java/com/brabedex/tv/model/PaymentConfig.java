/*
 * Payment settings from the configuration's payment_config section, mapped from snake_case keys by
 * Gson. Each gateway has an enable flag and, where it needs one, a key or client id. There are
 * exchange rates, and a title and instructions for offline payment.
 */
package com.brabedex.tv.model;

import com.google.gson.annotations.SerializedName;

public class PaymentConfig {
    @SerializedName("currency_symbol")
    private String currencySymbol;
    /**
     * Exchange rates are kept as the strings sent, so any arithmetic on them has to parse them
     * first.
     */
    @SerializedName("exchange_rate")
    private String exchangeRate;
    /**
     * Enable flags are primitive booleans, so a missing key reads as false.
     */
    @SerializedName("paypal_enable")
    private boolean paypalEnable;
    @SerializedName("paypal_client_id")
    private String paypalClientId;
    @SerializedName("stripe_enable")
    private boolean stripeEnable;
    @SerializedName("razorpay_enable")
    private boolean razorpayEnable;
    @SerializedName("razorpay_key_id")
    private String razorpayKeyId;
    @SerializedName("razorpay_key_secret")
    private String razorpayKeySecret;
    /**
     * The Razorpay rate is a separate string from exchangeRate and arrives under its own key.
     */
    @SerializedName("razorpay_inr_exchange_rate")
    private String razorpayExchangeRate;
    @SerializedName("offline_payment_enable")
    private boolean offlinePaymentEnable;
    @SerializedName("offline_payment_title")
    private String offlinePaymentTitle;
    @SerializedName("offline_payment_instruction")
    private String offlinePaymentInstruction;

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getExchangeRate() {
        return exchangeRate;
    }

    public boolean getPaypalEnable() {
        return paypalEnable;
    }

    public String getPaypalClientId() {
        return paypalClientId;
    }

    public boolean getStripeEnable() {
        return stripeEnable;
    }

    public boolean getRazorpayEnable() {
        return razorpayEnable;
    }

    public String getRazorpayKeyId() {
        return razorpayKeyId;
    }

    public String getRazorpayKeySecret() {
        return razorpayKeySecret;
    }

    public String getRazorpayExchangeRate() {
        return razorpayExchangeRate;
    }

    public boolean isOfflinePaymentEnable() {
        return offlinePaymentEnable;
    }

    public String getOfflinePaymentTitle() {
        return offlinePaymentTitle;
    }

    public String getOfflinePaymentInstruction() {
        return offlinePaymentInstruction;
    }
}
