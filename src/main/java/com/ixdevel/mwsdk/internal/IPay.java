/*
 * Has a single entry point, which takes the game's PayParams.
 */
package com.ixdevel.mwsdk.internal;

import com.ixdevel.mwsdk.PayParams;

/**
 * A channel's pay module (plugin type 2).
 */
public interface IPay {
    void pay(PayParams payParams);
}
