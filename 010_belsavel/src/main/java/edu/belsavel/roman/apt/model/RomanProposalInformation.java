/*
 * Holds the program-level information of a Roman proposal: program ID, cycle, category and
 * subcategory, parallel and calibration flags, read-only SSC fields, derived time and data-volume
 * totals, and the investigators. Each value lives in a Cosi field, and the methods marked as Cosi
 * constraints reset legal values, editability, required flags and diagnostics from the fields they
 * read. Approval means only that a program ID is specified; that sets the phase, and the phase
 * drives the cycle choices and the draft checks. The derived totals come from the survey plan of
 * the parent RomanProposalSpecification. When status is enabled, the status server supplies the
 * program track and the investigator list.
 */
package edu.belsavel.roman.apt.model;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiField;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.addresstool.AddressInfo;
import edu.belsavel.apt.model.CategoriesAndKeywords;
import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.DocumentModelDiagnosticText;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.model.Mission;
import edu.belsavel.apt.model.PrincipalInvestigator;
import edu.belsavel.apt.model.ProposalDescription;
import edu.belsavel.apt.model.BelsavelProposalInformation;
import edu.belsavel.apt.roman.StatusServer;
import edu.belsavel.roman.apt.model.requirements.RomanTargetOfOpportunityRequirement;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.roman.apt.view.forms.RomanProposalInformationFormBuilder;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.utilities.MathUtils;
import edu.belsavel.utilities.StringUtils;
import edu.belsavel.utilities.SystemProperties;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Mission-specific proposal information element; the Cosi constraint methods below depend on the
 * fields declared here and are wired up by the completeInitialization call at the end of the
 * constructor.
 */
public class RomanProposalInformation extends BelsavelProposalInformation implements RomanTinaDocumentElement {

	static {

		// Runs once when the class loads, so every instance is displayed with this form builder.
		FormFactory.registerFormBuilder(RomanProposalInformation.class, new RomanProposalInformationFormBuilder());
	}

	/**
	 * These strings are the names given to the fields; getFieldsForDiff matches on them through
	 * sTimingFields, so renaming a constant changes what the diff excludes.
	 */
	public static final String PROGRAM_ID = "Program ID";
	public static final String CYCLE = "Cycle";
	public static final String CATEGORY = "Category";
	public static final String SUBCATEGORY = "Sub-Category";
	public static final String PARALLEL_PROPOSAL = "Parallel";
	public static final String GROUND_IN_THE_LOOP = "Ground in the Loop";
	public static final String SCIENCE_TIME = "Science Time (hours)";
	public static final String CHARGED_TIME = "Charged Time (hours)";
	public static final String DATA_VOLUME = "Data Volume (MB)";
	public static final String ALLOCATED_TIME = "Allocated Time (hours)";
	/**
	 * Names of the four derived totals, which getFieldsForDiff leaves out of comparisons.
	 */
	private final static Set<String> sTimingFields =
			Set.of(
					SCIENCE_TIME,
					CHARGED_TIME,
					DATA_VOLUME,
					ALLOCATED_TIME);
	public static final String ALLOW_RESTRICTED = "Allow Restricted";
	public static final String EXPLAIN_UNSCHEDULABLE = "Explain Unschedulable";
	public static final String SSC_PROGRAM_SIZE = "Program Size";
	public static final String SSC_SCIENCE_CATEGORY = "Science Category";
	public static final String SSC_SCIENCE_KEYWORDS = "Science Keywords";
	public static final String SSC_COORDINATED_TELESCOPES = "Coordinated Telescopes";
	public static final String TARGET_OF_OPPORTUNITY_ACTIVATIONS = "Number of Activations";
	public static final String INCLUDES_CALIBRATIONS = "Includes Calibrations";


	/**
	 * Used both to join and as the split pattern in delimetedStringToList; ";" has no special
	 * meaning in a regex, so it splits literally.
	 */
	public static final String KEYWORDS_DELIMETER = ";";
	public static final String TELESCOPES_DELIMETER = ";";

	/**
	 * Upper bound for fProgramID, which accepts only 1..18445.
	 */
	public final static int MAX_PROGRAM_ID = 18445;

	/**
	 * Categories for which a set Allow Restricted flag raises a warning in
	 * cosiAllowRestictedWarning.
	 */
	private static final Set<Category> DISALLOW_RESTRICTED_CATEGORIES = Set.of(Category.GI, Category.CCS);
	/**
	 * Categories for which cosiConfigureAllowRestricted forces Allow Restricted to true and locks
	 * it. CGI and NASA are in neither set, so nothing is forced and no warning is raised for them.
	 */
	private static final Set<Category> ALLOW_RESTRICTED_CATEGORIES = Set.of(Category.ENG, Category.COM, Category.CAL);

	//============== CosiFields ==============

	private final CosiConstrainedInt fProgramID = new CosiConstrainedInt(this, PROGRAM_ID, false, 1, MAX_PROGRAM_ID);
	/**
	 * Starts at CURRENT_CYCLE; cosiCycleLegalValues later narrows the legal values by category and
	 * phase.
	 */
	private final CosiConstrainedSelection<Cycle> fCycle = CosiConstrainedSelection.<Cycle>builder(this, CYCLE, true)
			.setInitialValue(CURRENT_CYCLE)
			.setLegalValues(Cycle.values())
			.build();
	/**
	 * New documents start as GI with no program ID, so isGiDraft is true until an ID is set.
	 */
	private final CosiConstrainedSelection<Category> fProgramCategory = CosiConstrainedSelection.<Category>builder(this, CATEGORY, true)
			.setLegalValues(Category.values())
			.setInitialValue(Category.GI)
			.build();
	/**
	 * OR is the initial value because it is one of GI's legal subcategories.
	 */
	private final CosiConstrainedSelection<SubCategory> fProgramSubCategory = CosiConstrainedSelection.<SubCategory>builder(this, SUBCATEGORY, true)
			.setLegalValues(SubCategory.values())
			.setInitialValue(SubCategory.OR)
			.build();


	/**
	 * Editability is managed by cosiEnableParallel; the value may be null, which
	 * isPureParallelProposal treats as false.
	 */
	private final TinaBooleanField fParallelProposal = new TinaBooleanField(this, PARALLEL_PROPOSAL, false);
	/**
	 * Shown only while the proposal is pure parallel (see cosiSetProperties).
	 */
	private final CosiBooleanField fParallelGroundInTheLoop = new CosiBooleanField(this, GROUND_IN_THE_LOOP, true);
	private final TinaBooleanField fIncludesCalibrations;
	private final TinaCosiStringField fSscProgramSize;
	private final TinaCosiStringField fSscScienceCategory;
	private final TinaCosiStringField fSscScienceKeywords;
	private final TinaCosiStringField fCoordinatedTelescopes;
	private final TinaCosiStringField fUnschedulableExplanation;
	/**
	 * Range is set in the constructor; editable and required are recomputed by
	 * cosiConfigureToOActivationsField.
	 */
	protected final CosiConstrainedInt fTargetOfOpportunityActivations;
	private final TinaCosiField<Double> fScienceTimeHours;
	private final TinaCosiField<Double> fChargedTimeHours;
	private final TinaCosiField<Double> fTotalDataVolume;
	private final TinaCosiField<Double> fAllocatedTimeHours;
	private final CosiBooleanField fAllowRestricted;

	//=========================================

	private final RomanObservingDescription fObservingDescription;

	/**
	 * Marked to be compared by equality; cosiPropertiesChanges reads this object so that a change
	 * to it marks the document as changed.
	 */
	@CosiField(equivalenceTest = CosiObject.EquivalenceTest.EQUALITY)
	private final CosiObject<Properties> fServerProperties;

	/**
	 * Filled by cosiProgramTrack; it stays null when status is disabled, no program ID is set, or
	 * the program has no track. cosiCycleCheck reads it.
	 */
	private final CosiObject<StatusServer.RomanProgramTrack> fProgramTrack;

	//==================== Constructor ====================

	public RomanProposalInformation() {

		// Fixes the mission for the inherited proposal information.
		super(Mission.ROMAN);

		// Displays the ground-in-the-loop flag as Yes/No.
		fParallelGroundInTheLoop.setFalseWord("No");
		fParallelGroundInTheLoop.setTrueWord("Yes");

		// Defaults to false; cosiConfigureIncludesCalibrations forces it to true for CAL.
		fIncludesCalibrations = new TinaBooleanField(this, INCLUDES_CALIBRATIONS, false);
		// The SSC fields start empty. Because they are not editable, only the SSC setters below
		// change them.
		fSscProgramSize = new TinaCosiStringField(this, SSC_PROGRAM_SIZE, "", false);
		fSscScienceCategory = new TinaCosiStringField(this, SSC_SCIENCE_CATEGORY, "", false);
		fSscScienceKeywords = new TinaCosiStringField(this, SSC_SCIENCE_KEYWORDS, "", false);
		fCoordinatedTelescopes = new TinaCosiStringField(this, SSC_COORDINATED_TELESCOPES, "", false);

		fSscProgramSize.setEditable(false);
		fSscScienceCategory.setEditable(false);
		fSscScienceKeywords.setEditable(false);
		fCoordinatedTelescopes.setEditable(false);
		// No default value; it becomes required only through cosiCheckSchedulable.
		fUnschedulableExplanation = new TinaCosiStringField(this, EXPLAIN_UNSCHEDULABLE, false);
		// Allowed range is 1 to 999; the required diagnostic shows when the field is required but
		// empty.
		fTargetOfOpportunityActivations = new CosiConstrainedInt(this, TARGET_OF_OPPORTUNITY_ACTIVATIONS, false, 1, 999);
		fTargetOfOpportunityActivations.setDiagnosticForRequired(RomanDiagnosticText.TOO_ACTIVATIONS_REQUIRED);

		// Each derived total starts at 0.0 and is recomputed by its supplier, which returns 0.0
		// when there is no parent specification or survey plan.
		fScienceTimeHours = new TinaCosiDerivedField<Double>(this, SCIENCE_TIME, (Double) 0.0, this::computeScienceTimeHours, 10, true);
		fChargedTimeHours = new TinaCosiDerivedField<Double>(this, CHARGED_TIME, (Double) 0.0, this::computeChargedTimeHours, 10, true);
		fTotalDataVolume = new TinaCosiDerivedField<Double>(this, DATA_VOLUME, (Double) 0.0, this::computeTotalDataVolume, 10, true);
		// Allocated time has a constant supplier, so it always reads 0.0.
		fAllocatedTimeHours = new TinaCosiDerivedField<Double>(this, ALLOCATED_TIME, 0.0, () -> 0.0, 10, true);
		fAllowRestricted = new CosiBooleanField(this, ALLOW_RESTRICTED, false);

		// Created here and inserted as child 0 further down, so it comes before the other
		// children.
		fObservingDescription = new RomanObservingDescription();

		// Starts empty; setServerProperties stores null instead of an empty Properties.
		fServerProperties = new CosiObject<Properties>();

		// Starts empty; cosiProgramTrack fills it.
		fProgramTrack = new CosiObject<StatusServer.RomanProgramTrack>();


		//================= Set any non-default help info ======================

		fTitle.setHelpInfo(RomanHelpInfo.PROP_TITLE);
		// Assigns the help topic for each field.
		fAbstract.setHelpInfo(RomanHelpInfo.PROP_ABSTRACT);
		fProgramID.setHelpInfo(RomanHelpInfo.PROP_ID);
		fBelsaVelEditNumber.setHelpInfo(RomanHelpInfo.PROP_EDIT_NUM);
		fCycle.setHelpInfo(RomanHelpInfo.PROP_CYCLE);
		fProgramCategory.setHelpInfo(RomanHelpInfo.PROP_CAT);
		fProgramSubCategory.setHelpInfo(RomanHelpInfo.PROP_SUBCAT);
		fParallelProposal.setHelpInfo(RomanHelpInfo.PROP_PARALLEL);
		fParallelGroundInTheLoop.setHelpInfo(RomanHelpInfo.PROP_GROUND);
		fAllowRestricted.setHelpInfo(RomanHelpInfo.PROP_ALLOW);
		fIncludesCalibrations.setHelpInfo(RomanHelpInfo.PROP_CALIBRATIONS);
		fTargetOfOpportunityActivations.setHelpInfo(RomanHelpInfo.PROP_ACTIVATIONS);
		fScienceTimeHours.setHelpInfo(RomanHelpInfo.PROP_SCI_TIME);
		fChargedTimeHours.setHelpInfo(RomanHelpInfo.PROP_CHARGE_TIME);
		fTotalDataVolume.setHelpInfo(RomanHelpInfo.PROP_DATA_VOLUME);
		fAllocatedTimeHours.setHelpInfo(RomanHelpInfo.PROP_ALLOCATED);
		fUnschedulableExplanation.setHelpInfo(RomanHelpInfo.PROP_UNSCHEDULABLE);
		// Message shown when the explanation is required but left blank.
		fUnschedulableExplanation.setDiagnosticForRequired(RomanDiagnosticText.EXPLAIN_UNSCHEDULABLE);

		// Index 0 places the observing description first among this element's children.
		insert(fObservingDescription, 0, true);

		//============================================================

		Cosi.completeInitialization(this, RomanProposalInformation.class);
	}

	/**
	 * Narrows the inherited document type; this throws ClassCastException if the document is not a
	 * RomanProposalSpecification.
	 */
	@Override
	public RomanProposalSpecification getTinaDocument() {
		return (RomanProposalSpecification) super.getTinaDocument();
	}

	/**
	 * May return null. Use isPureParallelProposal for a null-safe test.
	 */
	public Boolean getPureParallelProposal() {
		return fParallelProposal.getValue();
	}

	/**
	 * A null value counts as not parallel.
	 */
	public boolean isPureParallelProposal() {
		return Optional.ofNullable(fParallelProposal.getValue()).orElse(false);
	}

	public void setPureParallelProposal(final Boolean iParallelProposal) {
		fParallelProposal.setValue(iParallelProposal);
	}

	public Boolean getParallelGroundInTheLoop() {
		return fParallelGroundInTheLoop.getValue();
	}

	public void setParallelGroundInTheLoop(final Boolean iGroundInTheLoop) {
		fParallelGroundInTheLoop.setValue(iGroundInTheLoop);
	}

	/**
	 * True only for engineering categories (CAL, ENG, COM); a null category gives false.
	 */
	public boolean isParallelAllowed() {
		return Optional.ofNullable(getCategory())
				.map(Category::isEngineering)
				.orElse(false);
	}

	public boolean isIncludesCalibrations() {
		return fIncludesCalibrations.getValue();
	}

	public void setIncludesCalibrations(final Boolean iIncludescalibrations) {
		fIncludesCalibrations.setValue(iIncludescalibrations);
	}

	/**
	 * Expects the parent to be a RomanProposalSpecification, since the cast fails otherwise.
	 */
	public RomanProposalSpecification getProposalSpecification() {
		return (RomanProposalSpecification) getParent();
	}

	/**
	 * The observing description child is returned as the generic ProposalDescription.
	 */
	public ProposalDescription getProposalDescription() {
		assert fObservingDescription != null;
		return fObservingDescription;
	}

	public Integer getProposalID() {
		return fProgramID.get();
	}

	public void setProgramId(final Integer iProgramId) {
		fProgramID.set(iProgramId);
	}

	/**
	 * Gives only APPROVED or DRAFT, never SUBMITTED, so the SUBMITTED branch of
	 * cosiCycleLegalValues is not reached from here.
	 */
	public RomanProposalPhase getProposalPhase() {
		return this.isApproved() ? RomanProposalPhase.APPROVED : RomanProposalPhase.DRAFT;
	}

	/**
	 * Approval is defined solely by the program ID being specified.
	 */
	public boolean isApproved() {
		return fProgramID.isSpecified();
	}

	public Cycle getCycle() {
		return fCycle.get();
	}

	public void setCycle(final Cycle iCycle) {

		fCycle.set(iCycle);
	}

	/**
	 * Parses the display text through the selection field.
	 */
	public void setCycleFromString(final String iCycle) {

		fCycle.setValueFromString(iCycle);
	}

	/**
	 * Examples: GI with OR gives "GI/OR"; CGI with no subcategory gives "CGI"; a null category
	 * gives "" even if a subcategory is set.
	 */
	public String getCategorySubcategoryString() {
		var lCat = this.getCategory();
		var lSubCat = this.getSubCategory();

		if (lCat == null) {
			return "";
		} else if (lSubCat == null) {
			return lCat.toString();
		}

		return "%s/%s".formatted(lCat, lSubCat);
	}

	public Category getCategory() {
		return fProgramCategory.get();
	}

	public String getCategoryAsString() {
		return fProgramCategory.getValueAsString();
	}

	public void setCategory(final Category iCategory) {
		fProgramCategory.set(iCategory);
	}

	public void setCategoryFromString(final String iCategory) {
		fProgramCategory.setValueFromString(iCategory);
	}

	public SubCategory getSubCategory() {
		return fProgramSubCategory.get();
	}

	public String getSubCategoryAsString() {
		return fProgramSubCategory.getValueAsString();
	}

	public void setSubCategory(final SubCategory iSubCategory) {
		fProgramSubCategory.set(iSubCategory);
	}

	public void setSubCategoryFromString(final String iSubCategory) {
		fProgramSubCategory.setValueFromString(iSubCategory);
	}

	/**
	 * True for GI, CCS, CGI and NASA, and false for a null category.
	 */
	public boolean isScienceCategory() {
		return this.getCategory() != null && !this.getCategory().isEngineering();
	}

	/**
	 * Unboxes the field's value.
	 */
	public boolean isAllowRestricted() {
		return fAllowRestricted.get();
	}

	public void setAllowRestricted(final boolean iAllowRestricted) {
		fAllowRestricted.set(iAllowRestricted);
	}

	public Integer getTargetOfOpportunityActivations() {
		return fTargetOfOpportunityActivations.get();
	}

	public void setTargetOfOpportunityActivations(final Integer iNum) {
		fTargetOfOpportunityActivations.set(iNum);
	}

	/**
	 * True when any survey step's requirements container holds a target-of-opportunity
	 * requirement; false when there is no document.
	 */
	public boolean isTargetOfOpportunityProgram() {
		return getTinaDocument() != null && getTinaDocument().getSurveyPlan().getSurveySteps().stream()
				.map(RomanSurveyStep::getRequirementsContainer)
				.anyMatch(container -> container.hasRequirement(RomanTargetOfOpportunityRequirement.class));
	}

	public Double getScienceTimeHours() {
		return fScienceTimeHours.get();
	}

	public Double getChargedTimeHours() {
		return fChargedTimeHours.get();
	}

	public Double getTotalDataVolume() {
		return fTotalDataVolume.get();
	}

	public Double getAllocatedTimeHours() {
		return fAllocatedTimeHours.get();
	}

	public String getUnschedulableExplanation() {
		return fUnschedulableExplanation.get();
	}

	public void setUnschedulableExplanation(final String iUnschedulableExplanation) {
		fUnschedulableExplanation.set(iUnschedulableExplanation);
	}

	/**
	 * Follows the required flag that cosiCheckSchedulable sets.
	 */
	public boolean isUnschedulableExplanationActive() {
		return fUnschedulableExplanation.isRequired();
	}

	public String getObservingDescription() {
		return fObservingDescription.getObservingDescription();
	}

	public void setObservingDescription(final String iObservingDescription) {

		fObservingDescription.setObservingDescription(iObservingDescription);
	}

	/**
	 * Always null here.
	 */
	protected Integer lookupBelsaVelEditNumberFromDB() {

		return null;
	}

	/**
	 * The cast holds because createCoInvestigator builds RomanCoInvestigator instances.
	 */
	@Override
	public RomanCoInvestigator addNewCoI() {

		return (RomanCoInvestigator) super.addNewCoI();
	}

	@Override
	protected RomanPrincipalInvestigator createPrincipalInvestigator() {

		return new RomanPrincipalInvestigator();
	}

	/**
	 * Swaps the PI while keeping its child position. The new PI is inserted at the old PI's index,
	 * which pushes the old one down by one, and the old one is removed afterwards. The new PI
	 * therefore ends up where the old one was.
	 */
	public void setPrincipalInvestigator(final RomanPrincipalInvestigator iPI) {

		//--Save the current (old) PI object

		PrincipalInvestigator lOldPIObject = fPrincipalInvestigator;

		//--Find the index where the new PI object should be inserted
		//  as a child in the ordered list

		int lIndex = this.indexOf(lOldPIObject);

		//--Set the local PI reference to the new object; insert the
		//  new PI object into the ordered list of children

		fPrincipalInvestigator = iPI;
		// Must come before the remove, because lIndex was read while the old PI was still in the
		// list.
		this.insert(fPrincipalInvestigator, lIndex, true);

		//--Remove the old PI object from the ordered list of children

		this.remove(lOldPIObject);
	}

	@Override
	public RomanPrincipalInvestigator getPrincipalInvestigator() {

		return (RomanPrincipalInvestigator) super.getPrincipalInvestigator();
	}

	@Override
	public RomanCoInvestigator createCoInvestigator() {

		return new RomanCoInvestigator();

	}

	/**
	 * Places the Co-I right after the last investigator. For example, if the last investigator is
	 * at index 3, the new Co-I goes in at 4.
	 */
	public void addCoInvestigator(final RomanCoInvestigator iCoI) {

		int lInd = this.indexOf(this.getLastInvestigator()) + 1;

		this.insert(iCoI, lInd, true);
	}

	/**
	 * iProps must be non-null. An empty Properties is stored as null, so getServerProperties never
	 * returns an empty object.
	 */
	public void setServerProperties(final Properties iProps) {
		fServerProperties.set(iProps.isEmpty() ? null : iProps);
	}

	public Properties getServerProperties() {
		return fServerProperties.get();
	}

	public Properties getServerPropertiesForMode() {
		// Outside BelsaVel mode no server properties are passed on.
		return SystemProperties.isBelsaVelMode() ? getServerProperties() : null;
	}

	//====================================================
	// SSC Variants
	//====================================================

	public void setSscProgramSize(final String iProgramSize) {
		// The field is not editable in the form, so this setter is the only way to fill it.
		fSscProgramSize.set(iProgramSize);
	}

	public String getSscProgramSize() {
		return fSscProgramSize.get();
	}

	public void setSscScientificCategory(final String iScientificCategory) {
		fSscScienceCategory.set(iScientificCategory);
	}

	public String getSscScientificCategory() {
		return fSscScienceCategory.get();
	}

	/**
	 * Joins the keywords with ";". For example, ["a","b"] is stored as "a;b", and an empty
	 * collection is stored as "". The assertion makes sure no keyword contains the delimiter, so
	 * splitting gives back the same items.
	 */
	public void setSscScienceKeywords(final Collection<String> iKeywords) {
		assert iKeywords.stream().noneMatch(kw -> kw.contains(KEYWORDS_DELIMETER)) ;
		fSscScienceKeywords.set(Joiner.on(KEYWORDS_DELIMETER).join(iKeywords));
	}

	public List<String> getSscScienceKeywords() {
		// Splits the stored string back into a list; an empty or null value gives an empty list.
		return delimetedStringToList(fSscScienceKeywords, KEYWORDS_DELIMETER);
	}

	public String getSscScienceKeywordsAsString() {
		return fSscScienceKeywords.getValueAsString();
	}

	public void setSscCoordinatedTelescopes(Collection<String> iKeywords) {
		assert iKeywords.stream().noneMatch(kw -> kw.contains(TELESCOPES_DELIMETER)) ;
		// Same join as the keywords; each telescope name must not contain ";".
		fCoordinatedTelescopes.set(Joiner.on(TELESCOPES_DELIMETER).join(iKeywords));
	}

	public List<String> getSscCoordinatedTelescopes() {
		return delimetedStringToList(fCoordinatedTelescopes, TELESCOPES_DELIMETER);
	}

	public String getSscCoordinatedTelescopesAsString() {
		return fCoordinatedTelescopes.getValueAsString();
	}


	/**
	 * Splits on iDelimRegex. String.split drops trailing empty items, so "a;b;" gives ["a","b"],
	 * while "a;;b" gives ["a","","b"]. The empty case returns an immutable List.of().
	 */
	private static List<String> delimetedStringToList(final TinaField<String> iField, final String iDelimRegex) {
		final String lVal = iField.getValue();

		if (Strings.isNullOrEmpty(lVal)) {
			return List.of();
		}

		return Arrays.stream(lVal.split(iDelimRegex)).collect(Collectors.toList());
	}

	//====================================================
	// SSC Variants incompatible with Roman
	//====================================================

	@Deprecated
	public void setScientificCategory(final CategoriesAndKeywords.ScientificCategory iScientificCategory) {
		// Each inherited science-category and keyword method throws this exception for Roman;
		// callers must use the Ssc methods instead.
		throw sscVariantsException();
	}

	@Deprecated
	public void setScientificCategoryFromString(final String iScientificCategory) {
		throw sscVariantsException();
	}

	@Deprecated
	public CategoriesAndKeywords.ScientificCategory getScientificCategory() {
		throw sscVariantsException();
	}

	@Deprecated
	public String getScientificCategoryAsString() {
		throw sscVariantsException();
	}

	@Deprecated
	public void setAlternateScientificCategoryFromString(final String iScientificCategory) {
		throw sscVariantsException();
	}

	@Deprecated
	public CategoriesAndKeywords.ScientificCategory getAlternateScientificCategory() {
		throw sscVariantsException();
	}

	@Deprecated
	public String getAlternateScientificCategoryAsString() {
		throw sscVariantsException();
	}

	@Deprecated
	public Set<String> getScienceKeywords() {
		throw sscVariantsException();
	}

	@Deprecated
	public void addScienceKeywords(Set<String> iKeywords) {
		throw sscVariantsException();
	}

	@Deprecated
	public List<String> getSortedScienceKeywordList() {
		throw sscVariantsException();
	}

	//====================================================
	// SSC Variants Private Helpers
	//====================================================

	private static UnsupportedOperationException sscVariantsException() {
		// A new exception is built for each call and thrown by the caller.
		return new UnsupportedOperationException("These methods and fields are replaced by SSC variants for Roman.");
	}

	/**
	 * Follows parent, then survey plan, then hours; a null at any step gives 0.0. Otherwise the
	 * hours are passed to MathUtils.roundDouble with 2 places.
	 */
	private double computeScienceTimeHours() {
		return Optional.ofNullable(getProposalSpecification())
				.map(RomanPlanProvider::getSurveyPlan)
				.map(RomanSurveyPlan::getScienceTimeHours)
				.map(dur -> MathUtils.roundDouble(dur, 2))
				.orElse(0.0);
	}

	/**
	 * Same chain as science time, using charged hours.
	 */
	private double computeChargedTimeHours() {
		return Optional.ofNullable(getProposalSpecification())
				.map(RomanPlanProvider::getSurveyPlan)
				.map(RomanSurveyPlan::getChargedTimeHours)
				.map(dur -> MathUtils.roundDouble(dur, 2))
				.orElse(0.0);
	}

	/**
	 * Same chain, using the survey plan's data volume.
	 */
	private double computeTotalDataVolume() {
		return Optional.ofNullable(getProposalSpecification())
				.map(RomanPlanProvider::getSurveyPlan)
				.map(RomanSurveyPlan::getDataVolume)
				.map(vol -> MathUtils.roundDouble(vol, 2))
				.orElse(0.0);
	}

	/**
	 * Roman has no team expertise element, so this always returns null.
	 */
	@Override
	public RomanTeamExpertise getTeamExpertiseElement() {
		return null;
	}

	@Override
	public String toString() {
		// Fixed label shown for this element.
		return "Program Information";
	}

	@Override
	public List<TinaField<?>> getFieldsForDiff() {
		// Leaves out the four derived totals by name, so changes in computed hours or volume do
		// not appear as differences.
		return super.getFieldsForDiff().stream().filter(field -> !sTimingFields.contains(field.getName())).toList();
	}

	/**
	 * toString gives the bare number, so CYCLE_1 displays as "1".
	 */
	public enum Cycle {

		CYCLE_0(0),
		CYCLE_1(1);

		private final int cycle;

		Cycle(final int iCycle) {
			cycle = iCycle;
		}

		public int getCycle() {
			return cycle;
		}

		@Override
		public String toString() {
			return Integer.toString(cycle);
		}

		public static Cycle fromNumericString(final String iCycleNumberString) throws IllegalArgumentException {
			// A non-numeric string throws NumberFormatException, which is a subclass of
			// IllegalArgumentException.
			return fromNumber(Integer.parseInt(iCycleNumberString));
		}

		public static Cycle fromNumber(int iCycleNumber) throws IllegalArgumentException {
			// Builds the constant name. For example, 1 gives "CYCLE_1", while 2 makes valueOf
			// throw IllegalArgumentException.
			return Cycle.valueOf("CYCLE_" + iCycleNumber);
		}
	}

	/**
	 * Recomputes the static active-cycle list from RomanProposalCycleDates. This changes the draft
	 * cycle list for all instances, but reapplies legal values only to this one.
	 */
	public void updateActiveCycles() {
		ACTIVE_CYCLES = ALL_CYCLES.stream()
				.filter(c -> RomanProposalCycleDates.getActiveCycles().contains(c.cycle))
				.toList();

		CYCLES_DRAFT = ACTIVE_CYCLES;


		cosiCycleLegalValues();
	}

	/**
	 * Constructor arguments are: engineering flag, pre-approved flag, then the legal
	 * subcategories.
	 */
	public enum Category {
		GI(false, false, SubCategory.OR, SubCategory.DR, SubCategory.CR, SubCategory.TR, SubCategory.AR, SubCategory.CAL),
		CCS(false, false, SubCategory.GBTD, SubCategory.HLTD, SubCategory.HLWA),
		/**
		 * CGI has no subcategories, so cosiSetLegalSubcategories clears the subcategory.
		 */
		CGI(false, false),
		CAL(true, true, SubCategory.CGI, SubCategory.WFI, SubCategory.WFSC),
		ENG(true, true, SubCategory.CGI, SubCategory.WFI, SubCategory.WFSC, SubCategory.MU, SubCategory.SK, SubCategory.SC),
		COM(true, true, SubCategory.CGI, SubCategory.WFI, SubCategory.WFSC, SubCategory.MU, SubCategory.SK, SubCategory.SC),
		/**
		 * NASA is pre-approved but not engineering, and takes no subcategory.
		 */
		NASA(false, true),
		;


		private final boolean fIsEngineering;
		private final boolean fPreApproved;
		private final List<SubCategory> fLegalSubcats;


		/**
		 * Whether or not this is an engineering category.
		 */
		public boolean isEngineering() {
			return fIsEngineering;
		}

		/**
		 * Whether or not this category is preaproved.
		 */
		public boolean preApproved() {
			return fPreApproved;
		}

		/**
		 * Get a list of legal subcategories for this category.  If empty, subcategories are not
		 * applicable for this category.
		 */
		public List<SubCategory> getLegalSubCategories() {
			return fLegalSubcats;
		}

		/**
		 * Whether or not this category allows a subcategory.
		 */
		public boolean isSubcategoryAllowed() {
			return !fLegalSubcats.isEmpty();
		}

		/**
		 * Arrays.asList gives a fixed-size list, so getLegalSubCategories callers cannot add or
		 * remove items.
		 */
		Category(final boolean iIsEngineering, final boolean iPreApproved, SubCategory... iLegalSubcats) {
			fIsEngineering = iIsEngineering;
			fPreApproved = iPreApproved;
			fLegalSubcats = Arrays.asList(iLegalSubcats);
		}
	}

	/**
	 * The no-argument constructor marks a value as shown in GI drafts; only AR and TR are hidden.
	 */
	public enum SubCategory {
		OR,
		AR(false),
		DR,
		CR,
		TR(false),
		CAL,

		CGI,
		WFI,
		GBTD,
		HLTD,
		HLWA,
		WFSC,
		MU,
		SK,
		SC,
		;

		private final boolean fShowInGiDraft;

		public boolean showInGiDraft() {
			return fShowInGiDraft;
		}

		SubCategory() {
			this(true);
		}

		SubCategory(final boolean iShowInGiDraft) {
			fShowInGiDraft = iShowInGiDraft;
		}
	}

	/**
	 * Drafts other than COM must use this cycle (see cosiDraftCycleError), and resetToDraft
	 * restores it.
	 */
	protected static final Cycle CURRENT_CYCLE = Cycle.CYCLE_1;

	private static final List<Cycle> ALL_CYCLES = Arrays.asList(Cycle.values());

	/**
	 * Computed once at class load, and recomputed only by updateActiveCycles.
	 */
	private static List<Cycle> ACTIVE_CYCLES =
			ALL_CYCLES
					.stream()
					.filter(c -> RomanProposalCycleDates.getActiveCycles().contains(c.cycle))
					.toList();

	/**
	 * Approved programs may use any cycle.
	 */
	private static final List<Cycle> CYCLES_APPROVED = ALL_CYCLES;

	/**
	 * Draft legal cycles; replaced together with ACTIVE_CYCLES in updateActiveCycles.
	 */
	private static List<Cycle> CYCLES_DRAFT = ACTIVE_CYCLES;

	/**
	 * Returns the proposal to an unapproved state and clears its identifying text.
	 */
	public void resetToDraft() {
		// Clear the program track so a draft proposal doesn't fail the cycle check
		fProgramTrack.set(null);

		// Clearing the ID makes isApproved false, so the phase becomes DRAFT.
		setProgramId(null);
		// Restores the cycle that drafts must use.
		setCycle(CURRENT_CYCLE);

		// Reset the investigators
		fBelsaVelInvestigators.clear();

		// Clear other non-phase derived fields
		setTitle(null);
		// Clearing these also clears their TAC diagnostics, which depend on the fields being
		// specified.
		setAbstract(null);
		setObservingDescription(null);
	}

	/**
	 * Sets the order of the displayed fields. Ground in the loop appears only for pure parallel
	 * proposals, the SSC group only when any SSC string is non-empty, and the explanation only
	 * while it is required.
	 */
	@CosiConstraint
	private void cosiSetProperties() {

		boolean lHasSscInfo = Stream.of(
				getSscProgramSize(),
				getSscScientificCategory(),
				getSscScienceKeywordsAsString(),
				getSscCoordinatedTelescopesAsString())
				.anyMatch(str -> str != null && !str.isEmpty());

		// Each inner stream is one group in display order; flatMap joins them into a single array.
		setProperties(Stream.of(
						Stream.of(fTitle, fAbstract, fProgramID, fBelsaVelEditNumber, fCycle, fProgramCategory, fProgramSubCategory, fParallelProposal),

						isPureParallelProposal() ? Stream.of(fParallelGroundInTheLoop) : Stream.<TinaField<?>>empty(),

						Stream.of(fIncludesCalibrations),

						lHasSscInfo
								? Stream.of(fSscProgramSize, fSscScienceCategory, fSscScienceKeywords, fCoordinatedTelescopes)
								: Stream.<TinaField<?>>of(),

						Stream.of(fScienceTimeHours, fChargedTimeHours, fTotalDataVolume, fAllocatedTimeHours),

						isUnschedulableExplanationActive() ? Stream.of(fUnschedulableExplanation) : Stream.<TinaField<?>>of(),

						Stream.of(fAllowRestricted, fTargetOfOpportunityActivations))
				.flatMap(x -> x)
				.toArray(TinaField<?>[]::new));
	}

	/**
	 * For GI drafts, title and abstract are not required. A specified value raises an error and
	 * stays editable so it can be cleared, while an empty one is locked. For all other proposals,
	 * the fields are editable, required and free of this error.
	 */
	@CosiConstraint(priority = 10)
	private void cosiUpdateProgrammaticInfoFieldEditability() {
		final boolean lIsDraftForTac = this.isGiDraft();

		Stream.of(fTitle, fAbstract).forEach(field -> {
			DiagnosticManager.ensureDiagnostic(field, RomanDiagnosticText.TAC_PROGRAMMATIC_INFO_FIELDS, "", Severity.ERROR,
					errorForDraftInfo(lIsDraftForTac, field.isSpecified()), field.getName());

			field.setEditable(activateDraftInfo(lIsDraftForTac, field.isSpecified()));
			field.setRequired(!lIsDraftForTac);
		});

		// Observing Description is a special case
		fObservingDescription.setActive(activateDraftInfo(lIsDraftForTac, fObservingDescription.fObservingDescription.isSpecified()));
		// Uses the same rule as title and abstract: locked in a GI draft unless it already holds
		// text.
		fObservingDescription.fObservingDescription.setEditable(activateDraftInfo(lIsDraftForTac, fObservingDescription.fObservingDescription.isSpecified()));

		// Reports text present in a GI draft as an error, as for title and abstract.
		DiagnosticManager.ensureDiagnostic(fObservingDescription.fObservingDescription, RomanDiagnosticText.TAC_PROGRAMMATIC_INFO_FIELDS, "", Severity.ERROR,
				errorForDraftInfo(lIsDraftForTac, fObservingDescription.fObservingDescription.isSpecified()),
				fObservingDescription.fObservingDescription.getName());
	}

	/**
	 * Disables adding Co-Is for GI drafts, and makes existing Co-Is inactive.
	 */
	@CosiConstraint(priority = 10)
	private void cosiUpdateInvestigatorEditability() {
		final boolean lIsDraftForTac = this.isGiDraft();

		// Enable the add co-i button
		newCoIAction.setEnabled(!lIsDraftForTac);

		// Check for empty lastname
		final RomanPrincipalInvestigator lPI = this.getPrincipalInvestigator();
		// A PI counts as specified when the last name is non-empty.
		final boolean lPiSpecified = !StringUtils.isNullOrEmpty(lPI.getLastName());

		// For a GI draft with a named PI, the PI address is reset to AddressInfo.EMPTY.
		if (errorForDraftInfo(lIsDraftForTac, lPiSpecified))
			fPrincipalInvestigator.setAddress(AddressInfo.EMPTY);

		// Co-I fields are inactive for GI drafts
		for (Investigator lCoI : this.getChildren(CoInvestigator.class, TinaDocumentElement.Visibility.ALL))
			lCoI.setActive(activateDraftInfo(lIsDraftForTac, false));
	}

	/**
	 * True only for GI with no program ID.
	 */
	public boolean isGiDraft() {
		return Category.GI.equals(getCategory()) && !isApproved();
	}

	/**
	 * True only when both flags hold, that is, a draft with a value that should not be there.
	 */
	private boolean errorForDraftInfo(boolean iIsSscDraft, boolean iIsSpecified) {
		return (iIsSscDraft && iIsSpecified);
	}

	/**
	 * False only for a draft with no value, which keeps empty draft fields locked.
	 */
	private boolean activateDraftInfo(boolean iIsSscDraft, boolean iIsSpecified) {
		return (!iIsSscDraft || iIsSpecified);
	}

	/**
	 * Priority 0 is lower than the priority-20 constraints, including cosiCycleCheck, which reads
	 * the track set here.
	 */
	@CosiConstraint(priority = 0)
	private void cosiProgramTrack() {
		StatusServer.RomanProgramTrack programTrack = null; // Programs not in the database have a null track

		Integer programID = getProposalID();

		// With status disabled or no program ID, the track stays null and the cycle check is
		// skipped.
		if (AbstractTinaController.isStatusEnabled() && programID != null) {
			// Note that these serverProps will be null outside of BelsaVel mode, so ok to pass them always
			final Properties serverProperties = getServerPropertiesForMode();
			StatusServer lStatusServer = APTServers.romanStatus(serverProperties, false);
			programTrack = lStatusServer.lookupProgramTrack(programID);
		}

		MessageLogger.getInstance().writeDebug(this, "Program Track: " + programTrack);
		// Storing the track makes constraints that read fProgramTrack, such as cosiCycleCheck, run
		// again.
		fProgramTrack.set(programTrack);
	}

	/**
	 * COM allows only cycle 0. Otherwise APPROVED allows all cycles and DRAFT allows the active
	 * ones; other phases leave the list as it is.
	 */
	@CosiConstraint
	private void cosiCycleLegalValues() {
		if (Category.COM.equals(getCategory())) {
			// There should only ever be a Cycle 0 COM program, so just set the legal value
			fCycle.setLegalValues(List.of(Cycle.CYCLE_0));
		} else {
			switch (getProposalPhase()) {
				case APPROVED:
					fCycle.setLegalValues(CYCLES_APPROVED);
					break;
				case SUBMITTED:
				case DRAFT:
					fCycle.setLegalValues(CYCLES_DRAFT);
					break;
				default:
					// Leave the legal values unchanged in this case.
			}
		}
	}

	/**
	 * Example: an unapproved GI proposal set to CYCLE_0 gets the diagnostic with "1". COM and
	 * approved proposals are exempt.
	 */
	@CosiConstraint
	private void cosiDraftCycleError() {

		// In BelsaVel mode the same condition is reported only as a warning.
		Severity lSeverity = AbstractTinaController.isBelsavelMode() ? Severity.WARNING : Severity.ERROR;

		// Draft programs other than COM must use the current cycle
		boolean lDiagNeeded = !getProposalPhase().isApproved()
				&& !CURRENT_CYCLE.equals(getCycle())
				&& !Category.COM.equals(getCategory());

		DiagnosticManager.ensureDiagnostic(fCycle,
				RomanDiagnosticText.INVALID_DRAFT_CYCLE, this,
				lSeverity,
				lDiagNeeded,
				String.valueOf(CURRENT_CYCLE));
	}

	/**
	 * Only engineering categories may mark the proposal as parallel.
	 */
	@CosiConstraint(priority = 10)
	private void cosiEnableParallel() {

		fParallelProposal.setEditable(isParallelAllowed());
	}

	/**
	 * Example: for a GI draft the legal values become OR, DR, CR and CAL, with AR and TR filtered
	 * out. For CGI or NASA the list is empty and the subcategory is cleared. A null category
	 * changes nothing.
	 */
	@CosiConstraint
	private void cosiSetLegalSubcategories() {
		// Subcategories are specified by a category. So once a Category is selected, only those subcategories are Legal
		Optional.ofNullable(getCategory()).ifPresent(cat -> {
			List<SubCategory> lLegalSubCats = cat.getLegalSubCategories();
			if (isGiDraft()) {
				lLegalSubCats = lLegalSubCats.stream().filter(SubCategory::showInGiDraft).toList();
			}
			fProgramSubCategory.setLegalValues(lLegalSubCats);

			// Clear the subcategory when the category allows none
			if (!cat.isSubcategoryAllowed()) {
				fProgramSubCategory.set(null);
			}
		});
	}

	/**
	 * Reading fServerProperties makes this constraint depend on it.
	 */
	@CosiConstraint
	private void cosiPropertiesChanges() {
		// Reading the server properties makes this constraint rerun when they change,
		// so the document gets marked as changed
		fServerProperties.get();
		if (getTinaDocument() != null) {
			getTinaDocument().setChanged(true);
		}
	}

	/**
	 * Warns when Allow Restricted is set for GI or CCS.
	 */
	@CosiConstraint
	private void cosiAllowRestictedWarning() {
		Category lCategory = getCategory();
		boolean isNeeded = isAllowRestricted() && lCategory != null && DISALLOW_RESTRICTED_CATEGORIES.contains(lCategory);
		DiagnosticManager.ensureDiagnostic(fAllowRestricted, RomanDiagnosticText.ALLOW_RESTRICTED, this,
				Severity.WARNING,
				isNeeded);
	}

	/**
	 * For ENG, COM and CAL the flag is forced true and locked. For the other categories it becomes
	 * editable again but keeps its current value.
	 */
	@CosiConstraint
	private void cosiConfigureAllowRestricted() {
		Category lCategory = getCategory();
		boolean isAllowRestrictedCategory = lCategory != null && ALLOW_RESTRICTED_CATEGORIES.contains(lCategory);

		// Set it if it is required to be true. Don't unset it otherwise
		if (isAllowRestrictedCategory) {
			fAllowRestricted.set(true);
		}

		fAllowRestricted.setEditable(!isAllowRestrictedCategory);
	}

	/**
	 * Requires an unschedulable explanation for unapproved proposals that are unschedulable.
	 */
	@CosiConstraint
	private void cosiCheckSchedulable() {
		// With no document nothing changes. Otherwise the explanation is required exactly when the
		// proposal is unapproved and unschedulable.
		Optional.ofNullable(getTinaDocument())
				.map(prop -> !prop.getProposalPhase().isApproved() && prop.isUnschedulable())
				.ifPresent(fUnschedulableExplanation::setRequired);
	}

	/**
	 * Replaces fBelsaVelInvestigators with the server's list for approved proposals. If the lookup
	 * returns null, the set stays cleared and an error is logged.
	 */
	@CosiConstraint(priority = 20)
	protected void cosiInvestigatorsFromBelsaVel() {
		if (AbstractTinaController.isStatusEnabled()) {
			if (isApproved() && getCategory() != null && getProposalID() != null) {
				fBelsaVelInvestigators.clear();

				final Set<String> lInvestigators =
					APTServers.proper(false).getInvestigators(APTServers.Mission.ROMAN, getProposalID(), getCategory().name());
				if (lInvestigators != null) {
					fBelsaVelInvestigators.addAll(lInvestigators);
				} else {
					MessageLogger.getInstance().writeError(this, "Error looking up investigators");
				}
			}
		}
	}

	/**
	 * If ToO, the field is editable and required. If specified but not ToO, it is editable and
	 * shows an error. If neither, it is locked and not required.
	 */
	@CosiConstraint(priority = 20)
	public void cosiConfigureToOActivationsField() {
		final boolean lSpecified = fTargetOfOpportunityActivations.isSpecified();
		final boolean lValueNeeded = isTargetOfOpportunityProgram();
		final boolean lEnabled = lSpecified || lValueNeeded;
		final boolean lDiagNeeded = lSpecified && !lValueNeeded;

		fTargetOfOpportunityActivations.setEditable(lEnabled);
		fTargetOfOpportunityActivations.setRequired(lValueNeeded);

		DiagnosticManager.ensureDiagnostic(fTargetOfOpportunityActivations,
				RomanDiagnosticText.TOO_ACTIVATIONS_INVALID, this,
				Severity.ERROR, lDiagNeeded);
	}

	@CosiConstraint(priority = 20)
	private void cosiConfigureIncludesCalibrations() {
		// CAL forces the flag to true and locks it; other categories leave the value and let the
		// user edit it.
		final boolean lIsCal = getCategory() == Category.CAL;

		// When the Category is CAL the value should be true AND disabled
		if (lIsCal) {
			fIncludesCalibrations.setValue(true);
		}

		fIncludesCalibrations.setEditable(!lIsCal);

		// Warn when calibrations are claimed but no observation has a Calibration SR

		final RomanProposalSpecification lDocument = this.getTinaDocument();

		if (lDocument != null) {
			// True if any observation in any pass plan has a Calibration SR.
			final boolean lHasCalibrationSr =
					lDocument.getPassPlans().stream()
							.anyMatch(p -> p.anyObservation(o -> o.getCalibrationSR().isPresent()));
			DiagnosticManager.ensureDiagnostic(fIncludesCalibrations,
					RomanDiagnosticText.INCLUDES_CALIBRATIONS_WITHOUT_CALIBRATIONS,
					this,
					Severity.WARNING,
					fIncludesCalibrations.getBooleanValue() && !lHasCalibrationSr,
					fIncludesCalibrations.getName());
		}
	}

	/**
	 * Validate the cycle of an approved proposal against the Status Server's program track.
	 */
	@CosiConstraint(priority = 20)
	private void cosiCycleCheck() {
		// Example: an approved proposal in cycle 1 whose track says 0 gets an error with "1", the
		// program ID and "0". Drafts, a null cycle or a null track raise nothing.
		StatusServer.RomanProgramTrack lProgramTrack = fProgramTrack.get();

		final boolean lDiagNeeded = getProposalPhase().isApproved() &&
				getCycle() != null &&
				lProgramTrack != null &&
				getCycle().getCycle() != lProgramTrack.CycleNumber;

		DiagnosticManager.ensureDiagnostic(fCycle,
				DocumentModelDiagnosticText.CYCLE_CHECK, this,
				Severity.ERROR,
				lDiagNeeded,
				getCycle() != null ? String.valueOf(getCycle().getCycle()) : "",
				fProgramID.getValueAsString(),
				lProgramTrack != null ? String.valueOf(lProgramTrack.CycleNumber) : "");
	}

	/**
	 * Outside BelsaVel mode, removing CGI and the engineering categories leaves GI, CCS and NASA.
	 */
	@CosiConstraint
	private void cosiConfigureLegalCategories() {
		List<Category> lValues = new ArrayList<>(Arrays.asList(Category.values()));

		// Outside BelsaVel mode, remove the Coronagraph and engineering categories
		if (!SystemProperties.isBelsaVelMode()){
			lValues.remove(Category.CGI);
			lValues.removeIf(Category::isEngineering);
		}

		fProgramCategory.setLegalValues(lValues);
	}
}
