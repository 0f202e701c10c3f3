/*
 * Models a JWST fixed target, one at a fixed sky position. The constructor sets help text and the
 * name pattern, fixes the order of form fields, and makes Extended a required choice. A target may
 * require background observations and pick other fixed targets from the same proposal as its
 * backgrounds. ETC spectral data comes from a computation object that can be replaced. A
 * constraint sets the crowded-field flag from the target's galactic coordinates.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.model.EquatorialPosition;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.solarsystem.JwstScienceTarget;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstFixedTargetFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.queries.NullComputation;
import edu.belsavel.tina.queries.TinaComputation;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.ArrayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class JwstFixedTarget extends FixedTarget implements JwstTarget, JwstScienceTarget {

    public static final String ETC_RUN_NUMBER = "ETC Number";

    /**
     * This starts as a NullComputation, so the ETC getters have an object to query before any
     * computation is set. The setter replaces it and rejects null.
     */
    private final CosiObject<TinaComputation<String>> fEtcSpectralData = new CosiObject<>(new NullComputation());

    private final JwstFluxInformation fFlux = new JwstFluxInformation();

    protected final CosiBooleanField fBackground = new CosiBooleanField(this, "Observations of this target require companion background observation(s)", false);
    /**
     * The choices come from getLegalBackgroundTargets. No selection is required, and targets sort
     * by number with null numbers first.
     */
    protected final AutoConstrainedMultiSelection<JwstFixedTarget> fBackgroundTargets = CosiConstrainedMultiSelection.<JwstFixedTarget>builder(this, "Target selection", false)
            .setMinSelections(0)
            .setComparator(NumberedTarget.COMPARE_TARGET_BY_NUMBER_NULL_FIRST)
            .buildAuto(this::getLegalBackgroundTargets, 10);

    /**
     * Only the cosiCrowdedField constraint writes this flag.
     */
    private final CosiBoolean fCrowdedField = new CosiBoolean(false);

    /**
     * This is built on first use by getLegalCategories and reused afterward.
     */
    private List<String> legalCategories = null;


    static {
        // The form builder is registered once, when the class is loaded.
        FormFactory.registerFormBuilder(JwstFixedTarget.class, new JwstFixedTargetFormBuilder<>());
    }

    public JwstFixedTarget() {

        setupFields();
        this.setPositionType("Equatorial");

        this.fBackground.set(false);

        // These groups set the order in which the fields are listed: identity fields, then the
        // position fields, then the background pair, then extent, proper motion, epoch, parallax
        // and comments.
        final TinaField[] properties = (TinaField[]) ArrayUtils.addArrays(
                new TinaField[]{(TinaField) fNumber, (TinaField) fName, (TinaField) fArchiveName, fCategory, fDescription},
                new TinaField[][]{fEquatorialPosition.getProperties(),
                {(TinaField) fBackground, fBackgroundTargets},
                {fExtended, (TinaField) fProperMotion.fNotApplicable, (TinaField) fProperMotion.fRAPMValue,
                        fProperMotion.fRAPMUnits, (TinaField) fProperMotion.fDecPMValue, fProperMotion.fDecPMUnits,
                        (TinaField) fEpoch, (TinaField) fParallax, (TinaField) fComments}
                });

        setProperties(properties);

        // Defaulting to "Unknown" means the required Extended field already holds a legal value on
        // a new target.
        fExtended.setLegalValues(Arrays.asList(new String[]{"Unknown", "YES", "NO"}));
        fExtended.setValue("Unknown");
        fExtended.setRequired(true);


        Cosi.delayInitialization(new JwstUnusedTargetDiagnosticConstraint(this));
        Cosi.completeInitialization(this, JwstFixedTarget.class);
    }

    private void setupFields() {

        fNumber.setHelpInfo(JwstHelpInfo.FT_TARGNUM);

        fName.setHelpInfo(JwstHelpInfo.FT_TARGNAME);
        fName.setRE(sJwstStyleTargetNameRegex, "Only letters, numerals, '.', '+', '_' and '-' are allowed in target names. " +
                "Blank spaces are not allowed. Target names are limited to 2 to 31 characters.");
        fName.setUpperCase(false);

        fArchiveName.setHelpInfo(JwstHelpInfo.FT_ARCHIVE);

        fCategory.setHelpInfo(JwstHelpInfo.FT_CAT);
        fDescription.setHelpInfo(JwstHelpInfo.FT_DESC);

        fBackground.setHelpInfo(JwstHelpInfo.FT_REQ_BACK);

        fExtended.setHelpInfo(JwstHelpInfo.FT_EXTENDED);

        fProperMotion.fRAPMValue.setHelpInfo(JwstHelpInfo.FT_PM);
        fProperMotion.fDecPMValue.setHelpInfo(JwstHelpInfo.FT_PM);
        fProperMotion.fNotApplicable.setHelpInfo(JwstHelpInfo.FT_PM);


        fEpoch.setHelpInfo(JwstHelpInfo.FT_EPOCH);

        fParallax.setHelpInfo(JwstHelpInfo.FT_PARALLAX);
        fComments.setHelpInfo(JwstHelpInfo.FT_COMMENTS);

        // The coordinate and RA-uncertainty fields belong to the equatorial position, so their
        // help is attached through it.
        final CosiCoordinatesField fJwstCoordinates = fEquatorialPosition.getCoordinatesField();
        final CosiConstrainedDouble fJwstRAUncert = fEquatorialPosition.getRAUncField();
        fJwstCoordinates.setHelpInfo(JwstHelpInfo.FT_COORDS);
        fJwstRAUncert.setHelpInfo(JwstHelpInfo.FT_UNC);
    }

    /**
     * Nothing extra is adjusted on a clone.
     */
    public void updateAfterCloning(TinaDocumentElement iClone) {
    }

    public boolean useReferenceFrame() {
        return false;
    }

    public String getReferenceFrame() {
        // useReferenceFrame returns false, so callers should check it before calling this method,
        // which always throws.
        throw new UnsupportedOperationException("JWST requires ICRS Reference Frame, so this field need not be used.");
    }

    public String getEtcSpectralData() {
        return fEtcSpectralData.get().getComputationResult();
    }

    public TinaComputation.Stage getEtcSpectralDataStage() {
        return fEtcSpectralData.get().getStageOfComputation();
    }

    public void setEtcSpectralDataComputation(TinaComputation<String> iComputation) {
        fEtcSpectralData.set(Preconditions.checkNotNull(iComputation));
    }

    @Override
    public JwstFluxInformation getFluxInformation() {
        return fFlux;
    }

    public EquatorialPosition getEquatorialPositions() {
        return fEquatorialPosition;
    }

    /**
     * The result is an empty list when the target is not in a document. This lets the background
     * lookups run on a detached target.
     */
    private List<JwstFixedTarget> getFixedTargets() {
        return Optional.ofNullable((JwstProposalSpecification) getTinaDocument())
                .map(prop -> prop.getTargets().getFixedTargets())
                .orElse(Collections.emptyList());
    }

    /**
     * A target that requires backgrounds cannot itself be picked, and neither can this target. For
     * example, if A requires a background, then B's list excludes both A and B.
     */
    protected Collection<JwstFixedTarget> getLegalBackgroundTargets() {
        return getFixedTargets()
                .stream()
                .filter(t -> !t.requiresBackgroundTarget())
                .filter(t -> t != this)
                .collect(Collectors.toList());
    }

    @Override
    public boolean requiresBackgroundTarget() {
        // An unset (null) field counts as not required.
        if (this.fBackground.get() != null) {
            return this.fBackground.get();
        }
        return false;
    }

    public void setBackgroundTargetRequired(boolean iReq) {
        this.fBackground.set(iReq);
    }

    @Override
    public Set<? extends NumberedTarget> getBackgroundTargets() {
        // This returns null, not an empty set, when backgrounds are not required, so callers must
        // check requiresBackgroundTarget first.
        if (requiresBackgroundTarget()) {
            return this.fBackgroundTargets.get();
        }
        return null;
    }

    public List<String> getBackgroundTargetsAsStrings() {
        return this.fBackgroundTargets.get().stream().map(Object::toString).collect(Collectors.toList());
    }

    /**
     * Each string is added to the current selection, which is not cleared first.
     */
    public void setBackgroundTargetsFromStrings(List<String> iTargets) {
        iTargets.stream().forEach(s -> this.fBackgroundTargets.addValueFromString(s));
    }

    @Override
    public boolean isBackgroundTarget() {
        // The filter comes before getBackgroundTargets because that method returns null for
        // targets that do not require backgrounds.
        return getFixedTargets()
                .stream()
                .filter(t -> t.requiresBackgroundTarget())
                .anyMatch(t -> t.getBackgroundTargets().contains(this));
    }

    @Override
    public List<String> getLegalCategories() {
        // The cache is a copy of the shared categories without "Solar System". The same mutable
        // list is returned on every call, so a caller's changes persist.
        if (legalCategories == null) {
            this.legalCategories = new ArrayList<>(sLegalTargetCategories);
            this.legalCategories.remove("Solar System");
        }
        return this.legalCategories;
    }

    @Override
    public List<String> getValidDescriptions(String iCat) {
        // The JwstTarget default is selected explicitly.
        return JwstTarget.super.getValidDescriptions(iCat);
    }


    public boolean isInCrowdedField() {
        return fCrowdedField.get();
    }

    @CosiConstraint
    private void cosiCrowdedField() {
        final PrdManager prdManager = PrdManager.getInstance();
        // Missing galactic coordinates count as not crowded. Otherwise the coordinates are turned
        // into a degree point and checked against PrdManager.
        final boolean crowdedField = Optional.ofNullable(this.getGalacticCoordinates()).map(Coords::asDegreesPoint)
                .map(prdManager::isInCrowdedField).orElse(false);
        fCrowdedField.set(crowdedField);
    }

}
