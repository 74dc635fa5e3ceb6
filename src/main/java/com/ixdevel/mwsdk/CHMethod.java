/*
 * Names the calls a plugin can be asked about through isSupportMethod.
 */
package com.ixdevel.mwsdk;

/**
 * Methods a user plugin or data plugin may support.
 */
public enum CHMethod {
    Login, SwitchLogin, Logout, SetRoleInfo, Exit, Pay,
    CREATE_ORDER, ENTER_GAME, ON_INITIALIZE, ON_DESTROY, REGISTER, EXIT
}
