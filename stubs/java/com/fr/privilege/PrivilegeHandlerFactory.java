// Stand-in for the engine: the handlers registered for failed privilege checks.
package com.fr.privilege;

public class PrivilegeHandlerFactory {

    private static volatile PrivilegeHandler authErrorHandler;

    public static void registerAuthErrorHandler(PrivilegeHandler h) {
        authErrorHandler = h;
    }

    // Not kept, nor the two below: nothing in the stand-in asks for them.
    public static void registerRoleErrorHandler(PrivilegeHandler h) {
    }

    public static void registerAuthTimeoutHandler(PrivilegeHandler h) {
    }

    public static void registerEncryptSignInHandler(PrivilegeHandler h) {
    }

    public static PrivilegeHandler getAuthErrorHandler() {
        return authErrorHandler;
    }
}
