/*
 * Every request, POST included, is answered with the whole list; a posted score goes after any
 * equal ones, and the name is all text before the last newline.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the global scorecard's server, on localhost: a POST of "name\nscore" keeps the pair
 * in memory, a GET lists the pairs best first, one "name score" row a line.
 * Run: java -cp target/classes ScorecardServer 8099
 */
public final class ScorecardServer implements HttpHandler {
    private final List<String> names = new ArrayList<String>();
    private final List<Integer> scores = new ArrayList<Integer>();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new ScorecardServer());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public synchronized void handle(HttpExchange exchange) throws IOException {
        if ("POST".equals(exchange.getRequestMethod())) {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b = in.read(); b != -1; b = in.read()) {
                body.write(b);
            }
            String pair = body.toString("UTF-8");
            int line = pair.lastIndexOf('\n');
            int score = Integer.parseInt(pair.substring(line + 1).trim());
            int i = 0;
            while (i < scores.size() && scores.get(i) >= score) {
                i++;
            }
            names.add(i, pair.substring(0, line));
            scores.add(i, score);
        }
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            list.append(names.get(i)).append(' ').append(scores.get(i)).append('\n');
        }
        byte[] reply = list.toString().getBytes("UTF-8");
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }
}
