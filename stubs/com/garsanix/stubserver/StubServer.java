// Stand-in for the app's web-service back end (Customer_Webservices/, webservices/, Provider_Webservices/,
// Admin_Webservices/ paths) and for Google's Directions service: a plain JDK HTTP server on the loopback address,
// with its data in memory (Store, seeded from seed.json). It also plays the other side of the trade: a provider
// accepting a booking request, a travel agent asking for a vehicle change and the admin sending a notification
// (/stub/... paths).
// OTPs are "sent" by printing "SMS to <number>: OTP <code>"; lastOtp(number) gives them to tests.
package com.garsanix.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final Store store = new Store();

    /** A server on 127.0.0.1 at the given port (0: a free port). */
    public StubServer(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    public void start() { http.start(); }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    /** The last OTP "sent" to that cell number (without country code), or null. */
    public String lastOtp(String cellNumber) { return store.lastOtp(cellNumber); }

    /** Whom the referral sent to that cell number is for ("Customer" or "Driver/Travel Agent"), or null if none was sent. */
    public String referralTo(String cellNumber) { return store.referralTo(cellNumber); }

    /** The provider side: accepts a waiting booking request (by OTC_BOOKING_REQUESTS_ID) with its vehicle and driver. */
    public void acceptBookingRequest(String bookingRequestId) {
        check(store.answer("/stub/provider/acceptBookingRequest", Map.of("OTC_BOOKING_REQUESTS_ID", bookingRequestId), Map.of()));
    }

    /** The travel agent side: asks for another vehicle on a confirmed LBD, OBD or drop-off booking (by BOOKINGS_ID). */
    public void requestVehicleChangeByAgent(String bookingsId) {
        check(store.answer("/stub/agent/requestVehicleChange", Map.of("BOOKINGS_ID", bookingsId), Map.of()));
    }

    /** The admin side: sends a notification to every customer. */
    public void sendNotification(String message) {
        check(store.answer("/stub/admin/sendNotification", Map.of("message_sent", message), Map.of()));
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        server.start();
        System.out.println("Stand-in server listening at " + server.url());
        Thread.currentThread().join();
    }

    private static void check(Map<String, Object> answer) {
        if (!"1".equals(answer.get("msg"))) throw new IllegalStateException(String.valueOf(answer.get("message")));
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploads/") || path.startsWith("/images/")) {
                Object[] file = path.startsWith("/uploads/") ? store.upload(path.substring(9)) : new Object[]{path, "image/png", image(path)};
                if (file == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, (String) file[1], (byte[]) file[2]);
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, Object[]> files = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
            if (type.startsWith("multipart/form-data")) multipart(body, type, params, files);
            else form(new String(body, StandardCharsets.UTF_8), params);
            String name = path.startsWith("/stub/") || path.startsWith("/maps/") ? path.replaceAll("/+$", "")
                    : path.replaceAll("/+$", "").replaceAll(".*/", "");
            Map<String, Object> answer;
            try {
                answer = store.answer(name, params, files);
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer = Store.fail("Server error: " + e);
            }
            String host = Objects.toString(ex.getRequestHeaders().getFirst("Host"), url().substring(7));
            send(ex, answer == null ? 404 : 200, "application/json; charset=utf-8",
                    Json.write(answer == null ? Store.fail("Unknown path " + path) : answer, "http://" + host).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static void form(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Text parts go to params; file parts to files as {file name, content type, bytes}. */
    private static void multipart(byte[] body, String type, Map<String, String> params, Map<String, Object[]> files) {
        String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = group(head, "[; ]name=\"([^\"]*)\""), file = group(head, "filename=\"([^\"]*)\""), partType = group(head, "(?i)content-type:\\s*([^\\r\\n]+)");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (name == null) continue;
            if (file == null) params.put(name, new String(bytes, StandardCharsets.UTF_8));
            else files.put(name, new Object[]{file, partType == null ? "application/octet-stream" : partType.trim(), bytes});
        }
    }

    private static String group(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    /** A plain PNG in a colour of its own for each seed image path (banners, vehicles, drivers, flags, highlights). */
    private static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
