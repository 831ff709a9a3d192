/*
 * Stand-in for the ksoap2 SOAP client, which no registry serves: the envelope versions and the
 * request and reply bodies. Written from the app's calls (login.checkForLogin).
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
