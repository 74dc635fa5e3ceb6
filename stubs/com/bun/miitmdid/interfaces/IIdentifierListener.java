package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA OAID SDK's listener (not the real SDK). Its callers implement either form:
 * onSupport(supplier), or the older OnSupport(support, supplier), to which onSupport hands on.
 */
public interface IIdentifierListener {
    default void onSupport(IdSupplier supplier) {
        OnSupport(supplier != null && supplier.isSupported(), supplier);
    }

    default void OnSupport(boolean support, IdSupplier supplier) {
    }
}
