package com.belmenix.stub.server;

/**
 * The one server stand-in of a test run, shared by the test runner and the tests: this package is loaded outside
 * Robolectric's sandboxes (see AppTestRunner), so every test sees the same running server. Starting it points the app
 * at it through the {@code muzodajnia.api} setting.
 */
public final class TestServer {

    public static final StubServer SERVER;

    static {
        try {
            SERVER = StubServer.start();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("muzodajnia.api", SERVER.baseUrl());
    }

    private TestServer() {
    }
}
