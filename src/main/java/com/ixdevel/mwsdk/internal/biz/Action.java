/*
 * One-method contract for firing a server request.
 */
package com.ixdevel.mwsdk.internal.biz;

/**
 * A request to the SDK's server: send() posts it, and the answer goes to its listener.
 */
public interface Action {
    void send();
}
