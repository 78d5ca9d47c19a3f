/*
 * Stand-in for ksoap2's SoapEnvelope (ksoap2-android is not served by Maven Central). Only what
 * the app uses: the SOAP 1.1 version code and the encoding / schema namespaces.
 */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public final int version;
	public String enc = ENC;
	public String xsd = XSD;
	public String xsi = XSI;
	public String env = ENV;
	/** The request body written by the transport, and the answer's body read back. */
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
		// The version is only stored and the namespaces stay SOAP 1.1 ones, whereas ksoap2 chooses
		// them by version.
		this.version = version;
	}
}
