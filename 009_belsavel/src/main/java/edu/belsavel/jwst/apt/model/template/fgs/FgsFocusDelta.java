/*
 * Wraps one focus-delta value as a document element whose only property is a constrained double
 * field built by FgsTemplateFieldFactory, readable and settable as a Double or as a string.
 */
package edu.belsavel.jwst.apt.model.template.fgs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;

import org.jdom2.Element;

public class FgsFocusDelta extends AbstractTinaDocumentElement {
	
    static {
        FormFactory.registerFormBuilder(FgsFocusDelta.class, new DefaultJwstFormBuilder<>());
    }
    
    CosiConstrainedDouble delta = FgsTemplateFieldFactory.makeFgsFocusDeltaField(this);
	
	public FgsFocusDelta() {
		super();
	    setProperties(new TinaField[]{
	    		delta
	    });	   
	    // Runs after the property is set, so initialization sees the delta field.
	    Cosi.completeInitialization(this, FgsFocusDelta.class);
	}
	
	@Override
	public String getTypeName() {
		return "Fgs Focus Delta";
	}
	
	@Override
	public Element getDomElement() {
		// This element has no DOM form, so any call throws.
		throw new UnsupportedOperationException("This method has not been implemented.");
	}
	
	public Double getDelta() {
		return (Double) delta.get();
	}
	
	public String getDeltaAsString() {
		return delta.getValueAsString();
	}

	public void setDelta(Double iDelta) {
		delta.set(iDelta);
	}

	/**
	 * The string overload sets the value through the field's own string parsing.
	 */
	public void setDelta(String iDelta) {
		delta.setValueFromString(iDelta);
	}	
}
