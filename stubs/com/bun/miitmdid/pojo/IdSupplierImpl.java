package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Stand-in for the MSA OAID SDK's supplier (not the real SDK). Made without ids it is the
 * "not supported" answer: empty ids.
 */
public class IdSupplierImpl implements IdSupplier {
    private final String oaid;
    private final String vaid;
    private final String aaid;

    public IdSupplierImpl() {
        this("", "", "");
    }

    public IdSupplierImpl(String oaid, String vaid, String aaid) {
        this.oaid = oaid;
        this.vaid = vaid;
        this.aaid = aaid;
    }

    @Override
    public String getOAID() { return oaid; }

    @Override
    public String getVAID() { return vaid; }

    @Override
    public String getAAID() { return aaid; }

    @Override
    public boolean isSupported() { return !oaid.isEmpty(); }

    @Override
    public boolean isLimited() { return false; }
}
