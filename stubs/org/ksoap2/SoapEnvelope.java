// Stand-in for the ksoap2-android class org.ksoap2.SoapEnvelope: only the members this app calls.
package org.ksoap2;

/**
 * SOAP version constants.
 */
public final class SoapEnvelope {

    /** SOAP 1.1, the only version the stand-in envelope writes. */
    public static final int VER11 = 110;

    private SoapEnvelope() {
    }
}
