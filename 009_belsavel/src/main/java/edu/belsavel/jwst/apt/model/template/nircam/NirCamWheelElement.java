/*
 * A document element that holds one NIRCam wheel choice, as a child of a container that may hold
 * several such elements. The wheel field's legal values are recomputed by an inner calculator that
 * looks at the wheel elements under the same parent. Wheels already picked by siblings are taken
 * out, and an ALL choice excludes the others. The form builder is registered once when the class
 * loads. The constructor builds the field before passing it to setProperties and
 * completeInitialization.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.jdom2.Element;

public class NirCamWheelElement extends AbstractTinaDocumentElement {

    private AutoConstrainedSelection<NirCamInstrument.NirCamWheel> wheel;

    static {
        FormFactory.registerFormBuilder(NirCamWheelElement.class, new DefaultJwstFormBuilder<NirCamWheelElement>());
    }

    public NirCamWheelElement() {
        // The selection's legal values are recomputed from CosiLegalWheelCalculator rather than
        // from a fixed list.
        wheel = CosiConstrainedSelection.<NirCamInstrument.NirCamWheel>builder(this, "Wheel", true).buildAuto(new CosiLegalWheelCalculator(), 10);

        setProperties(new TinaField[] {wheel});

        Cosi.completeInitialization(this, NirCamWheelElement.class);
    }

    public NirCamInstrument.NirCamWheel getWheel() {
        return wheel.get();
    }

    public void setWheel(NirCamInstrument.NirCamWheel iWheel) {
        wheel.set(iWheel);
    }


    @Override
    public String getTypeName() {
        return "NIRCam Wheel Element";
    }

    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }


    /**
     * Starts from every wheel value and narrows the list by what the other children of the same
     * parent hold.
     */
    private final class CosiLegalWheelCalculator implements Calculator<Collection<? extends NirCamInstrument.NirCamWheel>> {
        @Override
        public Collection<? extends NirCamInstrument.NirCamWheel> calculate() {
            Vector<NirCamInstrument.NirCamWheel> legalValues = new Vector<NirCamInstrument.NirCamWheel>();
            for (NirCamInstrument.NirCamWheel lWheel : NirCamInstrument.NirCamWheel.values()) {
                legalValues.add(lWheel);
            }
            if (getParent() != null) {
                // The children list includes this element itself, which is why the checks below
                // compare each element with NirCamWheelElement.this.
                List<NirCamWheelElement> children = getParent().getChildren(NirCamWheelElement.class, TinaDocumentElement.ALL);

                // ALL is offered only while this is the sole wheel element; once there are two or
                // more, it is dropped.
                if (children.size() > 1) {
                    legalValues.remove(NirCamInstrument.NirCamWheel.ALL);
                }

                for (NirCamWheelElement element : children) {
                    // A wheel of ALL ends the scan. If a sibling holds it, no legal value is left.
                    // If this element holds it, the list built so far is returned, with the wheels
                    // of siblings seen earlier already removed.
                    if (NirCamInstrument.NirCamWheel.ALL == element.getWheel()) {
                        if (element != NirCamWheelElement.this) {
                            legalValues.removeAllElements();
                        }
                        return legalValues;
                    } else {
                        // Skipping itself keeps the element's own current wheel among the legal
                        // values, so the current choice is not invalidated.
                        if (element != NirCamWheelElement.this) {
                            legalValues.remove(element.getWheel());
                        }
                    }
                }
            }
            return legalValues;
        }
    }




}
