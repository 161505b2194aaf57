// Stand-in for the tally server behind ApiServer: a small HTTP server on 127.0.0.1 (free port, the
// JDK's com.sun.net.httpserver) that takes the POST on /sjtyApi/app/deviceTally/add, answers
// {"code":200} and keeps the body and headers of each request it got.
package com.vellenia.wifivideo.stubs;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TallyServer implements Closeable {
    public static final String PATH = "/sjtyApi/app/deviceTally/add";

    /** One request the server got. */
    public static class Request {
        public final String method;
        public final Headers headers;
        public final String body;

        Request(String method, Headers headers, String body) {
            this.method = method;
            this.headers = headers;
            this.body = body;
        }
    }

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final HttpServer mServer;

    public TallyServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext(PATH, exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestHeaders(), body));
            byte[] reply = "{\"code\":200}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        mServer.start();
    }

    /** The base URL to give the app, e.g. http://127.0.0.1:40123/ */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        mServer.stop(0);
    }
}
