/*
 * Holds the proposal-level fields of a proposal document as CoSI-constrained fields and exposes
 * typed getters and setters over them. The constructor creates each field with its limits or legal
 * values, installs a diagnostic that compares the Phase 2 cycle with the cycle reported by the
 * status server, and registers constraints with the propagator. The @CosiConstraint methods
 * derive, from the current phase and category, which fields are shown and which categories,
 * subcategories and proprietary periods may be chosen. The phase field also decides which of the
 * two ID fields the generic proposal-ID methods read and write. The edit number and limited-access
 * parameters are fetched from the status service only when it is enabled and an ID is present.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.SystemProperties;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.model.CategoriesAndKeywords;
import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.DocumentModelDiagnosticText;
import edu.belsavel.apt.model.PrincipalInvestigator;
import edu.belsavel.apt.model.BelsavelProposalInformation;
import edu.belsavel.apt.model.SupportingDocumentation;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableProposalInformation;
import edu.belsavel.jwst.apt.model.lap.JwstLimitedAccessParametersManager;
import edu.belsavel.jwst.apt.view.JwstProposalInformationFormBuilder;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiFileField;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.jdom2.Element;

/**
 * Registers itself as a property-change listener in its own constructor. It also serves as the
 * proposal information handed to submission through SubmittableProposalInformation.
 */
public class JwstProposalInformation extends BelsavelProposalInformation implements PropertyChangeListener, SubmittableProposalInformation {

    /* Tina Keys used in multiple places */
    public static final String PHASE = "Proposal Phase";
    /**
     * The field keys double as the names the fields are created with, so the same key can be used
     * wherever a field has to be looked up by name.
     */
    public static final String PHASE1ID = "Phase I Proposal ID";
    public static final String PHASE2ID = "Phase II Proposal ID";

    public static final String CATEGORY = "Category";
    public static final String CYCLE = "Cycle";
    public static final String SUBCATEGORY = "Sub-Category";
    public static final String ALLOW_RESTRICTED = "Allow Restricted";

    public static final String CHANDRAKSEC = "Chandra";
    public static final String SPITZERHOURS = "Spitzer";
    public static final String XMM_NEWTON_KSEC = "XMM-Newton";
    public static final String NRAOHOURS = "NRAO";
    public static final String NOAONIGHTS = "NOAO";
    public static final String HSTORBITS = "HST";
    public static final String CALIBPROP = "Calibration";
    public static final String TREASURY = "Treasury";

    public static final String PDF_ATTACHMENT = "PDF Attachment";

    /*
     *  Editing modes
     */
    protected final List<TinaDocument.ProposalPhase> fEditingModes = new Vector<>();

    public static final String PROPRIETARYPERIOD = "Proprietary Period";

    static {
        // Runs once, when the class is loaded, so every form built for this class through
        // FormFactory uses this builder.
        FormFactory.registerFormBuilder(JwstProposalInformation.class, new JwstProposalInformationFormBuilder());
    }

    /**
     * Stores the name as a string in the file field. That field is restricted to PDF files in the
     * constructor.
     */
    public void setPdfAttachment(String filename) {
        fPdfAttachment.setValueFromString(filename);
    }

    private final CosiConstrainedInt fPhase1ProposalID;

    private final CosiConstrainedInt fPhase2ProposalID;

    private final CosiConstrainedSelection<String> fScientificCategory;

    private final CosiConstrainedMultiSelection<String> fScienceKeywords;

    /**
     * Starts as GO. The legal list it offers is rebuilt by cosiSetLegalCategories, which drops the
     * engineering categories outside BelsaVel mode.
     */
    private final CosiConstrainedSelection<Category> fCategory;

    private final CosiConstrainedSelection<Cycle> fCycle;

    /**
     * A diagnostic tied to the cycle field. It is registered with the propagator at the end of the
     * constructor.
     */
    private final DiagnosticConstraint fCycleCheck;

    private final CosiConstrainedSelection<SubCategory> fSubCategory;

    private final CosiConstrainedSelection<ProprietaryPeriod> fProprietaryPeriod;

    private final CosiBooleanField fAllowRestricted;

    /**
     * Its legal values come from fEditingModes, so only the two modes added at the start of the
     * constructor can be chosen.
     */
    protected final CosiConstrainedSelection<TinaDocument.ProposalPhase> fPhase;

    private final CosiConstrainedDouble fXmmNewtonKsec;

    private final CosiConstrainedDouble fChandraKsec;

    private final CosiConstrainedDouble fSpitzerHours;

    private final CosiConstrainedDouble fNOAONights;

    private final CosiConstrainedDouble fNRAOHours;

    private final CosiConstrainedDouble fHstOrbits;

    private final CosiBooleanField fCalibProp;

    private final CosiBooleanField fTreasury;

    private final CosiFileField fPdfAttachment;

    protected final SupportingDocumentation fProposalDescription;

    public CreationAction newCoIAction;

    public JwstProposalInformation() {

        // These two modes have to be added before fPhase is built, because fPhase takes this list
        // as its legal values.
        fEditingModes.add(TinaDocument.ProposalPhase.PHASE1MODE);
        fEditingModes.add(TinaDocument.ProposalPhase.PHASE2MODE);

        // Created with limits 1 and 99999. The next line makes it read-only in the editor, so the
        // Phase 1 ID is only set through the setters.
        fPhase1ProposalID = new CosiConstrainedInt(this, PHASE1ID, false, 1, 99999);
        fPhase1ProposalID.setEditable(false);

        fPhase2ProposalID = new CosiConstrainedInt(this, PHASE2ID, true, 1, 99999);

        fScientificCategory = CategoriesAndKeywords.makeScienceCategoryField(this);

        fScienceKeywords = CategoriesAndKeywords.makeKeywordsField(this);

        fCategory = CosiConstrainedSelection.<Category>builder(this, CATEGORY, true)
                .setLegalValues(Category.values())
                .setInitialValue(Category.GO)
                .build();
        // New documents start in CYCLE_0. The legal list is every Cycle constant.
        fCycle = CosiConstrainedSelection.<Cycle>builder(this, CYCLE, true)
                .setInitialValue(Cycle.CYCLE_0)
                .setLegalValues(Cycle.values())
                .build();
        // Flags a Phase 2 cycle that differs from the cycle known to the status server
        fCycleCheck = new DiagnosticConstraint(DocumentModelDiagnosticText.CYCLE_CHECK, fCycle, Severity.ERROR) {
            // Raises the error only when all of these hold: the phase is Phase 2, a Phase 2 ID is
            // set, a cycle is set, and the status service is enabled. A status cycle that is null
            // or negative counts as unknown and raises nothing. A RemoteException is printed, and
            // no diagnostic is raised.
            public boolean isDiagNeeded() {
                boolean diag = false;
                boolean phase2 = getProposalPhase() == TinaDocument.ProposalPhase.PHASE2MODE;
                Integer phase2ProposalID = getPhase2ProposalID();
                Integer cycle = getCycle().getCycle();

                if (phase2 && phase2ProposalID != null && cycle != null && AbstractTinaController.isStatusEnabled()) {
                    try {
                        Integer statusCycle = APTServers.jwstStatus(false).lookupCycleNumber(phase2ProposalID);
                        if (statusCycle != null && statusCycle > -1) {
                            // Compares the boxed values. For example, a local cycle of 1 against a
                            // status cycle of 0 gives true, and the error is shown.
                            diag = !cycle.equals(statusCycle);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                return diag;
            }

            // Builds the message arguments in a fixed order: local cycle, Phase 2 ID, status
            // cycle. It queries the status server again rather than reusing the result from
            // isDiagNeeded. Any value it cannot obtain becomes an empty string.
            public Object[] getDiagStringArgs() {
                Integer phase2ProposalID = getPhase2ProposalID();
                Integer cycle = getCycle().getCycle();
                Integer statusCycle = null;
                try {
                    if (AbstractTinaController.isStatusEnabled()) {
                        statusCycle = APTServers.jwstStatus(false).lookupCycleNumber(phase2ProposalID);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                return new Object[]{cycle != null ? cycle.toString() : "",
                    phase2ProposalID != null ? phase2ProposalID.toString() : "",
                    statusCycle != null ? statusCycle.toString() : ""
                };
            }

        };

        // No initial value is set here. cosiSetLegalSubcategories later narrows the legal list and
        // the required flag, based on the category.
        fSubCategory = CosiConstrainedSelection.<SubCategory>builder(this, SUBCATEGORY, true)
                .setLegalValues(SubCategory.values())
                .build();

        // Its default comes from the category, through DefaultProprietaryPeriodCalculator. The
        // constraint registered later in this constructor trims the legal values down to periods
        // no longer than that default.
        fProprietaryPeriod = CosiConstrainedSelection.<ProprietaryPeriod>builder(this, PROPRIETARYPERIOD, true)
                .setLegalValues(ProprietaryPeriod.values())
                .setDefaultCalculator(new DefaultProprietaryPeriodCalculator())
                .build();

        fAllowRestricted = new CosiBooleanField(this, ALLOW_RESTRICTED, false);

        fPhase = CosiConstrainedSelection.<TinaDocument.ProposalPhase>builder(this, PHASE, true)
                .setLegalValues(fEditingModes)
                .setInitialValue(TinaDocument.ProposalPhase.PHASE1MODE)
                .build();

        // The observing-time request fields below all start at 0. Their upper limit is 999, except
        // the Spitzer field, which is capped at 20.
        fXmmNewtonKsec = new CosiConstrainedDouble(this, XMM_NEWTON_KSEC, false, 0.0, 999.0);

        fChandraKsec = new CosiConstrainedDouble(this, CHANDRAKSEC, false, 0.0, 999D);

        fSpitzerHours = new CosiConstrainedDouble(this, SPITZERHOURS, false, 0.0, 20D);

        fNOAONights = new CosiConstrainedDouble(this, NOAONIGHTS, false, 0.0, 999D);

        fNRAOHours = new CosiConstrainedDouble(this, NRAOHOURS, false, 0.0, 999D);

        fHstOrbits = new CosiConstrainedDouble(this, HSTORBITS, false, 0.0, 999D);

        fCalibProp = new CosiBooleanField(this, CALIBPROP, false);

        fTreasury = new CosiBooleanField(this, TREASURY, false);

        // Restricted to PDF files on the next line. It is shown only in Phase 1 (see
        // cosiSetProperties).
        fPdfAttachment = new CosiFileField(this, PDF_ATTACHMENT, true);
        fPdfAttachment.setAllowedFileType(CosiFileField.ALLOWED_FILE_TYPE.PDF);

        fProposalDescription = new SupportingDocumentation();

        // The action builds its instance through createCoInvestigator(), so a Co-I created from
        // the editor and one created in code come from the same factory method.
        newCoIAction = new CreationAction<JwstCoInvestigator>(
                JwstCoInvestigator.class,
                this,
                "New Co-I",
                JwstCoInvestigator.ICON,
                "Create a new Co-Investigator") {
            @Override
            public JwstCoInvestigator makeInstance() {
                return (JwstCoInvestigator) createCoInvestigator();
            }
        };

        // The inherited fActions list exposes only the new Co-I action.
        fActions = CreationAction.listOf(newCoIAction);

        // Registers this object as its own listener. The handler below does nothing with the
        // events.
        addPropertyChangeListener(this);

        // Set default content
        insert(fProposalDescription, 0, true);

        /*
         * Constraint will populate the array of legal ProprietaryPeriods based on Default ProprietaryPeriod.
         */
        Propagator.addConstraint(new Constraint(this, "Set ProprietaryPeriod Legal Values") {
            @Override
            public void run() {
                // Keeps every period whose months do not exceed the default. For example, category
                // GO has a default of 12, so 0, 3, 6 and 12 are all legal. Category AR has a
                // default of 0, so only MONTHS_0 is legal.
                List<ProprietaryPeriod> list = Lists.newArrayList();
                for (ProprietaryPeriod proprietaryPeriod : ProprietaryPeriod.values()) {
                    if (getDefaultProprietaryPeriod().getMonths() >= proprietaryPeriod.getMonths()) {
                        list.add(proprietaryPeriod);
                    }
                }
                fProprietaryPeriod.setLegalValues(list);
            }
        });

        // Adds the cycle diagnostic to the propagator, like the constraint above, so its check is
        // run by the constraint system.
        Propagator.addConstraint(fCycleCheck);

        // Called last, after every field and constraint above has been assigned. The annotated
        // constraint methods below read those fields.
        Cosi.completeInitialization(this, JwstProposalInformation.class);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }

    @Override
    public void clear() {
        // The base clear runs first. The description is then re-inserted at position 0, so a
        // cleared document has the same default content as a new one.
        super.clear();
        insert(fProposalDescription, 0, true);
    }

    @Override
    protected PrincipalInvestigator createPrincipalInvestigator() {
        return new JwstPrincipalInvestigator();
    }

    /**
     * The current principal investigator is removed before the field is reassigned. Reversing the
     * order would leave the old child attached and lose the reference to it.
     */
    public void setPrincipalInvestigator(PrincipalInvestigator principalInvestigator) {
        remove(fPrincipalInvestigator);
        fPrincipalInvestigator = principalInvestigator;
        add(fPrincipalInvestigator, true);
    }

    public void addCoInvestigator(JwstCoInvestigator coInvestigator) {
        add(coInvestigator, true);
    }

    public SupportingDocumentation getProposalDescription() {
        return fProposalDescription;
    }

    /**
     * Chooses the ID field by phase: Phase 1 reads fPhase1ProposalID, Phase 2 reads
     * fPhase2ProposalID. Any other phase, or no phase, returns null.
     */
    public Integer getProposalID() {
        if (getProposalPhase() == TinaDocument.ProposalPhase.PHASE1MODE) {
            return getPhase1ProposalID();
        } else if (getProposalPhase() == TinaDocument.ProposalPhase.PHASE2MODE) {
            return getPhase2ProposalID();
        } else {
            return null;
        }
    }

    public String getProposalIdAsString() {
        if (getProposalPhase() == TinaDocument.ProposalPhase.PHASE1MODE) {
            return getPhase1ProposalIdAsString();
        } else if (getProposalPhase() == TinaDocument.ProposalPhase.PHASE2MODE) {
            return getPhase2ProposalIdAsString();
        } else {
            return null;
        }
    }

    /**
     * Writes to the ID field that matches the current phase. With any other phase the call has no
     * effect, so set the phase before the ID.
     */
    public void setProposalId(Integer proposalId) {
        if (getProposalPhase() == TinaDocument.ProposalPhase.PHASE1MODE) {
            setPhase1ProposalID(proposalId);
        } else if (getProposalPhase() == TinaDocument.ProposalPhase.PHASE2MODE) {
            setPhase2ProposalID(proposalId);
        }
    }

    /**
     * Same phase dispatch as setProposalId, but the value is parsed by the chosen field from its
     * string form.
     */
    public void setProposalIdFromString(String proposalIdString) {
        if (getProposalPhase() == TinaDocument.ProposalPhase.PHASE1MODE) {
            setPhase1ProposalIdFromString(proposalIdString);
        } else if (getProposalPhase() == TinaDocument.ProposalPhase.PHASE2MODE) {
            setPhase2ProposalIdFromString(proposalIdString);
        }
    }

    public Integer getPhase1ProposalID() {
        return (Integer) fPhase1ProposalID.getValue();
    }

    public String getPhase1ProposalIdAsString() {
        return fPhase1ProposalID.getValueAsString();
    }

    /**
     * This setter is the normal way to fill the Phase 1 ID, because the field is read-only in the
     * editor.
     */
    public void setPhase1ProposalID(Integer phase1ProposalId) {
        fPhase1ProposalID.set(phase1ProposalId);
    }

    public void setPhase1ProposalIdFromString(String phase1ProposalIdString) {
        fPhase1ProposalID.setValueFromString(phase1ProposalIdString);
    }

    public Integer getPhase2ProposalID() {
        return (Integer) fPhase2ProposalID.getValue();
    }

    public String getPhase2ProposalIdAsString() {
        return fPhase2ProposalID.getValueAsString();
    }

    public void setPhase2ProposalID(Integer phase2ProposalId) {
        fPhase2ProposalID.set(phase2ProposalId);
    }

    public void setPhase2ProposalIdFromString(String phase2ProposalIdString) {
        fPhase2ProposalID.setValueFromString(phase2ProposalIdString);
    }

    public String getScientificCategory() {
        return (String) fScientificCategory.get();
    }

    public String getScientificCategoryAsString() {
        return fScientificCategory.getValueAsString();
    }

    public void setScientificCategory(String scientificCategory) {
        fScientificCategory.set(scientificCategory);
    }

    /**
     * Copies the selected keywords into a new list and sorts the copy in natural string order. The
     * field's own contents are left unchanged.
     */
    public List<String> getScienceKeywordList() {
        List<String> scienceKeywordList = Lists.newArrayList(fScienceKeywords.get());
        Collections.sort(scienceKeywordList);
        return scienceKeywordList;
    }

    /**
     * Adds one keyword parsed from its string form. Keywords already selected are kept.
     */
    public void addScienceKeyword(String scienceKeywordString) {
        fScienceKeywords.addValueFromString(scienceKeywordString);
    }

    public Category getCategory() {
        return (Category) fCategory.getValue();
    }

    public String getCategoryAsString() {
        return fCategory.getValueAsString();
    }

    public void setCategory(Category category) {
        fCategory.setValue(category);
    }

    public Cycle getCycle() {
        return (Cycle) fCycle.getValue();
    }

    public String getCycleAsString() {
        return fCycle.getValueAsString();
    }

    public void setCycle(Cycle cycle) {
        fCycle.setValue(cycle);
    }

    public void setCycleFromString(String cycleString) {
        fCycle.setValueFromString(cycleString);
    }

    public SubCategory getSubCategory() {
        return (SubCategory) fSubCategory.getValue();
    }

    public String getSubCategoryAsString() {
        return fSubCategory.getValueAsString();
    }

    public void setSubCategory(SubCategory subCategory) {
        fSubCategory.setValue(subCategory);
    }

    /**
     * Reports whether the proprietary period still holds the value from its default calculator.
     */
    public boolean isDefaultProprietaryPeriod() {
        return fProprietaryPeriod.isDefault();
    }

    /**
     * AR, CAL, DD and ENG default to zero months. GO, GTO, NASA, or no category at all, fall
     * through to twelve months. For example, category DD gives MONTHS_0 and category GTO gives
     * MONTHS_12.
     */
    public ProprietaryPeriod getDefaultProprietaryPeriod() {
        if (getCategory() != null) {
            switch (getCategory()) {
                case AR:
                case CAL:
                case DD:
                case ENG:
                    return ProprietaryPeriod.MONTHS_0;
            }
        }
        return ProprietaryPeriod.MONTHS_12;
    }

    public ProprietaryPeriod getProprietaryPeriod() {
        return (ProprietaryPeriod) fProprietaryPeriod.get();
    }

    public String getProprietaryPeriodAsString() {
        // Returns the enum's display text, such as "6 Months". getProprietaryPeriodAsNumber
        // returns the plain month count, such as 6.
        return getProprietaryPeriod().getStringValue();
    }

    public int getProprietaryPeriodAsNumber() {
        return getProprietaryPeriod().getMonths();
    }

    /**
     * Uses the field's serialization form, which may differ from the display text.
     * setProprietaryPeriodFromSerializationString reads the same form back.
     */
    public String getProprietaryPeriodAsSerializationString() {
        return fProprietaryPeriod.getValueAsSerializationString();
    }

    public void setProprietaryPeriod(ProprietaryPeriod proprietaryPeriod) {
        fProprietaryPeriod.set(proprietaryPeriod);
    }

    public void setProprietaryPeriodFromSerializationString(String proprietaryPeriodString) {
        fProprietaryPeriod.setValueFromSerializationString(proprietaryPeriodString);
    }

    @Override
    public CoInvestigator createCoInvestigator() {
        return new JwstCoInvestigator();
    }

    @Override
    public CoInvestigator createCoInvestigator(Element element) {
        return new JwstCoInvestigator(element);
    }

    public TinaDocument.ProposalPhase getProposalPhase() {
        return (TinaDocument.ProposalPhase) fPhase.get();
    }

    public void setProposalPhase(TinaDocument.ProposalPhase phase) {
        fPhase.set(phase);
    }

    public void setProposalPhaseFromString(String phaseString) {
        fPhase.setValueFromString(phaseString);
    }

    /**
     * Compares with Boolean.TRUE, so a field with no value reads as false.
     */
    public boolean isCalibProp() {
        return Boolean.TRUE == fCalibProp.get();
    }

    public void setCalibProp(boolean calibProp) {
        fCalibProp.set(calibProp);
    }

    public boolean isTreasury() {
        return Boolean.TRUE == fTreasury.get();
    }

    public void setTreasury(boolean treasury) {
        fTreasury.set(treasury);
    }

    public Double getChandraKsec() {
        return (Double) fChandraKsec.get();
    }

    public String getChandraKsecAsString() {
        return fChandraKsec.getValueAsString();
    }

    public void setChandraKsec(Double chandraKsec) {
        fChandraKsec.set(chandraKsec);
    }

    public void setChandraKsecFromString(String chandraKsecString) {
        fChandraKsec.setValueFromString(chandraKsecString);
    }

    public Double getXmmNewtonKsec() {
        return (Double) fXmmNewtonKsec.get();
    }

    public String getXmmNewtonKsecAsString() {
        return fXmmNewtonKsec.getValueAsString();
    }

    public void setXmmNewtonKsec(Double xmmNewtonKsec) {
        fXmmNewtonKsec.set(xmmNewtonKsec);
    }

    public void setXmmNewtonKsecFromString(String xmmNewtonKsecString) {
        fXmmNewtonKsec.setValueFromString(xmmNewtonKsecString);
    }

    public Double getNRAOHours() {
        return (Double) fNRAOHours.get();
    }

    public String getNRAOHoursAsString() {
        return fNRAOHours.getValueAsString();
    }

    public void setNRAOHours(Double nraoHours) {
        fNRAOHours.set(nraoHours);
    }

    public void setNRAOHoursFromString(String nraoHoursString) {
        fNRAOHours.setValueFromString(nraoHoursString);
    }

    public Double getNOAONights() {
        return (Double) fNOAONights.get();
    }

    public String getNOAONightsAsString() {
        return fNOAONights.getValueAsString();
    }

    public void setNOAONights(Double noaoNights) {
        fNOAONights.set(noaoNights);
    }

    public void setNOAONightsFromString(String noaoNightsString) {
        fNOAONights.setValueFromString(noaoNightsString);
    }

    public Double getSpitzerHours() {
        return (Double) fSpitzerHours.get();
    }

    public String getSpitzerHoursAsString() {
        return fSpitzerHours.getValueAsString();
    }

    public void setSpitzerHours(Double spitzerHours) {
        fSpitzerHours.set(spitzerHours);
    }

    public void setSpitzerHoursFromString(String spitzerHoursString) {
        fSpitzerHours.setValueFromString(spitzerHoursString);
    }

    public Double getHstOrbits() {
        return (Double) fHstOrbits.get();
    }

    public String getHstOrbitsAsString() {
        return fHstOrbits.getValueAsString();
    }

    public void setHstOrbits(Double hstOrbits) {
        fHstOrbits.set(hstOrbits);
    }

    public void setHstOrbitsFromString(String hstOrbitsString) {
        fHstOrbits.setValueFromString(hstOrbitsString);
    }

    public String getPdfAttachmentAsString() {
        return fPdfAttachment.getValueAsString();
    }

    public File getPdfAttachment() {
        return (File) fPdfAttachment.getValue();
    }

    /**
     * Returns the flag as a primitive boolean. The field is created with false in the constructor.
     */
    public boolean isAllowRestrictedSelected() {
        return (boolean) (fAllowRestricted.get());
    }

    public void setAllowRestricted(boolean allowResticted) {
        fAllowRestricted.set(allowResticted);
    }

    @Override
    public JwstLimitedAccessParametersManager getLapManager() {
        return (JwstLimitedAccessParametersManager) super.getLapManager();
    }

    /**
     * Ignores the BelsaVel edit number when comparing fields; all other fields are compared by the base class.
     */
    @Override
    protected boolean diffFields(TinaField field1, TinaField field2) {
        // Differences in the BelsaVel edit number are never reported. Any comparison involving that
        // field returns false.
        if ((field1 == fBelsaVelEditNumber) || (field2 == fBelsaVelEditNumber)) {
            return false;
        } else {
            return super.diffFields(field1, field2);
        }
    }

    @Override
    protected Integer lookupBelsaVelEditNumberFromDB() {
        Integer scn = null;
        // Uses the ID that matches the current phase, so in Phase 1 the Phase 1 ID is the one
        // looked up.
        Integer proposalID = getProposalID();
        try {
            if (proposalID != null) {
                int dbProposalID = proposalID.intValue();
                // Check to see if the Status API is available
                if (AbstractTinaController.isStatusEnabled() && dbProposalID > 1000) {
                    scn = APTServers.jwstStatus(false).lookupBelsaVelEditNumber(dbProposalID);
                }
            }
        } catch (Exception x) {
            System.out.println("Failed Looking Up BelsaVel Edit Number: " + x);
        }
        return scn;
    }

    /*
     * Members and Inner Class for CoSI
     */
    private class DefaultProprietaryPeriodCalculator implements Calculator<ProprietaryPeriod> {
        @Override
        public ProprietaryPeriod calculate() {
            return getDefaultProprietaryPeriod();
        }
    }

    /*
     *      CoSI Constraints to help set properties.
     */
    @CosiConstraint
    private void cosiSetProperties() {
        // Collects the visible fields in display order and passes them to setProperties. For
        // example, Phase 2 with category GTO gives: phase, title, abstract, Phase 2 ID, edit
        // number, category, sub-category, cycle, proprietary period, allow restricted.
        ImmutableList.Builder<TinaField> builder = ImmutableList.builder();
        boolean phase1 = (getProposalPhase() == TinaDocument.ProposalPhase.PHASE1MODE);

        // Set visible fields
        builder.add(fPhase, fTitle, fAbstract);
        // Phase 1 shows only its own read-only ID. Any other phase shows the Phase 2 ID together
        // with the edit number.
        if (phase1) {
            builder.add(fPhase1ProposalID);
        } else {
            builder.add(fPhase2ProposalID, fBelsaVelEditNumber);
        }
        builder.add(fCategory);
        if (isSubcategoryAllowed()) {
            builder.add(fSubCategory);
        }
        // The calibration and treasury flags are shown only for GO proposals.
        if (Category.GO.equals(getCategory())) {
            builder.add(fCalibProp, fTreasury);
        }
        builder.add(fCycle, fProprietaryPeriod, fAllowRestricted);
        // The science category, keywords, other-observatory time requests and PDF attachment are
        // shown only in Phase 1.
        if (phase1) {
            builder.add(fScientificCategory, fScienceKeywords, fXmmNewtonKsec, fChandraKsec, fSpitzerHours, fNOAONights, fNRAOHours, fHstOrbits, fPdfAttachment);
        }

        setProperties(builder.build().toArray(new TinaField[0]));
    }

    /*
     * When a Phase 2 proposal ID is specified, repopulate the limited access
     * parameters from the database.
     */
    @CosiConstraint
    private void cosiUpdateLimitedAccessParametersOnProposalIdChange() {
        // Does nothing while the Phase 2 ID is empty. Once an ID is set, the limited-access
        // parameters are reloaded from the database.
        if (fPhase2ProposalID.isSpecified()) {
            getLapManager().populateFromDatabase();
        }
    }

    /*
     * Set the legal values of the Sub-Category field according to which category is currently selected.
     */
    @CosiConstraint
    private void cosiSetLegalSubcategories() {
        // For GTO or CAL the sub-category is required and may be any SubCategory. Otherwise the
        // only legal value is null and the field is optional, so no sub-category can be kept.
        if (isSubcategoryAllowed()) {
            fSubCategory.setRequired(true);
            fSubCategory.setLegalValues(Arrays.asList(SubCategory.values()));
        } else {
            // List of one option containing a null
            fSubCategory.setRequired(false);
            fSubCategory.setLegalValues(Lists.newArrayList((SubCategory) null));
        }
    }

    public boolean isSubcategoryAllowed() {
        // An unspecified category allows no sub-category, whatever value getCategory might return.
        if (!fCategory.isSpecified()) {
            return false;
        }
        Category category = getCategory();
        return Category.GTO.equals(category) || Category.CAL.equals(category);
    }

    /**
     * CoSI constraint sets the selectable list of values for category.
     * Engineering categories are only offered in BelsaVel mode.
     */
    @CosiConstraint
    private void cosiSetLegalCategories() {
        // Outside BelsaVel mode the list is GO, AR, DD, GTO and NASA. In BelsaVel mode all seven
        // constants are offered, in declaration order.
        ImmutableList.Builder<Category> builder = ImmutableList.builder();
        for (Category category : Category.values()) {
            // Engineering categories (CAL and ENG) are offered only in BelsaVel mode. All other
            // categories are always offered.
            if (!category.isEngineering() || SystemProperties.isBelsaVelMode()) {
                builder.add(category);
            }
        }
        fCategory.setLegalValues(builder.build());
    }

    /*
     *  Inner Classes to support Proposal Editor
     */
    public static enum Category {
        GO(false),
        AR(false),
        DD(false),
        GTO(false),
        CAL(true),
        ENG(true),
        NASA(false);

        private final boolean fIsEngineering;

        public boolean isEngineering() {
            return fIsEngineering;
        }

        Category(boolean isEngineering) {
            fIsEngineering = isEngineering;
        }
    }

    public static enum SubCategory {
        MIRI, NIRCAM, NIRSPEC, NIRISS, FGS, SC;
    }

    /**
     * Each constant carries its cycle number. toString returns only that number, for example "1"
     * for CYCLE_1.
     */
    public static enum Cycle {
        CYCLE_0(0), CYCLE_1(1);

        private final int cycle;

        Cycle(int cycle) {
            this.cycle = cycle;
        }

        public int getCycle() {
            return this.cycle;
        }

        public String toString() {
            return Integer.toString(cycle);
        }
    }

    /**
     * Proprietary periods, in months.
     */
    public static enum ProprietaryPeriod {

        MONTHS_0(0, "0 Months"),
        MONTHS_3(3, "3 Months"),
        MONTHS_6(6, "6 Months"),
        MONTHS_12(12, "12 Months");

        private final int months;
        private final String stringValue;

        ProprietaryPeriod(int months, String stringValue) {
            this.months = months;
            this.stringValue = stringValue;
        }

        public int getMonths() {
            return months;
        }

        public String getStringValue() {
            return stringValue;
        }

        public String toString() {
            return getStringValue();
        }
    }

}
