/*
 * Extends the U8 pay parameters with a submit time fixed when the object is built and an amount
 * setter that turns yuan into whole fen.
 */
package com.ixdevel.mwsdk;

/**
 * The pay parameters a game hands to CHPlatform.pay: the U8 pay parameters, with the submit time,
 * the amount check flag and the amount in yuan.
 */
public class PayParams extends com.u8.sdk.PayParams {

    /** When the game made this payment, in seconds. */
    private final String submitTime = String.valueOf(System.currentTimeMillis() / 1000);
    private int isCheckAmount;

    public String getVip() {
        return getRoleVip();
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public int getIsCheckAmount() {
        return isCheckAmount;
    }

    /** Sets the price from an amount in yuan (the price is in fen). */
    public void setAmount(float amount) {
        // Rounds to the nearest fen: 6.5 gives 650, and a float product such as 1299.9999 gives
        // 1300, not the 1299 a plain cast would give.
        setPrice(Math.round(amount * 100));
    }
}
