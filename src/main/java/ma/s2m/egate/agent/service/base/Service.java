/*
 * Sends one SOAP request to the switch server in the background and hands the raw reply string to
 * the calling activity. A caller sets request and token, then executes the task: doInBackground
 * shows a progress dialog on the UI thread and runs callWS, which posts pIndex, pSessionId and
 * pRequest over HTTPS to Global.switchHost and Global.switchPort and returns the reply text, or
 * null if the exchange fails. onPostExecute dismisses the dialog and calls onServiceSuccess with
 * the text, or onServiceFailure with "network" or "timeout". Helper methods each read one tag from
 * a reply through Formatter, and a static shared instance can be rebound to a new activity.
 */
package ma.s2m.egate.agent.service.base;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.service.lib.Formatter;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpsTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Service.
 */
public class Service
    extends AsyncTask<Void, Void, String> {

  /**
   * Sent as pSessionId. callWS reads it and request only when the task runs, so both must be set
   * before execute.
   */
  protected String token = "0";
  protected String request;
  protected BaseActivity caller;

  /**
   * Activity.
   */
  private BaseActivity activity;

  /**
   * Written only from runnables posted to the UI thread. It stays null until the show runnable has
   * run, which is why the dismiss code checks for null.
   */
  private ProgressDialog mDialog = null;

  /**
   * Constructor.
   */
  public Service() {
    //Empty
  }

  /**
   * Constructor.
   * @param caller Activity
   */
  public Service(final BaseActivity caller) {
    this.caller = caller;
    this.activity = caller;
  }

  /**
   * Instance.
   * @return Service
   */
  public static Service getInstance() {
    // Created lazily on the first call. Later calls return the same object.
    if (instance == null) {
      instance = new Service();
    }
    return instance;
  }

  /**
   * Instance.
   * @param caller Activity
   * @return Service
   */
  public static Service getInstance(final BaseActivity caller) {
    if (instance == null) {
      instance = new Service();
    }
    // The caller is replaced on every call, so callbacks and the dialog go to the most recent
    // activity.
    instance.caller = caller;
    instance.activity = caller;
    return instance;
  }

  /**
   * Instance.
   */
  public static Service instance;

  /**
   * Call WS.
   * @return String
   */
  private String callWS() {

    final String NAMESPACE
      = "http://switch_db/Agent_mobile_c_ws.wsdl";
    final String SOAP_ACTION
      = "http://switch_db/Agent_mobile_c_ws.wsdl/wsAgentRequest";
    final String METHOD_NAME = "wsAgentRequest";
    // URL
    final String URL  = "/Agent_mobile_c_ws/Agent_mobile_c_wsPort?WSDL";
    // The timeout is passed to HttpsTransportSE in milliseconds, so this is 60 seconds.
    final int timeout = 60000;
    final SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
    request.addProperty("pIndex", Global.platformIndex);
    request.addProperty("pSessionId", this.token);
    request.addProperty("pRequest", this.request);
    request.addProperty("pResponse", "");

    Log.v("REQUEST", " platformIndex:"
                  + Global.platformIndex
                  + " === Request ===> "
                  + this.request);
    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
            SoapEnvelope.VER11);
    envelope.setOutputSoapObject(request);

    HttpsTransportSE transport = new HttpsTransportSE(
            Global.switchHost,
            Global.switchPort,
            URL,
            timeout);

    String response = null;

    try {
      transport.debug = true;
      try {
        // Transport and parse errors are only printed here. Execution then reaches getResponse,
        // which throws on the unfilled envelope, so the outer catch leaves response null.
        transport.call(SOAP_ACTION, envelope);
      } catch (IOException e) {
        e.printStackTrace();
      } catch (XmlPullParserException e) {
        e.printStackTrace();
      }
      // A reply that is not a single primitive fails this cast, and the outer catch again leaves
      // response null.
      final SoapPrimitive sopObject = (SoapPrimitive) envelope.getResponse();
      response = sopObject.toString();
      Log.v("RESPONSE", "=== Response ===> " + response);

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Closing is done in its own try so that a connection that is already gone or was never
      // opened only logs, and never replaces the returned value.
      try {
        Log.v("WS", "CLOSE CONNECTION" + "Try to close connection!!!");
        transport.reset();
        transport.getServiceConnection().disconnect();
        Log.v("WS", "CLOSE CONNECTION" + "Closed");
      } catch (Exception e) {
        Log.v("WS", "CLOSE CONNECTION" + "Already Close : " + e.getMessage());
      }
    }

    return response;
  }

  /**
   * Builds a socket factory that trusts the bundled server certificate.
   * @return javax.net.ssl.SSLSocketFactory
   */
  private javax.net.ssl.SSLSocketFactory getSSLSocketFactory() {
    SSLContext sslContext = null;
    try {
      CertificateFactory cf = CertificateFactory.getInstance("X.509");
      // The server certificate is read from a raw resource bundled with the app, through the
      // caller's Resources, so caller must be set.
      InputStream caInput =
          this.caller.getResources().openRawResource(R.raw.switch_prod);
        Certificate ca;
        ca = cf.generateCertificate(caInput);
      caInput.close();
      // Create a KeyStore containing our trusted CAs
      String keyStoreType = KeyStore.getDefaultType();
      KeyStore keyStore = KeyStore.getInstance(keyStoreType);

      // Loading with null creates an empty keystore. setCertificateEntry throws on a keystore that
      // was never loaded.
      keyStore.load(null, null);
      keyStore.setCertificateEntry("ca", ca);

      String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
      TrustManagerFactory tmf =
          TrustManagerFactory.getInstance(tmfAlgorithm);
      tmf.init(keyStore);
      sslContext = SSLContext.getInstance("TLS");
      // Null key managers means no client certificate is offered. A null random source selects the
      // default one.
      sslContext.init(null, tmf.getTrustManagers(), null);
    } catch (KeyStoreException | CertificateException
        | NoSuchAlgorithmException | IOException | KeyManagementException e) {
        e.printStackTrace();
    }
    return sslContext.getSocketFactory();
  }

  /**
   * NullHostNameVerifier.
   */
  public static class NullHostNameVerifier implements HostnameVerifier {

    /**
     * Verify.
     * @param host String
     * @param session SSLSession
     * @return boolean
     */
    @Override
    public boolean verify(final String host, final SSLSession session) {
      Log.i("RestUtilImpl", "Approving certificate for " + host);
      // The host is compared case-insensitively against a fixed list of names. Any other host is
      // rejected, although the first log line above runs for every host.
      if(host.equalsIgnoreCase("test.payment-hub.example")
          || host.equalsIgnoreCase("www.agent-gateway.example")
          || host.equalsIgnoreCase("payment-hub.example")
          || host.equalsIgnoreCase("clients4.google.com")
          || host.equalsIgnoreCase("www.payment-hub.example")) {
          Log.i("RestUtilImpl", "Approving certificate for 1" + host);
        return true;
      }
      return false;
    }
  }

  /**
   * Code Success.
   * @param response String
   * @return String
   */
  public String codeSuccess(final String response) {
    // Each helper builds a fresh Formatter and parses the whole response again, so reading several
    // tags parses it several times.
    Formatter f = new Formatter();
    f.parse(response, false);
    return f.getTag("039");
  }

  /**
   * Message from Server.
   * @param response String
   * @return String
   */
  public String getMessage_099(final String response) {
    Formatter f = new Formatter();
    f.parse(response, false);
    return f.getTag("099");
  }

  /**
   * Total try.
   * @param response String
   * @return String
   */
  public String totalTry(final String response) {
    Formatter f = new Formatter();
    f.parse(response, false);
    return f.getTag("165");
  }

  /**
   * Counter try.
   * @param response String
   * @return String
   */
  public String counterTry(final String response) {
    Formatter f = new Formatter();
    f.parse(response, false);
    return f.getTag("166");
  }

  /**
   * Session token.
   * @param response String
   * @return String
   */
  public String sessionToken(final String response) {
    Formatter f = new Formatter();
    f.parse(response, false);
    return f.getTag("993");
  }

  /**
   * Format amount.
   * @param amount Double
   * @return String
   */
  protected String formatAmountServer(final Double amount) {
    // The amount is scaled and then rounded, so 12.99 becomes 1299. A null amount throws.
    final int myMultiplier = 100;
    return String.valueOf(Math.round(amount * myMultiplier));
  }

  @Override
  protected String doInBackground(final Void... arg0) {
    activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {       
                // ProgressDialog must be created on the UI thread, and doInBackground runs on a
                // worker thread, so the dialog is posted there.
                mDialog = ProgressDialog.show(activity, "",
                        activity.getResources().getString(R.string.please_wait));
        }
    });
    return callWS();
  }

  @Override
  protected void onPostExecute(final String result) {
    activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {       
            // The dialog is not dismissed if the activity is finishing, or if the show runnable
            // has not run yet.
            if (!caller.isFinishing() && mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
        }
    });
    cancel(true);

    // Null covers every failure in callWS. It becomes "network" when the caller reports no
    // connectivity, and "timeout" otherwise.
    if (result != null) {
      caller.onServiceSuccess(result);
    } else {
      String errNum = "timeout";
      if(!caller.isOnline())
        errNum = "network";
      caller.onServiceFailure(errNum);
    }
  }
}
