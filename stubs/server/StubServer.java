/*
 * Stand-in for the message, download and sign-in server, which can't be had here. Plain JDK, run
 * beside the app on this machine:
 *   java -cp target/classes server.StubServer <port> <messages file> <files folder>
 * - /app_message.htm: the messages file, one JSON object a line, as
 *   {"model":{"count":n,"list":[...]}}; read at each request, so edits show at the next poll.
 * - /files/<name>: a file of the folder, whole or the byte range that a Range header asks for.
 * - /sec_login.htm: 200 when both login.email and login.password were sent, else 401.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final HttpServer server;
    private final File messages;
    private final File files;

    /** Port 0 takes a free one. */
    public StubServer(int port, File messages, File files) throws IOException {
        this.messages = messages;
        this.files = files;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/app_message.htm", guarded(this::messages));
        server.createContext("/files/", guarded(this::file));
        server.createContext("/sec_login.htm", guarded(this::login));
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
        stub.start();
        System.out.println("stub server on http://localhost:" + stub.getPort() + "/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private interface Handler {
        void handle(HttpExchange exchange) throws IOException;
    }

    /** A client that hangs up early is no fault of the server. */
    private static HttpHandler guarded(Handler handler) {
        return exchange -> {
            try {
                handler.handle(exchange);
            } catch (IOException e) {
                System.err.println(exchange.getRequestURI() + ": " + e);
            } finally {
                exchange.close();
            }
        };
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    private void messages(HttpExchange exchange) throws IOException {
        List<String> list = new ArrayList<>();
        if (messages.exists()) {
            for (String line : Files.readAllLines(messages.toPath(), StandardCharsets.UTF_8)) {
                if (!line.isBlank()) {
                    list.add(line.trim());
                }
            }
        }
        String body = "{\"model\":{\"count\":" + list.size() + ",\"list\":[" + String.join(",", list) + "]}}";
        send(exchange, 200, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = new File(files, name);
        if (name.contains("/") || !file.isFile()) {
            send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long length = file.length();
        long start = 0;
        long end = length - 1;
        int code = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m != null && m.matches()) {
            start = Long.parseLong(m.group(1));
            end = m.group(2).isEmpty() ? end : Math.min(end, Long.parseLong(m.group(2)));
            if (start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(exchange, 416, "text/plain", new byte[0]);
                return;
            }
            code = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(end - start + 1));
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, end - start + 1);
        OutputStream out = exchange.getResponseBody();
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(start);
            byte[] buf = new byte[8192];
            for (long left = end - start + 1; left > 0;) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                out.write(buf, 0, n);
                left -= n;
            }
        }
    }

    private void login(HttpExchange exchange) throws IOException {
        String email = null;
        String password = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
            if (kv[0].equals("login.email")) {
                email = value;
            } else if (kv[0].equals("login.password")) {
                password = value;
            }
        }
        boolean signedIn = email != null && !email.isEmpty() && password != null && !password.isEmpty();
        send(exchange, signedIn ? 200 : 401, "text/plain; charset=UTF-8",
                (signedIn ? "signed in" : "email and password wanted").getBytes(StandardCharsets.UTF_8));
    }
}
