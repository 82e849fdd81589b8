package com.syrador.cardboard;

import standin.StandInServer;

/**
 * Starts the stand-in server (stubs/standin) once for the whole test run, in-process, and points
 * the app's settings (zenleria.api, baobab.signup, lager.url) at it, as the start command does.
 */
public final class TestServer {

    private static StandInServer server;

    private TestServer() {}

    public static synchronized StandInServer get() {
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("zenleria.api", server.baseUrl());
            System.setProperty("baobab.signup", server.baseUrl() + "signup");
            System.setProperty("lager.url", server.baseUrl() + "logs");
        }
        return server;
    }
}
