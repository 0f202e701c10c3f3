/*
 * Models a NIRISS imaging dither defined by a primary position count and a pattern size. It
 * reports the WFSS pattern type and takes its offsets from the shared WFSS image-dither table. The
 * constructor adds a warning diagnostic for the NONE count and allows NONE plus the WFSS counts.
 * It defaults to 4 positions at MEDIUM size. A constraint keeps the pattern size editable only
 * while a count other than NONE is chosen.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissImagingExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.niriss.NirissImagingDitherFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.util.List;

//======================================================================================================================
public class NirissImagingDither extends NirissDither {

    static {
        FormFactory.registerFormBuilder(NirissImagingDither.class, new NirissImagingDitherFormBuilder());
    }

    public NirissImagingDither() {

        // The warning has no message arguments and is raised whenever the primary count is NONE;
        // it does not block the value.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.NIRISS_IMAGING_NONE_DITHER, fNumberOfPrimaryDitherPositions, Severity.WARNING) {

            public Object[] getDiagStringArgs() {
                return new Object[]{};
            }

            @Override
            public boolean isDiagNeeded() {
                return fNumberOfPrimaryDitherPositions.get() == DitherPositions.NISDITHER_NONE;
            }
        });

        // NONE is placed first, followed by the seven WFSS counts, so imaging accepts every WFSS
        // count plus no dither.
        fNumberOfPrimaryDitherPositions.setLegalValues(ImmutableList.<DitherPositions>builder()
                .add(DitherPositions.NISDITHER_NONE)
                .addAll(NirissWfssDither.LEGAL_DITHERS)
                .build());
        fPatternSize.setRequired(true);

        fPatternSize.setHelpInfo(JwstHelpInfo.NIRISS_IMAGING_DITHER);

        // Defaults are set before completeInitialization, so a new dither starts at 4 positions
        // and MEDIUM size.
        fNumberOfPrimaryDitherPositions.set(DitherPositions.NISDITHER_4);
        fPatternSize.set(PatternSizes.MEDIUM);

        setProperties(fNumberOfPrimaryDitherPositions, fPatternSize);
        Cosi.completeInitialization(this, NirissImagingDither.class);
    }

    @Override
    public NirissDitherPatternType getPatternType() {
        // Always reports WFSS, whatever the chosen count.
        return NirissDitherPatternType.WFSS;
    }

    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {

        ImmutableList<Point2D.Double> lZero = ImmutableList.of(new Point2D.Double(0, 0));
        // Any exposure that is not a NIRISS imaging exposure gets a single origin offset; beyond
        // this type test, the exposure does not affect the result.
        if (!(iExp instanceof NirissImagingExposureSpecification)) {
            return lZero;
        }

        NirissImagingExposureSpecification exp = (NirissImagingExposureSpecification) iExp;

        // The lookup key joins the primary count string and the pattern size string with a hyphen;
        // a missing or empty table entry yields the origin.
        return NirissWfssDither.getImageDitherOffsets(this);
    }

    @Override
    public String getTypeName() {
        return "NIRISS Imaging Dither";
    }

    //------------------------------------------------------------------------------------------------------------------
    // Class-specific accessor methods for the element XML builder.

    public void setPrimaryDitherPositions(String iDitherPositions) {
        // These accessors use the serialization form of the values, not the display strings used
        // for offset lookup.
        fNumberOfPrimaryDitherPositions.setValueFromSerializationString(iDitherPositions);
    }

    public void setDitherPatternSize(String iPatternSize) {
        fPatternSize.setValueFromSerializationString(iPatternSize);
    }

    public String getPrimaryDithersAsSerializationString() {
        return fNumberOfPrimaryDitherPositions.getValueAsSerializationString();
    }

    public String getPatternSizeAsSerializationString() {
        return fPatternSize.getValueAsSerializationString();
    }

    //------------------------------------------------------------------------------------------------------------------

    @CosiConstraint
    private void configurationPatternSize() {
        // Pattern size has no effect when there is no dither, so it is locked while the count is
        // NONE.
        fPatternSize.setEditable(fNumberOfPrimaryDitherPositions.get() != DitherPositions.NISDITHER_NONE);
    }
}
