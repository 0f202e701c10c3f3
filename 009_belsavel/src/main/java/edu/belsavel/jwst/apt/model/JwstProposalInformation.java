/*
 * Holds the proposal-level information of a JWST proposal as CoSI fields, and keeps the values
 * derived from them in step. The constructor builds every field, registers diagnostic constraints
 * with Propagator, attaches the description, team-expertise and target-of-opportunity children,
 * and calls Cosi.completeInitialization last. The methods marked @CosiConstraint then recompute
 * state from the fields and the parent document's observations and visits: which fields are shown,
 * legal values, editability, phase, charged, science and parallel time, data volume and proposal
 * size. A program track fetched from the status server by proposal ID feeds the phase, the
 * allocated time, the repeat-allocation deduction, the survey target allocation and the cycle
 * check. The phase override and the active-cycle lists are static, so every instance shares them.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiField;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.CoordinatedTimeConstraints;
import edu.belsavel.apt.model.DocumentModelDiagnosticText;
import edu.belsavel.apt.model.Mission;
import edu.belsavel.apt.model.PrincipalInvestigator;
import edu.belsavel.apt.model.ProposalDescription;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.apt.model.ProposalInformationConverter;
import edu.belsavel.apt.model.BelsavelProposalInformation;
import edu.belsavel.apt.model.TargetOfOpportunityActivations;
import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.apt.JwstCompatibility;
import edu.belsavel.jwst.apt.model.lap.JwstLimitedAccessParametersManager;
import edu.belsavel.jwst.apt.model.requirements.TargetOfOpportunityRequirement;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstProposalInformationFormBuilder;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedComparable;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiFileField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.utilities.BigMath;
import edu.belsavel.util.Duration;
import edu.belsavel.utilities.SystemProperties;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.utilities.differences.DifferenceManager;

import gov.nasa.gsfc.util.MessageLogger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jdom2.Element;

public class JwstProposalInformation extends BelsavelProposalInformation implements PropertyChangeListener {

  /**
   * Shared display format for the time request, the future-cycle hours and percents, and the
   * allocated, charged, parallel and science times. The static block below sets its rounding to
   * CEILING, so 12.01 hours shows as "12.1" and a shown value never falls below the stored one.
   */
  private static final DecimalFormat PROPOSAL_CHARGED_AND_ALLOCATED_FORMAT = new DecimalFormat("0.0");

  static {
    PROPOSAL_CHARGED_AND_ALLOCATED_FORMAT.setRoundingMode(RoundingMode.CEILING);
    // Registers the form builder for this class once, when the class loads, so FormFactory can
    // build this object's form without any per-instance setup.
    FormFactory.registerFormBuilder(JwstProposalInformation.class, new JwstProposalInformationFormBuilder());
  }

  /**
   * A single converter shared by every instance; toConversionInfo and fromConversionInfo pass
   * "this" to it, so it holds no per-proposal state of its own here.
   */
  private static final ProposalInformationConverter<JwstProposalInformation> fConverter = new ProposalInformationConverter<>();

  public static final String PHASE = "Proposal Phase";
  public static final String PROPOSAL_ID = "Proposal ID";
  public static final String CATEGORY = "Category";
  public static final String CYCLE = "Cycle";

  public static final String NUMBER_OF_SLOTS = "Number of Slots";
  public static final String MIN_SLOT_DUR = "Minimum Slot Duration (hours)";
  public static final String PREF_SLOT_DUR = "Preferred Slot Duration (hours)";
  public static final String MAX_SLOT_DUR = "Maximum Slot Duration (hours)";

  public static final String REQUESTED_THIS_CYC = "Time Allocation Request";
  public static final String PARALLEL_REQUESTED_THIS_CYC = "Parallel Time Allocation Request";
  /**
   * Lower and upper bounds passed to every time-request and future-cycle duration field: zero
   * seconds, and null for the upper bound, which is handed to the field constructors unchanged.
   */
  public static final Duration TIME_REQUEST_MIN_DURATION = Duration.seconds(0);
  public static final Duration TIME_REQUEST_MAX_DURATION = null;
  public static final String EXPLAIN_TIME_REQUEST = "Time Request Explanation";

  public static final String NEXT_CYC_HOURS = "Next Cycle Hours";
  public static final String NEXT_CYC_PERCENT = "Next Cycle Percent";
  public static final String PARALLEL_NEXT_CYC = "Next Cycle will include Coordinated Parallels";

  public static final String CYCLE_PLUS_TWO_HOURS = "Cycle Plus Two Hours";
  public static final String CYCLE_PLUS_TWO_PERCENT = "Cycle Plus Two Percent";
  public static final String CYCLE_PLUS_THREE_HOURS = "Cycle Plus Three Hours";
  public static final String CYCLE_PLUS_THREE_PERCENT = "Cycle Plus Three Percent";
  public static final String CYCLE_PLUS_FOUR_HOURS = "Cycle Plus Four Hours";
  public static final String CYCLE_PLUS_FOUR_PERCENT = "Cycle Plus Four Percent";

  public static final String PARALLEL_CYCLE_PLUS_TWO = "Cycle Plus Two will include Coordinated Parallels";
  public static final String PARALLEL_CYCLE_PLUS_THREE = "Cycle Plus Three will include Coordinated Parallels";
  public static final String PARALLEL_CYCLE_PLUS_FOUR = "Cycle Plus Four will include Coordinated Parallels";

  public static final String PROPOSAL_SIZE = "Proposal Size";
  public static final String EXCLUSIVEACCESSPERIOD = "Exclusive Access Period";
  public static final String SURVEY_TOTAL_TARGETS_REQUESTED = "Total Targets Requested";
  public static final String SURVEY_TARGET_ALLOCATION = "Target Allocation";

  public static final String EXPLAIN_UNSCHEDULABLE = "Explain Unschedulable";
  public static final String MAZ_USAGE_EXPLANATION = "Meteoroid Zone Justification";

  public static final String SUBCATEGORY = "Sub-Category";

  public static final String ALLOW_RESTRICTED = "Allow Restricted";

  public static final String CHANDRAKSEC = ProposalInformation.CoordinatedTac.CHANDRA.toString();
  public static final String XMM_NEWTON_KSEC = ProposalInformation.CoordinatedTac.XMM_NEWTON.toString();
  public static final String NRAOHOURS = ProposalInformation.CoordinatedTac.NRAO.toString();
  public static final String NOIRLAB = ProposalInformation.CoordinatedTac.NOIRLAB.toString();
  public static final String HSTORBITS = ProposalInformation.CoordinatedTac.HST.toString();
  public static final String TESS_TARGETS = ProposalInformation.CoordinatedTac.TESS.toString();
  public static final String ALMAHOURS = ProposalInformation.CoordinatedTac.ALMA.toString();
  public static final String NASAKECKNIGHTS = ProposalInformation.CoordinatedTac.NASA_KECK.toString();
  /**
   * Label of the checkbox that CoordinatedTimeConstraints pairs with the coordinated-telescope
   * request fields.
   */
  public static final String NO_SIMILAR_PROPOSAL_SUBMISSIONS = "Joint Unique";

  public static final String LEGACYPROP = "Legacy";
  public static final String THEORYPROP = "Theory";
  public static final String CLOUDCOMPUTINGPROP = "Cloud Computing";
  public static final String CALIBPROP = "Calibration";
  public static final String DATASCIPROP = "Data Science Software";
  public static final String TREASURY = "Treasury";
  public static final String JWST_ROMAN_SCIENCE = "JWST-Roman Science (JRS)";

  public static final String HWO_PRECURSOR_SCIENCE = "HWO Precursor Science (HPS)";

  public static final String DD_TYPE = "DD Type";
  public static final String GO_ARCHIVAL = "GO-Archival";

  public static final String MULTI_OBSERVATORY = "Multi-Observatory";
  public static final String MULTI_OBSERVATORY_ROLE = "JWST is";
  public static final String PRIMARY_TAC = "Primary TAC";
  public static final String PRIMARY_PROPOSAL_ID = "Primary Proposal ID";

  public static final String LONG_TERM_MONITORING = "Long-Term Monitoring";

  /**
   * The two legal values of the DD type selection; they are private, so callers pass these exact
   * strings through setDDType.
   */
  private static final String TIME_CRITICAL = "Time Critical";
  private static final String DISCOVERY = "Discovery";

  public static final String PDF_ATTACHMENT = "PDF Attachment";

  public static final String ALLOCATED_TIME = "Allocated Time (hours)";
  public static final String CHARGED_TIME = "Charged Time (hours)";
  public static final String TOTAL_DATA_VOLUME = "Data Volume (MB)";
  public static final String PARALLEL_TIME = "Parallel Time (hours)";
  public static final String SCIENCE_TIME = "Science Time (hours)";

  /**
   * Name of a JVM system property; when Boolean.getBoolean reads it as true, the over-allocation
   * diagnostic is never raised.
   */
  public static final String OVERALLOCATION_PROPERTY = "ignore.overallocation";

  /**
   * Upper bound of the proposal ID field, whose lower bound is 1.
   */
  public static final int MAX_PROPOSAL_ID = 99999;

  /**
   * Phases offered as legal values of fPhase. The constructor fills it with every
   * JwstProposalPhase before fPhase is built from it.
   */
  protected final List<JwstProposalPhase> fEditingModes = new ArrayList<>();

  /**
   * Each category carries three flags (engineering, pre-approved, legal in drafts) and an optional
   * list of subcategories. ANY_INSTRUMENT is expanded in the constructor, so CAL ends up with
   * MIRI, NIRCAM, NIRSPEC, NIRISS, FGS, SC, OTE, CROSS and COM with MIRI, NIRCAM, NIRSPEC, NIRISS,
   * FGS, SC, ERO, OTE; every other category has an empty list.
   */
  public enum Category {
    // Space telescape categories ...
    GO(false, false, true),
    SURVEY(false, false, true),
    ERS(false, false, false),
    AR(false, false, true),
    DD(false, false, true),
    GTO(false, true, true),
    CAL(true, true, true, SubCategory.ANY_INSTRUMENT, SubCategory.FGS, SubCategory.SC, SubCategory.OTE, SubCategory.CROSS),
    ENG(true, true, true),
    NASA(false, true, true),
    COM(true, true, false, SubCategory.ANY_INSTRUMENT, SubCategory.FGS, SubCategory.SC,
        SubCategory.ERO, SubCategory.OTE);

    // Is this an engineering category?
    private final boolean fIsEngineering;

    // Must proposals of this category be approved before use?
    private final boolean fPreApproved;

    // Are we allowed to offer this as a selection when editing draft proposals?
    private final boolean fDraftLegal;

    // Are there certain types of this category that are especially forbidden/allowed?  Which?
    private final List<SubCategory> fLegalSubcats;

    public boolean isEngineering() {
      return fIsEngineering;
    }

    public boolean preApproved() {
      return fPreApproved;
    }

    public List<SubCategory> getLegalSubCategories() {
      return fLegalSubcats;
    }

    /**
     * True for exactly the categories that were given at least one subcategory, which here means
     * CAL and COM; cosiSetLegalSubcategories and cosiSetProperties use it to show and require the
     * sub-category field.
     */
    public boolean isSubcategoryAllowed() {
      return !fLegalSubcats.isEmpty();
    }

    /**
     * The subcategory varargs may be empty, in which case fLegalSubcats ends up an empty immutable
     * list rather than null.
     */
    Category(boolean iIsEngineering, boolean iPreApproved, boolean iDraftLegal, SubCategory... iLegalSubcats) {
      fIsEngineering = iIsEngineering;
      fPreApproved = iPreApproved;
      fDraftLegal = iDraftLegal;

      // An ImmutableList keeps callers of getLegalSubCategories from changing the per-constant
      // list that every proposal shares. Guava's builder also rejects null elements, which backs
      // the assert below when assertions are off.
      ImmutableList.Builder<SubCategory> lSubcatsBuilder = ImmutableList.builder();
      for (SubCategory lSubCat : iLegalSubcats) {
        assert lSubCat != null;
        // ANY_INSTRUMENT is never stored itself; it stands for the four science instruments, and
        // they are added in its place.
        if (SubCategory.ANY_INSTRUMENT.equals(lSubCat)) {
          lSubcatsBuilder.add(SubCategory.MIRI, SubCategory.NIRCAM, SubCategory.NIRSPEC, SubCategory.NIRISS);
        } else {
          lSubcatsBuilder.add(lSubCat);
        }
      }

      fLegalSubcats = lSubcatsBuilder.build();
    }

    /**
     * Worked cases for the rule stated inside: ERS and COM are not legal in drafts, so they are
     * offered only once the phase is approved. ENG is legal in drafts but is engineering, so a
     * draft sees it only with Allow Restricted ticked or in BelsaVel mode. GO is offered in every
     * phase.
     */
    private boolean isLegal(JwstProposalPhase iPhase, boolean iAllowRestricted) {
      // A category is offered when the phase is approved or it is legal for drafts. Engineering
      // categories also need Allow Restricted or BelsaVel mode.
      return (iPhase.isApproved() || fDraftLegal) && (
          iAllowRestricted ||
              SystemProperties.isBelsaVelMode() ||
              !isEngineering());
    }
  }

  /**
   * Sizes in increasing order with an upper bound in hours: up to 20, 50 and 130 hours, and LARGE
   * with no bound. The second string is what getProposalSizeSpartaValue hands out; the first is
   * what toString shows.
   */
  public enum ProposalSize {
    VERY_SMALL("Very Small", "VERY SMALL", 20),
    SMALL("Small", "SMALL", 50),
    MEDIUM("Medium", "MEDIUM", 130),
    LARGE("Large", "LARGE", null);

    private final String fName;
    private final String fSpartaValue;
    private final Integer fMaxHours;

    ProposalSize(String iName, String iSpartaValue, Integer iMaxHours) {
      fName = iName;
      fSpartaValue = iSpartaValue;
      fMaxHours = iMaxHours;
    }

    /**
     * Walks the constants in declaration order and returns the first whose bound is at least the
     * given hours. isLast is tested before the comparison so LARGE's null bound is never unboxed.
     * For example 20.0 gives VERY_SMALL, 50.0 gives SMALL, 50.1 gives MEDIUM and 131 gives LARGE.
     * NaN fails every comparison and so falls through to LARGE.
     */
    public static ProposalSize sizeOf(double iNumHours) {
      return Arrays.stream(ProposalSize.values())
          .filter(val -> val.isLast() || (iNumHours <= val.fMaxHours))
          .findFirst()
          .get(); // The Large size will always be a match
    }

    /**
     * Works by ordinal, so whichever constant is declared last becomes the unbounded catch-all in
     * sizeOf.
     */
    private boolean isLast() {
      return ordinal() == ProposalSize.values().length - 1;
    }

    public String getSpartaValue() {
      return fSpartaValue;
    }

    @Override
    public String toString() {
      return fName;
    }
  }

  /**
   * Pairs each cycle number with the compatibility project to use for it; only CYCLE_6 maps to
   * OSS_NEXT_CYCLE. toString gives the bare number, so CYCLE_6 is shown and written as "6".
   */
  public enum Cycle {
    // A cycle enum to distinguish between JWST cycles 1, 2, 3, 4, etc.
    CYCLE_0(0, JwstCompatibility.OSS),
    CYCLE_1(1, JwstCompatibility.OSS),
    CYCLE_2(2, JwstCompatibility.OSS),
    CYCLE_3(3, JwstCompatibility.OSS),
    CYCLE_4(4, JwstCompatibility.OSS),
    CYCLE_5(5, JwstCompatibility.OSS),
    CYCLE_6(6, JwstCompatibility.OSS_NEXT_CYCLE);

    private final int cycle;
    private final Project oss;

    private Cycle(int iCycle, Project iOss) {
      cycle = iCycle;
      oss = iOss;
    }

    public int getCycle() {
      return cycle;
    }

    public Project getOss() {
      return oss;
    }

    /**
     * Compares the cycle numbers, not the declaration order; cosiSetProperties uses it to show the
     * Roman flag from cycle 5 on.
     */
    public boolean isAfter(Cycle iOther) {
      return cycle > iOther.cycle;
    }

    public boolean isEqualOrAfter(Cycle iOther) {
      return cycle >= iOther.cycle;
    }

    @Override
    public String toString() {
      return Integer.toString(cycle);
    }

    /**
     * Parses the text to an int and maps it through fromNumber, so "3" gives CYCLE_3. Text that
     * isn't an integer, such as " 3" with a space, throws NumberFormatException, a subclass of
     * IllegalArgumentException.
     */
    public static Cycle fromNumericString(String iCycleNumberString) throws
        IllegalArgumentException {
      return fromNumber(Integer.parseInt(iCycleNumberString));
    }

    /**
     * Builds the constant name "CYCLE_" plus the number and calls valueOf, which throws
     * IllegalArgumentException for a number without a constant, such as 7 or -1.
     */
    public static Cycle fromNumber(int iCycleNumber) throws IllegalArgumentException {
      return valueOf("CYCLE_" + iCycleNumber);
    }
  }

  /**
   * ANY_INSTRUMENT only serves as shorthand in the Category constructor and never appears in a
   * category's legal list.
   */
  public enum SubCategory {
    ANY_INSTRUMENT, MIRI, NIRCAM, NIRSPEC, NIRISS, FGS, SC, ERO, OTE, CROSS;
  }

  /**
   * Each period pairs its length in months with a display label, and toString returns the label,
   * so a selection shows "12 Months" while getMonths gives 12.
   */
  public enum ExclusiveAccessPeriod {
    MONTHS_0(0, "0 Months"),
    MONTHS_3(3, "3 Months"),
    MONTHS_6(6, "6 Months"),
    MONTHS_12(12, "12 Months");

    private final int months;
    private final String stringValue;

    private ExclusiveAccessPeriod(int iMos, String iStringValue) {
      months = iMos;
      stringValue = iStringValue;
    }

    public int getMonths() {
      return months;
    }

    public String getStringValue() {
      return stringValue;
    }

    @Override
    public String toString() {
      return getStringValue();
    }
  }

  /**
   * PREVIOUS_CYCLE and CURRENT_CYCLE drive the draft-cycle diagnostic, and CURRENT_CYCLE is also
   * the initial value and the value resetToDraft restores.
   */
  protected static final Cycle PREVIOUS_CYCLE = Cycle.CYCLE_5;
  protected static final Cycle CURRENT_CYCLE = Cycle.CYCLE_6;
  /**
   * ALL_CYCLES holds every constant and never changes. ACTIVE_CYCLES keeps only those whose number
   * appears in JwstProposalCycleDates.getActiveCycles() when the class loads. It is not final:
   * updateActiveCycles recomputes it, and CYCLES_DRAFT then refers to the new list. The approved
   * list is always every cycle.
   */
  private static final List<Cycle> ALL_CYCLES = Arrays.asList(Cycle.values());
  private static List<Cycle> ACTIVE_CYCLES = ALL_CYCLES.stream()
      .filter(c -> JwstProposalCycleDates.getActiveCycles().contains(c.cycle))
      .toList();
  private static final List<Cycle> CYCLES_APPROVED = ALL_CYCLES;
  private static List<Cycle> CYCLES_DRAFT = ACTIVE_CYCLES;


  //==================================================
  // Various proposal information fields...

  private final CosiConstrainedInt fProposalID;

  /**
   * Pure-parallel slot settings; cosiSetProperties shows these four only when the proposal is
   * flagged pure parallel. Only the slot count and the minimum duration are built with the
   * required flag set to true.
   */
  private final CosiConstrainedInt fNumPointings;
  private final CosiConstrainedDouble fMinPointingDur;
  private final CosiConstrainedDouble fPrefPointingDur;
  private final CosiConstrainedDouble fMaxPointingDur;
  private final CosiConstrainedSelection<Category> fCategory;
  private final CosiConstrainedSelection<Cycle> fCycle;
  /**
   * Error raised on the cycle field when an approved proposal's cycle disagrees with the program
   * track; it is built in the constructor and registered with Propagator near its end.
   */
  private final DiagnosticConstraint fCycleCheck;
  private final CosiConstrainedSelection<SubCategory> fSubCategory;
  /**
   * Declared as a plain CosiTinaField but built as a derived field, whose value comes from
   * calculateProposalSize.
   */
  private final CosiTinaField<ProposalSize> fProposalSize;
  private final TinaCosiDerivedField<Integer> fSurveyTotalTargetsRequested;
  private final CosiBooleanField fAllowRestricted;

  protected final CosiConstrainedSelection<JwstProposalPhase> fPhase;
  private final TinaCosiDuration fTimeRequestThisCyc;
  private final TinaCosiStringField fTimeRequestExplanation;
  private final TinaCosiDuration fNextCycleDuration;
  private final CosiConstrainedDouble fNextCyclePercent;
  private final TinaBooleanField fParallelNextCycle;
  private final TinaCosiDuration fCyclePlusTwoDuration;
  private final CosiConstrainedDouble fCyclePlusTwoPercent;
  private final TinaBooleanField fParallelCyclePlusTwo;
  private final TinaCosiDuration fCyclePlusThreeDuration;
  private final CosiConstrainedDouble fCyclePlusThreePercent;
  private final TinaBooleanField fParallelCyclePlusThree;
  private final TinaCosiDuration fCyclePlusFourDuration;
  private final CosiConstrainedDouble fCyclePlusFourPercent;
  private final TinaBooleanField fParallelCyclePlusFour;
  /**
   * The twelve future-cycle fields, kept together so cosiRequiredForbiddenChecks can flag each one
   * that is filled in on a SURVEY proposal.
   */
  private final Set<TinaField<?>> fFutureCycleFields;

  private final TinaCosiStringField fUnschedulableExplanation;
  private final TinaCosiStringField fMazUsageExplanation;
  /**
   * Not a form field. cosiMazExplanationRequired sets it from the cycle and the visits, and
   * isMazUsageExplanationRequired reads it.
   */
  private final CosiBoolean fMazUsageExplanationRequired;
  private final JwstTargetOfOpportunityActivations fTargetOfOpportunityActivations;

  private final CosiConstrainedDouble fXmmNewtonKsec;
  private final CosiConstrainedDouble fChandraKsec;
  private final CosiConstrainedDouble fNOIRLabNights;
  private final CosiConstrainedDouble fNRAOHours;
  private final CosiConstrainedInt fHstOrbits;
  private final CosiConstrainedInt fTessTargets;
  private final CosiConstrainedDouble fALMAHours;
  private final CosiConstrainedDouble fNASAKeckNights;
  private final CosiBooleanField fCoordinatedTelescopeConfirmation;
  /**
   * The eight coordinated-telescope request fields, in the fixed order set in the constructor.
   * CoordinatedTimeConstraints, isCoordinatedTelescopeSelected and the multi-observatory
   * diagnostic all read the fields through this array.
   */
  private final CosiConstrainedComparable<? extends Number>[] fCoordinatedTime;

  private final CoordinatedTimeConstraints fCoordinatedTimeConstraint;

  private final CosiBooleanField fCalibProp;
  private final CosiBooleanField fTreasury;
  private final CosiBooleanField fJwstRomanScience;
  private final CosiBooleanField fHWOPrecursorScience;
  private final CosiBooleanField fLegacyProp;
  private final CosiBooleanField fTheoryProp;
  private final CosiBooleanField fCloudComputingProp;
  private final CosiBooleanField fDataSciProp;
  private final CosiBooleanField fGoArchival;
  private final CosiBooleanField fLongTermMonitoring;

  private final CosiBooleanField fMultiObservatory;
  private final CosiConstrainedSelection<ProposalInformation.MultiObservatoryRole> fMultiObservatoryRole;
  private final CosiConstrainedSelection<ProposalInformation.CoordinatedTac> fPrimaryTac;
  private final TinaCosiStringField fPrimaryProposalId;

  /**
   * Holds one of the two DD type strings; cosiSetProperties shows it only for DD proposals.
   */
  private final CosiConstrainedSelection<String> fDDType;

  private final CosiConstrainedSelection<ExclusiveAccessPeriod> fExclusiveAccessPeriod;

  private final CosiFileField fPdfAttachment;

  /**
   * Page count of the attached PDF; cosiPdfCheck sets it from the helper's result and it starts as
   * null.
   */
  protected final CosiInt fPdfAttachmentPageCount;
  /**
   * Status-server record for the current proposal ID, set by cosiProgramTrack. It is null when
   * status lookups are off, there is no ID, or the lookup returns nothing. A non-null value marks
   * the proposal as approved in the PPS database and supplies the allocations, the repeat
   * allocation, the target allocation and the cycle number used elsewhere.
   */
  private final CosiObject<StatusServer.JwstProgramTrack> fProgramTrack;


  //==================================================
  public final CosiConstrainedDouble fAllocatedTime;
  /**
   * Charged, data-volume, parallel and science times are computed, non-editable fields filled by
   * cosiChargedTime and cosiDataVolume. Charged time and data volume start at 0.0; the other two
   * start without a value.
   */
  public final CosiConstrainedDouble fChargedTime;
  public final CosiConstrainedDouble fTotalDataVolume;
  public final CosiConstrainedDouble fParallelTime;
  public final CosiConstrainedDouble fScienceTime;
  /**
   * Derived from the program track and filled only for SURVEY proposals; see
   * calculateSurveyTargetAllocation.
   */
  private final TinaCosiDerivedField<Integer> fSurveyTargetAllocation;

  private final DiagnosticConstraint fSmartAccountingWarning;

  //==================================================
  // Other containers...

  protected final JwstProposalDescription fProposalDescription;

  protected final JwstTeamExpertise fTeamExpertise;

  /**
   * Server properties used for lookups against the status database.
   */
  @CosiField(equivalenceTest = CosiObject.EquivalenceTest.EQUALITY)
  private final CosiObject<Properties> fServerProperties;


  //==================================================

  public void setPdfAttachment(String iPdfAttachmentPath) {
    // Sets the attachment from a path string through the file field's own string parser.
    fPdfAttachment.setValueFromString(iPdfAttachmentPath);
  }

  /**
   * The order here matters. fEditingModes is filled before fPhase takes it as its legal values.
   * Every field exists before the anonymous constraints that read them are registered. setupFields
   * runs after the superclass has built its fields. Cosi.completeInitialization comes last, once
   * all fields, children and constraints are in place.
   */
  public JwstProposalInformation() {
    super(Mission.JWST);

    // Must run before fPhase is built below, since that builder is handed this list as its legal
    // values.
    fEditingModes.addAll(Arrays.asList(JwstProposalPhase.values()));

    // Proposal IDs are confined to 1 through MAX_PROPOSAL_ID. Whether the field can be edited is
    // decided later by cosiProposalIdEditable.
    fProposalID = new CosiConstrainedInt(this, JwstProposalInformation.PROPOSAL_ID, false, 1, MAX_PROPOSAL_ID);
    fProposalID.setHelpInfo(JwstHelpInfo.PROP_ID);
    fNumPointings = new CosiConstrainedInt(this, NUMBER_OF_SLOTS, true, 0, Integer.MAX_VALUE);
    fNumPointings.setHelpInfo(JwstHelpInfo.PROP_PURE);
    // The slot-duration fields get their own "0.0" formats with the default rounding, unlike the
    // CEILING format shared by the time fields.
    fMinPointingDur = new CosiConstrainedDouble(this, MIN_SLOT_DUR, true, 0.0, Double.MAX_VALUE, new DecimalFormat("0.0"));
    fMinPointingDur.setHelpInfo(JwstHelpInfo.PROP_PURE);
    fPrefPointingDur = new CosiConstrainedDouble(this, PREF_SLOT_DUR, false, 0.0, Double.MAX_VALUE, new DecimalFormat("0.0"));
    fPrefPointingDur.setHelpInfo(JwstHelpInfo.PROP_PURE);
    fMaxPointingDur = new CosiConstrainedDouble(this, MAX_SLOT_DUR, false, 0.0, Double.MAX_VALUE, new DecimalFormat("0.0"));
    fMaxPointingDur.setHelpInfo(JwstHelpInfo.PROP_PURE);
    // GO is the initial category, but the legal list is narrowed afterwards by
    // cosiSetLegalCategories according to the phase and the Allow Restricted setting.
    fCategory = CosiConstrainedSelection.builder(this, CATEGORY, true)
        .setLegalValues(Category.values())
        .setInitialValue(Category.GO)
        .build();
    fCategory.setHelpInfo(JwstHelpInfo.PROP_CAT);

    // Starts at CURRENT_CYCLE with every cycle legal. cosiCycleLegalValues later narrows the list
    // to the active cycles unless the proposal is approved.
    fCycle = CosiConstrainedSelection.builder(this, CYCLE, true).setInitialValue(CURRENT_CYCLE)
        .setLegalValues(Cycle.values()).build();
    fCycle.setHelpInfo(JwstHelpInfo.PROP_CYCLE);
    // Raised only when the proposal is approved, a cycle is chosen, a program track exists, and
    // its CycleNumber differs from the chosen cycle. For example cycle 6 against a track saying 5
    // gives this error on the cycle field.
    fCycleCheck = new DiagnosticConstraint(DocumentModelDiagnosticText.CYCLE_CHECK, fCycle, Severity.ERROR) {

      @Override
      public boolean isDiagNeeded() {
        StatusServer.JwstProgramTrack lProgramTrack = fProgramTrack.get();
        return getProposalPhase().isApproved() && getCycle() != null && lProgramTrack != null
            && getCycle().getCycle() != lProgramTrack.CycleNumber;
      }

      // Message arguments in order: the proposal's cycle, the proposal ID text, and the track's
      // cycle. A missing cycle or track becomes an empty string so the message can still be built.
      public Object[] getDiagStringArgs() {
        StatusServer.JwstProgramTrack lProgramTrack = fProgramTrack.get();
        return new Object[]{getCycle() != null ? String.valueOf(getCycle().getCycle()) : "",
            getProposalIdAsString(), lProgramTrack != null ? String.valueOf(lProgramTrack.CycleNumber) : ""};
      }

    };
    fSubCategory = CosiConstrainedSelection.builder(this, SUBCATEGORY, true)
        .setLegalValues(SubCategory.values()).build();
    fSubCategory.setHelpInfo(JwstHelpInfo.PROP_SUBCAT);
    // Initial value SMALL; afterwards the value comes from calculateProposalSize, which depends on
    // the time request, the charged time and the future-cycle fields.
    fProposalSize = new TinaCosiDerivedField<>(this, PROPOSAL_SIZE, ProposalSize.SMALL, this::calculateProposalSize, 10, true);
    fProposalSize.setHelpInfo(JwstHelpInfo.PROP_SIZE);
    // Starts at 0 and is recomputed by calculateSurveyTotalTargetsRequested, which stays 0 for any
    // category but SURVEY.
    fSurveyTotalTargetsRequested = new TinaCosiDerivedField<>(this, SURVEY_TOTAL_TARGETS_REQUESTED, 0,
        this::calculateSurveyTotalTargetsRequested);
    fSurveyTotalTargetsRequested.setHelpInfo(JwstHelpInfo.PROP_TOTAL_TARGETS);
    fAllowRestricted = new CosiBooleanField(this, ALLOW_RESTRICTED, false);
    fAllowRestricted.setHelpInfo(JwstHelpInfo.PROP_ALLOW);

    // Initial phase DRAFT, though cosiIncrementPhase recomputes the stored phase from the ID and
    // the program track.
    fPhase = CosiConstrainedSelection.builder(this, PHASE, true)
        .setLegalValues(fEditingModes).setInitialValue(JwstProposalPhase.DRAFT)
        .build();
    // The request for this cycle may not go below zero seconds and is shown with the shared
    // CEILING one-decimal format.
    fTimeRequestThisCyc = new TinaCosiDuration(this, REQUESTED_THIS_CYC, false,
        TIME_REQUEST_MIN_DURATION, TIME_REQUEST_MAX_DURATION, PROPOSAL_CHARGED_AND_ALLOCATED_FORMAT);
    fTimeRequestThisCyc.setHelpInfo(JwstHelpInfo.PROP_REQ_TIME);
    fTimeRequestExplanation = new TinaCosiStringField(this, EXPLAIN_TIME_REQUEST, false);
    fTimeRequestExplanation.setHelpInfo(JwstHelpInfo.PROP_REQ_TIME_EXP);
    fNextCycleDuration = new TinaCosiDuration(this, NEXT_CYC_HOURS, false, TIME_REQUEST_MIN_DURATION,
        TIME_REQUEST_MAX_DURATION, PROPOSAL_CHARGED_AND_ALLOCATED_FORMAT);
    fNextCycleDuration.setHelpInfo(JwstHelpInfo.PROP_NEXT_CYC);
    // Future-cycle percents have a lower bound of zero and a null upper bound, and share the
    // CEILING one-decimal format.
    fNextCyclePercent = new CosiConstrainedDouble(this, NEXT_CYC_PERCENT, false, 0d, null,
        PROPOSAL_CHARGED_AND_ALLOCATED_FORMAT);
    fParallelNextCycle = new TinaBooleanField(this, PARALLEL_NEXT_CYC, false);
    fParallelNextCycle.setHelpInfo(JwstHelpInfo.PROP_NEXT_CYC);

    fCyclePlusTwoDuration = new TinaCosiDuration(this, CYCLE_PLUS_TWO_HOURS, false, TIME_REQUEST_MIN_DURATION,
        TIME_REQUEST_MAX_DURATION, PROPOSAL_CHARGED_AND_ALLOCATED_FORMAT);
    fCyclePlusTwoDuration.setHelpInfo(JwstHelpInfo.PROP_THIRD_CYC);
    fCyclePlusTwoPercent = new CosiConstrainedDouble(this, CYCLE_PLUS_TWO_PERCENT, false, 0d, null,
        PROPOSAL_CHARGED_AND_ALLOCATED_FORMAT);
    fParallelCyclePlusTwo = new TinaBooleanField(this, PARALLEL_CYCLE_PLUS_TWO, false);
    fParallelCyclePlusTwo.setHelpInfo(JwstHelpInfo.PROP_THIRD_CYC);

    fCyclePlusThreeDuration = new TinaCosiDuration(this, CYCLE_PLUS_THREE_HOURS, false, TIME_REQUEST_MIN_DURATION,
        TIME_REQUEST_MAX_DURATION, PROPOSAL_CHARGED_AND_ALLOCATED_FORMAT);
    fCyclePlusThreeDuration.setHelpInfo(JwstHelpInfo.PROP_THIRD_CYC);
    fCyclePlusThreePercent = new CosiConstrainedDouble(this, CYCLE_PLUS_THREE_PERCENT, false, 0d, null,
        PROPOSAL_CHARGED_AND_ALLOCATED_FORMAT);
    fParallelCyclePlusThree = new TinaBooleanField(this, PARALLEL_CYCLE_PLUS_THREE, false);
    fParallelCyclePlusThree.setHelpInfo(JwstHelpInfo.PROP_THIRD_CYC);

    fCyclePlusFourDuration = new TinaCosiDuration(this, CYCLE_PLUS_FOUR_HOURS, false, TIME_REQUEST_MIN_DURATION,
        TIME_REQUEST_MAX_DURATION, PROPOSAL_CHARGED_AND_ALLOCATED_FORMAT);
    fCyclePlusFourDuration.setHelpInfo(JwstHelpInfo.PROP_THIRD_CYC);
    fCyclePlusFourPercent = new CosiConstrainedDouble(this, CYCLE_PLUS_FOUR_PERCENT, false, 0d, null,
        PROPOSAL_CHARGED_AND_ALLOCATED_FORMAT);
    fParallelCyclePlusFour = new TinaBooleanField(this, PARALLEL_CYCLE_PLUS_FOUR, false);
    fParallelCyclePlusFour.setHelpInfo(JwstHelpInfo.PROP_THIRD_CYC);

    // Set.of gives an unmodifiable set and throws on duplicate elements, so each of these twelve
    // fields may appear only once here.
    fFutureCycleFields = Set.of(fNextCycleDuration, fNextCyclePercent, fParallelNextCycle,
        fCyclePlusTwoDuration, fCyclePlusTwoPercent, fParallelCyclePlusTwo,
        fCyclePlusThreeDuration, fCyclePlusThreePercent, fParallelCyclePlusThree,
        fCyclePlusFourDuration, fCyclePlusFourPercent, fParallelCyclePlusFour);

    fUnschedulableExplanation = new TinaCosiStringField(this, EXPLAIN_UNSCHEDULABLE, false);
    fUnschedulableExplanation.setHelpInfo(JwstHelpInfo.PROP_EXP_UNS);
    fMazUsageExplanation = new TinaCosiStringField(this, MAZ_USAGE_EXPLANATION, false);
    fMazUsageExplanation.setHelpInfo(JwstHelpInfo.PROP_MAZ);
    // Starts false and holds a plain boolean outside the form; cosiMazExplanationRequired
    // recomputes it.
    fMazUsageExplanationRequired = CosiBoolean.make(false);
    fTargetOfOpportunityActivations = new JwstTargetOfOpportunityActivations();

    // Every coordinated-telescope request is bounded to 0 through 999; the HST and TESS fields
    // hold integers and the rest hold doubles.
    fXmmNewtonKsec = new CosiConstrainedDouble(this, XMM_NEWTON_KSEC, false, 0.0, 999.0);
    fXmmNewtonKsec.setHelpInfo(JwstHelpInfo.PROP_X);
    fChandraKsec = new CosiConstrainedDouble(this, CHANDRAKSEC, false, 0.0, 999.0);
    fChandraKsec.setHelpInfo(JwstHelpInfo.PROP_C);
    fNOIRLabNights = new CosiConstrainedDouble(this, NOIRLAB, false, 0.0, 999.0);
    fNOIRLabNights.setHelpInfo(JwstHelpInfo.PROP_NOIRLAB);
    fNRAOHours = new CosiConstrainedDouble(this, NRAOHOURS, false, 0.0, 999.0);
    fNRAOHours.setHelpInfo(JwstHelpInfo.PROP_NRAO);
    fHstOrbits = new CosiConstrainedInt(this, HSTORBITS, false, 0, 999);
    fHstOrbits.setHelpInfo(JwstHelpInfo.PROP_HST);
    fTessTargets = new CosiConstrainedInt(this, TESS_TARGETS, false, 0, 999);
    fTessTargets.setHelpInfo(JwstHelpInfo.PROP_TESS);
    fALMAHours = new CosiConstrainedDouble(this, ALMAHOURS, false, 0.0, 999.0);
    fALMAHours.setHelpInfo(JwstHelpInfo.PROP_C);
    fNASAKeckNights = new CosiConstrainedDouble(this, NASAKECKNIGHTS, false, 0.0, 999.0);
    fNASAKeckNights.setHelpInfo(JwstHelpInfo.PROP_C);
    fCoordinatedTelescopeConfirmation = new CosiBooleanField(this, NO_SIMILAR_PROPOSAL_SUBMISSIONS, false);

    // The order of this array fixes the order in which the coordinated checks below visit the
    // fields.
    fCoordinatedTime = new CosiConstrainedComparable[]{fXmmNewtonKsec, fChandraKsec, fNOIRLabNights,
        fNRAOHours, fHstOrbits, fTessTargets, fALMAHours, fNASAKeckNights};
    // Both constraints built by CoordinatedTimeConstraints from these fields and the confirmation
    // checkbox are registered with Propagator right after.
    fCoordinatedTimeConstraint = new CoordinatedTimeConstraints(JwstDiagnosticText.NO_COORDINATED_PROPOSAL_SUBMISSIONS, fCoordinatedTime,
        fCoordinatedTelescopeConfirmation);

    Propagator.addConstraint(fCoordinatedTimeConstraint.getDiagConstraint());
    Propagator.addConstraint(fCoordinatedTimeConstraint.getUncheckConstraint());

    fCalibProp = new CosiBooleanField(this, CALIBPROP, false);
    fTreasury = new CosiBooleanField(this, TREASURY, false);
    fJwstRomanScience = new CosiBooleanField(this, JWST_ROMAN_SCIENCE, false);
    fHWOPrecursorScience = new CosiBooleanField(this, HWO_PRECURSOR_SCIENCE, false);
    fLegacyProp = new CosiBooleanField(this, LEGACYPROP, false);
    fTheoryProp = new CosiBooleanField(this, THEORYPROP, false);
    fCloudComputingProp = new CosiBooleanField(this, CLOUDCOMPUTINGPROP, false);
    fDataSciProp = new CosiBooleanField(this, DATASCIPROP, false);
    fGoArchival = new CosiBooleanField(this, GO_ARCHIVAL, false);
    fLongTermMonitoring = new CosiBooleanField(this, LONG_TERM_MONITORING, false);
    fMultiObservatory = new CosiBooleanField(this, MULTI_OBSERVATORY, false);
    // No role is chosen at first. configureMultiObservatoryOptions makes the role required when
    // the flag is set, and forces PRIMARY for DD.
    fMultiObservatoryRole = CosiConstrainedSelection.builder(this, MULTI_OBSERVATORY_ROLE, true)
        .setLegalValues(ProposalInformation.MultiObservatoryRole.values())
        .setInitialValue(null)
        .build();
    // Only TACs returned by CoordinatedTac.coordinatedWithJwst() can be picked as the primary TAC.
    fPrimaryTac = CosiConstrainedSelection.builder(this, PRIMARY_TAC, true)
        .setLegalValues(ProposalInformation.CoordinatedTac.coordinatedWithJwst())
        .build();
    fPrimaryProposalId = new TinaCosiStringField(this, PRIMARY_PROPOSAL_ID, true);

    // The DD type accepts only the two private constants declared above.
    fDDType = CosiConstrainedSelection.<String>builder(this, DD_TYPE, true)
        .setLegalValues(TIME_CRITICAL, DISCOVERY)
        .build();

    fCalibProp.setHelpInfo(JwstHelpInfo.PROP_CALIB);
    fTreasury.setHelpInfo(JwstHelpInfo.PROP_TREASURY);
    fJwstRomanScience.setHelpInfo(JwstHelpInfo.PROP_ROMAN_PREP);
    fHWOPrecursorScience.setHelpInfo(JwstHelpInfo.PROP_HPS);
    fLegacyProp.setHelpInfo(JwstHelpInfo.PROP_LEGACY);
    fTheoryProp.setHelpInfo(JwstHelpInfo.PROP_THEORY);
    fCloudComputingProp.setHelpInfo(JwstHelpInfo.PROP_CLOUD_COMPUTING);
    fDataSciProp.setHelpInfo(JwstHelpInfo.PROP_DATASCI);
    fDDType.setHelpInfo(JwstHelpInfo.PROP_DD_TYPE);
    fGoArchival.setHelpInfo(JwstHelpInfo.PROP_GO_ARCHIVAL);
    fLongTermMonitoring.setHelpInfo(JwstHelpInfo.PROP_LONG_TERM_MON);
    fMultiObservatory.setHelpInfo(JwstHelpInfo.PROP_MULTI_OBSERVATORY);
    fMultiObservatoryRole.setHelpInfo(JwstHelpInfo.PROP_JWST_IS);
    fPrimaryTac.setHelpInfo(JwstHelpInfo.PROP_JWST_IS);
    fPrimaryProposalId.setHelpInfo(JwstHelpInfo.PROP_JWST_IS);

    // The default comes from getDefaultExclusiveAccessPeriod, so it follows the category, size and
    // flags. The constraint registered further down resets the legal values from
    // getExclusiveAccessPeriodRange.
    fExclusiveAccessPeriod = CosiConstrainedSelection.builder(this, EXCLUSIVEACCESSPERIOD, true)
        .setLegalValues(ExclusiveAccessPeriod.values())
        .setDefaultCalculator(this::getDefaultExclusiveAccessPeriod)
        .build();
    fExclusiveAccessPeriod.setHelpInfo(JwstHelpInfo.PROP_PERIOD);

    fPdfAttachment = new CosiFileField(this, PDF_ATTACHMENT, true);
    fPdfAttachment.setAllowedFileType(CosiFileField.ALLOWED_FILE_TYPE.PDF);
    fPdfAttachment.setHelpInfo(JwstHelpInfo.PROP_PDF);

    // Not a form field. cosiPdfCheck fills it with the page count found for the attached PDF.
    fPdfAttachmentPageCount = new CosiInt(null);

    // not editable; set by querying PPS DB for current status of this
    // program ID
    fProgramTrack = new CosiObject<>();

    // Not editable by the user; cosiAllocatedTime fills it from the program track and clears it to
    // null when there is no track.
    fAllocatedTime = new CosiConstrainedDouble(this, ALLOCATED_TIME, false, 0.0, Double.MAX_VALUE,
        PROPOSAL_CHARGED_AND_ALLOCATED_FORMAT);
    fAllocatedTime.setEditable(false);
    fAllocatedTime.setHelpInfo(JwstHelpInfo.PROP_SCI_TIME);

    fChargedTime = new CosiConstrainedDouble(this, CHARGED_TIME, false, 0.0, Double.MAX_VALUE,
        PROPOSAL_CHARGED_AND_ALLOCATED_FORMAT);
    // Given 0.0 so that getChargedTime, which unboxes the value to a double, has a value before
    // cosiChargedTime first runs.
    fChargedTime.set(0.0);
    fChargedTime.setEditable(false);
    fChargedTime.setHelpInfo(JwstHelpInfo.PROP_CHARGE_TIME);

    // Data volume is shown with two decimals instead of the one-decimal time format, and starts at
    // 0.0 like the charged time.
    fTotalDataVolume = new CosiConstrainedDouble(this, TOTAL_DATA_VOLUME, false, 0.0, Double.MAX_VALUE,
        new DecimalFormat("0.00"));
    fTotalDataVolume.set(0.0);
    fTotalDataVolume.setEditable(false);
    fTotalDataVolume.setHelpInfo(JwstHelpInfo.PROP_DATA_VOLUME);

    fParallelTime = new CosiConstrainedDouble(this, PARALLEL_TIME, false, 0.0, Double.MAX_VALUE,
        PROPOSAL_CHARGED_AND_ALLOCATED_FORMAT);
    fParallelTime.setEditable(false);

    fScienceTime = new CosiConstrainedDouble(this, SCIENCE_TIME, false, 0.0, Double.MAX_VALUE,
        PROPOSAL_CHARGED_AND_ALLOCATED_FORMAT);
    fScienceTime.setEditable(false);
    fScienceTime.setHelpInfo(JwstHelpInfo.PROP_SCI_TIME);

    // Starts with no value, and stays null unless the category is SURVEY and a program track
    // exists.
    fSurveyTargetAllocation = new TinaCosiDerivedField<>(this, SURVEY_TARGET_ALLOCATION, null,
        this::calculateSurveyTargetAllocation);
    fSurveyTargetAllocation.setHelpInfo(JwstHelpInfo.PROP_TARGET_ALLOCATION);

    // Warns on the charged time when some visit's smart accounting is out of date and the document
    // is a smart-accounting proposal. isSmartAccountingUpToDate returns true without a document,
    // so the && stops before getTinaDocument() would be dereferenced.
    fSmartAccountingWarning = new DiagnosticConstraint(JwstDiagnosticText.WARN_SMART_ACCOUNTING_OUT_OF_DATE, fChargedTime, Severity.WARNING) {
      public Object[] getDiagStringArgs() {
        return new Object[0];
      }

      @Override
      public boolean isDiagNeeded() {
        return !isSmartAccountingUpToDate() && getTinaDocument().isSmartAccountingProposal();
      }
    };

    fProposalDescription = new JwstProposalDescription();

    fTeamExpertise = new JwstTeamExpertise();

    fServerProperties = new CosiObject<>();

    // Flags a charged time above the allocation unless the ignore.overallocation system property
    // is true, the category is SURVEY, or either field is unset. The two values are compared as
    // their string forms parsed to floats, so the comparison follows the precision those strings
    // carry.
    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.OVER_ALLOCATED_TIME, fChargedTime) {
      public Object[] getDiagStringArgs() {
        return new Object[]{getChargedTimeAsString(), getAllocatedTimeAsString()};
      }

      @Override
      public boolean isDiagNeeded() {
        if (Boolean.getBoolean(OVERALLOCATION_PROPERTY)) {
          // Pass-through for system property
          return false;
        }
        return (getCategory() != Category.SURVEY) &&
            fChargedTime.isSpecified() && fAllocatedTime.isSpecified() &&
            Float.parseFloat(getChargedTimeAsString()) > Float.parseFloat(getAllocatedTimeAsString());
      }
    });

    // Raised on the role field when the proposal is multi-observatory, JWST is PRIMARY, the phase
    // is not APPROVED, and none of the coordinated fields that getTinaField finds by name holds a
    // value.
    Propagator.addConstraint(new DiagnosticConstraint(DocumentModelDiagnosticText.MULTI_OBSERVATORY_PRIMARY_REQUIRES_COORDINATED_REQUEST, fMultiObservatoryRole) {
      public Object[] getDiagStringArgs() {
        return new Object[0];
      }

      @Override
      public boolean isDiagNeeded() {
        return isMultiObservatory() &&
            fMultiObservatoryRole.get() == ProposalInformation.MultiObservatoryRole.PRIMARY &&
            getProposalPhase() != JwstProposalPhase.APPROVED &&
            Arrays.stream(fCoordinatedTime)
                .noneMatch(field -> getTinaField(field.getName()) != null && field.get() != null);
      }
    });

    // Warns once the charged time reaches 10,000 hours, for every category except SURVEY; the
    // charged time is the message's only argument.
    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.TOTAL_PROGRAM_SIZE, fChargedTime) {
      @Override
      public boolean isDiagNeeded() {
        return getCategory() != Category.SURVEY &&
            getChargedTime() >= 10_000;
      }

      public Object[] getDiagStringArgs() {
        return new Object[]{getChargedTime()};
      }
    });

    // An error for pre-approved categories (GTO, CAL, ENG, NASA and COM) whenever the phase is not
    // approved.
    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.NOT_APPROVED, fCategory, Severity.ERROR) {
      public Object[] getDiagStringArgs() {
        return new Object[]{getCategory()};
      }

      @Override
      public boolean isDiagNeeded() {
        return getCategory() != null &&
            getCategory().preApproved() &&
            !getProposalPhase().isApproved();
      }
    });

    // Cycle 0 with any category other than COM gives a warning on the cycle field;
    // cosiSetCycle0ForCommissioning moves COM to cycle 0 automatically.
    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.CYCLE_0_COM_ONLY, fCycle, Severity.WARNING) {
      public Object[] getDiagStringArgs() {
        return new Object[0];
      }

      @Override
      public boolean isDiagNeeded() {
        return getCycle() != null &&
            getCategory() != null &&
            getCycle().equals(Cycle.CYCLE_0) &&
            !getCategory().equals(Category.COM);
      }
    });

    // A submitted proposal without an ID gives a warning. Given the rules in cosiIncrementPhase,
    // this shows when the phase override or a set stored phase is in effect.
    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MISSING_PROPOSAL_ID, fProposalID, Severity.WARNING) {
      public Object[] getDiagStringArgs() {
        return new Object[0];
      }

      @Override
      public boolean isDiagNeeded() {
        return getProposalID() == null && getProposalPhase().isSubmitted();
      }
    });

    // Sets help on fields the superclass created; it has to run after super(...) has built them.
    setupFields();
    fActions = List.of(newCoIAction);

    // The listener that is added here is this object's own propertyChange, which does nothing.
    addPropertyChangeListener(this);
    // Description and team expertise take child positions 0 and 1; clear puts them back at the
    // same places.
    insert(fProposalDescription, 0, true);
    insert(fTeamExpertise, 1, true);

    add(fTargetOfOpportunityActivations, true);

    // A plain constraint whose run() resets the legal exclusive access periods from the current
    // category, for example to MONTHS_0 alone for AR, CAL or ENG.
    Propagator.addConstraint(new Constraint(this, "Set ExclusiveAccessPeriod Legal Values") {
      public void run() {
        fExclusiveAccessPeriod.setLegalValues(getExclusiveAccessPeriodRange());
      }
    });

    Propagator.addConstraint(fCycleCheck);

    Propagator.addConstraint(fSmartAccountingWarning);

    // Last step of construction, after every CoSI field, child and constraint above exists.
    Cosi.completeInitialization(this, JwstProposalInformation.class);
  }

  /**
   * Attaches JWST help entries to fields inherited from the superclass.
   */
  private void setupFields() {
    fTitle.setHelpInfo(JwstHelpInfo.PROP_TITLE);
    fAbstract.setHelpInfo(JwstHelpInfo.PROP_ABSTRACT);
    fPureParallelProposal.setHelpInfo(JwstHelpInfo.PROP_PURE);
    fScientificCategory.setHelpInfo(JwstHelpInfo.PROP_SCI_CAT);
    fScienceKeywords.setHelpInfo(JwstHelpInfo.PROP_KEYWORD);
    fAlternateCategory.setHelpInfo(JwstHelpInfo.PROP_ALT_CAT);
  }

  @Override
  public JwstProposalSpecification getTinaDocument() {
    return (JwstProposalSpecification) super.getTinaDocument();
  }

  /**
   * Required by PropertyChangeListener; the constructor registers this object, but every event is
   * ignored.
   */
  @Override
  public void propertyChange(PropertyChangeEvent iEvent) {}


  //==================================================================================================================================
  // ProposalObject implementation:

  @Override
  public void clear() {
    super.clear();
    insert(fProposalDescription, 0, true);
    insert(fTeamExpertise, 1, true);
  }

  /**
   * Clears the program track and the ID first, so cosiIncrementPhase no longer finds grounds for
   * SUBMITTED or APPROVED. Setting fPhase to DRAFT is needed because that constraint keeps
   * APPROVED once it is stored. The override reset is static and also writes an empty
   * jwst.overridephase system property, so it affects every proposal in the JVM.
   */
  public void resetToDraft() {
    fProgramTrack.set(null);

    setProposalID(null);

    setProposalPhaseOverride(null);
    setCycle(CURRENT_CYCLE);
    fPhase.set(JwstProposalPhase.DRAFT);

    fBelsaVelInvestigators.clear();

  }

  //==================================================================================================================================
  // Investigators

  @Override
  protected JwstPrincipalInvestigator createPrincipalInvestigator() {
    return new JwstPrincipalInvestigator();
  }

  @Override
  public JwstPrincipalInvestigator getPrincipalInvestigator() {
    return (JwstPrincipalInvestigator) super.getPrincipalInvestigator();
  }

  /**
   * Puts the new PI at the old PI's child index, then removes the old object. Inserting first
   * keeps the index valid, and the new PI keeps the old one's position.
   */
  public void setPrincipalInvestigator(JwstPrincipalInvestigator iPI) {
    PrincipalInvestigator lOldPIObject = fPrincipalInvestigator;
    int lIndex = indexOf(lOldPIObject);

    fPrincipalInvestigator = iPI;
    insert(fPrincipalInvestigator, lIndex, true);
    remove(lOldPIObject);
  }

  /**
   * Inserts the new co-investigator right after the current last investigator, so investigators
   * stay next to each other in child order.
   */
  public void addCoInvestigator(JwstCoInvestigator iCoI) {
    int lInd = indexOf(getLastInvestigator()) + 1;
    insert(iCoI, lInd, true);
  }

  //==================================================================================================================================
  // Other containers

  public ProposalDescription getProposalDescription() {
    assert fProposalDescription != null;
    return fProposalDescription;
  }

  @Override
  public JwstTeamExpertise getTeamExpertiseElement() {
    assert fTeamExpertise != null;
    return fTeamExpertise;
  }

  //==================================================================================================================================
  // ProposalInformation implementation:

  public Integer getProposalID() {
    return fProposalID.getValue();
  }

  public String getProposalIdAsString() {
    return fProposalID.getValueAsString();
  }

  public void setProposalID(Integer iPhase) {
    fProposalID.set(iPhase);
  }

  public void setProposalIdFromString(String iPhase) {
    fProposalID.setValueFromString(iPhase);
  }

  public Category getCategory() {
    return fCategory.getValue();
  }

  public String getCategoryAsString() {
    return fCategory.getValueAsString();
  }

  public void setCategory(Category iCategory) {
    fCategory.setValue(iCategory);
  }

  public void setCategoryFromString(String iCategory) {
    fCategory.setValueFromString(iCategory);
  }

  /**
   * False when no category is set, and false for the engineering categories CAL, ENG and COM.
   */
  public boolean isScienceCategory() {
    return getCategory() != null && !getCategory().isEngineering();
  }

  public Cycle getCycle() {
    return fCycle.getValue();
  }

  public String getCycleAsString() {
    return fCycle.getValueAsString();
  }

  public void setCycle(Cycle iCycle) {
    fCycle.setValue(iCycle);
  }

  public void setCycleFromString(String iCycle) {
    fCycle.setValueFromString(iCycle);
  }

  public boolean isPureParallelProposal() {
    return fPureParallelProposal.getValue();
  }

  public void setPureParallelProposal(boolean isPureParallel) {
    fPureParallelProposal.setValue(isPureParallel);
  }

  public Integer getNumPointings() {
    return fNumPointings.get();
  }

  public void setNumPointings(Integer iNumPointings) {
    fNumPointings.set(iNumPointings);
  }

  public Double getMinPointingDur() {
    return fMinPointingDur.get();
  }

  public void setMinPointingDur(Double iMinPointingDur) {
    fMinPointingDur.set(iMinPointingDur);
  }

  public Double getPrefPointingDur() {
    return fPrefPointingDur.get();
  }

  public void setPrefPointingDur(Double iPrefPointingDur) {
    fPrefPointingDur.set(iPrefPointingDur);
  }

  public Double getMaxPointingDur() {
    return fMaxPointingDur.get();
  }

  public void setMaxPointingDur(Double iMaxPointingDur) {
    fMaxPointingDur.set(iMaxPointingDur);
  }

  public Duration getTimeRequest() {
    return fTimeRequestThisCyc.getValue();
  }

  public String getTimeRequestAsString() {
    return fTimeRequestThisCyc.getValueAsString();
  }

  public void setTimeRequest(Duration iTimeRequest) {
    fTimeRequestThisCyc.set(iTimeRequest);
  }

  public void setTimeRequestFromString(String iTimeRequest) {
    fTimeRequestThisCyc.setValueFromString(iTimeRequest);
  }

  public String getTimeRequestExplanation() {
    return fTimeRequestExplanation.getValue();
  }

  public String getTimeRequestExplanationAsString() {
    return fTimeRequestExplanation.getValueAsString();
  }

  public void setTimeRequestExplanation(String iTimeRequestExplanation) {
    fTimeRequestExplanation.set(iTimeRequestExplanation);
  }

  public void setTimeRequestExplanationFromString(String iTimeRequestExplanation) {
    fTimeRequestExplanation.setValueFromString(iTimeRequestExplanation);
  }

  public Duration getNextCycleDuration() {
    return fNextCycleDuration.getValue();
  }

  public String getNextCycleDurationAsString() {
    return fNextCycleDuration.getValueAsString();
  }

  public void setNextCycleDuration(Duration iNextCycleDuration) {
    fNextCycleDuration.set(iNextCycleDuration);
  }

  public void setNextCycleDurationFromString(String iNextCycleDuration) {
    fNextCycleDuration.setValueFromString(iNextCycleDuration);
  }

  public Double getNextCyclePercent() {
    return fNextCyclePercent.getValue();
  }

  public String getNextCyclePercentAsString() {
    return fNextCyclePercent.getValueAsString();
  }

  public void setNextCyclePercent(Double iNextCyclePercent) {
    fNextCyclePercent.set(iNextCyclePercent);
  }

  public void setNextCyclePercentFromString(String iNextCyclePercent) {
    fNextCyclePercent.setValueFromString(iNextCyclePercent);
  }

  /**
   * Uses the field's toString rather than getValueAsString, unlike most of the string getters in
   * this class.
   */
  public Boolean getParallelNextCycle() {
    return fParallelNextCycle.getValue();
  }

  public String getParallelNextCycleAsString() {
    return fParallelNextCycle.toString();
  }

  public void setParallelNextCycle(Boolean iNextCycle) {
    fParallelNextCycle.setValue(iNextCycle);
  }

  public void setParallelNextCycleFromString(String iNextCycle) {
    fParallelNextCycle.setValueFromString(iNextCycle);
  }

  public Duration getCyclePlusTwoDuration() {
    return fCyclePlusTwoDuration.getValue();
  }

  public String getCyclePlusTwoDurationAsString() {
    return fCyclePlusTwoDuration.getValueAsString();
  }

  public void setCyclePlusTwoDuration(Duration iCyclePlusTwoDuration) {
    fCyclePlusTwoDuration.set(iCyclePlusTwoDuration);
  }

  public void setCyclePlusTwoDurationFromString(String iCyclePlusTwoDuration) {
    fCyclePlusTwoDuration.setValueFromString(iCyclePlusTwoDuration);
  }

  public Double getCyclePlusTwoPercent() {
    return fCyclePlusTwoPercent.getValue();
  }

  public String getCyclePlusTwoPercentAsString() {
    return fCyclePlusTwoPercent.getValueAsString();
  }

  public void setCyclePlusTwoPercent(Double iCyclePlusTwoPercent) {
    fCyclePlusTwoPercent.set(iCyclePlusTwoPercent);
  }

  public void setCyclePlusTwoPercentFromString(String iCyclePlusTwoPercent) {
    fCyclePlusTwoPercent.setValueFromString(iCyclePlusTwoPercent);
  }

  public Boolean getParallelCyclePlusTwo() {
    return fParallelCyclePlusTwo.getValue();
  }

  public String getParallelCyclePlusTwoAsString() {
    return fParallelCyclePlusTwo.toString();
  }

  public void setParallelCyclePlusTwo(Boolean iCyclePlusTwo) {
    fParallelCyclePlusTwo.setValue(iCyclePlusTwo);
  }

  public void setParallelCyclePlusTwoFromString(String iCyclePlusTwo) {
    fParallelCyclePlusTwo.setValueFromString(iCyclePlusTwo);
  }

  public Duration getCyclePlusThreeDuration() {
    return fCyclePlusThreeDuration.getValue();
  }

  public String getCyclePlusThreeDurationAsString() {
    return fCyclePlusThreeDuration.getValueAsString();
  }

  public void setCyclePlusThreeDuration(Duration iCyclePlusThreeDuration) {
    fCyclePlusThreeDuration.set(iCyclePlusThreeDuration);
  }

  public void setCyclePlusThreeDurationFromString(String iCyclePlusThreeDuration) {
    fCyclePlusThreeDuration.setValueFromString(iCyclePlusThreeDuration);
  }

  public Double getCyclePlusThreePercent() {
    return fCyclePlusThreePercent.getValue();
  }

  public String getCyclePlusThreePercentAsString() {
    return fCyclePlusThreePercent.getValueAsString();
  }

  public void setCyclePlusThreePercent(Double iCyclePlusThreePercent) {
    fCyclePlusThreePercent.set(iCyclePlusThreePercent);
  }

  public void setCyclePlusThreePercentFromString(String iCyclePlusThreePercent) {
    fCyclePlusThreePercent.setValueFromString(iCyclePlusThreePercent);
  }

  public Boolean getParallelCyclePlusThree() {
    return fParallelCyclePlusThree.getValue();
  }

  public String getParallelCyclePlusThreeAsString() {
    return fParallelCyclePlusThree.toString();
  }

  public void setParallelCyclePlusThree(Boolean iCyclePlusThree) {
    fParallelCyclePlusThree.setValue(iCyclePlusThree);
  }

  public void setParallelCyclePlusThreeFromString(String iCyclePlusThree) {
    fParallelCyclePlusThree.setValueFromString(iCyclePlusThree);
  }

  public Duration getCyclePlusFourDuration() {
    return fCyclePlusFourDuration.getValue();
  }

  public String getCyclePlusFourDurationAsString() {
    return fCyclePlusFourDuration.getValueAsString();
  }

  public void setCyclePlusFourDuration(Duration iCyclePlusFourDuration) {
    fCyclePlusFourDuration.set(iCyclePlusFourDuration);
  }

  public void setCyclePlusFourDurationFromString(String iCyclePlusFourDuration) {
    fCyclePlusFourDuration.setValueFromString(iCyclePlusFourDuration);
  }

  public Double getCyclePlusFourPercent() {
    return fCyclePlusFourPercent.getValue();
  }

  public String getCyclePlusFourPercentAsString() {
    return fCyclePlusFourPercent.getValueAsString();
  }

  public void setCyclePlusFourPercent(Double iCyclePlusFourPercent) {
    fCyclePlusFourPercent.set(iCyclePlusFourPercent);
  }

  public void setCyclePlusFourPercentFromString(String iCyclePlusFourPercent) {
    fCyclePlusFourPercent.setValueFromString(iCyclePlusFourPercent);
  }

  public Boolean getParallelCyclePlusFour() {
    return fParallelCyclePlusFour.getValue();
  }

  public String getParallelCyclePlusFourAsString() {
    return fParallelCyclePlusFour.toString();
  }

  public void setParallelCyclePlusFour(Boolean iCyclePlusFour) {
    fParallelCyclePlusFour.setValue(iCyclePlusFour);
  }

  public void setParallelCyclePlusFourFromString(String iCyclePlusFour) {
    fParallelCyclePlusFour.setValueFromString(iCyclePlusFour);
  }

  /**
   * Counts a future cycle as requested only when its hours or its percent is strictly positive;
   * null and zero both mean no request.
   */
  public boolean hasFutureCycleRequest() {
    return isPositive(getNextCyclePercent()) || isPositive(getNextCycleDuration()) ||
        isPositive(getCyclePlusTwoPercent()) || isPositive(getCyclePlusTwoDuration()) ||
        isPositive(getCyclePlusThreePercent()) || isPositive(getCyclePlusThreeDuration()) ||
        isPositive(getCyclePlusFourPercent()) || isPositive(getCyclePlusFourDuration());
  }

  /**
   * Checks from cycle plus four downward and returns the first offset with a positive request, so
   * gaps below it do not matter. For example, only a 10 percent request for cycle plus three gives
   * 3 even though the next-cycle fields are empty.
   */
  public int getFutureCycles() {
    if (isPositive(getCyclePlusFourPercent()) || isPositive(getCyclePlusFourDuration())) {
      return 4;
    } else if (isPositive(getCyclePlusThreePercent()) || isPositive(getCyclePlusThreeDuration())) {
      return 3;
    } else if (isPositive(getCyclePlusTwoPercent()) || isPositive(getCyclePlusTwoDuration())) {
      return 2;
    } else if (isPositive(getNextCyclePercent()) || isPositive(getNextCycleDuration())) {
      return 1;
    } else {
      return 0;
    }
  }

  /**
   * Overload for the percent fields: null or zero is not positive.
   */
  private boolean isPositive(Double iDuration) {
    return iDuration != null && iDuration > 0;
  }

  /**
   * Overload for durations, comparing the duration's raw value against zero; null is not positive.
   */
  private boolean isPositive(final Duration iDuration) {
    return iDuration != null && iDuration.getValue() > 0;
  }

  public String getUnschedulableExplanation() {
    return fUnschedulableExplanation.getValue();
  }

  public String getUnschedulableExplanationAsString() {
    return fUnschedulableExplanation.getValueAsString();
  }

  public void setUnschedulableExplanation(String iUnschedulableExplanation) {
    fUnschedulableExplanation.set(iUnschedulableExplanation);
  }

  public void setUnschedulableExplanationFromString(String iUnschedulableExplanation) {
    fUnschedulableExplanation.setValueFromString(iUnschedulableExplanation);
  }

  /**
   * True only when cosiCheckSchedulable has made the explanation required and no explanation has
   * been entered.
   */
  public boolean isUnschedulabilityUnexplained() {
    return fUnschedulableExplanation.isRequired() && !isUnschedulabilityExplained();
  }

  public String getMazUsageExplanationAsString() {
    return fMazUsageExplanation.getValueAsString();
  }

  public void setMazUsageExplanationFromString(String iMazUsageExplanation) {
    fMazUsageExplanation.setValueFromString(iMazUsageExplanation);
  }

  /**
   * Gives false whenever no explanation is required, even if text was entered. cosiMazExplanation
   * therefore raises its error only when one is required and the field is empty.
   */
  public boolean isMazUsageExplained() {
    return isMazUsageExplanationRequired() && fMazUsageExplanation.isSpecified();
  }

  public boolean isMazUsageExplanationRequired() {
    return fMazUsageExplanationRequired.get();
  }

  public boolean isUnschedulabilityExplained() {
    return fUnschedulableExplanation.isSpecified();
  }

  public SubCategory getSubCategory() {
    return fSubCategory.getValue();
  }

  public String getSubCategoryAsString() {
    return fSubCategory.getValueAsString();
  }

  public void setSubCategory(SubCategory iSubCategory) {
    fSubCategory.setValue(iSubCategory);
  }

  public boolean isDefaultExclusiveAccessPeriod() {
    return fExclusiveAccessPeriod.isDefault();
  }

  /**
   * Rules in order: AR, CAL, DD, ENG, ERS and NASA get 0 months, and COM gets 12. GO with Treasury
   * or Calibration, a LARGE size or pure parallel gets 0. Any other category with the JWST-Roman
   * flag gets 0, and everything else gets 12. For example SURVEY without the Roman flag gets 12,
   * and GTO with it gets 0.
   */
  public ExclusiveAccessPeriod getDefaultExclusiveAccessPeriod() {
    final Set<Category> lCategoriesWithNoPropPeriod =
        ImmutableSet.of(Category.AR, Category.CAL, Category.DD, Category.ENG, Category.ERS, Category.NASA);
    final Category lPropCategory = getCategory();
    if (lCategoriesWithNoPropPeriod.contains(lPropCategory)) {
      return ExclusiveAccessPeriod.MONTHS_0;
    } else if (lPropCategory == Category.COM) {
      return ExclusiveAccessPeriod.MONTHS_12;
    } else if (lPropCategory == Category.GO && (isTreasury() || isCalibProp())) {
      return ExclusiveAccessPeriod.MONTHS_0;
    } else if ((lPropCategory == Category.GO && ProposalSize.LARGE == getProposalSize()) ||
        (lPropCategory == Category.GO && isPureParallelProposal())) {
      return ExclusiveAccessPeriod.MONTHS_0;
    } else if (isJwstRomanScience()) {
      return ExclusiveAccessPeriod.MONTHS_0;
    }

    return ExclusiveAccessPeriod.MONTHS_12;
  }

  /**
   * True with no document, and true when the document has no visits, since allMatch holds on an
   * empty stream. Otherwise every visit must report itself up to date.
   */
  public boolean isSmartAccountingUpToDate() {
    return Optional.ofNullable(getTinaDocument())
        .map(JwstProposalSpecification::getVisits)
        .map(vs -> vs.stream().allMatch(JwstVisit::isSmartAccountingUpToDate))
        .orElse(true);
  }

  /**
   * AR, CAL and ENG may use only 0 months; every other category, and a missing category, may pick
   * any of the four periods. Each call returns a new mutable list.
   */
  public List<ExclusiveAccessPeriod> getExclusiveAccessPeriodRange() {
    Category lCategory = getCategory();
    if (lCategory == null) {
      return Lists.newArrayList(ExclusiveAccessPeriod.values());
    }
    switch (lCategory) {
      case AR:
      case CAL:
      case ENG:
        return Lists.newArrayList(ExclusiveAccessPeriod.MONTHS_0);
      default:
        return Lists.newArrayList(ExclusiveAccessPeriod.values());
    }
  }

  public ExclusiveAccessPeriod getExclusiveAccessPeriod() {
    return fExclusiveAccessPeriod.get();
  }

  public String getExclusiveAccessPeriodAsString() {
    // The assert only fires when assertions are on; without them a null period ends in a
    // NullPointerException on the next line.
    assert getExclusiveAccessPeriod() != null : "null should be impossible in the GUI";
    return getExclusiveAccessPeriod().getStringValue();
  }

  public int getExclusiveAccessPeriodAsNumber() {
    assert getExclusiveAccessPeriod() != null : "null should be impossible in the GUI";
    return getExclusiveAccessPeriod().getMonths();
  }

  public String getExclusiveAccessPeriodAsSerializationString() {
    return fExclusiveAccessPeriod.getValueAsSerializationString();
  }

  public void setExclusiveAccessPeriod(ExclusiveAccessPeriod iPeriod) {
    fExclusiveAccessPeriod.set(iPeriod);
  }

  public void setExclusiveAccessPeriodFromSerializationString(String iPeriod) {
    fExclusiveAccessPeriod.setValueFromSerializationString(iPeriod);
  }

  public ProposalSize getProposalSize() {
    return fProposalSize.get();
  }

  public String getProposalSizeAsString() {
    return fProposalSize.getValueAsString();
  }

  public String getProposalSizeSpartaValue() {
    return getProposalSize().getSpartaValue();
  }

  public int getSurveyTotalTargetsRequested() {
    return fSurveyTotalTargetsRequested.get();
  }

  public String getDDType() {
    return fDDType.get();
  }

  public void setDDType(String iDDType) {
    fDDType.set(iDDType);
  }

  /**
   * Returns 0 for any category but SURVEY. For SURVEY it sums each observation's requested target
   * count and skips nulls, so counts 5, null and 7 give 12. This path needs a document, since
   * getTinaDocument() is dereferenced.
   */
  private int calculateSurveyTotalTargetsRequested() {
    if (getCategory() != Category.SURVEY) {
      return 0;
    }
    return getTinaDocument().getObservations().stream()
        .map(JwstObservation::getSurveyTargetsRequested)
        .filter(Objects::nonNull)
        .mapToInt(x -> x)
        .sum();
  }

  /**
   * Null unless the category is SURVEY and a program track exists; the track's TargetAllocation is
   * passed through as is.
   */
  private Integer calculateSurveyTargetAllocation() {
    if (getCategory() != Category.SURVEY) {
      return null;
    }
    return Optional.ofNullable(fProgramTrack.get())
        .map(track -> track.TargetAllocation)
        .orElse(null);
  }

  /**
   * Base hours are the time request in hours, or the charged time when no request is set. Future
   * hours add the next and plus-two cycles, plus cycles three and four only for long-term
   * monitoring; percents are summed the same way. Total = base + base * percent / 100 + future
   * hours. For example a 40 h request, 20 percent next cycle and 5 h for cycle plus two give 40 +
   * 8 + 5 = 53 hours, which is MEDIUM.
   */
  protected ProposalSize calculateProposalSize() {
    final double lTime = Optional.ofNullable(getTimeRequest()).map(Duration::inHours).orElse(getChargedTime());
    final double lFutureHours = Stream.of(getNextCycleDuration(), getCyclePlusTwoDuration(),
            isLongTermMonitoring() ? CycleThreeAndFourHours() : new Duration(0, Duration.HOURS))
        .filter(Objects::nonNull)
        .mapToDouble(Duration::inHours)
        .sum();
    final double lFuturePercent = Stream.of(getNextCyclePercent(), getCyclePlusTwoPercent(),
            isLongTermMonitoring() ? CycleThreeAndFourPercent() : 0)
        .filter(Objects::nonNull)
        .mapToDouble(x -> x)
        .sum();
    final double lTimeInHours = lTime + lTime * (lFuturePercent / 100.0) + lFutureHours;
    return ProposalSize.sizeOf(lTimeInHours);
  }

  /**
   * Sums the hours of cycles plus three and plus four, skipping unset fields, and wraps the sum
   * back into a Duration in hours.
   */
  private Duration CycleThreeAndFourHours() {
    final double lHours = Stream.of(getCyclePlusThreeDuration(), getCyclePlusFourDuration())
        .filter(Objects::nonNull)
        .mapToDouble(Duration::inHours)
        .sum();
    return new Duration(lHours, Duration.HOURS);
  }

  /**
   * Same sum for the plus-three and plus-four percents; unset fields count as nothing.
   */
  private double CycleThreeAndFourPercent() {
    return Stream.of(getCyclePlusThreePercent(), getCyclePlusFourPercent())
        .filter(Objects::nonNull)
        .mapToDouble(x -> x)
        .sum();
  }

  //==================================================================================================================================
  // Converter access:

  public ProposalInformationConverter.ConversionInformation toConversionInfo() {
    return fConverter.toConversionInfo(this);
  }

  public void fromConversionInfo(ProposalInformationConverter.ConversionInformation iInfo) {
    fConverter.fromConversionInfo(iInfo, this);
  }

  public CoInvestigator createCoInvestigator() {
    return new JwstCoInvestigator();
  }

  /**
   * Builds a co-investigator from an XML element, as opposed to the empty one created above.
   */
  public CoInvestigator createCoInvestigator(final Element iElement) {
    return new JwstCoInvestigator(iElement);
  }

  /**
   * The shared override takes precedence over this proposal's stored phase, and an unset stored
   * phase is read as DRAFT, so the result is never null.
   */
  public JwstProposalPhase getProposalPhase() {
    if (sPhaseOverride.get() != null) {
      return sPhaseOverride.get();
    }
    else if (fPhase.get() == null) {
      return JwstProposalPhase.DRAFT;
    }
    else {
      return fPhase.get();
    }
  }

  /**
   * Text that fromString rejects, and null, both leave DRAFT in place instead of failing.
   */
  public void setProposalPhaseFromString(String iPhaseString) {
    JwstProposalPhase lPhase = JwstProposalPhase.DRAFT;

    try {
      lPhase = JwstProposalPhase.fromString(iPhaseString);
    }
    catch (IllegalArgumentException | NullPointerException e) {}

    assert lPhase != null;
    fPhase.set(lPhase);
  }


  /**
   * The override is a singleton override over all proposals.  Any  electing/clearing the override clears it for everyone as well.
   */
  protected final static CosiObject<JwstProposalPhase> sPhaseOverride = new CosiObject<>(getPhaseOverrideFromSystemProperty());

  /**
   * Reads the jwst.overridephase system property. A missing or empty value, or one fromString
   * rejects, gives null, which means no override. Since setProposalPhaseOverride(null) writes an
   * empty string, a later read also gives null.
   */
  public static final JwstProposalPhase getPhaseOverrideFromSystemProperty() {
    final String lPhaseProp = System.getProperty("jwst.overridephase");

    if (lPhaseProp != null && !lPhaseProp.isEmpty()) {
      try {
        return JwstProposalPhase.fromString(lPhaseProp);
      }
      catch (IllegalArgumentException e) {
        return null;
      }
    }

    return null;
  }

  /**
   * Updates the shared CoSI value and mirrors it into the jwst.overridephase system property,
   * using the phase's name or an empty string for null, so the override holds for every proposal
   * in this JVM.
   */
  public static void setProposalPhaseOverride(JwstProposalPhase iPhase) {
    sPhaseOverride.set(iPhase);
    final String lPropStringValue = iPhase == null ? "" : iPhase.getName();
    System.setProperty("jwst.overridephase", lPropStringValue);
  }

  public boolean isCalibProp() {
    return Boolean.TRUE == fCalibProp.get();
  }

  public void setCalibProp(boolean iCalibProp) {
    fCalibProp.set(iCalibProp);
  }

  public boolean isTreasury() {
    return fTreasury != null && Boolean.TRUE == fTreasury.get();
  }

  public void setTreasury(boolean iTreasury) {
    fTreasury.set(iTreasury);
  }

  public boolean isJwstRomanScience() {
    return (fJwstRomanScience != null) && (Boolean.TRUE == (fJwstRomanScience.get()));
  }

  public void setJwstRomanScience(boolean iRomanPrep) {
    fJwstRomanScience.set(iRomanPrep);
  }

  public boolean isHWOPrecursorScience() {
    return Boolean.TRUE == (fHWOPrecursorScience.get());
  }

  public void setHWOPrecursorScience(boolean iHwoScience) {
    fHWOPrecursorScience.set(iHwoScience);
  }

  public boolean isLegacyProp() {
    return Boolean.TRUE == fLegacyProp.get();
  }

  public void setLegacyProp(boolean iVal) {
    fLegacyProp.set(iVal);
  }

  public boolean isTheoryProp() {
    return Boolean.TRUE == fTheoryProp.get();
  }

  public void setTheoryProp(boolean iVal) {
    fTheoryProp.set(iVal);
  }

  public boolean isCloudComputingProp() {
    return Boolean.TRUE == fCloudComputingProp.get();
  }

  public void setCloudComputingProp(boolean iVal) {
    fCloudComputingProp.set(iVal);
  }

  public boolean isDataScienceProp() {
    return Boolean.TRUE == fDataSciProp.get();
  }

  public void setDataScienceProp(boolean iVal) {
    fDataSciProp.set(iVal);
  }

  public boolean isGoArchival() {
    return Boolean.TRUE == fGoArchival.get();
  }

  /**
   * True only when the flag is set and getNamedProperty finds the Multi-Observatory property, so a
   * flag left on from an earlier category setting does not count.
   */
  public boolean isMultiObservatory() {
    return fMultiObservatory.get() && getNamedProperty(MULTI_OBSERVATORY) != null;
  }

  public ProposalInformation.MultiObservatoryRole getMultiObservatoryRole() {
    // The role is reported only for multi-observatory GO and DD proposals; for every other case
    // this returns null whatever the field holds.
    return isMultiObservatory() && (getCategory() == Category.GO || getCategory() == Category.DD) ? fMultiObservatoryRole.get() : null;
  }

  public boolean isLongTermMonitoring() {
    return Boolean.TRUE == fLongTermMonitoring.get();
  }

  public void setLongTermMonitoring(boolean iValue) {
    fLongTermMonitoring.set(iValue);
  }

  public String getMultiObservatoryRoleAsSerializationString() {
    return fMultiObservatoryRole.getValueAsSerializationString();
  }

  public void setGoArchival(boolean iVal) {
    fGoArchival.set(iVal);
  }

  public void setMultiObservatory(boolean iVal) {
    fMultiObservatory.set(iVal);
  }

  public void setMultiObservatoryRoleFromString(String iVal) {
    fMultiObservatoryRole.setValueFromSerializationString(iVal);
  }

  public void setMultiObservatoryRole(ProposalInformation.MultiObservatoryRole iRole) {
    fMultiObservatoryRole.set(iRole);
  }

  public void setPrimaryTacFromString(String iTac) {
    fPrimaryTac.setValueFromSerializationString(iTac);
  }

  public ProposalInformation.CoordinatedTac getPrimaryTac() {
    return fPrimaryTac.get();
  }

  public String getPrimaryTacAsSerializationString() {
    return fPrimaryTac.getValueAsSerializationString();
  }

  public void setPrimaryProposalId(String iProposalId) {
    fPrimaryProposalId.set(iProposalId);
  }

  public String getPrimaryProposalId() {
    return fPrimaryProposalId.get();
  }

  public Double getChandraKsec() {
    return fChandraKsec.get();
  }

  public String getChandraKsecAsString() {
    return fChandraKsec.getValueAsString();
  }

  public void setChandraKsec(Double iChandraCoord) {
    fChandraKsec.set(iChandraCoord);
  }

  public void setChandraKsecFromString(String iChandraCoord) {
    fChandraKsec.setValueFromString(iChandraCoord);
  }

  public Double getXmmNewtonKsec() {
    return fXmmNewtonKsec.get();
  }

  public String getXmmNewtonKsecAsString() {
    return fXmmNewtonKsec.getValueAsString();
  }

  public void setXmmNewtonKsec(Double iKsec) {
    fXmmNewtonKsec.set(iKsec);
  }

  public void setXmmNewtonKsecFromString(String iKsec) {
    fXmmNewtonKsec.setValueFromString(iKsec);
  }

  public Double getNRAOHours() {
    return fNRAOHours.get();
  }

  public String getNRAOHoursAsString() {
    return fNRAOHours.getValueAsString();
  }

  public void setNRAOHours(Double iNRAOHours) {
    fNRAOHours.set(iNRAOHours);
  }

  public void setNRAOHoursFromString(String iNRAOHours) {
    fNRAOHours.setValueFromString(iNRAOHours);
  }

  public Double getNOIRLabNights() {
    return fNOIRLabNights.get();
  }

  public String getNOIRLabNightsAsString() {
    return fNOIRLabNights.getValueAsString();
  }

  public void setNOIRLabNights(Double iNOIRLabNights) {
    fNOIRLabNights.set(iNOIRLabNights);
  }

  public void setNOIRLabNightsFromString(String iNOIRLabNights) {
    fNOIRLabNights.setValueFromString(iNOIRLabNights);
  }

  public Integer getHstOrbits() {
    return fHstOrbits.get();
  }

  public String getHstOrbitsAsString() {
    return fHstOrbits.getValueAsString();
  }

  public void setHstOrbitsFromString(String iHstOrbits) {
    fHstOrbits.setValueFromString(iHstOrbits);
  }

  public Integer getTessTargets() {
    return fTessTargets.get();
  }

  public String getTessTargetsAsString() {
    return fTessTargets.getValueAsString();
  }

  public void setTessTargets(Integer iTessTargets) {
    fTessTargets.set(iTessTargets);
  }

  public void setTessTargetsFromString(String iTessTargets) {
    fTessTargets.setValueFromString(iTessTargets);
  }

  public Double getALMAHours() {
    return fALMAHours.get();
  }

  public String getALMAHoursAsString() {
    return fALMAHours.getValueAsString();
  }

  public void setALMAHours(Double iAlmaHours) {
    fALMAHours.set(iAlmaHours);
  }

  public void setALMAHoursFromString(String iAlmaHours) {
    fALMAHours.setValueFromString(iAlmaHours);
  }

  public Double getNASAKeckNights() {
    return fNASAKeckNights.get();
  }

  public String getNASAKeckNightsAsString() {
    return fNASAKeckNights.getValueAsString();
  }

  public void setNASAKeckNights(Double iNASAKeckNights) {
    fNASAKeckNights.set(iNASAKeckNights);
  }

  public void setNASAKeckNightsFromString(String iNASAKeckNights) {
    fNASAKeckNights.setValueFromString(iNASAKeckNights);
  }

  /**
   * True when any of the eight coordinated fields holds a value, whether or not that field is
   * currently shown.
   */
  public boolean isCoordinatedTelescopeSelected() {
    for (CosiConstrainedComparable coordinatedTime : fCoordinatedTime) {
      if (coordinatedTime.get() != null) {
        return true;
      }
    }
    return false;
  }

  public Boolean getCoordinatedTelescopesConfirmation() {
    return fCoordinatedTelescopeConfirmation.get();
  }

  public void setNoSubmissionToCoordinatedTelescopes(final boolean noSubmit) {
    fCoordinatedTelescopeConfirmation.set(noSubmit);
  }

  public CosiBooleanField getNoSubmissionField() {
    return fCoordinatedTelescopeConfirmation;
  }

  public String getPdfAttachmentAsString() {
    return fPdfAttachment.getValueAsString();
  }

  public File getPdfAttachment() {
    return fPdfAttachment.getValue();
  }

  public Integer getPdfAttachmentPageCount() {
    return fPdfAttachmentPageCount.get();
  }

  public boolean isAllowRestrictedSelected() {
    return fAllowRestricted.get();
  }

  public void setAllowRestricted(boolean iAllowRestricted) {
    fAllowRestricted.set(iAllowRestricted);
  }

  @Override
  public JwstLimitedAccessParametersManager getLapManager() {
    return (JwstLimitedAccessParametersManager) super.getLapManager();
  }

  //==================================================================================================================================
  // Special fields for handling proposal processing and approval phase

  public Double getAllocatedTime() {
    return fAllocatedTime.get();
  }

  public String getAllocatedTimeAsString() {
    return fAllocatedTime.getValueAsString();
  }

  public void setAllocatedTime(Double iTimeAllocated) {
    fAllocatedTime.set(iTimeAllocated);
  }

  /**
   * Unboxes the field's value; the constructor's initial 0.0 and cosiChargedTime keep a value
   * there.
   */
  public double getChargedTime() {
    return fChargedTime.get();
  }

  public String getChargedTimeAsString() {
    return fChargedTime.getValueAsString();
  }

  public double getParallelTime() {
    return fParallelTime.get();
  }

  public String getParallelTimeAsString() {
    return fParallelTime.getValueAsString();
  }

  public double getScienceTime() {
    return fScienceTime.get();
  }

  public String getScienceTimeAsString() {
    return fScienceTime.getValueAsString();
  }

  //==================================================================================================================================

  @Override
  public JwstProposalSpecification getParent() {
    return (JwstProposalSpecification) super.getParent();
  }

  public TargetOfOpportunityActivations getTargetOfOpportunityActivations() {
    return fTargetOfOpportunityActivations;
  }

  /**
   * Attaches help to the three inherited activation-count fields and completes its own CoSI
   * initialization. Its three ToO tests read the document's TargetOfOpportunityRequirement
   * children, so with no document they all return false.
   */
  private class JwstTargetOfOpportunityActivations extends TargetOfOpportunityActivations {

    private JwstTargetOfOpportunityActivations() {
      fNumActivationsNonDisrupt.setHelpInfo(JwstHelpInfo.PROP_NO_OF_ACTIVATIONS);
      fNumActivationsDisrupt.setHelpInfo(JwstHelpInfo.PROP_NO_OF_ACTIVATIONS);
      fNumActivationsUltraDisrupt.setHelpInfo(JwstHelpInfo.PROP_NO_OF_ACTIVATIONS);
      Cosi.completeInitialization(this, JwstTargetOfOpportunityActivations.class);
    }

    @Override
    public boolean hasNonDisruptiveToO() {
      return getToOs().stream().anyMatch(TargetOfOpportunityRequirement::isNonDisruptive);
    }

    @Override
    public boolean hasDisruptiveToO() {
      return getToOs().stream().anyMatch(TargetOfOpportunityRequirement::isDisruptive);
    }

    @Override
    public boolean hasUltraDisruptiveToO() {
      return getToOs().stream().anyMatch(TargetOfOpportunityRequirement::isUltraDisruptive);
    }

    private List<TargetOfOpportunityRequirement> getToOs() {
      return Optional.ofNullable(JwstProposalInformation.this.getTinaDocument())
          .map(prop -> prop.getChildren(TargetOfOpportunityRequirement.class))
          .orElse(Collections.emptyList());
    }
  }

  //==================================================================================================================================

  private long getNumberOfScienceTargets() {
    return getParent().getObservations().stream()
        .map(JwstObservation::getTarget)
        .distinct()
        .count();
  }

  //==================================================================================================================================

  @Override
  protected boolean diffFields(DifferenceManager manager, TinaField iField1, TinaField iField2) {
    // Differences in the BelsaVel edit number are ignored.
    if (iField1 == fBelsaVelEditNumber || iField2 == fBelsaVelEditNumber) {
      // The BelsaVel edit number never counts as a difference between proposals.
      return false;
    } else {
      return super.diffFields(manager, iField1, iField2);
    }
  }

  /**
   * Asks the status server only when status lookups are on and the ID is above 1000; an ID of 999
   * returns null without a call. A null answer from the server is logged as an error and passed
   * back as null.
   */
  protected Integer lookupBelsaVelEditNumberFromDB() {
    Integer lBelsaVelEditNumber = null;
    final Integer lPropId = getProposalID();

    if (lPropId != null && AbstractTinaController.isStatusEnabled() && lPropId > 1000) {
      Properties serverProperties = getServerPropertiesForMode();

      lBelsaVelEditNumber = APTServers.jwstStatus(serverProperties, false).lookupBelsaVelEditNumber(lPropId);

      if (lBelsaVelEditNumber == null) {
        MessageLogger.getInstance().writeError(this, "Failed Looking Up BelsaVel Edit Number. Properties: " + serverProperties);
      }
    }
    return lBelsaVelEditNumber;
  }


  //==================================================================================================================================
  public DiagnosticConstraint getCoordinatedTimeDiagnosticConstraint() {
    return fCoordinatedTimeConstraint.getDiagConstraint();
  }

  /**
   * Gives 0 for approved proposals and 1700 otherwise.
   */
  public int getAbstractMaxLength() {
    return getProposalPhase().isApproved() ? 0 : 1700;
  }

  /**
   * An empty Properties object is stored as null; a null argument throws here, since isEmpty is
   * called on it.
   */
  public void setServerProperties(Properties iProps) {
    fServerProperties.set(iProps.isEmpty() ? null : iProps);
  }

  public Properties getServerPropertiesForMode() {
    // Server properties are passed on only in BelsaVel mode. Otherwise lookups receive null.
    return SystemProperties.isBelsaVelMode() ? getServerProperties() : null;
  }

  public Properties getServerProperties() {
    return fServerProperties.get();
  }


  /**
   * Builds a fixed-layout text block. Unset values print as "null", since string concatenation
   * turns null into that word.
   */
  public String propFileProposalInfo() {
    return  "Proposal_Information" + "\n" +
        "              Title: " + getTitle() + "\n" +
        "        Proposal_ID: " + getProposalID() + "\n" +
        "  Proposal_Category: " + getCategory() + "\n" +
        "              Cycle: " + getCycle() + "\n" +
        "  BelsaVel_Edit_Number: " + getBelsavelEditNumber() + "\n\n";
  }

  /**
   * Recomputes the static active-cycle list that every instance shares, then reapplies legal cycle
   * values only to this instance's cycle field.
   */
  public void updateActiveCycles() {
    ACTIVE_CYCLES = ALL_CYCLES.stream()
        .filter(c -> JwstProposalCycleDates.getActiveCycles().contains(c.cycle))
        .toList();
    CYCLES_DRAFT = ACTIVE_CYCLES;
    cosiCycleLegalValues();

  }

  //==================================================================================================================================
  // CoSI Constraints:

  // Only set properties of this proposal
  @CosiConstraint
  private void cosiSetProperties() {
    ImmutableList.Builder<TinaField> lBuilder = ImmutableList.builder();

    // Anything not approved counts as phase 1, submitted proposals included.
    boolean lIsPhase1 = !getProposalPhase().isApproved();

    lBuilder.add(fTitle, fAbstract); // Common between phase 1 and 2

    lBuilder.add(fProposalID);

    // The BelsaVel edit number is shown only once submitted. The phase itself is shown only in BelsaVel
    // mode.
    if (getProposalPhase().isSubmitted()) {
      lBuilder.add(fBelsaVelEditNumber);
    }

    if (AbstractTinaController.isBelsavelMode()) {
      lBuilder.add(fPhase);
    }
    lBuilder.add(fCategory);

    if (isSubcategoryAllowed()) {
      lBuilder.add(fSubCategory);
    }

    if (Category.AR == getCategory()) {
      lBuilder.add(fLegacyProp, fTheoryProp, fCalibProp, fCloudComputingProp, fDataSciProp);
    } else if (Category.GO == getCategory()) {
      lBuilder.add(fCalibProp, fTreasury, fGoArchival, fLongTermMonitoring);
      // GO-Archival proposals also get the four archival-style flags that AR proposals always
      // show.
      if (fGoArchival.get()) {
        lBuilder.add(fTheoryProp, fCloudComputingProp, fDataSciProp, fLegacyProp);
      }
      lBuilder.add(fMultiObservatory, fMultiObservatoryRole);
      // The primary proposal ID and TAC are shown only when JWST is the SECONDARY observatory of a
      // multi-observatory proposal.
      if (fMultiObservatory.get() && (fMultiObservatoryRole.get() == ProposalInformation.MultiObservatoryRole.SECONDARY)) {
        lBuilder.add(fPrimaryProposalId, fPrimaryTac);
      }
    } else if (Category.DD.equals(getCategory())) {
      lBuilder.add(fMultiObservatory, fMultiObservatoryRole);
      lBuilder.add(fDDType);
    }

    // The Roman flag appears for cycles after 4 and the HWO flag from cycle 6 on, both only for
    // categories that are not pre-approved.
    if (!getCategory().preApproved() && getCycle() != null) {
      if (getCycle().isAfter(Cycle.CYCLE_4)) {
        lBuilder.add(fJwstRomanScience);
      }

      if (getCycle().isEqualOrAfter(Cycle.CYCLE_6)) {
        lBuilder.add(fHWOPrecursorScience);
      }
    }

    if (Category.AR != getCategory()) {
      if (Category.SURVEY != getCategory()) {
        // SURVEY proposals never show the charged time, science time, pure-parallel flag, proposal
        // size or time requests; they do get parallel time and data volume like the other non-AR
        // categories.
        lBuilder.add(fChargedTime, fScienceTime, fPureParallelProposal);
      }
      lBuilder.add(fParallelTime, fTotalDataVolume);

      if (fPureParallelProposal.getValue()) {
        lBuilder.add(fNumPointings, fMinPointingDur, fPrefPointingDur, fMaxPointingDur);
      }

      if (getCategory() != Category.SURVEY) {
        // Approved proposals see the allocation from the program track; others see the request for
        // this cycle, its explanation and the twelve future-cycle fields.
        if (getProposalPhase().isApproved()) {
          lBuilder.add(fAllocatedTime);
        } else {
          lBuilder.add(fTimeRequestThisCyc, fTimeRequestExplanation);
          lBuilder.add(fNextCycleDuration, fNextCyclePercent, fParallelNextCycle, // Next cycle
              fCyclePlusTwoDuration, fCyclePlusTwoPercent, fParallelCyclePlusTwo, // Cycle plus two
              fCyclePlusThreeDuration, fCyclePlusThreePercent, fParallelCyclePlusThree, // Cycle plus three
              fCyclePlusFourDuration, fCyclePlusFourPercent, fParallelCyclePlusFour); // Cycle plus four
        }
      }
    }

    lBuilder.add(fCycle);

    if (Category.AR != getCategory()) {
      lBuilder.add(fUnschedulableExplanation, fMazUsageExplanation);
      if (Category.SURVEY != getCategory()) {
        lBuilder.add(fProposalSize);
      }
      if (Category.SURVEY == getCategory()) {
        // A SURVEY proposal shows its allocation once approved and its requested target total
        // before that.
        lBuilder.add(getProposalPhase().isApproved() ? fSurveyTargetAllocation : fSurveyTotalTargetsRequested);
      }
      lBuilder.add(fExclusiveAccessPeriod, fAllowRestricted);
    }

    if (lIsPhase1) {
      lBuilder.add(fScientificCategory, fAlternateCategory, fScienceKeywords); // Phase 1 only settings
      if (Category.GO == getCategory()) {
        lBuilder.add(fXmmNewtonKsec, fChandraKsec, fNOIRLabNights, fHstOrbits, fTessTargets, fALMAHours, fNASAKeckNights, fCoordinatedTelescopeConfirmation);
        // The NRAO request appears only for cycle 3 and later.
        if (getCycle() != null && getCycle().getCycle() >= 3) {
          lBuilder.add(fNRAOHours);
        }
      }
      if (Category.DD == getCategory()) {
        lBuilder.add(fHstOrbits, fCoordinatedTelescopeConfirmation);
      }

      lBuilder.add(fPdfAttachment); // PDF attachment, for all categories
    }

    setProperties(lBuilder.build().toArray(new TinaField[]{}));
  }

  @CosiConstraint
  private void cosiUpdateFlagsEditability() {
    boolean lFlagsShouldBeEditable = !getProposalPhase().isApproved();
    Stream.<TinaCosiField>of(
            fCalibProp, fTreasury, fLegacyProp, fTheoryProp, fDataSciProp, fCloudComputingProp, fGoArchival, fMultiObservatory,
            fMultiObservatoryRole, fLongTermMonitoring)
        .forEach(field -> field.setEditable(lFlagsShouldBeEditable));
  }

  /**
   * Approval in the PPS database is judged only by whether a program track was found.
   */
  private boolean isApprovedInPpsdb() {
    return fProgramTrack.get() != null;
  }

  @CosiConstraint
  private void cosiUpdateLimitedAccessParametersOnProposalIdChange() {
    if (fProposalID.isSpecified()) {
      getLapManager().populateFromDatabase(getServerPropertiesForMode());
    }
  }

  @CosiConstraint
  private void cosiSetCycle0ForCommissioning() {
    final Category lCategory = getCategory();
    if (lCategory == Category.COM) {
      fCycle.set(Cycle.CYCLE_0);
    }
  }

  @CosiConstraint
  private void cosiSetLegalSubcategories() {
    final Category lCategory = getCategory();

    final boolean lAllowSubCategories = lCategory != null && lCategory.isSubcategoryAllowed();
    fSubCategory.setRequired(lAllowSubCategories);

    if (lAllowSubCategories) {
      fSubCategory.setLegalValues(lCategory.getLegalSubCategories());
    } else {
      fSubCategory.setLegalValues(Lists.newArrayList((SubCategory) null));
    }
  }

  public boolean isSubcategoryAllowed() {
    final Category lCategory = getCategory();
    return lCategory != null && lCategory.isSubcategoryAllowed();
  }

  @CosiConstraint
  private void cosiSetLegalCategories() {
    final List<Category> legalValues = Arrays.stream(Category.values())
        .filter(cat -> cat.isLegal(getProposalPhase(), isAllowRestrictedSelected()))
        .collect(Collectors.toList());
    fCategory.setLegalValues(legalValues);
  }

  @CosiConstraint(priority = 20)
  private void cosiRequiredForbiddenChecks() {
    final boolean lRequested = fTimeRequestThisCyc.isSpecified();
    fTimeRequestExplanation.setRequired(lRequested);
    final boolean lNeedsRequest = !lRequested && fTimeRequestExplanation.isSpecified();
    DiagnosticManager.ensureDiagnostic(fTimeRequestExplanation, JwstDiagnosticText.TIME_REQ_EXPLANATION_WITHOUT_REQUEST, "", Diagnostic.ERROR, lNeedsRequest, (Object[]) null);

    final boolean lNextCycleDiag = fNextCycleDuration.isSpecified() && fNextCyclePercent.isSpecified();
    DiagnosticManager.ensureDiagnostic(fNextCycleDuration, JwstDiagnosticText.FUTURE_CYC_TIME_OR_PERCENT, "", Diagnostic.ERROR, lNextCycleDiag, (Object[]) null);

    final boolean lCyclePlusTwoDiag = fCyclePlusTwoDuration.isSpecified() && fCyclePlusTwoPercent.isSpecified();
    DiagnosticManager.ensureDiagnostic(fCyclePlusTwoDuration, JwstDiagnosticText.FUTURE_CYC_TIME_OR_PERCENT, "", Diagnostic.ERROR, lCyclePlusTwoDiag, (Object[]) null);

    final boolean lFutureCyclePlusTwoDiag = fCyclePlusThreeDuration.isSpecified() && fCyclePlusThreePercent.isSpecified();
    DiagnosticManager.ensureDiagnostic(fCyclePlusThreeDuration, JwstDiagnosticText.FUTURE_CYC_TIME_OR_PERCENT, "", Diagnostic.ERROR, lFutureCyclePlusTwoDiag, (Object[]) null);

    final boolean lFutureCyclePlusThreeDiag = fCyclePlusFourDuration.isSpecified() && fCyclePlusFourPercent.isSpecified();
    DiagnosticManager.ensureDiagnostic(fCyclePlusFourDuration, JwstDiagnosticText.FUTURE_CYC_TIME_OR_PERCENT, "", Diagnostic.ERROR, lFutureCyclePlusThreeDiag, (Object[]) null);

    final boolean lNextParNoPrimeDiag = fParallelNextCycle.getValue() && !fNextCycleDuration.isSpecified() && !fNextCyclePercent.isSpecified();
    DiagnosticManager.ensureDiagnostic(fParallelNextCycle, JwstDiagnosticText.FUTURE_CYC_PAR_NO_PRIME, "", Diagnostic.ERROR, lNextParNoPrimeDiag);

    final boolean lCyclePlusTwoParNoPrimeDiag =
        fParallelCyclePlusTwo.getValue() && !fCyclePlusTwoDuration.isSpecified() && !fCyclePlusTwoPercent.isSpecified();
    DiagnosticManager.ensureDiagnostic(fParallelCyclePlusTwo, JwstDiagnosticText.FUTURE_CYC_PAR_NO_PRIME, "", Diagnostic.ERROR, lCyclePlusTwoParNoPrimeDiag);

    final boolean lFutureCyclePlusTwoParNoPrimeDiag =
        fParallelCyclePlusThree.getValue() && !fCyclePlusThreeDuration.isSpecified() && !fCyclePlusThreePercent.isSpecified();
    DiagnosticManager.ensureDiagnostic(fParallelCyclePlusThree, JwstDiagnosticText.FUTURE_CYC_PAR_NO_PRIME, "", Diagnostic.ERROR, lFutureCyclePlusTwoParNoPrimeDiag);

    final boolean lFutureCyclePlusThreeParNoPrimeDiag =
        fParallelCyclePlusFour.getValue() && !fCyclePlusFourDuration.isSpecified() && !fCyclePlusFourPercent.isSpecified();
    DiagnosticManager.ensureDiagnostic(fParallelCyclePlusFour, JwstDiagnosticText.FUTURE_CYC_PAR_NO_PRIME, "", Diagnostic.ERROR, lFutureCyclePlusThreeParNoPrimeDiag);

    final boolean lIsSurveyProgram = getCategory() == Category.SURVEY;

    // On SURVEY proposals every filled-in future-cycle field gets its own error, so clearing one
    // removes only that field's error.
    fFutureCycleFields.forEach(field -> DiagnosticManager.ensureDiagnostic(field,
        JwstDiagnosticText.FUTURE_CYC_FORBIDDEN, "", Diagnostic.ERROR, lIsSurveyProgram && field.isSpecified()));
  }

  // Looks up the program track for the current proposal ID.
  @CosiConstraint(priority = 0)
  private void cosiProgramTrack() {
    StatusServer.JwstProgramTrack programTrack = null;
    final Integer lProgramID = getProposalID();

    if (AbstractTinaController.isStatusEnabled() && lProgramID != null) {
      Properties serverProperties = getServerPropertiesForMode();

      programTrack = APTServers.jwstStatus(serverProperties, false).lookupProgramTrack(lProgramID);
    }

    MessageLogger.getInstance().writeDebug(this, "Program Track: " + programTrack);

    fProgramTrack.set(programTrack);
  }

  @CosiConstraint(priority = 0)
  private void cosiAllocatedTime() {
    Double lAllocation = Optional.ofNullable(fProgramTrack.get())
        .map(progTrack -> {
          BigDecimal primaryAllocation = progTrack.ExternalAlloc.add(progTrack.InternalAlloc);
          if (hasPureParallel()) {
            primaryAllocation = primaryAllocation.add(progTrack.ParallelAlloc);
          }
          return primaryAllocation.doubleValue();
        })
        .orElse(null);

    fAllocatedTime.setValue(lAllocation);
  }

  /**
   * Checks the proposal flag first and only then walks the parent's observations, which needs a
   * non-null parent.
   */
  private boolean hasPureParallel() {
    return isPureParallelProposal() || getParent().getObservations().stream()
        .anyMatch(JwstObservation::isPureParallel);
  }

  /**
   * Converts seconds to hours and rounds to two decimals, half up. For example 5400 s gives 1.50
   * and 3620 s (1.00555... h) gives 1.01.
   */
  private BigDecimal secondsToRoundedHours(int iTimeInSeconds) {
    final int lSecondsPerHour = 3600;
    final double lDurationInHours = BigMath.divide(iTimeInSeconds, (double) lSecondsPerHour);
    return BigDecimal.valueOf(lDurationInHours).setScale(2, RoundingMode.HALF_UP);
  }

  @CosiConstraint(priority = 10)
  private void cosiDataVolume() {
    if (getParent() != null) {
      List<JwstObservation> observations = getParent().getObservations();
      fTotalDataVolume.set(observations.stream()
          .mapToDouble(obs -> obs.calculateDataVolumeMB() * obs.getSurveyTargetsRequesetedCount(true))
          .sum());
    }
  }

  /**
   * Calculates charged hour amount for this proposal in hours.
   */
  @CosiConstraint(priority = 10)
  private void cosiChargedTime() {
    BigDecimal lTotalChargedTime = BigDecimal.ZERO;
    int lTotalScienceTime = 0;
    int lTotalParallelTime = 0;
    List<JwstObservation> lObservations = Optional.ofNullable(getParent())
        .map(JwstProposalSpecification::getObservations)
        .orElse(Collections.emptyList());

    for (JwstObservation lObs : lObservations) {
      BigDecimal lObsChargedTime = calculateObservationChargedTime(lObs);

      int lObsScienceTime = lObs.getScienceDuration();

      int lObsParallelTime =
          lObs.getOnlyParallelTemplates().stream().map(lObs.getParallelDurations()::get).filter(Objects::nonNull).mapToInt(t -> t).sum();

      lTotalChargedTime = lTotalChargedTime.add(lObsChargedTime);
      lTotalScienceTime += lObsScienceTime;
      lTotalParallelTime += lObsParallelTime;
    }

    if (fProgramTrack.get() != null) {
      BigDecimal lRepeatAllocation = BigDecimal.valueOf(fProgramTrack.get().RepeatAllocation);
      lTotalChargedTime = lTotalChargedTime.subtract(lRepeatAllocation);
    }

    fChargedTime.set(lTotalChargedTime.doubleValue());

    fScienceTime.set(secondsToRoundedHours(lTotalScienceTime).doubleValue());
    fParallelTime.set(secondsToRoundedHours(lTotalParallelTime).doubleValue());
  }

  /**
   * A science pure-parallel observation is charged its own charged duration divided by 3600
   * without rounding, so 5400 s gives 1.5. Otherwise each charged visit is rounded to two decimals
   * on its own and the rounded values are added up.
   */
  private BigDecimal calculateObservationChargedTime(JwstObservation lObs) {
    BigDecimal lObsChargedTime = BigDecimal.ZERO;

    if (lObs.isSciencePureParallel()) {
      lObsChargedTime = lObsChargedTime.add(BigDecimal.valueOf(lObs.getChargedDuration() / 3600.0));
    } else {
      for (JwstVisit lVisit : lObs.getVisits()) {
        if (lVisit.isChargedVisit()) {
          int lTotalVisitDurationInSeconds = lVisit.getTimings().getChargedDuration();

          lObsChargedTime = lObsChargedTime.add(secondsToRoundedHours(lTotalVisitDurationInSeconds));
        }
      }
    }

    return lObsChargedTime;
  }


  /**
   * Set proposal phase between Approved and Draft
   * This must run before other constraints relying on internal phase state.
   */
  @CosiConstraint(priority = 0)
  private void cosiIncrementPhase() {
    JwstProposalPhase lCurrentPhase = fPhase.get();
    JwstProposalPhase lNewPhase;

    if (lCurrentPhase != JwstProposalPhase.APPROVED && !isApprovedInPpsdb()) {
      if (getProposalID() != null && getProposalID() != 0) {
        lNewPhase = JwstProposalPhase.SUBMITTED;
      } else {
        lNewPhase = JwstProposalPhase.DRAFT;
      }
    } else {
      lNewPhase = JwstProposalPhase.APPROVED;
    }

    fPhase.set(lNewPhase);
  }

  @CosiConstraint
  private void cosiCheckSchedulable() {
    final JwstProposalSpecification lPropSpec = getTinaDocument();
    fUnschedulableExplanation.setRequired(lPropSpec != null
        && !lPropSpec.isApproved()
        && !lPropSpec.getObservations().stream().allMatch(JwstObservation::isSchedulable)
    );
  }

  @CosiConstraint
  private void cosiMazExplanationRequired() {
    if (getParent() != null && getCycle() != null) {
      fMazUsageExplanationRequired.set(Cycle.CYCLE_1.compareTo(getCycle()) < 0 &&
          getParent().getVisits().stream().anyMatch(JwstVisit::needsMazWarning));
    }
  }

  @CosiConstraint(priority = 20)
  private void cosiMazExplanation() {
    final boolean lIsNeeded = isMazUsageExplanationRequired() && !isMazUsageExplained();
    DiagnosticManager.ensureDiagnostic(fMazUsageExplanation, JwstDiagnosticText.MAZ_ANALYSIS_REQUIRED, this, Severity.ERROR, lIsNeeded);
  }

  @CosiConstraint(priority = 20)
  protected void cosiInvestigatorsFromBelsaVel() {
    if (AbstractTinaController.isStatusEnabled() && isApprovedInPpsdb() && getCategory() != null && getProposalID() != null) {
      fBelsaVelInvestigators.clear();
      Set<String> lInvestigators = APTServers.proper(false).getInvestigators(APTServers.Mission.JWST, getProposalID(), getCategory().name());
      if (lInvestigators != null) {
        fBelsaVelInvestigators.addAll(lInvestigators);
      } else {
        MessageLogger.getInstance().writeError(this, "Error looking up investigators");
      }
    }
  }

  @CosiConstraint
  private void cosiProposalIdEditable() {
    // The ID is editable only in BelsaVel mode or for pre-approved categories.
    fProposalID.setEditable(SystemProperties.isBelsaVelMode() || (getCategory() != null && getCategory().preApproved()));
  }

  @CosiConstraint
  private void cosiExclusiveAccessPeriodEditable() {
    fExclusiveAccessPeriod.setEditable(!getProposalPhase().isApproved());
  }

  @CosiConstraint
  private void cosiPropertiesChanges() {
    fServerProperties.get();
    if (getTinaDocument() != null) {
      getTinaDocument().setChanged(true);
    }
  }

  @CosiConstraint
  private void cosiTooActivationsActive() {
    fTargetOfOpportunityActivations.setActive(getCategory() != Category.SURVEY);
  }

  @CosiConstraint
  private void cosiCycleLegalValues() {
    switch (getProposalPhase()) {
      case APPROVED -> fCycle.setLegalValues(CYCLES_APPROVED);
      case SUBMITTED, DRAFT -> fCycle.setLegalValues(CYCLES_DRAFT);
    }
  }

  @CosiConstraint
  private void cosiEnableCycle() {
    // The cycle is editable in DRAFT, or always in BelsaVel mode.
    fCycle.setEditable(JwstProposalPhase.DRAFT.equals(getProposalPhase()) || SystemProperties.isBelsaVelMode());
  }

  @CosiConstraint
  private void cosiDraftCycleError() {
    Severity lSeverity = AbstractTinaController.isBelsavelMode() ? Severity.WARNING : Severity.ERROR;

    boolean lDiagNeeded = false;
    if (!getProposalPhase().isApproved()) {
      if (Category.DD.equals(getCategory())) {
        // Outside approval, DD may use the previous or current cycle and everything else the
        // current one only. BelsaVel mode downgrades this to a warning.
        lDiagNeeded = !(PREVIOUS_CYCLE.equals(getCycle()) || CURRENT_CYCLE.equals(getCycle()));
      } else {
        lDiagNeeded = !CURRENT_CYCLE.equals(getCycle());
      }
    }

    DiagnosticManager.ensureDiagnostic(fCycle, JwstDiagnosticText.INVALID_DRAFT_CYCLE, this, lSeverity,
        lDiagNeeded, new Object[]{String.valueOf(CURRENT_CYCLE)});
  }

  @CosiConstraint(priority = 20)
  private void cosiCycleError() {
    DiagnosticManager.ensureDiagnostic(fCycle, JwstDiagnosticText.CYCLE_UPDATE_REQUIRED, this, Severity.ERROR, fCycle.isBrokenLink() && !fCycle.isEditable());
  }

  @CosiConstraint
  private void cosiConfigureArchiveMode() {
    fProposalDescription.setActive(getCategory() != Category.AR);
  }

  @CosiConstraint(priority = 20)
  private void cosiPdfCheck() {
    final Integer lNumPages = cosiPdfCheckHelper(getPdfAttachment(), fPdfAttachment, this);
    fPdfAttachmentPageCount.set(lNumPages);
  }

  @CosiConstraint(priority = 20)
  private void cosiTargetAllocationCheck() {
    if (getCategory() == Category.SURVEY) {
      final Integer lTargetAllocation = fSurveyTargetAllocation.get();
      final long lTargetUsage = getNumberOfScienceTargets();
      DiagnosticManager.ensureDiagnostic(fSurveyTargetAllocation, JwstDiagnosticText.OVER_TARGET_ALLOCATION, this, Severity.ERROR,
          lTargetAllocation != null && lTargetUsage > lTargetAllocation, lTargetUsage, lTargetAllocation);
    }
  }

  @CosiConstraint
  private void configureMultiObservatoryOptions() {
    boolean lIsMultiObservatory = isMultiObservatory();

    fMultiObservatoryRole.setRequired(lIsMultiObservatory);
    fPrimaryProposalId.setRequired(fMultiObservatoryRole.get() == ProposalInformation.MultiObservatoryRole.SECONDARY);
    fPrimaryTac.setRequired(fMultiObservatoryRole.get() == ProposalInformation.MultiObservatoryRole.SECONDARY);

    fMultiObservatoryRole.setEditable(fCategory.get() == Category.GO);

    if (fCategory.get() == Category.DD) {
      fMultiObservatoryRole.set(ProposalInformation.MultiObservatoryRole.PRIMARY);
    }
  }
  //==================================================================================================================================

}
