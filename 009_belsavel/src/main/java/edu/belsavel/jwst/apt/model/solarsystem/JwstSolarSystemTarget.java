/*
 * Models a solar-system science target whose moving-target description is built from up to three
 * nested specification levels, each chosen by a type string. The creation actions and the
 * createLevelNSpecification factories map those strings to concrete specification classes, and
 * setupFields builds one specification per type into the inherited maps. Two CoSI constraints keep
 * derived state in step. One copies an archive name computed from the level 1 or level 2 selection
 * into the archive-name field and locks it. The other activates and renames a companion shadow
 * target whenever an observation using this target is a moving-target shadow observation.
 * Background fields let a target name other solar system targets as companions, and the field list
 * shown in the form switches with the proposal phase.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.apt.model.FluxInformation;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.solarsystem.MovingObjectHorizonsSpecification;
import edu.belsavel.apt.model.solarsystem.MovingTargetSpecification;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.jwst.apt.model.JwstFluxInformation;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstTarget;
import edu.belsavel.jwst.apt.model.JwstUnusedTargetDiagnosticConstraint;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstMovingTargetShadowFormBuilder;
import edu.belsavel.jwst.apt.view.JwstSolarSystemTargetFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;

import jakarta.annotation.Nonnull;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public final class JwstSolarSystemTarget extends SolarSystemTarget implements JwstTarget, JwstScienceTarget, JwstMovingTarget {

    // Regular expression for matching the beginning of a target name or archive name. The only constraint
    // is that names be 31 characters or less.
    private static final Pattern sTargArchiveNameRegEx = Pattern.compile("(?:STD=(?:null$)?)?(.{0,31})");


//----------------------------------------------------------------------------------------
// Form building.
//----------------------------------------------------------------------------------------

    static {
        // Runs once when the class loads, so the form factory can build editors both for this
        // class and for the nested shadow class.
        FormFactory.registerFormBuilder(JwstSolarSystemTarget.class, new JwstSolarSystemTargetFormBuilder());
        FormFactory.registerFormBuilder(JwstMovingTargetShadow.class, new JwstMovingTargetShadowFormBuilder());
    }

//----------------------------------------------------------------------------------------
// Class CosiArchiveNameCalculator.
//----------------------------------------------------------------------------------------

    final class CosiArchiveNameCalculator implements Calculator<String> {
        /**
         * Takes the level 2 value when the level 2 type is "Standard Target". Otherwise it uses
         * level 1: the level 1 value for a standard target, or the Horizons name of the level 1
         * specification for a comet or asteroid. The result is always group 1 of
         * sTargArchiveNameRegEx, so it is at most 31 characters long.
         */
        @Override
        public String calculate() {
            Matcher lArchiveNameMatcher;
            if (fLevel2Type.getValueAsString().equals("Standard Target")) {
                lArchiveNameMatcher = sTargArchiveNameRegEx.matcher(fLevel2.getValueAsString());
            }
            else {
                String lLevel1TargetType = fLevel1Type.getValueAsString();

                // No level 1 type chosen yet; the empty result makes cosiCalculateArchiveName
                // leave the archive name alone.
                if (lLevel1TargetType.isEmpty()) return "";

                if (!lLevel1TargetType.equals("Standard Target")) {
                    if (!lLevel1TargetType.equals("Comet") && !lLevel1TargetType.equals("Asteroid")) {
                        // Any level 1 type other than the three known ones is rejected outright
                        // instead of yielding an empty name.
                        throw new IllegalArgumentException("Unsupported Level1 Solar System Target Type: " + lLevel1TargetType);
                    }

                    try {
                        MovingObjectHorizonsSpecification lMovingHorizonsObject =
                                (MovingObjectHorizonsSpecification)JwstSolarSystemTarget.this.fLevel1MTSpec.get();

                        if (lMovingHorizonsObject == null || lMovingHorizonsObject.getHorizonsName() == null) {
                            return "";
                        }

                        lArchiveNameMatcher = sTargArchiveNameRegEx.matcher(lMovingHorizonsObject.getHorizonsName());
                    }
                    catch (ClassCastException | NullPointerException e) {
                        return "";
                    }
                }
                else {
                    lArchiveNameMatcher = sTargArchiveNameRegEx.matcher(fLevel1.getValueAsString());
                }
            }
            // The pattern can match the empty prefix, so lookingAt always succeeds; it must still
            // be called, because group() throws IllegalStateException before any match attempt.
            lArchiveNameMatcher.lookingAt();
            return lArchiveNameMatcher.group(1);
        }
    }

//----------------------------------------------------------------------------------------
// Fields.
//----------------------------------------------------------------------------------------

    private final JwstFluxInformation fFlux = new JwstFluxInformation();

    /**
     * Its value is produced lazily by CosiArchiveNameCalculator and is read only through
     * cosiCalculateArchiveName.
     */
    private final CosiDerivedProperty<String> fCalculatedArchiveName = CosiDerivedProperty.createUninitializedProperty(
            "Archive Name", this, null, new CosiArchiveNameCalculator());

    /**
     * Starts false; requiresBackgroundTarget reads this flag, and getBackgroundTargets only
     * returns the selection while it is true.
     */
    protected final CosiBooleanField fBackground = new CosiBooleanField(this,
            "Observations of this target require companion background observation(s)", false);

    /**
     * Candidates come from getLegalBackgroundTargets, so the choice list follows the current set
     * of solar system targets; an empty selection is allowed.
     */
    protected final AutoConstrainedMultiSelection<JwstSolarSystemTarget> fBackgroundTargets =
            CosiConstrainedMultiSelection.builder(this, "Target selection", false)
                    .setMinSelections(0)
                    .setComparator(COMPARE_TARGET_BY_NUMBER_NULL_FIRST)
                    .buildAuto(this::getLegalBackgroundTargets, 10);

    protected TinaField[] fPhaseIProperties = {
            fNumber,
            fName,
            fArchiveName,
            fDescription,
            fExtended,
            fComments,
            fLevel1Type,
            fLevel1,
            fLevel2Type,
            fLevel2,
            fLevel3Type,
            fLevel3,
            fBackground,
            fBackgroundTargets
    };

    /**
     * Holds the same fields in the same order as fPhaseIProperties; propagateEditingMode chooses
     * between the two lists.
     */
    protected TinaField[] fPhaseIIProperties ;

    {
        setProperties(fPhaseIProperties);

        fPhaseIIProperties  = new TinaField[] {
                fNumber,
                fName,
                fArchiveName,
                fDescription,
                fExtended,
                fComments,
                fLevel1Type,
                fLevel1,
                fLevel2Type,
                fLevel2,
                fLevel3Type,
                fLevel3,
                fBackground,
                fBackgroundTargets
        };
    }

//----------------------------------------------------------------------------------------
// Creation Actions
// -----------------
//
//      Creation Actions are the mechanism by which additional children in this target hierarchy are
//      created.
//
//----------------------------------------------------------------------------------------

    public void updateAfterCloning(TinaDocumentElement iClone) {
    }

    /**
     * Each action pairs a type string with the specification class created at its level. The
     * strings match those accepted by createLevel1Specification, createLevel2Specification and
     * createLevel3Specification.
     */
    public final CreationAction fJwstStdLevel1CreationAction = new SimpleCreationActionLevel1<JwstStandardTargetLevel1Specification>(
            this, JwstStandardTargetLevel1Specification.class, this, "Standard Target") {};

    public final CreationAction fJwstCometCreationAction = new SimpleCreationActionLevel1<JwstCometSpecification>(
            this, JwstCometSpecification.class, this, "Comet") {};

    public final CreationAction fJwstAsteroidCreationAction = new SimpleCreationActionLevel1<JwstAsteroidSpecification>(
            this, JwstAsteroidSpecification.class, this, "Asteroid") {};

    public final CreationAction fJwstStdLevel2CreationAction = new SimpleCreationActionLevel2<JwstStandardTargetLevel2Specification>(
            this, JwstStandardTargetLevel2Specification.class, this, "Standard Target") {};

    public final CreationAction fJwstPlanetographicLevel2CreationAction = new SimpleCreationActionLevel2<JwstPlanetographicLevel2Specification>(
            this, JwstPlanetographicLevel2Specification.class, this, "Planetographic") {};

    public final CreationAction fJwstPlanetocentricLevel2CreationAction = new SimpleCreationActionLevel2<JwstPlanetocentricLevel2Specification>(
            this, JwstPlanetocentricLevel2Specification.class, this, "Planetocentric") {};

    public final CreationAction fJwstPositionAngleLevel2CreationAction = new SimpleCreationActionLevel2<JwstPositionAngleLevel2Specification>(
            this, JwstPositionAngleLevel2Specification.class, this, "Position Angle") {};

    public final CreationAction fJwstMagnetoLevel2CreationAction = new SimpleCreationActionLevel2<JwstMagnetoLevel2Specification>(
            this, JwstMagnetoLevel2Specification.class, this, "Magneto") {};

    public final CreationAction fJwstTorusLevel2CreationAction = new SimpleCreationActionLevel2<JwstTorusLevel2Specification>(
            this, JwstTorusLevel2Specification.class, this, "Torus") {};

    public final CreationAction fJwstSatelliteLevel2CreationAction = new SimpleCreationActionLevel2<JwstSatelliteLevel2Specification>(
            this, JwstSatelliteLevel2Specification.class, this, "Satellite") {};

    public final CreationAction fJwstPlanetographicLevel3CreationAction = new SimpleCreationActionLevel3<JwstPlanetographicLevel3Specification>(
            this, JwstPlanetographicLevel3Specification.class, this, "Planetographic") {};

    public final CreationAction fJwstPlanetocentricLevel3CreationAction = new SimpleCreationActionLevel3<JwstPlanetocentricLevel3Specification>(
            this, JwstPlanetocentricLevel3Specification.class, this, "Planetocentric") {};

    public final CreationAction fJwstPositionAngleLevel3CreationAction = new SimpleCreationActionLevel3<JwstPositionAngleLevel3Specification>(
            this, JwstPositionAngleLevel3Specification.class, this, "Position Angle") {};

    public final CreationAction fJwstMagnetoLevel3CreationAction = new SimpleCreationActionLevel3<JwstMagnetoLevel3Specification>(
            this, JwstMagnetoLevel3Specification.class, this, "Magneto") {};

    public final CreationAction fJwstTorusLevel3CreationAction = new SimpleCreationActionLevel3<JwstTorusLevel3Specification>(
            this, JwstTorusLevel3Specification.class, this, "Torus") {};

    public final CreationAction fJwstSatelliteLevel3CreationAction = new SimpleCreationActionLevel3<JwstSatelliteLevel3Specification>(
            this, JwstSatelliteLevel3Specification.class, this, "Satellite") {};

    /**
     * Used before any level 1 specification exists, so only level 1 choices are offered.
     */
    private CreationAction[] getLevel1Actions() {
        return new CreationAction[]{
                fJwstStdLevel1CreationAction,
                fJwstCometCreationAction,
                fJwstAsteroidCreationAction
        };
    }

    private CreationAction[] getLevel2Actions() {
        // Level 1 actions stay in the list so the level 1 choice can still be changed. A "Standard
        // Target" level 2 is offered only under a standard-target level 1; under a comet or
        // asteroid that action is left out.
        if ("Standard Target".equals(getLevel1Type())) {
            return new CreationAction[]{
                    fJwstStdLevel1CreationAction,
                    fJwstCometCreationAction,
                    fJwstAsteroidCreationAction,
                    fJwstStdLevel2CreationAction,
                    fJwstPlanetographicLevel2CreationAction,
                    fJwstPlanetocentricLevel2CreationAction,
                    fJwstPositionAngleLevel2CreationAction,
                    fJwstMagnetoLevel2CreationAction,
                    fJwstTorusLevel2CreationAction,
                    fJwstSatelliteLevel2CreationAction
            };
        }
        else {
            return new CreationAction[]{
                    fJwstStdLevel1CreationAction,
                    fJwstCometCreationAction,
                    fJwstAsteroidCreationAction,
                    fJwstPlanetographicLevel2CreationAction,
                    fJwstPlanetocentricLevel2CreationAction,
                    fJwstPositionAngleLevel2CreationAction,
                    fJwstMagnetoLevel2CreationAction,
                    fJwstTorusLevel2CreationAction,
                    fJwstSatelliteLevel2CreationAction
            };
        }
    }

    /**
     * Offers every level 1, level 2 and level 3 action, including the standard-target level 2
     * whatever the level 1 type is.
     */
    private CreationAction[] getLevel3Actions() {
        return new CreationAction[]{
                fJwstStdLevel1CreationAction,
                fJwstCometCreationAction,
                fJwstAsteroidCreationAction,
                fJwstStdLevel2CreationAction,
                fJwstPlanetographicLevel2CreationAction,
                fJwstPlanetocentricLevel2CreationAction,
                fJwstPositionAngleLevel2CreationAction,
                fJwstMagnetoLevel2CreationAction,
                fJwstTorusLevel2CreationAction,
                fJwstSatelliteLevel2CreationAction,
                fJwstPlanetographicLevel3CreationAction,
                fJwstPlanetocentricLevel3CreationAction,
                fJwstPositionAngleLevel3CreationAction,
                fJwstMagnetoLevel3CreationAction,
                fJwstTorusLevel3CreationAction,
                fJwstSatelliteLevel3CreationAction
        };
    }

    /**
     * Checks from the deepest level up. If level 3 has legal types, all actions are offered;
     * otherwise, once a level 1 specification exists, the level 2 set is used; otherwise only
     * level 1. A new target with neither gets just the three level 1 actions.
     */
    public CreationAction[] getHiddenCreationActions() {
        if (!(fLevel3Type.getLegalValues().isEmpty())) return getLevel3Actions();
        if (getLevel1Specification() != null) return getLevel2Actions();
        return getLevel1Actions();
    }

//----------------------------------------------------------------------------------------
// Descendents
//----------------------------------------------------------------------------------------

    protected MovingTargetSpecification createLevel1Specification(String iType) {
        if ("Standard Target".equals(iType)) return new JwstStandardTargetLevel1Specification();
        if ("Comet".equals(iType)) return new JwstCometSpecification();
        if ("Asteroid".equals(iType)) return new JwstAsteroidSpecification();
        // Unknown or null type strings throw; level 3 has no "Standard Target" branch, so that
        // string is rejected there.
        throw new InvalidParameterException("Wrong type for leve 1 specification: " + iType);
    }

    protected MovingTargetSpecification createLevel2Specification(String iType) {
        if ("Standard Target".equals(iType)) return new JwstStandardTargetLevel2Specification();
        if ("Planetographic".equals(iType)) return new JwstPlanetographicLevel2Specification();
        if ("Planetocentric".equals(iType)) return new JwstPlanetocentricLevel2Specification();
        if ("Position Angle".equals(iType)) return new JwstPositionAngleLevel2Specification();
        if ("Magneto".equals(iType)) return new JwstMagnetoLevel2Specification();
        if ("Torus".equals(iType)) return new JwstTorusLevel2Specification();
        if ("Satellite".equals(iType)) return new JwstSatelliteLevel2Specification();
        throw new InvalidParameterException("Wrong type for leve 2 specification: " + iType);
    }

    protected MovingTargetSpecification createLevel3Specification(String iType) {
        if ("Planetographic".equals(iType)) return new JwstPlanetographicLevel3Specification();
        if ("Planetocentric".equals(iType)) return new JwstPlanetocentricLevel3Specification();
        if ("Position Angle".equals(iType)) return new JwstPositionAngleLevel3Specification();
        if ("Magneto".equals(iType)) return new JwstMagnetoLevel3Specification();
        if ("Torus".equals(iType)) return new JwstTorusLevel3Specification();
        if ("Satellite".equals(iType)) return new JwstSatelliteLevel3Specification();
        throw new InvalidParameterException("Wrong type for leve 3 specification: " + iType);
    }

//----------------------------------------------------------------------------------------
// Field Setup
//----------------------------------------------------------------------------------------

    private void setupFields() {

        // Create Level 1, Level 2, and Level 3 Specs for all possible types.
        for (String lType : SolarSystemConstants.sLEVEL_1_TYPES) fLevel1Specs.put(lType, createLevel1Specification(lType));
        // Null entries in the level 2 and level 3 type lists are skipped, because the factories
        // would throw on them; the level 1 loop has no such guard.
        for (String lType : SolarSystemConstants.sLEVEL_2_TYPES) {
            if (lType != null) fLevel2Specs.put(lType, createLevel2Specification(lType));
        }
        for (String lType : SolarSystemConstants.sLEVEL_3_TYPES) {
            if (lType != null) fLevel3Specs.put(lType, createLevel3Specification(lType));
        }

        // Set up global TargetNumber.
        fNumber.setHelpInfo(JwstHelpInfo.SS_TARGNUM);

        // Set up global TargetName.
        fName.setHelpInfo(JwstHelpInfo.SS_TARGNAME);
        // The message shown on failure spells out the rule the regex enforces.
        fName.setRE(sJwstStyleTargetNameRegex, "Only letters, numerals, '.', '+', '_' and '-' are allowed in target names. Blank spaces are not allowed. Target names are limited to 2 to 31 characters.");
        // Names keep the case they were typed in.
        fName.setUpperCase(false);

        // Set up global ArchiveName.
        fArchiveName.setHelpInfo(JwstHelpInfo.SS_ARCHNAME);

        // Set up global Description
        fDescription.setHelpInfo(JwstHelpInfo.SS_DESC);

        // Set up global ExtendedTarget
        fExtended.setHelpInfo(JwstHelpInfo.SS_EXTENDED);

        // Set up help for the specification level types.
        fLevel1Type.setHelpInfo(JwstHelpInfo.SS_LEVEL1);

        fLevel2Type.setHelpInfo(JwstHelpInfo.SS_LEVEL2);

        fLevel3Type.setHelpInfo(JwstHelpInfo.SS_LEVEL3);

        fBackground.setHelpInfo(JwstHelpInfo.SS_REQ_BACK);

        fComments.setHelpInfo(JwstHelpInfo.SS_COMMENTS);
    }

    /**
     * Field initializers, including the shadow and the derived archive name, have already run.
     * setupFields configures specifications and help first, then Extended gets its legal values,
     * "Unknown" as default, and is made required. The unused-target diagnostic constraint is
     * registered before completeInitialization, which is called last.
     */
    public JwstSolarSystemTarget() {
        setupFields();

        // Set Solar System Target specific field legal values.
        fExtended.setLegalValues(Arrays.asList("Unknown", "YES", "NO"));
        fExtended.setValue("Unknown");
        fExtended.setRequired(true);

        // Set Other CoSI Constraints
        Cosi.delayInitialization(new JwstUnusedTargetDiagnosticConstraint(this));
        Cosi.completeInitialization( this, JwstSolarSystemTarget.class );
    }

    public String getDefaultStepInterval() {
        return "7 DAY";
    }

    @Override
    public void propagateEditingMode(ProposalPhase iPhase) {
        // The superclass propagates the phase first. Then an approved phase selects the phase II
        // field list, while a null or unapproved phase selects phase I.
        super.propagateEditingMode(iPhase);
        if ((iPhase != null) && iPhase.isApproved())
        {
            setProperties(fPhaseIIProperties);
        }
        else
        {
            setProperties(fPhaseIProperties);
        }

    }

    @Override
    public JwstFluxInformation getFluxInformation() {
        return fFlux;
    }

    @Override
    public List<String> getLegalCategories() {
        // Solar system targets offer exactly one category.
        return ImmutableList.of("Solar System");
    }

    @Override
    public List<String> getValidDescriptions(String iCat) {
        // Delegates explicitly to the JwstTarget interface default.
        return JwstTarget.super.getValidDescriptions(iCat);
    }

    private List<JwstSolarSystemTarget> getSolarSystemTargets() {
        // Gives an empty list while the target is not attached to a document.
        return Optional.ofNullable((JwstProposalSpecification) getTinaDocument())
                .map(prop -> prop.getTargets().getSolarSystemTargets())
                .orElse(Collections.emptyList());
    }



    // In this method we return a list of only those targets that may serve as background targets. We don't allow
    // targets that require background targets to serve as background targets in turn, and we don't allow a
    // target to serve as it's own background.
    protected Collection<JwstSolarSystemTarget> getLegalBackgroundTargets() {
        // Example: with targets A (requires background), B and this one, only B is returned. A is
        // excluded because it needs a background itself, and this one because a target cannot be
        // its own background.
        return getSolarSystemTargets().stream()
                .filter(t -> !t.requiresBackgroundTarget())
                .filter(t -> t != this)
                .collect(Collectors.toList());
    }

    @Override
    public boolean requiresBackgroundTarget() {
        // A null flag counts as not requiring a background.
        if (fBackground.get() != null) return fBackground.get();
        return false;
    }

    public void setBackgroundTargetRequired(boolean iReq) {
        fBackground.set(iReq);
    }

    @Override
    public Set<? extends NumberedTarget> getBackgroundTargets() {
        // Returns null, not an empty set, when no background is required, even if selections
        // remain in the field; callers must handle null.
        if (requiresBackgroundTarget()) return fBackgroundTargets.get();
        return null;
    }

    public List<String> getBackgroundTargetsAsStrings() {
        // Lists the stored selections whether or not a background is currently required.
        return fBackgroundTargets.get().stream().map(Object::toString).collect(Collectors.toList());
    }

    public void setBackgroundTargetsFromStrings(List<String> iTargets) {
        // Adds each name to the existing selection; earlier selections are not cleared first.
        iTargets.stream().forEach(s -> fBackgroundTargets.addValueFromString(s));
    }

    @Override
    public boolean isBackgroundTarget() {
        // Only targets that require a background are asked for their set, so getBackgroundTargets
        // is never null inside the anyMatch.
        return getSolarSystemTargets().stream()
                .filter(t -> t.requiresBackgroundTarget())
                .anyMatch(t -> t.getBackgroundTargets().contains(this));
    }

    public boolean isMtShadowTarget() {
        // True when at least one user of this target is a JwstObservation flagged as a
        // moving-target shadow observation; other kinds of user are ignored.
        return getTargetUsers().stream()
                .filter(JwstObservation.class::isInstance)
                .map(JwstObservation.class::cast)
                .anyMatch(JwstObservation::isMtShadowObservation);
    }

//----------------------------------------------------------------------------------------
// Shadow
// -------
//
// A Moving Target shadow is a companion of a single science target. It is active while the
// science target is used by a moving target shadow observation.
//
//----------------------------------------------------------------------------------------

    public static class JwstMovingTargetShadow extends NumberedTarget implements JwstMovingTarget {

        /**
         * Loaded once from the classpath; the icon is null if the image resource is absent.
         */
        private static final ImageIcon ICON = Optional.ofNullable(JwstMovingTargetShadow.class
                .getResource("/resources/images/MovingTargetShadowIcon.jpg")).map(ImageIcon::new).orElse(null);

        // Owning science target
        private final JwstSolarSystemTarget fScienceTarget;

        /**
         * Private, so the only instance is the one each owning target creates in fShadow. Only the
         * number and name fields are exposed.
         */
        private JwstMovingTargetShadow(@Nonnull JwstSolarSystemTarget iScienceTarget) {
            setProperties(fNumber, fName);
            fScienceTarget = iScienceTarget;

            fNumber.setHelpInfo(JwstHelpInfo.SS_TARGNUM);

            fName.setHelpInfo(JwstHelpInfo.SS_TARGNAME);
            fName.setRE(sJwstStyleTargetNameRegex, "Only letters, numerals, '.', '+', '_' and '-' are allowed in target names. Blank spaces are not allowed. Target names are limited to 2 to 31 characters.");
            fName.setUpperCase(false);
            // The name is derived from the science target, so it is not editable
            fName.setEditable(false);

            Cosi.completeInitialization(this, JwstMovingTargetShadow.class);
        }

        public JwstSolarSystemTarget getScienceTarget() {return fScienceTarget;}

        public Icon getIcon() {return ICON;}

        @Override
        public String getTypeName() {return "Moving Target Shadow";}

        /**
         * Falls back to "Shadow" while the name field is still null, for example "5 Shadow".
         */
        @Override
        public String toString() {return getNumber() + " " + Optional.ofNullable((String) fName.get()).orElse("Shadow");}

        /**
         * The shadow supplies no categories, descriptions, flux information or XML element of its
         * own; these return empty lists or null.
         */
        public List<String> getLegalCategories() {return List.of();}

        public List<String> getValidDescriptions(String iCategory) {return List.of();}

        public FluxInformation getFluxInformation() {return null;}

        public Element getDomElement() {return null;}

    }

    /**
     * One shadow per target, built during field initialization with this target as its owner.
     */
    private final JwstMovingTargetShadow fShadow = new JwstMovingTargetShadow(this);

    @CosiConstraint
    private void cosiManageShadow() {
        // Recomputed as a CoSI constraint. The shadow is active exactly while isMtShadowTarget
        // holds, and its name follows the owner's: a target named "IO" gives "IO-Shadow".
        fShadow.setActive(isMtShadowTarget());
        fShadow.setName(getName() + "-Shadow");
    }

    @CosiConstraint
    private void cosiCalculateArchiveName() {
        String lArchiveName = fCalculatedArchiveName.get();
        // A null or empty calculated name leaves the archive name and its editability unchanged. A
        // non-empty one overwrites the field and locks it; editing is not re-enabled here.
        if ((lArchiveName != null) && !lArchiveName.isEmpty()) {
            fArchiveName.set(lArchiveName);
            fArchiveName.setEditable(false);
        }
    }

    public JwstMovingTargetShadow getShadow() {return fShadow;}

}
