/* Stand-in for Plot Projects' PlotConfiguration (not served): holds the public key. */
package com.plotprojects.retail.android;

public class PlotConfiguration {
	private final String publicKey;

	public PlotConfiguration(String publicKey) {
		this.publicKey = publicKey;
	}

	public String getPublicKey() {
		return publicKey;
	}
}
