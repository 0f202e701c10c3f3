package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.apt.model.CategoriesAndKeywords.ScientificCategory;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.util.HelpManager;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

/**
 * <pre>
 * Proposal Information methods, fields and CoSI constraints common to mission specific derived classes.
 *
 * Includes a check of the BelsaVel edit number of the loaded program against the one in the BelsaVel data base,
 * warning the user when they differ.</pre>
 *
 */
public abstract class BelsavelProposalInformation extends ProposalInformation {

  protected static String[] sOptionsOnLoad = new String[] {"Download Latest Version", "Continue"};
  protected static String[] sOptionsOnSubmit = new String[] {"Download Latest Version", "Continue", "Abort Submit"};

  protected static String[] sOptionsBadLoad = new String[] {"Continue"};
  protected static String[] sOptionsBadSubmit = new String[] {"Continue", "Abort Submit"};

  // This allows the default option to easily be changed for error conditions.

  protected static int sDefaultOptionOnLoad = 1;
  /**
   * Each default is an index into its matching options array. Load defaults pick "Continue" and
   * submit defaults pick "Abort Submit". Keep them in range if the arrays change.
   */
  protected static int sDefaultOptionBadLoad = 0;
  protected static int sDefaultOptionOnSubmit = 2;
  protected static int sDefaultOptionBadSubmit = 1;

  public static final String STSCIEDITNUMBER = "BelsaVel Edit Number";
  /**
   * Allowed range is 0 to 20000. The field starts at 0 and is not user-editable, so it changes
   * only through the setters.
   */
  protected final CosiConstrainedInt fBelsaVelEditNumber = new CosiConstrainedInt(this, STSCIEDITNUMBER, false, 0, 20000);
  protected final CosiConstrainedSelection<ScientificCategory> fScientificCategory;
  protected final CosiConstrainedSelection<ScientificCategory> fAlternateCategory;
  protected final CosiConstrainedMultiSelection<String> fScienceKeywords;

  protected final Set<String> fBelsaVelInvestigators;

  public BelsavelProposalInformation(Mission iMission) {
    super(iMission);

    fBelsaVelEditNumber.setEditable(false);
    fBelsaVelEditNumber.set(0);

    fScientificCategory = CategoriesAndKeywords.makeScienceCategoryField(this, "Scientific Category", true, fMission);
    fAlternateCategory = CategoriesAndKeywords.makeScienceCategoryField(this, "Alternate Category", false, fMission);
    fScienceKeywords = CategoriesAndKeywords.makeKeywordsField(this, "Science Keywords");

    fBelsaVelInvestigators = CosiSet.hashSet();

    HelpManager.getInstance().setBelsavelMode(AbstractTinaController.isBelsavelMode());

    // Complete CoSI initialization for this class
    Cosi.completeInitialization(this, BelsavelProposalInformation.class);

  }

  public abstract Integer getProposalID();

  /**
   * The proposal's category, as the mission names it.
   */
  public abstract String getCategoryAsString();

  public void setBelsavelEditNumber(Integer iBelsaVelEditNumber) {
    this.fBelsaVelEditNumber.set(iBelsaVelEditNumber);
  }

  public void setBelsavelEditNumberFromString(String iBelsaVelEditNumber) {
    this.fBelsaVelEditNumber.setValueFromString(iBelsaVelEditNumber);
  }

  public Integer getBelsavelEditNumber() {
    return this.fBelsaVelEditNumber.get();
  }

  public String getBelsavelEditNumberAsString() {
    return this.fBelsaVelEditNumber.getValueAsString();
  }

  public void setScientificCategory(ScientificCategory iScientificCategory) {
    this.fScientificCategory.set(iScientificCategory);
  }

  public void setScientificCategoryFromString(String iScientificCategory) {
    this.fScientificCategory.setValueFromString(iScientificCategory);
  }

  public ScientificCategory getScientificCategory() {
    return this.fScientificCategory.get();
  }

  public String getScientificCategoryAsString() {
    return this.fScientificCategory.getValueAsString();
  }

  public void setAlternateScientificCategoryFromString(String iScientificCategory) {
    this.fAlternateCategory.setValueFromString(iScientificCategory);
  }

  public ScientificCategory getAlternateScientificCategory() {
    return this.fAlternateCategory.get();
  }

  public String getAlternateScientificCategoryAsString() {
    return this.fAlternateCategory.getValueAsString();
  }

  /**
   * Return a Set instead of a Collection so that the order of elements is maintained.
   */
  public Set<String> getScienceKeywords() {
    // For a broken link, the stored strings are returned in a LinkedHashSet to keep their order.
    // Otherwise the field's value is assumed to be a Set.
    if (fScienceKeywords.isBrokenLink()) {
      return new LinkedHashSet<>(fScienceKeywords.getValueAsStrings());
    }
    return (Set<String>) fScienceKeywords.get();
  }

  public void addScienceKeywords(Set<String> iKeywords) {
    fScienceKeywords.set(iKeywords);
  }

  public List<String> getSortedScienceKeywordList() {
    // Sorts a new list; the order of getScienceKeywords() is left unchanged.
    return getScienceKeywords().stream().sorted().collect(Collectors.toList());
  }

  @Override
  public abstract TeamExpertise getTeamExpertiseElement();

  /**
   * Warn about version control issues, based on whether pop-ups are enabled. If yes return the response of the user. If not
   * assume all is well and continue. If both proposal and DB BelsaVel edit numbers are valid, do a comparison and return the
   * appropriate response. If not assume all is well and continue.
   */
  public String proposalActionBasedOnVersion(boolean isSubmitting) {
    // Callers compare against these option strings, so "Continue" must match the spelling used in
    // the option arrays.
    String lResult = "Continue";
    // In batch mode or with status disabled, no database lookup and no dialog happen; the result
    // is always "Continue".
    if (AbstractTinaController.isBatchMode() || !AbstractTinaController.isStatusEnabled()) {
      return lResult;
    }
    lResult = proposalActionBasedOnEditVersion(lookupBelsaVelEditNumberFromDB(), isSubmitting);
    return lResult;
  }

  protected String popupOptionsForBelsaVelEditNumber(Integer iDBSTScIEditNumber, boolean isSubmitting) {
    int lUserFeedback = 0;
    String lPopUpMessage = "A more recent version of Program " + getProposalID() + " is available at BelsaVel.\n" + "BelsaVel Proposal Version is " + iDBSTScIEditNumber + ". Your Proposal Version is " + getBelsavelEditNumber() + ".\n"
        + "Downloading the current phase 2 file from BelsaVel is recommended\n" + "before proceeding.\n\n";
    String lPopUpTitle = "More Recent Version Available?";
    if (isSubmitting) {
      // "Continue" is the highlighted button, but closing the dialog yields the default index,
      // which is "Abort Submit".
      lUserFeedback = TinaOptionPane.showOptionDialog(null, lPopUpMessage, lPopUpTitle, sDefaultOptionOnSubmit, JOptionPane.WARNING_MESSAGE, null, sOptionsOnSubmit, sOptionsOnSubmit[1]);
      // A negative result means the dialog was closed without choosing, so the default index is
      // used.
      if (lUserFeedback < 0) {
        lUserFeedback = sDefaultOptionOnSubmit;
      }
      return sOptionsOnSubmit[lUserFeedback];
    }
    lUserFeedback = TinaOptionPane.showOptionDialog(null, lPopUpMessage, lPopUpTitle, sDefaultOptionOnLoad, JOptionPane.WARNING_MESSAGE, null, sOptionsOnLoad, sOptionsOnLoad[1]);
    if (lUserFeedback < 0) {
      lUserFeedback = sDefaultOptionOnLoad;
    }
    return sOptionsOnLoad[lUserFeedback];
  }

  protected String popupOptionsForBadDBSTScIEditNumber(Integer iDBSTScIEditNumber, boolean isSubmitting) {

    int lUserFeedback = 0;
    String lPopUpMessage = "It appears that the BelsaVel_Edit_Number field in " + getProposalID() + " has been manually edited.\n" + "BelsaVel Proposal Version is " + iDBSTScIEditNumber + ". Your Proposal Version is " + getBelsavelEditNumber() + ".\n"
        + "This field is intended for BelsaVel use only and its value should not be changed.\n" + "It is recommended that you contact your program coordinator before proceeding further.\n\n";
    String lPopUpTitle = "Manually Edited BelsaVel Edit Number?";
    if (isSubmitting) {
      // "Continue" is highlighted, but closing the dialog gives sDefaultOptionBadSubmit, which is
      // "Abort Submit".
      lUserFeedback = TinaOptionPane.showOptionDialog(null, lPopUpMessage, lPopUpTitle, sDefaultOptionBadSubmit, JOptionPane.WARNING_MESSAGE, null, sOptionsBadSubmit, sOptionsBadSubmit[0]);
      if (lUserFeedback < 0) {
        lUserFeedback = sDefaultOptionBadSubmit;
      }
      return sOptionsBadSubmit[lUserFeedback];
    }
    // The bad-load case offers only "Continue", so this path always returns "Continue".
    lUserFeedback = TinaOptionPane.showOptionDialog(null, lPopUpMessage, lPopUpTitle, sDefaultOptionBadLoad, JOptionPane.WARNING_MESSAGE, null, sOptionsBadLoad, sOptionsBadLoad[0]);
    if (lUserFeedback < 0) {
      lUserFeedback = sDefaultOptionBadLoad;
    }
    return sOptionsBadLoad[lUserFeedback];
  }

  protected String proposalActionBasedOnEditVersion(Integer iDBSTScIEditNumber, boolean isSubmitting) {
    Integer lBelsaVelEditNumber = (Integer) getBelsavelEditNumber();
    int lPropBelsaVelEditNumber = 0;
    // A number is valid only when non-null and at least 0. If the proposal number is invalid,
    // every branch below falls through to "Continue".
    boolean lIsLegalPropNumber = ((lBelsaVelEditNumber != null) && (lBelsaVelEditNumber > -1));
    boolean lIsLegalDBNumber = ((iDBSTScIEditNumber != null) && (iDBSTScIEditNumber > -1));
    String lResult = "Continue";
    if (lIsLegalPropNumber) {
      if (lBelsaVelEditNumber != null) {
        lPropBelsaVelEditNumber = (int) lBelsaVelEditNumber;
      }
    }
    // If the DB number is invalid, continue. If the proposal number is greater than the DB number,
    // warn about a manual edit. If it is smaller, offer a newer version. If they are equal,
    // continue. For example, proposal 5 against DB 7 offers a download.
    if (!lIsLegalDBNumber) {
      lResult = "Continue";
    } else if (lIsLegalPropNumber && iDBSTScIEditNumber != null && lPropBelsaVelEditNumber > iDBSTScIEditNumber) {
      lResult = popupOptionsForBadDBSTScIEditNumber(iDBSTScIEditNumber, isSubmitting);
    } else if (lIsLegalPropNumber && iDBSTScIEditNumber != null && lPropBelsaVelEditNumber < iDBSTScIEditNumber) {
      // DB BelsaVel edit number > proposal BelsaVel edit number (both valid).
      // Propose a refresh of the proposal from the BelsaVel data base
      lResult = popupOptionsForBelsaVelEditNumber(iDBSTScIEditNumber, isSubmitting);
    }
    // All else is continue without further comment.
    return lResult;
  }

  protected abstract Integer lookupBelsaVelEditNumberFromDB();

  /**
   * Returns the unique IDs of the principal investigator and the co-investigators.
   */
  private Set<String> getInvestigatorUniqueIDs() {
    Set<String> lInvestigators = new HashSet<>();
    // Assumes a principal investigator exists. The set drops duplicate IDs.
    lInvestigators.add(getPrincipalInvestigator().getUniqueID());

    for (Investigator lInv : getCoInvestigators()) {
      lInvestigators.add(lInv.getUniqueID());
    }

    return lInvestigators;
  }

  /**
   * Subclasses may override this limit, which setLegalScienceKeywords applies.
   */
  public int getMaxScienceKeywords() {
    return 10;
  }

  @CosiConstraint
  private void setLegalScienceKeywords() {
    // The list is empty when neither category is specified. It may hold duplicates if both
    // categories share keywords.
    List<String> legalValues = new ArrayList<>();
    if (fScientificCategory.isSpecified()) {
      legalValues.addAll(fScientificCategory.get().getKeywords());
    }
    if (fAlternateCategory.isSpecified()) {
      legalValues.addAll(fAlternateCategory.get().getKeywords());
    }
    fScienceKeywords.setLegalValues(legalValues);
    fScienceKeywords.setMaxSelections(getMaxScienceKeywords());
  }

  @CosiConstraint
  private void cosiEnableAlternateCategory() {
    // The alternate category can be edited only after a primary category is chosen.
    fAlternateCategory.setEditable(fScientificCategory.isSpecified());
  }

  @CosiConstraint(priority = 20)
  private void cosiInvestigatorChangeWarning() {
    // Warn when the investigators differ from those known to BelsaVel
    Set<String> lInvestigators = getInvestigatorUniqueIDs();
    // No warning while the BelsaVel set is empty. Otherwise any difference in membership, ignoring
    // order, raises it.
    boolean lWarningNeeded = !fBelsaVelInvestigators.isEmpty() && !fBelsaVelInvestigators.equals(lInvestigators);
    DiagnosticManager.ensureDiagnostic(this, DocumentModelDiagnosticText.INVESTIGATOR_CHANGE, this, Severity.WARNING, lWarningNeeded);

  }

  /**
   * Updates the investigators known to BelsaVel from the BelsaVel data base.
   */
  @CosiConstraint(priority = 20)
  protected abstract void cosiInvestigatorsFromBelsaVel();

}
