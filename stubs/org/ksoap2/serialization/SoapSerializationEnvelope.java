/*
 * Stand-in for ksoap2's SoapSerializationEnvelope: writes a SOAP 1.1 RPC/encoded request from a
 * SoapObject and reads the answer: the first part of the response element, or a Fault.
 */
package org.ksoap2.serialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/**
	 * This stub never reads it, whereas ksoap2 writes the request differently when it is set.
	 */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The request as SOAP 1.1 XML. */
	public String write() {
		SoapObject call = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<v:Envelope xmlns:i=\"").append(xsi).append("\" xmlns:d=\"").append(xsd)
				.append("\" xmlns:c=\"").append(enc).append("\" xmlns:v=\"").append(env).append("\">")
				.append("<v:Header /><v:Body><n0:").append(call.name).append(" xmlns:n0=\"")
				.append(escape(call.namespace)).append("\" v:encodingStyle=\"").append(enc).append("\">");
		for (int i = 0; i < call.names.size(); i++) {
			Object value = call.values.get(i);
			String name = call.names.get(i);
			if (value == null) {
				xml.append('<').append(name).append(" i:nil=\"true\" />");
			} else {
				// Every value goes out as d:string text, where ksoap2 would type an Integer, Long
				// or Boolean as int, long or boolean.
				xml.append('<').append(name).append(" i:type=\"d:string\">").append(escape(value.toString()))
						.append("</").append(name).append('>');
			}
		}
		return xml.append("</n0:").append(call.name).append("></v:Body></v:Envelope>").toString();
	}

	/** Reads an answer: bodyIn becomes the response element, or a SoapFault. */
	public void parse(byte[] answer) throws IOException, XmlPullParserException {
		Element body;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(answer))
					.getDocumentElement();
			body = firstElement(root.getElementsByTagNameNS(env, "Body").item(0));
		} catch (Exception e) {
			throw new XmlPullParserException("Not a SOAP answer: " + e);
		}
		if (body == null) {
			throw new XmlPullParserException("SOAP answer without a body");
		}
		if ("Fault".equals(body.getLocalName())) {
			bodyIn = new SoapFault(childText(body, "faultcode"), childText(body, "faultstring"));
		} else {
			bodyIn = body;
		}
	}

	/** The first return value of the answer: its text, or null when it is nil or absent. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		Element part = firstElement((Node) bodyIn);
		if (part == null || "true".equals(part.getAttributeNS(xsi, "nil"))) {
			return null;
		}
		// This is always the text of the first part, even a structured one, where ksoap2 gives a
		// SoapPrimitive or SoapObject, and a Vector of all parts when there are several.
		return part.getTextContent();
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String childText(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && localName.equals(((Element) n).getLocalName())) {
				return n.getTextContent();
			}
		}
		return null;
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
