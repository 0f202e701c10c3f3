package edu.belsavel.tina.model.beans;

import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * Creation action that makes a BeanTinaDocumentElement for one bean class: it is named after the
 * bean class, while the class it reports making is BeanTinaDocumentElement.
 */
public abstract class BeanCreationActionHack extends CreationAction<BeanTinaDocumentElement> {

    public BeanCreationActionHack(TinaDocumentElement iParent, Class iBeanClass) {
        super(BeanTinaDocumentElement.class, iParent, "New " + iBeanClass.getSimpleName(), null, "Create a new " + iBeanClass.getSimpleName());
    }

    @Override
    public abstract BeanTinaDocumentElement makeInstance();
}
