package server;

import com.fm.hy960.data.GlobalDataRepository;

/**
 * The test JVM's one backend stand-in. The app builds its Retrofit service once, with the address
 * it then has, so every test must use this same server: it is started once, and the app's server
 * address (system property hy960.server, read at start) points at it.
 */
public final class TestServer {
    private static StubServer server;

    public static synchronized StubServer get() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("hy960.server", server.baseUrl());
        }
        GlobalDataRepository.serviceAddress = server.baseUrl();
        return server;
    }
}
