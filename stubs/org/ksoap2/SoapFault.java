/*
 * Stand-in for ksoap2's SoapFault: a SOAP 1.1 Fault answer, thrown by getResponse(). Its text
 * carries the faultstring, as callers look for it there (e.g. "Session expired").
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	public final String faultcode;
	public final String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		super(faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}

	@Override
	public String toString() {
		// Unlike ksoap2's, this leaves out faultactor and detail, which this stub does not have.
		return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "'";
	}
}
