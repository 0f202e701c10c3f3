/*
 * Wraps a single integer focus-delta field for the NIRSpec templates. All accessors delegate to
 * that field, and Cosi initialization runs after the field is registered as the element's only
 * property.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;

import org.jdom2.Element;

/**
* template-specific model
*/
public class NirSpecFocusDelta extends AbstractTinaDocumentElement {
    
    static {
        FormFactory.registerFormBuilder(NirSpecFocusDelta.class, new DefaultJwstFormBuilder<>());
    }
    
    /**
     * Created by the field factory with this element as owner, before the constructor body runs.
     */
    CosiConstrainedInt delta = NirSpecTemplateFieldFactory.makeNirSpecFocusDeltaField(this);
    

    public NirSpecFocusDelta() {
        setProperties(new TinaField[]{(TinaField) delta});
        Cosi.completeInitialization(this, NirSpecFocusDelta.class);
    }

    @Override
    public String getTypeName() {
        return "NirSpec Focus Delta";
    }

    /**
     * Always throws UnsupportedOperationException, so this element cannot be written out through
     * this method.
     */
    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    public Integer getDelta() {
        return delta.get();
    }

    public String getDeltaAsString() {
        return delta.getValueAsString();
    }

    public void setDelta(Integer iDelta) {
        delta.set(iDelta);
    }

    public void setDeltaFromString(String iDelta) {
        delta.setValueFromString(iDelta);
    }

    @Override
    public String toString() {
        return "Focus Delta";
    }
}
