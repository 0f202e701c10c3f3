/*
 * Smallest concrete document element: no properties of its own, finishes CoSI setup in its
 * initializer, reports "Minimal TDE" as its name and text, and throws
 * UnsupportedOperationException when asked for a DOM element.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;

import org.jdom2.Element;

public class MinimalTinaDocumentElement extends AbstractTinaDocumentElement {

    {
        Cosi.completeInitialization(this, MinimalTinaDocumentElement.class);
    }

    @Override
    public String getTypeName() {
        return "Minimal TDE";
    }

    @Override
    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public String toString() {
        return this.getTypeName();
    }
}
