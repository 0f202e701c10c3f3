/*
 * Models a NIRISS WFSS dither. The primary count and pattern size select image-dither offsets, and
 * the exposure's grism, plus its primary filter for both-grism sequences, selects the primary
 * offsets. Both sets come from tables loaded once per class. getOffsets hands both lists to the
 * inherited two-list getOffsets to combine them, while a non-WFSS exposure gets the image dithers
 * alone. Direct images use separate table entries keyed by pattern size. The static image-dither
 * lookup is package-visible and is also called by the imaging and external-calibration dithers.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssDirectImageExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.niriss.NirissWfssDitherFormBuilder;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Map;

public class NirissWfssDither extends NirissDither {

    /**
     * Seven legal primary counts; package-visible so other NIRISS dither classes can reuse the
     * list.
     */
    static final ImmutableList<DitherPositions> LEGAL_DITHERS =
            ImmutableList.of(DitherPositions.NISDITHER_2, DitherPositions.NISDITHER_3, DitherPositions.NISDITHER_4,
                    DitherPositions.NISDITHER_6, DitherPositions.NISDITHER_8, DitherPositions.NISDITHER_12,
                    DitherPositions.NISDITHER_16);

    /**
     * Image-dither table; keys are the count and size joined by a hyphen, plus "3-DIRECT-<size>"
     * entries for direct images.
     */
    static final Map<String, List<Point2D.Double>> fImageDithers =
            JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRISS_WFSS_SECONDARY);
    /**
     * Primary offsets keyed by the grism string, or "BOTH-<filter>-<grism>" for both-grism
     * sequences.
     */
    static final Map<String, List<Point2D.Double>> fPrimaryOffsets =
            JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRISS_WFSS_PRIMARY);

    /**
     * Starts at 1 and is returned by getNumber; subclasses change it through setDitherId.
     */
    private final CosiInt fDitherId = new CosiInt(1);

    public NirissWfssDither() {

        fNumberOfPrimaryDitherPositions.setLegalValues(LEGAL_DITHERS);
        fPatternSize.setRequired(true);

        fPatternSize.setHelpInfo(JwstHelpInfo.NIRISS_WFSS_DITHER);

        setProperties(fNumberOfPrimaryDitherPositions, fPatternSize);
        Cosi.completeInitialization(this, NirissWfssDither.class);
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {

        if (iExp instanceof NirissWfssExposureSpecification) {
            NirissWfssExposureSpecification lExp = (NirissWfssExposureSpecification) iExp;
            // Primary offsets from the exposure's grism are combined with the image-dither offsets
            // by the inherited two-list getOffsets.
            return getOffsets(getPrimaryOffsets(lExp), getImageDitherOffsets());
        }
        else {
            // Without a WFSS exposure there are no primary offsets, so only the image dithers are used.
            return getImageDitherOffsets();
        }
    }

    public List<Point2D.Double> getImageDitherOffsets() {
        return getImageDitherOffsets(this);
    }

    protected static List<Point2D.Double> getPrimaryOffsets(NirissWfssExposureSpecification iExp) {
        if (iExp == null) {
            return ImmutableList.of(new Point2D.Double(0, 0));
        }

        // For a both-grism sequence with filter F and grism G the key is "BOTH-F-G"; an unknown
        // key gives an empty list, not the origin.
        if (iExp.isBothGrismSequence()) {
            String lKey = String.format("BOTH-%s-%s", iExp.getPrimaryFilter(), iExp.getGrism());
            return fPrimaryOffsets.getOrDefault(lKey, ImmutableList.of());
        }

        return fPrimaryOffsets.getOrDefault(iExp.getGrismAsString(), ImmutableList.of());
    }


    //------------------------------------------------------------------------------------------------------------------
    // Accessor Methods

    @Override
    public NirissDitherPatternType getPatternType() {
        return NirissDitherPatternType.WFSS;
    }

    @Override
    public Integer getNumber() {
        return fDitherId.get();
    }

    protected void setDitherId(Integer iDitherId) {
        this.fDitherId.set(iDitherId);
    }

    public String getDirectImagePatternSizeAsString(NirissWfssDirectImageExposureSpecification iExp) {
        return getPatternSizeAsString();
    }

    //==================================================================================================================
    @Override
    public String getTypeName() {
        return "NIRISS WFSS Dither";
    }

    //==================================================================================================================


    public List<Point2D.Double> getDirectImageOffsets(NirissWfssDirectImageExposureSpecification iExp) {

        if (iExp == null) {
            return ImmutableList.of(new Point2D.Double(0, 0));
        }

        // With no dithering requested or no pattern size, the direct image stays at a single
        // origin offset.
        if (!iExp.shouldDither() || Strings.isNullOrEmpty(getDirectImagePatternSizeAsString(iExp))) {
            return ImmutableList.of(new Point2D.Double(0, 0));
        }

        // A missing key throws IllegalStateException listing the table's keys, so the map is never
        // filled by this call; pattern size MEDIUM, for example, looks up "3-DIRECT-MEDIUM".
        return fImageDithers.computeIfAbsent(String.format("3-DIRECT-%s", getDirectImagePatternSizeAsString(iExp)), key -> {
            throw new IllegalStateException(String.format("%s not in %s", key, fImageDithers.keySet()));
        });
    }

    static {
        FormFactory.registerFormBuilder(NirissWfssDither.class, new NirissWfssDitherFormBuilder());
    }

    static List<Point2D.Double> getImageDitherOffsets(NirissDitherSpecification iDither) {
        // Get the list of image dithers and return it.

        List<Point2D.Double> lPrimeOffsets = fImageDithers.get(iDither.getPrimaryDithersAsString() + "-" +
                iDither.getPatternSizeAsString());

        // A null or empty entry, such as an unset count or size producing an unknown key, falls
        // back to one origin offset.
        if ((lPrimeOffsets == null) || (lPrimeOffsets.isEmpty())) {
            return ImmutableList.of(new Point2D.Double(0, 0));
        }

        return lPrimeOffsets;
    }
}
