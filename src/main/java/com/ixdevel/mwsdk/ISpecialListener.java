package com.ixdevel.mwsdk;

/**
 * Listener handed to CHPlatform.specialEvent and passed on to the user plugin.
 */
public interface ISpecialListener {
}
