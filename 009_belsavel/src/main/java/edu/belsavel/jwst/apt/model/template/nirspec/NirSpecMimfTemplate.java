/*
 * Models a NIRSpec MIMF template: a search selection, an embedded exposure specification and an
 * embedded dither element, with most getters and setters passing straight through to the exposure.
 * The search value drives the rest of the template. A constraint clears and locks the MSA shutters
 * for the square aperture search. A derived field picks the SUB32 or FULL subarray. The dither
 * element chooses an offset list from a table loaded during class initialization.
 * Cosi.completeInitialization is called last in the constructor, after every field and child has
 * been registered.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.dithers.NirSpecDitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecMimfTemplateFormBuilder;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jdom2.Element;

public class NirSpecMimfTemplate extends NirSpecTemplate {

    private final CosiConstrainedSelection<NirSpecInstrument.NirSpecMimfSearch> fMimfSearch = NirSpecTemplateFieldFactory.makeMimfSearchField(this);
    private final NirSpecMimfExpSpec fExposure = new NirSpecMimfExpSpec(this);
    /**
     * The initial value is computed here by calling calculateSubArray during field initialization;
     * this works only because fMimfSearch is declared above and is already assigned, while the
     * method reference recomputes the value later.
     */
    private final TinaCosiDerivedField<NirSpecInstrument.NirSpecSubarray> fSubarray = new TinaCosiDerivedField<>(this, "Subarray", calculateSubArray(),
            this::calculateSubArray);

    /**
     * Non-static inner instance, so its offsets read this template's search value and exposure
     * apertures.
     */
    private final NirSpecMimfDither fDither = new NirSpecMimfDither();

    public NirSpecMimfTemplate(String iName) {

        super(iName);

        // The exposure's own MSA shutters field is listed among this template's properties, next
        // to the search and the subarray.
        setProperties(fMimfSearch, fExposure.msaShutters, fSubarray);

        add(fExposure, true);
        fExposure.setEmbedded(true);

        add(fDither, true);
        fDither.setEmbedded(true);

        // Runs after both children are added; the constraint below reads fExposure and
        // fMimfSearch.
        Cosi.completeInitialization(this, NirSpecMimfTemplate.class);
    }

    ///////////////////////
    // Data Access Methods

    /*
     * ExposureSpec methods
     */
     public Integer getNumberOfExposures() {
        return fExposure.getNumberOfExposures();
    }

    public void setNumberOfExposures(Integer iNumExps) {
        fExposure.setNumberOfExposures(iNumExps);
    }

    public String getNumberOfExposuresAsString() {
        return fExposure.getNumberOfExposuresAsString();
    }

    public void setNumberOfExposuresFromString(String iNumExps) {
        fExposure.setNumberOfExposuresFromString(iNumExps);
    }

    /*
     *  Template  Methods
     */

    public NirSpecInstrument.NirSpecMimfSearch getMimfSearch() {
        return fMimfSearch.get();
    }

    public String getMimfSearchAsString() {
        return fMimfSearch.getValueAsString();
    }

    public void setMimfSearch(NirSpecInstrument.NirSpecMimfSearch iMimfSearch){
        fMimfSearch.set(iMimfSearch);
    }

    public void setMimfSearchFromString(String iMimfSearch){
        fMimfSearch.setValueFromString(iMimfSearch);
    }

    public MsaConfigurationProvider getMsaConfiguration() {
        return fExposure.getMsaConfiguration();
    }

    public String getMsaConfigurationAsSerializationString() {
        return fExposure.getMsaConfigurationAsSerializationString();
    }

    public void setMsaConfigurationFromSerializationString(String iMsaConfig) {
        fExposure.setMsaConfigurationFromSerializationString(iMsaConfig);
    }


    /**
     * Get the exposure specialization for this template.
     */

    public NirSpecMimfExpSpec getExposure()
    {
        return this.fExposure;
    }

    /*
     * NirSpecScienceExposureSpec Methods
     */

    public NirSpecInstrument.NirSpecReadoutPattern getReadoutPattern() {
        return fExposure.getReadoutPattern();
    }

    public String getReadoutPatternAsString() {
        return fExposure.getReadoutPatternAsString();
    }

    public void setReadoutPattern(NirSpecInstrument.NirSpecReadoutPattern iPatt) {
        fExposure.setReadoutPattern(iPatt);
    }

    public void setReadoutPatternFromString(String iPattern) {
        fExposure.setReadoutPatternFromString(iPattern);
    }


    public Integer getNumberOfGroups() {
        return fExposure.getNumberOfGroups();
    }

    public String getNumberOfGroupsAsString() {
        return fExposure.getNumberOfGroupsAsString();
    }

    public void setNumberOfGroups(Integer iGroups) {
        fExposure.setNumberOfGroups(iGroups);
    }

    public void setNumberOfGroupsFromString(String iGroups) {
        fExposure.setNumberOfGroupsFromString(iGroups);
    }

    public Integer getNumberOfIntegrations() {
        return fExposure.getNumberOfIntegrations();
    }

    public String getNumberOfIntegrationsAsString() {
        return fExposure.getNumberOfIntegrationsAsString();
    }

    public void setNumberOfIntegrations(Integer iIntegrations) {
        fExposure.setNumberOfIntegrations(iIntegrations);
    }

    public void setNumberOfIntegrationsFromString(String iIntegrations) {
        fExposure.setNumberOfIntegrationsFromString(iIntegrations);
    }

    public String getEtcId() {
        return fExposure.getEtcId();
    }

    public void setEtcId(String iEtcId) {
        fExposure.setEtcId(iEtcId);
    }

    /*
     * Access methods for the fDither Specialization object.
     */

    public NirSpecMimfDither getDither() {
        return this.fDither;
    }

    @Override
    public NirSpecInstrument.NirSpecSubarray getSubarray() {
        return this.fSubarray.get();
    }

    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    /**********************
     * Constraints
     **********************/

    // The square aperture search uses no MSA shutters; other searches allow editing when no configuration is set.
    @CosiConstraint
    private void updateMsaShuttersConstraint() {
        NirSpecInstrument.NirSpecMimfSearch lMimfSearch = getMimfSearch();

        // With no search selected, the shutter field's value and editability are left as they are.
        if (lMimfSearch != null) {
            if (lMimfSearch == NirSpecInstrument.NirSpecMimfSearch.SQUARE_AP) {
                // The value is cleared before the field is locked, so a square aperture search
                // never keeps shutters chosen under an earlier search.
                fExposure.msaShutters.setValue(null);
                fExposure.msaShutters.setEditable(false);
            } else {
                // When an MSA configuration already exists, editability is not changed here.
                if(getMsaConfiguration() == null){
                    fExposure.msaShutters.setEditable(true);
                }
            }
        }
    }

    /**
     * A null search is not SQUARE_AP, so it also yields FULL.
     */
    private NirSpecInstrument.NirSpecSubarray calculateSubArray() {
        if (getMimfSearch() == NirSpecInstrument.NirSpecMimfSearch.SQUARE_AP) {
            return NirSpecInstrument.NirSpecSubarray.SUB32;
        } else {
            return NirSpecInstrument.NirSpecSubarray.FULL;
        }
    }

    /*
     * Dither Specialization Class.
     */

    class NirSpecMimfDither extends AbstractTinaDocumentElement implements NirSpecDitherSpecification {

        @Override
        public Integer getNumber() {
            return null;
        }

        @Override
        public int getNumSecondaryDithers() {
            return 1;
        }

        @Override
        public int getNumPrimaryDithers() {
            // Passing null is harmless because getOffsets never reads its exposure argument; for
            // example, a null search gives one zero offset, so the count is 1.
            return getOffsets(null).size();
        }

        @Override
        public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {
            // MSAQ1 and MSAQ4 share one table entry, and MSAQ2 and MSAQ3 share another; SQUARE_AP
            // uses "SQUARE".
            NirSpecInstrument.NirSpecMimfSearch lMimfSearch = NirSpecMimfTemplate.this.getMimfSearch();
            if (lMimfSearch == null) {
                // With no search, one zero offset is returned without reading the table or either
                // aperture.
                return ImmutableList.of(new Point2D.Double(0, 0));
            } else {
                String lDitherName;
                switch (lMimfSearch) {
                    case SQUARE_AP:
                        lDitherName = "SQUARE";
                        break;
                    case MSAQ1:
                    case MSAQ4:
                        lDitherName = "MSAQ1Q4";
                        break;
                    case MSAQ2:
                    case MSAQ3:
                        lDitherName = "MSAQ2Q3";
                        break;
                    default:
                        // Any other search value gets a single (0,0) offset.
                        return ImmutableList.of(new Point2D.Double(0, 0));
                }
                // The table offsets go through normalize, so each call rebuilds a new list from
                // the current apertures.
                return normalize(DITHER_OFFSETS.get(lDitherName));
            }
        }

        /**
         * Each offset is read in the OSS aperture's ideal frame and converted to V2/V3. It is made
         * relative to the OSS reference point, then applied at the exposure aperture's reference
         * point and converted back into that aperture's ideal frame. The input list is not
         * modified.
         */
        private List<Point2D.Double> normalize(List<Point2D.Double> iDither) {
            SiafEntry ossAperture = NirSpecMimfTemplate.this.getExposure().getOssAperture();
            SiafEntry aperture = NirSpecMimfTemplate.this.getExposure().getAperture();
            Coords ossApertureCenter = new Coords(ossAperture.V2Ref, ossAperture.V3Ref);
            Coords apertureCenter = new Coords(aperture.V2Ref, aperture.V3Ref);
            return iDither.stream()
                          .map(idlOffset -> ossAperture.idlToV(idlOffset).subtract(ossApertureCenter))
                          .map(vOffset -> apertureCenter.addOffset(vOffset))
                          .map(v2v3 -> aperture.vToIdl(v2v3))
                          .collect(Collectors.toList());
        }

        @Override
        public String getTypeName() {
            return "NIRSpec MIMF Dither";
        }

        public Element getDomElement() {
            throw new UnsupportedOperationException("This method has not been implemented.");
        }

        @Override
        public String toString() {
            return getTypeName();
        }

    }

    static {
        // Runs once when the class is initialized and ties this template type to its form builder.
        FormFactory.registerFormBuilder(NirSpecMimfTemplate.class, new NirSpecMimfTemplateFormBuilder<>());
    }

    /**
     * Keyed by dither name; getOffsets looks up only "SQUARE", "MSAQ1Q4" and "MSAQ2Q3".
     */
    private static final Map<String, List<Point2D.Double>> DITHER_OFFSETS = JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRSPEC_MIMF);

}
