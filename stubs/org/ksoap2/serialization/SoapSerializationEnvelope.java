// Stand-in for the ksoap2-android class org.ksoap2.serialization.SoapSerializationEnvelope: only the
// members this app calls, plus the two the stand-in transport uses to write and read the XML.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A SOAP 1.1 envelope: writes the request object into a Body and reads a simple reply value.
 * XML is read with javax.xml DOM, which both Android and a desktop JVM (so Robolectric) provide.
 */
public final class SoapSerializationEnvelope {

    private static final String ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

    private SoapObject request;
    private SoapPrimitive response;

    /**
     * @param version must be {@link SoapEnvelope#VER11}
     */
    public SoapSerializationEnvelope(int version) {
        // Every version but VER11 is rejected, unlike ksoap2, which also accepts VER10 and VER12.
        if (version != SoapEnvelope.VER11) {
            throw new IllegalArgumentException("only SOAP 1.1 is supported: " + version);
        }
    }

    /** Sets the object written as the single element of the request Body. */
    public void setOutputSoapObject(SoapObject request) {
        this.request = request;
    }

    /**
     * Returns the reply value: a {@link SoapPrimitive} with the text of the first child element of
     * the first Body element, or null when the last call gave no such simple value.
     */
    public Object getResponse() {
        return response;
    }

    /**
     * Transport use: the request as UTF-8 XML. Starting a new exchange drops any earlier response.
     */
    public byte[] writeRequest() {
        if (request == null) {
            throw new IllegalStateException("no output SoapObject set");
        }
        response = null;
        StringBuilder xml = new StringBuilder(512);
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<v:Envelope xmlns:i=\"").append(XSI_NS)
                .append("\" xmlns:d=\"").append(XSD_NS)
                .append("\" xmlns:v=\"").append(ENV_NS).append("\">")
                .append("<v:Header/><v:Body>")
                .append("<n0:").append(request.getName())
                .append(" xmlns:n0=\"").append(escape(request.getNamespace())).append("\">");
        for (int i = 0; i < request.getPropertyCount(); i++) {
            String name = request.getPropertyName(i);
            Object value = request.getPropertyValue(i);
            xml.append('<').append(name);
            if (value == null) {
                xml.append(" i:nil=\"true\"/>");
            } else {
                xml.append(" i:type=\"d:string\">")
                        .append(escape(String.valueOf(value)))
                        .append("</").append(name).append('>');
            }
        }
        xml.append("</n0:").append(request.getName()).append('>')
                .append("</v:Body></v:Envelope>");
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Transport use: parses a reply envelope and keeps its value for {@link #getResponse()}.
     *
     * @throws IOException on a SOAP Fault
     * @throws XmlPullParserException when the reply is not a SOAP envelope
     */
    public void readResponse(InputStream in) throws IOException, XmlPullParserException {
        response = null;
        Document document = parse(in);
        Element body = firstChildElement(document.getDocumentElement(), "Body");
        if (body == null) {
            throw new XmlPullParserException("reply has no SOAP Body");
        }
        Element result = firstChildElement(body, null);
        if (result == null) {
            return;
        }
        // The fault is thrown during the transport call; ksoap2 instead throws a SoapFault, an
        // IOException subclass, from getResponse.
        if ("Fault".equals(result.getLocalName())) {
            Element text = firstChildElement(result, "faultstring");
            throw new IOException("SOAP fault: "
                    + (text != null ? text.getTextContent() : result.getTextContent()));
        }
        Element value = firstChildElement(result, null);
        // A value with child elements gives a null response here, unlike ksoap2, which returns it
        // as a SoapObject.
        if (value == null
                || firstChildElement(value, null) != null
                || "true".equals(value.getAttributeNS(XSI_NS, "nil"))) {
            return;
        }
        response = new SoapPrimitive(value.getTextContent());
    }

    private static Document parse(InputStream in) throws IOException, XmlPullParserException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setExpandEntityReferences(false);
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException | RuntimeException e) {
            // Parser without this feature (e.g. on a device): DOCTYPEs are then not rejected.
        }
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler() {
                @Override
                public void error(SAXParseException e) throws SAXException {
                    throw e;
                }

                @Override
                public void fatalError(SAXParseException e) throws SAXException {
                    throw e;
                }
            });
            return builder.parse(in);
        } catch (ParserConfigurationException | SAXException e) {
            throw new XmlPullParserException("bad SOAP reply: " + e.getMessage(), null, e);
        }
    }

    /** First element child of parent, with the given local name, or any name when null. */
    private static Element firstChildElement(Element parent, String localName) {
        if (parent == null) {
            return null;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE
                    && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String text) {
        StringBuilder out = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\r': out.append("&#13;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
