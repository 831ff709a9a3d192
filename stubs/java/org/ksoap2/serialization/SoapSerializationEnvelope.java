/*
 * Stand-in for the ksoap2 SOAP client: writes the SOAP 1.1 request for the call set with
 * setOutputSoapObject and reads the method's result element from the reply. With dotNet the
 * parameters are written in the method's namespace, as .NET services expect.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * The first element inside the reply's method element, as a primitive; null for an empty
     * reply.
     */
    public Object getResponse() {
        return bodyIn;
    }

    /**
     * Writes SOAP 1.1 whatever version holds, unlike ksoap2, which writes the envelope of the
     * version set.
     */
    public String writeRequest() {
        SoapObject call = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        xml.append("<n0:").append(call.name).append(" xmlns:n0=\"").append(escape(call.namespace)).append("\">");
        String prefix = dotNet ? "n0:" : "";
        for (Map.Entry<String, Object> property : call.properties.entrySet()) {
            xml.append('<').append(prefix).append(property.getKey()).append('>')
                    .append(escape(String.valueOf(property.getValue())))
                    .append("</").append(prefix).append(property.getKey()).append('>');
        }
        xml.append("</n0:").append(call.name).append("></soap:Body></soap:Envelope>");
        return xml.toString();
    }

    public void readResponse(InputStream in) throws IOException {
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            doc = factory.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IOException("Unreadable SOAP reply", e);
        }
        NodeList bodies = doc.getElementsByTagNameNS(ENV, "Body");
        if (bodies.getLength() == 0) {
            throw new IOException("SOAP reply without a Body");
        }
        Element method = firstElement(bodies.item(0));
        // A fault throws a plain IOException here, where ksoap2 keeps a SoapFault that getResponse
        // then throws.
        if (method != null && "Fault".equals(method.getLocalName())) {
            throw new IOException("SOAP fault: " + method.getTextContent());
        }
        // Only the first result's text is kept, with nested elements flattened, where ksoap2 keeps
        // structured and multiple results.
        Element result = method == null ? null : firstElement(method);
        bodyIn = result == null ? null : new SoapPrimitive(result.getTextContent());
    }

    private static Element firstElement(Node parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return (Element) child;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
