package edu.belsavel.tina.model.beans;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

import org.jdom2.Element;

/**
 * Element wrapping one Java bean; its properties are made from the bean's public fields by
 * BeanBasedTinaDocumentElementCreationAction, and each edit is pushed into the bean. It lives in
 * the BeanContainingTDE for the bean's class.
 */
public class BeanTinaDocumentElement extends AbstractTinaDocumentElement {

    private final Object fBean;

    public BeanTinaDocumentElement(Object iBean) {
        fBean = iBean;
        Cosi.completeInitialization(this, BeanTinaDocumentElement.class);
    }

    public Object getBean() {
        return fBean;
    }

    @Override
    public BeanBasedTinaDocumentElementRoot.BeanContainingTDE getParent() {
        return (BeanBasedTinaDocumentElementRoot.BeanContainingTDE) super.getParent();
    }

    @Override
    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public String getTypeName() {
        return fBean.getClass().getSimpleName();
    }

    /**
     * Shown as the bean's "name" property when it has one.
     */
    @Override
    public String toString() {
        TinaField lName = getTinaField("name");
        return (lName != null && lName.isSpecified()) ? lName.getValueAsString() : getTypeName();
    }
}
