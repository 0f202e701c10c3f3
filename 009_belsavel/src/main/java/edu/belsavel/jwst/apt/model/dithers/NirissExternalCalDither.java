/*
 * Models a NIRISS dither whose inputs depend on a selected pattern type. The type decides which
 * field holds the dither count. AMI uses the primary and subpixel fields inherited from
 * NirissDither, and the other types use a separate image-dither field. The string setter and the
 * getters route to whichever field the current type uses. The constraint method configureFields
 * first clears every requirement flag, then marks the fields and legal values that the chosen type
 * needs. Offsets come from the AMI, direct-imaging or WFSS dither helpers, or from a MIMF table
 * loaded when the class initializes.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.template.niriss.NirissExternalCalDitherFormBuilder;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Map;

//======================================================================================================================
public class NirissExternalCalDither extends NirissDither {

    /**
     * Imaging allows only 2, 3 or 4 positions, a subset of the WFSS list below; configureFields
     * installs it as the image-dither legal values when the type is IMAGING.
     */
    private static final List<DitherPositions> LEGAL_IMAGING_IMAGE_DITHERS =
            ImmutableList.of(DitherPositions.NISDITHER_2, DitherPositions.NISDITHER_3, DitherPositions.NISDITHER_4);

    private static final List<DitherPositions> LEGAL_WFSS_IMAGE_DITHERS =
            ImmutableList.of(DitherPositions.NISDITHER_2, DitherPositions.NISDITHER_3, DitherPositions.NISDITHER_4,
                    DitherPositions.NISDITHER_6, DitherPositions.NISDITHER_8, DitherPositions.NISDITHER_12,
                    DitherPositions.NISDITHER_16);

    /**
     * MIMF has a single legal value; configureFields also forces that value and locks the field
     * against editing.
     */
    private static final List<DitherPositions> LEGAL_MIMF_IMAGE_DITHERS =
            ImmutableList.of(DitherPositions.NISDITHER_2);

    /**
     * Read once when the class initializes; getOffsets only ever reads the entry keyed "2",
     * whatever the image-dither field holds.
     */
    private static final Map<String, List<Point2D.Double>> PRIMARY_MIMF_OFFSETS =
            JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRISS_MIMF);

    public static final String PATTERN_TYPE = "Pattern Type";
    public static final String PRIMARY_DITHER_POSITIONS = "Primary Dithers";

    /**
     * Drives every other field; PARALLEL is not in this legal list, so it cannot be chosen for
     * this dither.
     */
    private final CosiConstrainedSelection<NirissDitherPatternType> fPatternType =
            CosiConstrainedSelection.builder(this, PATTERN_TYPE, true)
                    .setLegalValues(List.of(NirissDitherPatternType.NONE, NirissDitherPatternType.AMI,
                            NirissDitherPatternType.IMAGING, NirissDitherPatternType.MIMF, NirissDitherPatternType.WFSS))
                    .build();

    /**
     * Holds the count for IMAGING, MIMF and WFSS; it is built with no legal values, which
     * configureFields supplies according to the type.
     */
    private final CosiConstrainedSelection<DitherPositions> fNumberOfImageDitherPositions =
            CosiConstrainedSelection.builder(this, NirissDither.IMAGE_DITHER_POSITIONS, true).build();



    //==================================================================================================================
    public NirissExternalCalDither() {
        super(PRIMARY_DITHER_POSITIONS);
        // Subpixel choices are the AMI science ones, and the value is cleared so no subpixel count
        // is preset.
        fNumberOfSubpixelDitherPositions.setLegalValues(NirissAmiScienceDither.AMI_SUBPIXEL_DITHERS);
        fNumberOfSubpixelDitherPositions.setValue(null);

        setProperties(fPatternType, fNumberOfImageDitherPositions, fNumberOfPrimaryDitherPositions, fNumberOfSubpixelDitherPositions, fPatternSize);
        Cosi.completeInitialization(this, NirissExternalCalDither.class);

    }

    @Override
    public NirissDitherPatternType getPatternType() {
        return fPatternType.get();
    }

    public String getPatternTypeAsString() {
        return fPatternType.getValueAsString();
    }

    public void setPatternTypeFromString(String iPatternType) {
        fPatternType.setValueFromString(iPatternType);
    }

    public void setPatternType(NirissDitherPatternType iPatternType) {
        fPatternType.setValue(iPatternType);
    }

    public void setPatternTypeLegalalues(List<NirissDitherPatternType> iLegals) {
        fPatternType.setLegalValues(iLegals);
    }

    @Override
    public void setPrimaryDithersFromString(String iPrimaryDithers) {
        // Only AMI writes the inherited primary field; every other case, including NONE and an
        // unset (null) type, writes the image-dither field.
        if(getPatternType() == NirissDitherPatternType.AMI) {
            super.setPrimaryDithersFromString(iPrimaryDithers);
        }
        else {
            fNumberOfImageDitherPositions.setValueFromString(iPrimaryDithers);
        }
    }

    @Override
    public String getPrimaryDithersAsString() {
        // Gives an empty string when the type is unset or the selected count field has no value.
        return getPrimaryDithers() == null ? "" : getPrimaryDithers().toString();
    }

    @Override
    public DitherPositions getPrimaryDithers() {

        if (getPatternType() == null) {
            return null;
        }

        // NONE reports a fixed no-dither value regardless of the fields; IMAGING, MIMF and WFSS
        // fall to the default and read the image-dither field.
        switch (getPatternType()) {
            case AMI: {
                return fNumberOfPrimaryDitherPositions.get();
            }
            case NONE: {
                return DitherPositions.NISDITHER_NONE;
            }
            default: {
                return fNumberOfImageDitherPositions.get();
            }
        }
    }

    @Override
    public int getNumSecondaryDithers() {
        if (getPatternType() == NirissDitherPatternType.AMI) {
            // Secondary dithers exist only for AMI, where the subpixel point count is used, or 1
            // while it is unset; every other type reports 1.
            return getSubpixelPositions() == null ? 1 : getSubpixelPositions().getNumberOfPoints();
        }
        return 1;
    }

    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {

        NirissDitherPatternType lPatternType = getPatternType();
        // An unset type yields a single offset at the origin, the same as NONE in the default
        // branch.
        if (lPatternType == null) {
            return ImmutableList.of(new Point2D.Double(0, 0));
        }

        switch (lPatternType) {
            case AMI: {
                return NirissAmiScienceDither.getOffsets(this);
            }
            case IMAGING: {
                return NirissAmiDirectDither.getOffsets(this);
            }
            case WFSS: {
                return NirissWfssDither.getImageDitherOffsets(this);
            }
            case MIMF: {
                return PRIMARY_MIMF_OFFSETS.get("2");
            }
            default: {
                return ImmutableList.of(new Point2D.Double(0, 0));
            }

        }
    }

    @Override
    public String getTypeName() {
        return "NIRISS External Calibration Dither";
    }


    static {
        // Registers the form builder when the class initializes.
        FormFactory.registerFormBuilder(NirissExternalCalDither.class, new NirissExternalCalDitherFormBuilder());
    }


    //==================================================================================================================
    private void turnOffAllFields() {
        // Clears requirement flags and unlocks the image-dither field that MIMF locks; legal
        // values and current values are left as they were.
        fNumberOfImageDitherPositions.setRequired(false);
        fNumberOfPrimaryDitherPositions.setRequired(false);
        fNumberOfSubpixelDitherPositions.setRequired(false);
        fPatternSize.setRequired(false);
        fNumberOfImageDitherPositions.setEditable(true);
    }

    public boolean isDitherSpecified() {
        // With an unset type or NONE, no dither is specified; AMI counts as unspecified only when
        // both its primary and secondary counts are 1, so AMI with no subpixel value and one
        // primary position returns false.
        if (this.getPatternType() == null || this.getPatternType() == NirissDitherPatternType.NONE) {
            return false;
        }
        else if (this.getPatternType() == NirissDitherPatternType.AMI && this.getNumPrimaryDithers() == 1 && this.getNumSecondaryDithers() == 1) {
            return false;
        }
        else {
            return true;
        }
    }

    @CosiConstraint
    private void configureFields() {

        // Resetting first means flags from a previously chosen type do not persist; switching from
        // WFSS to IMAGING, for example, leaves the pattern size no longer required.
        turnOffAllFields();

        if (this.getPatternType() != null) {
            switch (this.getPatternType()) {

                case AMI: {
                    fNumberOfPrimaryDitherPositions.setRequired(true);
                    fNumberOfSubpixelDitherPositions.setRequired(true);
                    break;
                }

                case IMAGING: {
                    fNumberOfImageDitherPositions.setRequired(true);
                    fNumberOfImageDitherPositions.setLegalValues(LEGAL_IMAGING_IMAGE_DITHERS);
                    break;
                }

                case MIMF: {
                    // MIMF locks the field and reassigns its only legal value on every run, so a
                    // user cannot move it off 2.
                    fNumberOfImageDitherPositions.setEditable(false);
                    fNumberOfImageDitherPositions.setRequired(true);
                    fNumberOfImageDitherPositions.setLegalValues(LEGAL_MIMF_IMAGE_DITHERS);
                    fNumberOfImageDitherPositions.setValue(DitherPositions.NISDITHER_2);
                    break;
                }

                case WFSS: {
                    fNumberOfImageDitherPositions.setRequired(true);
                    fNumberOfImageDitherPositions.setLegalValues(LEGAL_WFSS_IMAGE_DITHERS);
                    // Only WFSS requires a pattern size, which the WFSS image-dither lookup uses
                    // as part of its key.
                    fPatternSize.setRequired(true);
                    break;
                }
            }
        }
    }
}
