/*
 * A document element that holds one double focus delta, with typed and string getters and setters
 * over the same field; it registers the default JWST form builder and cannot produce a DOM
 * element.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;

import org.jdom2.Element;

public class NirissFocusDelta extends AbstractTinaDocumentElement {

    static {
        FormFactory.registerFormBuilder(NirissFocusDelta.class, new DefaultJwstFormBuilder<>());
    }

    /**
     * Built by the NIRISS field factory with this element as its owner; it is the only property
     * listed for the form.
     */
    CosiConstrainedDouble delta = NirissTemplateFieldFactory.makeNirissFocusDeltaField(this);

    public NirissFocusDelta() {
        super();

        setProperties(new TinaField[]{(TinaField) delta});
        Cosi.completeInitialization(this, NirissFocusDelta.class);
    }

    @Override
    public String getTypeName() {
        return "Niriss Focus Delta";
    }

    public Element getDomElement() {
        // Always throws, so callers must not ask this element for its DOM form.
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    public Double getDelta() {
        return delta.get();
    }

    public String getDeltaAsString() {
        return delta.getValueAsString();
    }

    public void setDelta(Double iDelta) {
        delta.set(iDelta);
    }

    public void setDelta(String iDelta) {
        delta.setValueFromString(iDelta);
    }
}
