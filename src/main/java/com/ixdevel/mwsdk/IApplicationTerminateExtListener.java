/*
 * Kept apart from IApplicationListener, so a proxy implements it only when it needs termination.
 */
package com.ixdevel.mwsdk;

/**
 * An application proxy that also wants the terminate event.
 */
public interface IApplicationTerminateExtListener {
    void onProxyTerminate();
}
