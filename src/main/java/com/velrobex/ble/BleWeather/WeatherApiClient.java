/*
 * Fetches forecast text over HTTP and parses it into a DOM, turning any failure into "" or null
 * rather than an exception, so callers must check both results before they read values.
 */
package com.velrobex.ble.BleWeather;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Fetches the forecast XML and reads values out of its DOM.
 */
class WeatherApiClient {

    /**
     * Returns the body of an HTTP GET, or "" when the request fails.
     */
    String fetchXml(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // A non-200 reply returns "" without reading the body; the finally block still
                // disconnects.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "";
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies the stream in 4096-byte chunks until read returns -1, then decodes the
                // whole body as UTF-8 whatever charset the server declares.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.e("MyWeatherStationDK", "weather request failed: " + e);
            return "";
        }
    }

    /**
     * Returns the parsed document, or null when the text is not XML.
     */
    Document parseDocument(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            Log.e("MyWeatherStationDK", "weather XML not readable: " + e);
            return null;
        }
    }

    /**
     * Text of the element's first descendant with this tag, or "" when there is none.
     */
    String getElementValue(Element element, String tag) {
        NodeList nodes = element.getElementsByTagName(tag);
        // getElementsByTagName matches descendants at any depth in document order, so a nested
        // element with the same tag can be the one returned.
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
    }
}
