// Stand-in for the ksoap2-android class org.ksoap2.transport.HttpsTransportSE: only the members this
// app calls.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Posts a SOAP 1.1 envelope over HTTPS with {@link HttpsURLConnection}. Trust and host-name checks
 * are the platform defaults (default SSLContext).
 */
public class HttpsTransportSE {

    /** When true, an HTTP error's reply body is added to the exception message. */
    public boolean debug;

    private final URL url;
    private final int timeout;
    private HttpsURLConnection connection;

    /**
     * @param host server host name
     * @param port HTTPS port
     * @param file path (and query) on the server, starting with "/"
     * @param timeout connect and read timeout in milliseconds
     */
    public HttpsTransportSE(String host, int port, String file, int timeout) {
        try {
            this.url = new URL("https", host, port, file);
        } catch (java.net.MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
        this.timeout = timeout;
    }

    /**
     * Sends the envelope's request and stores the reply in it.
     *
     * @param soapAction value of the SOAPAction header (omitted when null)
     * @throws IOException on a network or TLS error, an HTTP status other than 200 or a SOAP Fault
     * @throws XmlPullParserException when the reply is not a SOAP envelope
     */
    public void call(String soapAction, SoapSerializationEnvelope envelope)
            throws IOException, XmlPullParserException {
        byte[] body = envelope.writeRequest();
        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
        connection = conn;
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        conn.setRequestProperty("Accept", "text/xml");
        if (soapAction != null) {
            conn.setRequestProperty("SOAPAction", soapAction);
        }
        conn.setFixedLengthStreamingMode(body.length);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body);
        }
        int status = conn.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            // Here debug only adds the error body to the message; ksoap2 instead fills the
            // requestDump and responseDump fields.
            String detail = debug ? ": " + readQuietly(conn.getErrorStream()) : "";
            throw new IOException("HTTP " + status + " " + conn.getResponseMessage() + detail);
        }
        try (InputStream in = conn.getInputStream()) {
            envelope.readResponse(in);
        }
    }

    /** Closes and forgets the connection of the last call. */
    public void reset() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    /**
     * Returns the connection of the last call, or a new unconnected one for the same URL when
     * there is none (e.g. after {@link #reset()}); {@code disconnect()} is safe on either.
     */
    public HttpsURLConnection getServiceConnection() throws IOException {
        // Gives a plain HttpsURLConnection, unlike ksoap2, whose getServiceConnection returns its
        // own ServiceConnection wrapper.
        if (connection == null) {
            connection = (HttpsURLConnection) url.openConnection();
        }
        return connection;
    }

    private static String readQuietly(InputStream in) {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) > 0 && out.size() < 65536) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "(unreadable: " + e.getMessage() + ")";
        }
    }
}
