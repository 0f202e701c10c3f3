package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiTinaField;

import org.jdom2.Element;

/**
 * Writes and reads the simple fields of the HST elements as attributes of their element, named by
 * the fields' names without the characters an XML name may not hold ("Number of Orbits" is
 * NumberofOrbits); CoSI fields in their serialization form (which keeps a default a default).
 */
public final class HstFieldsDom {

    private HstFieldsDom() {
    }

    /**
     * Writes the fields that hold a value.
     */
    public static void write(Element iElement, TinaField<?>... iFields) {
        for (TinaField<?> lField : iFields) {
            if (lField.isSpecified()) {
                iElement.setAttribute(name(lField), (lField instanceof CosiTinaField)
                        ? ((CosiTinaField<?>) lField).getValueAsSerializationString() : lField.getValueAsString());
            }
        }
    }

    /**
     * Reads the fields whose attribute is present; the others keep their values.
     */
    public static void read(Element iElement, TinaField<?>... iFields) {
        for (TinaField<?> lField : iFields) {
            String lValue = iElement.getAttributeValue(name(lField));
            if (lValue != null) {
                if (lField instanceof CosiTinaField) {
                    ((CosiTinaField<?>) lField).setValueFromSerializationString(lValue);
                } else {
                    lField.setValueFromString(lValue);
                }
            }
        }
    }

    private static String name(TinaField<?> iField) {
        return iField.getName().replaceAll("[^A-Za-z0-9_.-]", "");
    }
}
