/*
 * Builds a SOAP envelope from the method name and the property list, posts it over
 * HttpURLConnection, and pulls one element's text from the reply with a namespace-aware DOM parse.
 * SetProperty must be called before Get for any parameters to be sent. Each Get is a blocking
 * network call, so it has to run off the main thread.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.util;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * SOAP 1.1 client of the platform's web service: new WebService(context, "Method"),
 * SetProperty(params), then Get("MethodResult") posts the envelope to the server address that
 * AppData holds and returns the text of the named element. An empty element comes back as
 * "anyType{}"; any failure returns "Error".
 */
public class WebService {

	/**
	 * The same namespace forms both the SOAPAction header and the xmlns of the method element, so
	 * the two stay consistent.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * In milliseconds; it applies separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 20000;

	private Context context;
	private String methodName;
	private List<WebServiceProperty> properties;

	public WebService(Context context, String methodName) {
		this.context = context;
		this.methodName = methodName;
	}

	public void SetProperty(List<WebServiceProperty> properties) {
		this.properties = properties;
	}

	public String Get(String propertyName) {
		try {
			String host = ((AppData) context.getApplicationContext()).getHost();
			URL url = new URL(host.contains("://") ? host : "http://" + host + "/");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + NAMESPACE + methodName + "\"");
			OutputStream out = conn.getOutputStream();
			out.write(envelope().getBytes("UTF-8"));
			out.close();
			// Any status other than 200, including a SOAP fault that arrives as 500, gives "Error"
			// without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return "Error";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			conn.disconnect();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace awareness is required for getElementsByTagNameNS, where "*" matches the
			// local name in any namespace, for example a "MethodResult" inside the service
			// namespace.
			factory.setNamespaceAware(true);
			Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body.toByteArray()));
			NodeList nodes = doc.getElementsByTagNameNS("*", propertyName);
			if (nodes.getLength() == 0) {
				return "Error";
			}
			// Only the first match is used, and getTextContent joins the text of all its
			// descendants.
			String text = nodes.item(0).getTextContent();
			return text.length() == 0 ? "anyType{}" : text;
		} catch (Exception e) {
			Log.w("WebService", methodName + ": " + e);
			return "Error";
		}
	}

	private String envelope() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>")
				.append('<').append(methodName).append(" xmlns=\"").append(NAMESPACE).append("\">");
		// With no properties set, the method element is sent empty.
		if (properties != null) {
			for (WebServiceProperty p : properties) {
				// Values go through String.valueOf, so a null value is sent as "null"; property
				// names are inserted unescaped.
				sb.append('<').append(p.property).append('>')
						.append(escape(String.valueOf(p.value)))
						.append("</").append(p.property).append('>');
			}
		}
		sb.append("</").append(methodName).append("></soap:Body></soap:Envelope>");
		return sb.toString();
	}

	private static String escape(String s) {
		// & is replaced first so the entities added after it are not escaped again; "a<b&c"
		// becomes "a&lt;b&amp;c". Quotes are left as they are because values only appear as
		// element text.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
