// Stand-in for the agent switch (test double of the one outside server the app talks to): an HTTPS
// server on 127.0.0.1 that answers the app's SOAP calls and its REST KYC upload from in-memory state.
package agentswitch;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Args: TLS folder (server.p12, password changeit), data file, optional port (0 = any). Prints
 * "PORT n" once listening; stops when stdin closes.
 * POST /Agent_mobile_c_ws/Agent_mobile_c_wsPort: SOAP 1.1, pRequest = "MSG" + MTI + tag/len/value.
 * POST /switch/v1/uploadFileBase64: JSON upload.
 */
public final class AgentSwitch {
    /** A job: request tags (plus "MTI", and "SID" = pSessionId) and the state in, reply tags out. */
    public interface Handler {
        Map<String, String> handle(Map<String, String> q, State st);
    }

    /**
     * Jobs by key: "MTI", or "MTI+TAG" = that MTI when the request has TAG ("*+TAG": any MTI).
     * "+" keys are tried first, in registration order. Each group class registers its own jobs.
     */
    public static final Map<String, Handler> REGISTRY = new LinkedHashMap<>();
    static State st;

    public static void main(String[] args) throws Exception {
        Locale.setDefault(Locale.ROOT); // ASCII digits in String.format
        st = new State(Paths.get(args[1]));
        SessionJobs.register(REGISTRY);
        MoneyJobs.register(REGISTRY);
        PaymentJobs.register(REGISTRY);
        CardJobs.register(REGISTRY);
        SettingsJobs.register(REGISTRY);
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(args[0], "server.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        HttpsServer srv = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"),
            args.length > 2 ? Integer.parseInt(args[2]) : 0), 0);
        srv.setHttpsConfigurator(new HttpsConfigurator(ctx));
        srv.createContext("/", AgentSwitch::serve);
        srv.start();
        st.base = "https://127.0.0.1:" + srv.getAddress().getPort();
        System.out.println("PORT " + srv.getAddress().getPort());
        System.out.flush();
        while (System.in.read() >= 0) {
            // until the parent closes our stdin
        }
        srv.stop(0);
        System.exit(0);
    }

    static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        String type = "text/xml; charset=utf-8", out = "not found";
        boolean post = "POST".equals(ex.getRequestMethod());
        int status = 200;
        synchronized (st) {
            if (post && path.equals("/switch/v1/uploadFileBase64")) {
                type = "application/json";
                out = upload(body);
            } else if (post && path.equals("/Agent_mobile_c_ws/Agent_mobile_c_wsPort")) {
                out = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap="
                    + "\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><n:wsAgentRequestResponse"
                    + " xmlns:n=\"http://switch_db/Agent_mobile_c_ws.wsdl\"><pResponse>"
                    + dispatch(el(body, "pRequest"), el(body, "pSessionId"))
                        .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                    + "</pResponse></n:wsAgentRequestResponse></soap:Body></soap:Envelope>";
            } else if (path.startsWith("/news/")) {
                // the news pages and pictures that 480 links to: a page with the item, a grey square
                for (String[] x : st.rows("news")) {
                    if (path.equals(x[3])) {
                        type = "text/html; charset=utf-8";
                        out = "<html><body><h1>" + x[0] + "</h1><p>" + x[1] + "</p></body></html>";
                    } else if (path.equals(x[2])) {
                        type = "image/png";
                        out = null;
                    }
                }
            } else {
                status = 404;
            }
        }
        byte[] b = out != null ? out.getBytes(UTF_8) : picture();
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    static byte[] picture() throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 64; i++) {
            img.setRGB(i % 64, i / 64, 0x9E9E9E);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        return png.toByteArray();
    }

    /** Runs the job of one request string; returns the reply string (bare tag/len/value). */
    static String dispatch(String req, String sid) {
        Map<String, String> q = new HashMap<>(), r;
        q.put("SID", sid == null ? "" : sid);
        try {
            try {
                if (!req.startsWith("MSG")) throw new IllegalArgumentException();
                q.put("MTI", req.substring(3, 6));
                for (int i = 6, n; i < req.length(); i += 6 + n) {
                    n = Integer.parseInt(req.substring(i + 3, i + 6));
                    q.put(req.substring(i, i + 3), req.substring(i + 6, i + 6 + n));
                }
            } catch (RuntimeException e) {
                throw new State.Fail("030", "Format error");
            }
            Handler h = REGISTRY.get(q.get("MTI"));
            for (Map.Entry<String, Handler> e : REGISTRY.entrySet()) {
                String[] k = e.getKey().split("\\+");
                if (k.length == 2 && (k[0].equals(q.get("MTI")) || k[0].equals("*")) && q.containsKey(k[1])) {
                    h = e.getValue();
                    break;
                }
            }
            if (h == null) throw new State.Fail("012", "Transaction " + q.get("MTI") + " is not supported");
            r = new LinkedHashMap<>(h.handle(q, st));
            r.putIfAbsent("039", "000");
            r.forEach((t, v) -> {
                if (v.length() >= (t.startsWith("X") ? 100000 : 1000)) throw new IllegalStateException(t + " too long");
            });
        } catch (State.Fail f) {
            r = new LinkedHashMap<>(Map.of("039", f.code, "099", f.getMessage()));
        } catch (RuntimeException e) {
            r = new LinkedHashMap<>(Map.of("039", "096", "099", "System error: " + e));
        }
        String tok = r.getOrDefault("010", q.get("SID"));
        if (st.sessions.containsKey(tok)) r.put("993", tok);
        System.err.println("switch: " + q.get("MTI") + " -> " + r.get("039") + " " + r.getOrDefault("099", ""));
        StringBuilder b = new StringBuilder();
        r.forEach((t, v) -> b.append(t).append(String.format(t.startsWith("X") ? "%05d" : "%03d", v.length())).append(v));
        return b.toString();
    }

    /** Text of the first element named name (any prefix), unescaped; null when absent or nil. */
    static String el(String xml, String name) {
        Matcher m = Pattern.compile("<(\\w+:)?" + name + "\\b[^>]*?(/>|>(.*?)</)", Pattern.DOTALL).matcher(xml);
        return !m.find() || m.group(3) == null ? null : m.group(3).replace("&lt;", "<").replace("&gt;", ">")
            .replace("&quot;", "\"").replace("&apos;", "'").replace("&#13;", "\r").replace("&amp;", "&");
    }

    /** REST upload: keeps the Base64 fileContent decoded in memory, answers its created name. */
    static String upload(String body) {
        Matcher c = Pattern.compile("\"fileContent\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
        Matcher x = Pattern.compile("\"fileExtention\"\\s*:\\s*\"(\\w+)\"").matcher(body);
        String name = "", code = "030", desc = "fileContent missing or not Base64";
        try { // Gson escapes '=' (as backslash-u003d) and line breaks; the MIME decoder skips '\'
            byte[] data = Base64.getMimeDecoder().decode(c.find()
                ? c.group(1).replace("\\u003d", "=").replaceAll("\\\\[bfnrt]", "") : "");
            if (data.length > 0) {
                name = String.format("KYC%05d.%s", st.files.size() + 1, x.find() ? x.group(1) : "JPG");
                st.files.put(name, data);
                code = "000";
                desc = "OK";
            }
        } catch (IllegalArgumentException e) {
            // not Base64: code stays 030
        }
        System.err.println("switch: upload -> " + code + " " + name);
        return "{\"respCode\":\"" + code + "\",\"respDesc\":\"" + desc + "\",\"createdFilename\":\"" + name + "\"}";
    }
}
