// Stand-in for ksoap2 (not served here): only the members this app calls. SOAP 1.1 envelope.
package org.ksoap2.serialization;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class SoapSerializationEnvelope {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyIn;
    public Object bodyOut;
    public boolean dotNet;

    /**
     * The version argument is ignored and the envelope namespace is always that of SOAP 1.1, while
     * ksoap2 picks the namespaces by version.
     */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The request document: the bodyOut object's properties as child elements. */
    public String toXml() {
        SoapObject body = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header /><v:Body>");
        if (dotNet) {
            sb.append('<').append(body.name).append(" xmlns=\"").append(escape(body.namespace)).append("\">");
        } else {
            sb.append("<n0:").append(body.name).append(" xmlns:n0=\"").append(escape(body.namespace)).append("\">");
        }
        for (int i = 0; i < body.names.size(); i++) {
            Object value = body.values.get(i);
            sb.append('<').append(body.names.get(i)).append('>')
                    .append(escape(value == null ? "" : value.toString()))
                    .append("</").append(body.names.get(i)).append('>');
        }
        sb.append(dotNet ? "</" : "</n0:").append(body.name).append('>');
        return sb.append("</v:Body></v:Envelope>").toString();
    }

    /** Reads the reply: the first element inside Body becomes bodyIn. A Fault throws IOException. */
    public void parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())) {
                while (parser.next() != XmlPullParser.START_TAG) {
                    if (parser.getEventType() == XmlPullParser.END_TAG) return;
                }
                // A Fault throws IOException here, while ksoap2 instead sets bodyIn to a
                // SoapFault.
                if ("Fault".equals(parser.getName())) {
                    throw new IOException(readElement(parser).toString());
                }
                bodyIn = readElement(parser);
                return;
            }
        }
    }

    private static Object readElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                object.addProperty(name, readElement(parser));
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        // A leaf element gives a String here, while ksoap2 gives a SoapPrimitive.
        return object.names.isEmpty() ? text.toString() : object;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
