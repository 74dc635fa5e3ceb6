/*
 * Plain holder whose toString prints, for example, success:true, msg:ok.
 */
package com.ixdevel.mwsdk;

/**
 * Result of the SDK's initialization.
 */
public class InitResult {
    public boolean success;
    public String msg;

    @Override
    public String toString() {
        return "success:" + success + ", msg:" + msg;
    }
}
