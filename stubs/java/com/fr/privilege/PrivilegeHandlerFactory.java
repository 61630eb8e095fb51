// Stand-in for the engine: the handlers registered for failed privilege checks.
package com.fr.privilege;

public class PrivilegeHandlerFactory {

    private static volatile PrivilegeHandler authErrorHandler;
    private static volatile PrivilegeHandler roleErrorHandler;
    private static volatile PrivilegeHandler authTimeoutHandler;
    private static volatile PrivilegeHandler encryptSignInHandler;

    public static void registerAuthErrorHandler(PrivilegeHandler h) {
        authErrorHandler = h;
    }

    public static void registerRoleErrorHandler(PrivilegeHandler h) {
        roleErrorHandler = h;
    }

    public static void registerAuthTimeoutHandler(PrivilegeHandler h) {
        authTimeoutHandler = h;
    }

    public static void registerEncryptSignInHandler(PrivilegeHandler h) {
        encryptSignInHandler = h;
    }

    public static PrivilegeHandler getAuthErrorHandler() {
        return authErrorHandler;
    }
}
