/*
 * Gathers a proposal's program-level fields into a row of the program table: title, category,
 * abstract, library revision, application version and optional flags. The row can be rendered as
 * an update or as an update-or-insert statement keyed on the program column.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.SqlSpecialValue;
import edu.belsavel.apt.io.sql.UpdateableDatabaseRecord;
import edu.belsavel.jwst.apt.model.JwstPrincipalInvestigator;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaController;

import java.util.Optional;

public class ProgramRecord extends JwstAbstractDatabaseRecord implements UpdateableDatabaseRecord<JwstDbTable> {

  public ProgramRecord(JwstProposalSpecification iProp, int iProgramID) {
    JwstProposalInformation lPropInfo = iProp.getProposalInformation();
    put("program", iProgramID);
    put("title", lPropInfo.getTitle(), true);
    put("category", lPropInfo.getCategory());
    // A missing subcategory is written as an explicit SQL NULL instead of being left out of the
    // row.
    if (lPropInfo.getSubCategory() != null) {
      put("subcategory", lPropInfo.getSubCategory());
    } else {
      put("subcategory", SqlSpecialValue.NULL);
    }
    put("plib_revision", AbstractTinaController.getProposalLibraryVersionAsInteger());
    // When getController returns null, or the controller yields no short version, apt_version is
    // left out.
    Optional.ofNullable(AbstractTinaController.getController()).map(TinaController::getApplicationShortVersion).ifPresent(s -> put("apt_version", s));
    // Only true is ever written; a program that is not pure parallel leaves pure_parallel unset.
    if (iProp.isPureParallel()) {
      put("pure_parallel", true);
    }
    put("abstract", lPropInfo.getAbstract(), true);
    String lObsDescrip = lPropInfo.getProposalDescription().getObservingDescription();
    // Null and empty observing descriptions are both skipped, so the column appears only when
    // there is text.
    if (lObsDescrip != null && !lObsDescrip.isEmpty()) {
      put("observing_description", lObsDescrip, true);
    }
    // The GTO time source is read only for GTO programs and is skipped when the investigator has
    // none; its UniqueID is what gets stored.
    if (JwstProposalInformation.Category.GTO.equals(lPropInfo.getCategory())) {
      JwstPrincipalInvestigator principalInvestigator = lPropInfo.getPrincipalInvestigator();
      if (principalInvestigator.getGTOTimeSource() != null) {
        put("gto_time_source", principalInvestigator.getGTOTimeSource().UniqueID);
      }
    }
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.PROGRAM;
  }

  /**
   * Both statement builders use program as the only key column.
   */
  public String createUpdateSqlStatement() {
    return createSimpleUpdateStatement("program");
  }

  public String createUpdateOrInsertSqlStatement() {
    return createUpdateOrInsertSqlStatement("program");
  }

}
