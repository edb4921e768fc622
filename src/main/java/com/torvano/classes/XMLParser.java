package com.torvano.classes;

import android.net.Uri;

import com.crashlytics.android.Crashlytics;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Downloads an XML reply with a GET request and reads it through DOM.
 */
public class XMLParser {

    // Characters left as they are in a URL; everything else (spaces, non-ASCII…) is percent-encoded.
    private static final String ALLOWED_URL_CHARS = "@#&=*+-_.,:!?()/~'%;$[]";

    public XMLParser() {
    }

    // Body of the reply as UTF-8 text; null on failure or a status other than 200.
    public String getXmlFromUrl(String url) {
        HttpURLConnection connection = null;
        try {
            // Existing %XX escapes and the delimiters stay untouched, so values that the caller
            // already encoded are not encoded twice.
            connection = (HttpURLConnection) new URL(Uri.encode(url, ALLOWED_URL_CHARS)).openConnection();
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return GlobalFunctions.readStream(connection.getInputStream());
        } catch (Exception e) {
            Crashlytics.logException(e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // Parses the XML text (not namespace aware).
    public Document getDomElement(String xml) throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        InputSource source = new InputSource(new StringReader(xml));
        return builder.parse(source);
    }

    // Text of the first element named tagName inside item; "" when there is none.
    public String getValue(Element item, String tagName) {
        NodeList nodes = item.getElementsByTagName(tagName);
        return getElementValue(nodes.item(0));
    }

    // Text and CDATA content directly inside the node; "" when there is none.
    public String getElementValue(Node node) {
        StringBuilder value = new StringBuilder();
        if (node != null) {
            for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                    value.append(child.getNodeValue());
                }
            }
        }
        return value.toString();
    }
}
