package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA OAID SDK's id supplier (not the real SDK).
 */
public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();

    boolean isSupported();

    boolean isLimited();
}
