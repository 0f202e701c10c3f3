/*
 * Walks a JDOM element tree along a path of child names and returns the text, number, flag,
 * element or element list found at its end. Getters without a namespace argument use the starting
 * element's namespace for every step, and a missing step gives "", 0, false or null rather than an
 * exception.
 */
package edu.belsavel.util;

import java.util.List;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Pass the parent element and a path of Strings representing the elements to follow.
 * Path example: "collect", "exposures", "@name=03".
 *
 */
public class XmlPath {


    public XmlPath() { }


    public static String get(Element parent, String ... path) {
        return get(parent, parent.getNamespace(), path);
    }


    public static String get(Element parent, Namespace namespace, String ... path) {
        for (String elem : path) {
            if (parent != null) {
                if (elem.startsWith("@")) {
                    if (!elem.contains("=")) {
                        // A plain "@attr" segment ends the walk at once and returns that attribute
                        // of the current element, or "" if it is absent; any later segments are
                        // ignored.
                        return parent.getAttributeValue(elem.substring(1), namespace, "");
                    } else {
                        // For "@attr=value" the last child whose attr (looked up without a
                        // namespace) equals value becomes current, so "@name=03" picks a child
                        // with name="03"; if none matches, the current element is kept.
                        String[] split = elem.split("=");
                        String attrib = split[0].substring(1);
                        for (Element child : parent.getChildren()) {
                            if (split[1].equals(child.getAttributeValue(attrib))) {
                                parent = child;
                            }
                        }
                    }
                } else {
                    parent = parent.getChild(elem, namespace);
                }
            }
        }

        return (parent == null) ? "" : parent.getText();
    }


    public static int getInt(Element parent, String ... path) {
        String value = get(parent, parent.getNamespace(), path);
        // Empty text gives 0; other non-numeric text makes parseInt throw NumberFormatException.
        return (value.isEmpty() ? 0 : Integer.parseInt(value));
    }


    public static float getFloat(Element parent, String ... path) {
        String value = get(parent, parent.getNamespace(), path);
        return (value.isEmpty() ? 0.0f : Float.parseFloat(value));
    }


    public static boolean getBoolean(Element parent, String ... path) {
        // Only "true", in any case, gives true; empty or missing text gives false.
        return Boolean.valueOf(get(parent, parent.getNamespace(), path));
    }


    public static Element getElement(Element parent, String ... path) {
        return getElement(parent, parent.getNamespace(), path);
    }


    public static Element getElement(Element parent, Namespace namespace, String ... path) {
        for (String elem : path) {
            if (parent != null) {
                parent = parent.getChild(elem, namespace);
            }
        }

        return parent;
    }


    public static List<Element> getAll(Element parent, String ... path) {
        return getAll(parent, parent.getNamespace(), path);
    }


    public static List<Element> getAll(Element parent, Namespace namespace, String ... path) {
        // Every segment but the last selects a single child, and the last names the children to
        // return; an empty path or a missing intermediate element returns null.
        for (int i = 0; i < path.length; i++) {
            if (parent != null) {
                if (i == path.length - 1) {
                    return parent.getChildren(path[i], namespace);
                } else {
                    parent = parent.getChild(path[i], namespace);
                }
            }
        }

        return null;
    }


}
