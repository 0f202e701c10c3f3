/*
 * Defines a NIRSpec focus reference template that stores only a focus direction and a position,
 * both required selections over every value of their enums. It reports no exposures, no pointing
 * and no mosaic. Its OSS compilation time is read from sPrd on each call, using the same focus
 * compilation duration as the focus template.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecFocusDirection;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecPosition;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.List;

/**
 * Moves the focus mechanism to a reference position, from the given direction. It takes no
 * exposures and points nowhere.
 */
public class NirSpecFocusReferenceTemplate extends NirSpecTemplate {

    static {
        // Uses the default JWST form builder, which is registered once at class initialization.
        FormFactory.registerFormBuilder(NirSpecFocusReferenceTemplate.class, new DefaultJwstFormBuilder<NirSpecFocusReferenceTemplate>());
    }

    /**
     * Field names, also used as the selection labels.
     */
    public static final String DIRECTION = "Direction";
    public static final String POSITION = "Position";

    /**
     * Required selection; any NirSpecFocusDirection value is legal.
     */
    private final CosiConstrainedSelection<NirSpecFocusDirection> fDirection = CosiConstrainedSelection.<NirSpecFocusDirection>builder(this, DIRECTION, true)
            .setLegalValues(NirSpecFocusDirection.values())
            .build();
    private final CosiConstrainedSelection<NirSpecPosition> fPosition = CosiConstrainedSelection.<NirSpecPosition>builder(this, POSITION, true)
            .setLegalValues(NirSpecPosition.values())
            .build();

    public NirSpecFocusReferenceTemplate(String iName) {
        super(iName);
        // Listing order sets the property order: direction first, then position.
        setProperties(fDirection, fPosition);
        Cosi.completeInitialization(this, NirSpecFocusReferenceTemplate.class);
    }

    @Override
    public int getOssCompilationTime() {
        // Same sPrd duration that the focus template uses.
        return sPrd.getNirSpecFocusCompilationDuration();
    }

    @Override
    public boolean isPointed() {
        // False, so no target pointing applies.
        return false;
    }

    @Override
    public List<NirSpecExposureSpecification<?>> getExposures() {
        // Empty immutable list; callers iterating over exposures see nothing.
        return List.of();
    }

    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    public NirSpecFocusDirection getDirection() {
        return fDirection.get();
    }

    public String getDirectionAsString() {
        // String form of the selection, used alongside the typed getter and setter.
        return fDirection.getValueAsString();
    }

    public void setDirection(NirSpecFocusDirection iDirection) {
        fDirection.set(iDirection);
    }

    public NirSpecPosition getPosition() {
        return fPosition.get();
    }

    public String getPositionAsString() {
        return fPosition.getValueAsString();
    }

    public void setPosition(NirSpecPosition iPosition) {
        fPosition.set(iPosition);
    }
}
