// Stand-in for the engine: the platform's web socket push, which this stand-in host does not serve.
package com.fr.base.websocket;

public class FSWebSocketManager {

    private static final FSWebSocketManager INSTANCE = new FSWebSocketManager();

    public static FSWebSocketManager getInstance() {
        return INSTANCE;
    }

    // Nothing to start: the stand-in host has no web socket endpoint.
    public void start() {
    }
}
