/*
 * Models an offset special requirement with X and Y angle fields, each built with -180 and 180
 * degree angles and arcsecond units. The fields are created in field initializers and given help
 * info in the instance block before any constructor body runs. Each constructor therefore only
 * registers them, assigns values and finishes Cosi initialization. Only the no-argument
 * constructor adds the NIRCam coronagraph warning constraint. The Angle and String constructors do
 * not add it.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

public class OffsetRequirement extends AbstractJwstSpecialRequirement {

    public static final String OFFSET_X = "Offset X";
    public static final String OFFSET_Y = "Offset Y";

    private final CosiAngleField fOffsetX = new CosiAngleField(this, OFFSET_X, true, new Angle(-180, AngleUnits.DEGREES), new Angle(180, AngleUnits.DEGREES), AngleUnits.ARCSECS);
    private final CosiAngleField fOffsetY = new CosiAngleField(this, OFFSET_Y, true, new Angle(-180, AngleUnits.DEGREES), new Angle(180, AngleUnits.DEGREES), AngleUnits.ARCSECS);

    {
        // X and Y share one help entry.
        fOffsetX.setHelpInfo(JwstHelpInfo.SR_OFFSET);
        fOffsetY.setHelpInfo(JwstHelpInfo.SR_OFFSET);
    }

    public OffsetRequirement(Angle iX, Angle iY) {
        // Registration comes before the values are set, and completeInitialization runs last, as
        // in the other two constructors.
        setProperties(fOffsetX, fOffsetY);
        fOffsetX.setValue(iX);
        fOffsetY.setValue(iY);
        Cosi.completeInitialization(this, OffsetRequirement.class);
    }

    public OffsetRequirement(String iX, String iY) {
        setProperties(fOffsetX, fOffsetY);
        fOffsetX.setValueFromString(iX);
        fOffsetY.setValueFromString(iY);
        Cosi.completeInitialization(this, OffsetRequirement.class);
    }

    public OffsetRequirement() {
        setProperties(fOffsetX, fOffsetY);
        // The diagnostic is added before completeInitialization, and only in this constructor.
        addDiagnostics();
        Cosi.completeInitialization(this, OffsetRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Offset";
    }

    @Override
    public String getFormattedParameters() {
        final String sUnitsSuffix = " arcsec";
        // Example: an X offset of 0.5 arcsec formats as "0.5 arcsec", and an unset Y gives "<None
        // specified>". Together they give "0.5 arcsec, <None specified>".
        String lXStr = fOffsetX.getValue() != null ? fOffsetX.getValue().inArcsecs() + sUnitsSuffix : "<None specified>";
        String lYStr = fOffsetY.getValue() != null ? fOffsetY.getValue().inArcsecs() + sUnitsSuffix : "<None specified>";

        return lXStr + ", " + lYStr;
    }

    public Angle getX() {
        return fOffsetX.getValue();
    }

    public String getXAsString() {
        return fOffsetX.getValueAsString();
    }

    /**
     * Gives the field's text without its unit suffix, unlike getXAsString.
     */
    public String getXAsStringNoUnits() { return fOffsetX.getStringValueNoUnits(); }

    public void setX(Angle iVal) {
        fOffsetX.setValue(iVal);
    }

    public void setXFromString(String iVal) {
        fOffsetX.setValueFromString(iVal);
    }

    public Angle getY() {
        return fOffsetY.getValue();
    }

    public String getYAsString() {
        return fOffsetY.getValueAsString();
    }

    public String getYAsStringNoUnits() { return fOffsetY.getStringValueNoUnits(); }

    public void setY(Angle iVal) {
        fOffsetY.setValue(iVal);
    }

    public void setYFromString(String iVal) {
        fOffsetY.setValueFromString(iVal);
    }

    /**
     * Diagnostics
     */
    private void addDiagnostics() {
        // Registers a warning through Propagator instead of a @CosiConstraint method. It is tied
        // to this instance and its NIRCAM_CORON_OFFSET text.
        Propagator.addConstraint(
                new DiagnosticConstraint(JwstDiagnosticText.NIRCAM_CORON_OFFSET, this, Severity.WARNING) {
                    @Override
                    public boolean isDiagNeeded() {
                        // Qualified with OffsetRequirement.this to reach the enclosing
                        // requirement's observation from inside the anonymous constraint.
                        JwstObservation lObs = OffsetRequirement.this.getObservation();
                        if (lObs != null && lObs.getTemplate() != null) {
                            // The warning is on only when a template exists and is a
                            // NirCamCoronTemplate. Any other template, or a missing observation,
                            // gives false.
                            return lObs.getTemplate() instanceof NirCamCoronTemplate;
                        }
                        return false;
                    }

                    @Override
                    public Object[] getDiagStringArgs() {
                        return null;
                    }
                }
        );
    }
}
