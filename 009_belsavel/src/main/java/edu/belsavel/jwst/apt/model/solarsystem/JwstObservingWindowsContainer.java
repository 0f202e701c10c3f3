/*
 * Holds the observing windows of a JWST solar system target and keeps its default windows in step
 * with the target that the calculator supplies. A static block registers a form builder given a
 * map from window type keys to display labels, and each instance offers twelve public creation
 * actions plus four hidden ones for default windows. When the target changes, a constraint moves
 * this container's property listener to the new target and calls updateDefaultWindows. The
 * expected defaults are the base list plus an angular rate limit chosen by proposal category.
 * Three MOSS fields hold planning dates and a display flag.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.solarsystem.AngularSeparationWindow;
import edu.belsavel.apt.model.solarsystem.AngularVelocityWindow;
import edu.belsavel.apt.model.solarsystem.EclipseWindow;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.apt.model.solarsystem.ObservingWindowsContainer;
import edu.belsavel.apt.model.solarsystem.OccultationWindow;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.solarsystem.JwstObservingWindowsContainerFormBuilder;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Container for the observing windows of a JWST solar system target.  The default windows
 * are kept in step with the current target.
 *
 */
public final class JwstObservingWindowsContainer extends ObservingWindowsContainer {

    //======================================================================
    // Private static constants

    private final static String sANGULAR_SEP_PRETTY = "Separation";
    private final static String sANGULAR_VELOCITY_PRETTY = "Angular Rate";
    private final static String sCENT_MERID_LONG_PRETTY = "Central Meridian Longitude";
    private final static String sECLIPSE_PRETTY = "Eclipse";
    private final static String sOCCULTATION_PRETTY = "Occultation";
    private final static String sORBITAL_LONGITUDE_PRETTY = "Orbital Longitude";
    private final static String sRADIAL_VELOCITY_PRETTY = "Radial Velocity";
    private final static String sRANGE_PRETTY = "Distance";
    private final static String sSOLAR_PHASE_PRETTY = "Solar Phase";
    private final static String sTRANSIT_PRETTY = "Transit";
    private final static String sANGULAR_DIAMETER_PRETTY = "Apparent Diameter";
    private final static String sGALACTIC_LATITUDE_PRETTY = "Galactic Latitude";

    /**
     * Factor from milliarcseconds to arcseconds, applied to the PRD velocity limits below.
     */
    private final static double sMILLIARCSEC_TO_ARCSEC_CONVERSION_CONSTANT = .001;
    /**
     * Read from PrdManager once, at class initialization, and kept as a string. For example, a PRD
     * value of 1000 becomes 1000 × .001 = 1.0 and is stored as "1.0", the form passed to the
     * default angular rate window.
     */
    private final static String sMAX_MOVING_TARGET_SCIENCE_VELOCITY = String.valueOf(PrdManager.getInstance().getMaxMovingTargetScienceVelocity()
                                                                                    * sMILLIARCSEC_TO_ARCSEC_CONVERSION_CONSTANT);
    /**
     * Survey counterpart of the science limit, converted the same way; getExpectedDefaultWindows
     * chooses between the two by proposal category.
     */
    private final static String sMAX_MOVING_TARGET_SURVEY_VELOCITY = String.valueOf(PrdManager.getInstance().getMaxMovingTargetSurveyVelocity()
                                                                                   * sMILLIARCSEC_TO_ARCSEC_CONVERSION_CONSTANT);

    /**
     * Maps the type keys used for windows to the labels shown in the form, for instance "Range" to
     * "Distance" and "AngularVelocity" to "Angular Rate".
     */
    private static final Map<String, String> sTYPES_MAP = new HashMap<>();

    static {
        sTYPES_MAP.put("Transit", sTRANSIT_PRETTY);
        sTYPES_MAP.put("SolarPhase", sSOLAR_PHASE_PRETTY);
        sTYPES_MAP.put("Range", sRANGE_PRETTY);
        sTYPES_MAP.put("RadialVelocity", sRADIAL_VELOCITY_PRETTY);
        sTYPES_MAP.put("OrbitalLongitude", sORBITAL_LONGITUDE_PRETTY);
        sTYPES_MAP.put("Occultation", sOCCULTATION_PRETTY);
        sTYPES_MAP.put("Eclipse", sECLIPSE_PRETTY);
        sTYPES_MAP.put("CentralMeridianLongitude", sCENT_MERID_LONG_PRETTY);
        sTYPES_MAP.put("AngularVelocity", sANGULAR_VELOCITY_PRETTY);
        sTYPES_MAP.put("AngularSeparation", sANGULAR_SEP_PRETTY);
        sTYPES_MAP.put("AngularDiameter", sANGULAR_DIAMETER_PRETTY);
        sTYPES_MAP.put("GalacticLatitude", sGALACTIC_LATITUDE_PRETTY);

        // Runs once when the class loads and only after all twelve entries are in the map, so the
        // registered builder receives the complete map; the second argument is null.
        FormFactory.registerFormBuilder(JwstObservingWindowsContainer.class, new JwstObservingWindowsContainerFormBuilder<>(sTYPES_MAP, null));
    }

    /**
     * Each public action below pairs one window type with its menu label and tooltip, and
     * makeInstance returns a new window from its no-argument constructor on every call. These
     * initializers run before the constructor body, which then collects the actions into fActions.
     */
    public final CreationAction fTransitWindowCreationAction =
            new CreationAction<JwstTransitWindow>(JwstTransitWindow.class, this,
                                                  "New Transit Observing Window", null,
                                                  "Create a new transit observing window") {
        @Override
        public JwstTransitWindow makeInstance() {
            return new JwstTransitWindow();
        }
    };

    public final CreationAction fSolarPhaseWindowCreationAction =
            new CreationAction<JwstSolarPhaseWindow>(JwstSolarPhaseWindow.class, this,
                                                     "New Solar Phase Observing Window", null,
                                                     "Create a new solar phase observing window") {
        @Override
        public JwstSolarPhaseWindow makeInstance() {
            return new JwstSolarPhaseWindow();
        }
    };

    /**
     * Labelled Distance for JwstRangeWindow, matching the "Range" to "Distance" pair in the type
     * map.
     */
    public final CreationAction fDistanceWindowCreationAction =
            new CreationAction<JwstRangeWindow>(JwstRangeWindow.class, this,
                                                "New Distance Observing Window", null,
                                                "Create a new distance observing window") {
        @Override
        public JwstRangeWindow makeInstance() {
            return new JwstRangeWindow();
        }
    };

    public final CreationAction fRadialVelocityWindowCreationAction =
            new CreationAction<JwstRadialVelocityWindow>(JwstRadialVelocityWindow.class, this,
                                                         "New Radial Velocity Observing Window", null,
                                                         "Create a new radial velocity observing window") {
        @Override
        public JwstRadialVelocityWindow makeInstance() {
            return new JwstRadialVelocityWindow();
        }
    };

    public final CreationAction fOlgWindowCreationAction =
            new CreationAction<JwstOrbitalLongitudeWindow>(JwstOrbitalLongitudeWindow.class, this,
                                                           "New Orbital Longitude Observing Window", null,
                                                           "Create a new orbital longitude observing window") {
        @Override
        public JwstOrbitalLongitudeWindow makeInstance() {
            return new JwstOrbitalLongitudeWindow();
        }
    };

    /**
     * The no-argument occultation constructor passes JWST as the observer to its base class.
     */
    public final CreationAction fOccultationWindowCreationAction =
            new CreationAction<JwstOccultationWindow>(JwstOccultationWindow.class, this,
                                                      "New Occultation Window", null,
                                                      "Create a new occultation observing window") {
        @Override
        public JwstOccultationWindow makeInstance() {
            return new JwstOccultationWindow();
        }
    };

    public final CreationAction fEclipseWindowCreationAction =
            new CreationAction<JwstEclipseWindow>(JwstEclipseWindow.class, this,
                                                  "New Eclipse Observing Window", null,
                                                  "Create a new eclipse observing window") {
        @Override
        public JwstEclipseWindow makeInstance() {
            return new JwstEclipseWindow();
        }
    };

    public final CreationAction fCmlWindowCreationAction =
            new CreationAction<JwstCentralMeridianLongitudeWindow>(JwstCentralMeridianLongitudeWindow.class, this,
                                                                   "New Central Meridian Longitude Observing Window", null,
                                                                   "Create a new central meridian longitude observing window") {
        @Override
        public JwstCentralMeridianLongitudeWindow makeInstance() {
            return new JwstCentralMeridianLongitudeWindow();
        }
    };
    /**
     * Angular Rate label for JwstAngularVelocityWindow, the type whose default variant
     * getExpectedDefaultWindows adds.
     */
    public final CreationAction fAngularRateWindowCreationAction =
            new CreationAction<JwstAngularVelocityWindow>(JwstAngularVelocityWindow.class, this,
                                                          "New Angular Rate Observing Window", null,
                                                          "Create a new angular rate observing window") {
        @Override
        public JwstAngularVelocityWindow makeInstance() {
            return new JwstAngularVelocityWindow();
        }
    };
    public final CreationAction fSeparationWindowCreationAction =
            new CreationAction<JwstAngularSeparationWindow>(JwstAngularSeparationWindow.class, this,
                                                            "New Separation Observing Window", null,
                                                            "Create a new separation observing window") {
        @Override
        public JwstAngularSeparationWindow makeInstance() {
            return new JwstAngularSeparationWindow();
        }
    };

    /**
     * Apparent Diameter label for JwstAngularDiameterWindow, matching the AngularDiameter entry in
     * the type map.
     */
    public final CreationAction fApparentDiameterWindowCreationAction =
            new CreationAction<JwstAngularDiameterWindow>(JwstAngularDiameterWindow.class, this,
                                                          "New Apparent Diameter Observing Window", null,
                                                          "Create a new apparent diameter observing window") {
        @Override
        public JwstAngularDiameterWindow makeInstance() {
            return new JwstAngularDiameterWindow();
        }
    };

    /**
     * The no-argument galactic latitude constructor fixes the observer to JWST and a between
     * condition.
     */
    public final CreationAction fGalacticLatitudeWindowCreationAction =
            new CreationAction<JwstGalacticLatitudeWindow>(JwstGalacticLatitudeWindow.class, this,
                                                           "New Galactic Latitude Observing Window", null,
                                                           "Create a new galactic latitude observing window") {
        @Override
        public JwstGalacticLatitudeWindow makeInstance() {
            return new JwstGalacticLatitudeWindow();
        }
    };

    /**
     * Supplies the current target on demand; getSolarSystemTarget asks it again on every call and
     * does not store the result.
     */
    private final Calculator<? extends SolarSystemTarget> fTargetCalculator;
    /**
     * The target on which this container is currently registered as a property change listener,
     * kept so that the registration can be removed when the target changes; null until a non-null
     * target is seen.
     */
    private SolarSystemTarget fTarget = null;

    /**
     * Created at its declaration, unlike the end date and show flag, which the constructor
     * creates; both dates are bounded by the earliest and latest dates in TinaConstants.
     */
    protected final TinaCosiField<Date> fMossPlanningStart = new TinaCosiDate(this, "MOSS Planning Start", false, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
    protected final TinaCosiField<Date> fMossPlanningEnd;
    protected final TinaCosiField<Boolean> fMossShowWindows;

    /**
     * Sets up the three MOSS fields with help text and limited access value diagnostics, registers
     * them as properties, stores the calculator and collects the public actions, completing
     * initialization only after all of these steps.
     */
    public JwstObservingWindowsContainer(Calculator<? extends SolarSystemTarget> iCalculator) {
        fMossPlanningStart.setHelpInfo(JwstHelpInfo.SR_MOSSSTART);
        LimitedAccessParametersManager.addLapValueDiagnostic(fMossPlanningStart, LimitedAccessParametersManager.RequiresCheck.CHECK_IF_NON_NULL);

        fMossPlanningEnd = new TinaCosiDate(this, "MOSS Planning End", false, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
        fMossPlanningEnd.setHelpInfo(JwstHelpInfo.SR_MOSSEND);
        LimitedAccessParametersManager.addLapValueDiagnostic(fMossPlanningEnd, LimitedAccessParametersManager.RequiresCheck.CHECK_IF_NON_NULL);

        fMossShowWindows = new CosiBooleanField(this, "MOSS Show Windows", false);
        fMossShowWindows.setHelpInfo(JwstHelpInfo.SR_SHOWMOSS);
        // The dates use CHECK_IF_NON_NULL, while this boolean flag uses CHECK_IF_TRUE.
        LimitedAccessParametersManager.addLapValueDiagnostic(fMossShowWindows, LimitedAccessParametersManager.RequiresCheck.CHECK_IF_TRUE);
        // The three MOSS fields become this container's properties, while the windows themselves
        // are children and are read back through getRequirements.
        setProperties(new TinaField[]{fMossPlanningStart, fMossPlanningEnd, fMossShowWindows});

        fTargetCalculator = iCalculator;

        // Holds the twelve public actions in this order; the default window actions are not
        // included and come only from getHiddenCreationActions.
        fActions = List.of(fTransitWindowCreationAction,
                           fSolarPhaseWindowCreationAction,
                           fDistanceWindowCreationAction,
                           fRadialVelocityWindowCreationAction,
                           fOlgWindowCreationAction,
                           fOccultationWindowCreationAction,
                           fEclipseWindowCreationAction,
                           fCmlWindowCreationAction,
                           fAngularRateWindowCreationAction,
                           fSeparationWindowCreationAction,
                           fApparentDiameterWindowCreationAction,
                           fGalacticLatitudeWindowCreationAction);
        // Called last, once the fields, properties, calculator and actions all exist.
        Cosi.completeInitialization(this, JwstObservingWindowsContainer.class);
    }

    protected SolarSystemTarget getSolarSystemTarget() {
        return fTargetCalculator.calculate();
    }

    public TinaCosiField<Date> getMossPlanningStart() {
        return fMossPlanningStart;
    }

    public TinaCosiField<Date> getMossPlanningEnd() {
        return fMossPlanningEnd;
    }

    public TinaCosiField<Boolean> getMossShowWindows() {
        return fMossShowWindows;
    }

    @Override
    protected List<ObservingWindowSpec> getExpectedDefaultWindows() {

        // Builds on the base defaults and appends one angular rate window. The document must be a
        // JwstProposalSpecification, or the cast below fails with a ClassCastException.
        List<ObservingWindowSpec> lWindows = super.getExpectedDefaultWindows();

        //Create a Default Velocity Window
        JwstProposalInformation.Category lCategory = ((JwstProposalSpecification)getTinaDocument()).getProposalInformation().getCategory();
        // With a SURVEY proposal and a PRD survey limit of 1000, the added window uses the limit
        // "1.0"; every other category uses the science limit.
        lWindows.add(createDefaultAngularVelocityWindow(
                lCategory.equals(JwstProposalInformation.Category.SURVEY)
                ? sMAX_MOVING_TARGET_SURVEY_VELOCITY
                : sMAX_MOVING_TARGET_SCIENCE_VELOCITY));

        return lWindows;
    }

    /**
     * Builds a fresh list of new actions on each call, one for each default window type
     * (separation, velocity, occultation, eclipse); none of them is in fActions.
     */
    public List<CreationAction> getHiddenCreationActions() {
        List<CreationAction> lList = new ArrayList<>();

        lList.add(new CreationAction<JwstDefaultAngularSeparationWindow>(JwstDefaultAngularSeparationWindow.class, this,
                "New Default Separation Observing Window", null,
                "Create a new default separation observing window") {
            @Override
            public JwstDefaultAngularSeparationWindow makeInstance() {
                return new JwstDefaultAngularSeparationWindow();
            }
        });

        lList.add(new CreationAction<JwstDefaultAngularVelocityWindow>(JwstDefaultAngularVelocityWindow.class, this,
                "New Default Velocity Observing Window", null,
                "Create a new default velocity observing window") {
            @Override
            public JwstDefaultAngularVelocityWindow makeInstance() {
                return new JwstDefaultAngularVelocityWindow();
            }
        });

        lList.add(new CreationAction<JwstDefaultOccultationWindow>(JwstDefaultOccultationWindow.class, this,
                "New Default Occultation Observing Window", null,
                "Create a new default occultation observing window") {
            @Override
            public JwstDefaultOccultationWindow makeInstance() {
                return new JwstDefaultOccultationWindow();
            }
        });

        lList.add(new CreationAction<JwstDefaultEclipseWindow>(JwstDefaultEclipseWindow.class, this,
                "New Default Eclipse Observing Window", null,
                "Create a new default eclipse observing window") {
            @Override
            public JwstDefaultEclipseWindow makeInstance() {
                return new JwstDefaultEclipseWindow();
            }
        });

        return lList;
    }

    //======================================================================
    // Default window factories

    public AngularSeparationWindow createDefaultAngularSeparationWindow(String iObject, String iValue) {

        // iValue is treated as arcseconds and rendered by AngleUnits.ARCSECS. The window requires
        // a separation GREATER THAN that value from iObject as seen by JWST, and within is true,
        // as for the velocity default.
        JwstDefaultAngularSeparationWindow lWindowSpec = new JwstDefaultAngularSeparationWindow(getSolarSystemTarget(), iObject,
                                                                                                "JWST", "GREATER THAN",
                                                                                                AngleUnits.ARCSECS.convertToStringWithValue(iValue));
        lWindowSpec.setWithin(true);
        return lWindowSpec;
    }

    public AngularVelocityWindow createDefaultAngularVelocityWindow(String iVelocity) {

        // Passes the target's name rather than the target itself, so the calculator must return a
        // non-null target here. iVelocity is used as given; the strings built from the PRD limits
        // are already in arcseconds.
        JwstDefaultAngularVelocityWindow lWindowSpec = new JwstDefaultAngularVelocityWindow(getSolarSystemTarget().getName(), "JWST",
                                                                                            "LESS THAN",
                                                                                            iVelocity);
        lWindowSpec.setWithin(true);
        return lWindowSpec;
    }

    public EclipseWindow createDefaultEclipseWindow(String iObject) {

        // A penumbral eclipse by iObject with Partial completeness and within set to false; both
        // settings are applied after construction.
        JwstDefaultEclipseWindow lWindowSpec = new JwstDefaultEclipseWindow("Penumbral", getSolarSystemTarget(), iObject);
        lWindowSpec.setWithin(false);
        lWindowSpec.setEclipseCompletenessFromString("Partial");
        return lWindowSpec;
    }

    public OccultationWindow createDefaultOccultationWindow(String iObject) {
        // The observer is fixed to JWST and, as with the eclipse default, within is false.
        JwstDefaultOccultationWindow lWindowSpec = new JwstDefaultOccultationWindow(getSolarSystemTarget(), iObject, "JWST");
        lWindowSpec.setWithin(false);
        return lWindowSpec;
    }

    @CosiConstraint(priority = 0)
    private void listenToTargetChange() {
        // Detaches from the previous target before attaching to the new one, so that this
        // container listens to only one target. The swap and the default update also happen when
        // the target is unchanged.
        SolarSystemTarget lTarget = getSolarSystemTarget();

        // Make sure we have the current target
        if (fTarget != null) {
            fTarget.removePropertyChangeListener(this);
        }
        fTarget = lTarget;
        // A null target leaves no listener registered and skips the default update, so the
        // existing windows are kept.
        if (fTarget != null) {
            getSolarSystemTarget().addPropertyChangeListener(this);

            // The default set of observation requirements are based off of the current target
            // ignore any nested changes
            Propagator.runWithoutDependencies(() -> {
                // Skipped when there is no document or while it is loading, so default windows are
                // not rebuilt during a load.
                if (getTinaDocument() != null && !getTinaDocument().isLoading()) {
                    updateDefaultWindows();
                }
            });
        }
    }

    /**
     * Return a collection of all {@link ObservingWindowSpec}s that live directly in this container.
     */
    public Collection<ObservingWindowSpec> getRequirements() {
        return getChildren(ObservingWindowSpec.class);
    }

    //======================================================================
    // Private constraints

    @CosiConstraint(priority = 20)
    private void checkMOSSConstraints() {
        // Raises the error only when both dates are set and the end is strictly before the start.
        // A start on day 5 with an end on day 4 triggers it; equal dates or a missing date do not.
        DiagnosticManager.ensureDiagnostic(fMossPlanningEnd, this, this, Diagnostic.ERROR,
                "MOSS Planning End time can not be before MOSS Planning Start time.",
                "MOSS Planning End time must be equal to or after MOSS Planning Start time.",
                (fMossPlanningStart.get() != null)
                && (fMossPlanningEnd.get() != null)
                && (fMossPlanningEnd.get().before(fMossPlanningStart.get())));
    }

    /**
     * Make uneditable fields for limited access
     */
    @CosiConstraint(priority = 40)
    private void ensureUneditableFieldsForLimitedAccess() {
        // Without a limited access manager the fields keep whatever editable state they already
        // have.
        if (getLapManager() == null) {
            return;
        }

        // Each MOSS field is checked by its own name against this class, so access can differ per
        // field. A field that already holds a value stays editable even without access.
        Stream.of(
                fMossPlanningStart,
                fMossPlanningEnd,
                fMossShowWindows
        ).forEach(field -> {
            //Editable if access is allowed or if the field has already been set
            boolean lOkToEdit = getLapManager().isAccessAllowed(JwstObservingWindowsContainer.class, field.getName()) || field.isSpecified();
            field.setEditable(lOkToEdit);
        });
    }
}
