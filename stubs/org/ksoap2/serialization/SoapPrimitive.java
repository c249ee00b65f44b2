// Stand-in for the ksoap2-android class org.ksoap2.serialization.SoapPrimitive: only the members
// this app calls.
package org.ksoap2.serialization;

/**
 * A simple value read from a SOAP reply.
 */
public final class SoapPrimitive {

    private final String value;

    /**
     * Takes only the value, unlike ksoap2's public namespace, name and value constructor.
     */
    SoapPrimitive(String value) {
        this.value = value;
    }

    /**
     * Returns the element text exactly as received (entities decoded, not trimmed).
     */
    @Override
    public String toString() {
        return value;
    }
}
