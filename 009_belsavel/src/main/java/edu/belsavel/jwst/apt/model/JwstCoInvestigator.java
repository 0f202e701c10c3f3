package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.swing.SwingConstraint;
import edu.belsavel.apt.model.BelsaVelCoInvestigator;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstInvestigatorFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

import org.jdom2.Element;

public class JwstCoInvestigator extends BelsaVelCoInvestigator {
  public JwstCoInvestigator() {
    // Passes null so no stored values are loaded.
    this(null);
  }

  public JwstCoInvestigator(Element iElement) {

    // Attach help info to the editable fields
    setupFieldsForHelp();
    
    // The unique ID stays in the data model but is not shown in the form
    removeFormCell(fUniqueID);    
    
    // Load the stored values, if any
    if (iElement != null) {
      initializeFromDom(iElement);
    }    
    
    // The unique ID stays in the property list even though its form cell was removed above.
    setProperties(new TinaField<?>[] {
        fLastNameLookup,
        fFullNameLabel,
        fInstitutionLabel,
        fCoPI,
        fContact,
        fUniqueID});
    
    // Tell Cosi to finish initializing
    Cosi.completeInitialization(this, JwstCoInvestigator.class);
  }
  
  private void setupFieldsForHelp() {
    fLastNameLookup.setHelpInfo(JwstHelpInfo.CO_SEARCH);
    fContact.setHelpInfo(JwstHelpInfo.CO_CONTACT);
    fCoPI.setHelpInfo(JwstHelpInfo.CO_PI);
  }

  @Override
  public int getColumnCount() {
    // For JWST, we've removed the "Unique ID" column
    return super.getColumnCount() - 1;
  }

  /**
   * Any investigator that has a unique ID is marked as not synced with ProPer each time this runs;
   * one without an ID is left alone.
   */
  @CosiConstraint(constraintClass = SwingConstraint.class)
    private void refreshAddress() {
    if (getUniqueID() != null) {
      setSyncedWithProPer(false);
    }
  }

  static { FormFactory.registerFormBuilder(JwstCoInvestigator.class, new JwstInvestigatorFormBuilder<>()); }
}
