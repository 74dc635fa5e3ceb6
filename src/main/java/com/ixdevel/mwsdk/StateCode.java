package com.ixdevel.mwsdk;

/**
 * Result codes of the SDK.
 */
public class StateCode {
    /** The channel login did not succeed. */
    public static final int CHMW_NO_LOGIN = -100;
}
