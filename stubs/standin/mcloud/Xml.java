/*
 * Parses a request body into its root element with DOCTYPE declarations refused, reads element
 * text by tag name (trimmed, with a default for missing or empty text and for an integer that does
 * not parse), and builds reply elements by wrapping escaped text in tags; every method is static
 * and none keeps state.
 */
package standin.mcloud;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reading the SDK's XML requests and writing the stand-in's XML replies.
 */
final class Xml {
    private Xml() {
    }

    static Element parse(byte[] body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setExpandEntityReferences(false);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        return doc.getDocumentElement();
    }

    /** Text of the first element named name under e, or null. */
    static String text(Element e, String name) {
        NodeList l = e.getElementsByTagName(name);
        return l.getLength() == 0 ? null : l.item(0).getTextContent().trim();
    }

    static String text(Element e, String name, String dflt) {
        String t = text(e, name);
        return t == null || t.length() == 0 ? dflt : t;
    }

    static int integer(Element e, String name, int dflt) {
        try {
            return Integer.parseInt(text(e, name));
        } catch (Exception ex) {
            return dflt;
        }
    }

    /** Texts of every element named name under e (list items such as {@code <item>}). */
    static List<String> texts(Element e, String name) {
        List<String> out = new ArrayList<String>();
        NodeList l = e.getElementsByTagName(name);
        for (int i = 0; i < l.getLength(); i++) {
            String t = l.item(i).getTextContent().trim();
            if (t.length() > 0) {
                out.add(t);
            }
        }
        return out;
    }

    /** Texts of the child elements of the first element named list under e. */
    static List<String> childTexts(Element e, String list) {
        List<String> out = new ArrayList<String>();
        NodeList l = e.getElementsByTagName(list);
        if (l.getLength() == 0) {
            return out;
        }
        for (Node n = l.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                String t = n.getTextContent().trim();
                if (t.length() > 0) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    static List<Element> elements(Element e, String name) {
        List<Element> out = new ArrayList<Element>();
        NodeList l = e.getElementsByTagName(name);
        for (int i = 0; i < l.getLength(); i++) {
            out.add((Element) l.item(i));
        }
        return out;
    }

    static String esc(Object o) {
        if (o == null) {
            return "";
        }
        String s = String.valueOf(o);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** {@code <name>value</name>} with the value escaped. */
    static String el(String name, Object value) {
        return "<" + name + ">" + esc(value) + "</" + name + ">";
    }
}
