/*
 * Builds one database record for an ISIM dictionary file update in a visit, storing program,
 * observation, visit, order number, file name, action and dictionary type as named columns.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.sc.IsimDictionaryFileUpdateSpecification;

class IsimDictionaryExpSpecRecord extends JwstAbstractDatabaseRecord {

  public IsimDictionaryExpSpecRecord(
      JwstVisit pVisit, 
      IsimDictionaryFileUpdateSpecification pIsimDictionarySpec,
      int pProgramNumber, 
      int pOrderNumber) {
    
    put("program", pProgramNumber);
    put("observation", pVisit.getObservation().getNumber());
    put("visit", pVisit.getNumber());
    // The order number comes from the caller, not from the visit or the specification.
    put("order_number", pOrderNumber);
    put("file_name", pIsimDictionarySpec.getDictionaryFileName());
    put("action", pIsimDictionarySpec.getIsimAction());
    put("dictionary_type", pIsimDictionarySpec.getDictionaryType());
  }

  /**
   * Ties these column values to the ISIM dictionary exposure specification table.
   */
  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.ISIM_DICTIONARY_EXPOSURE_SPECIFICATION;
  }
}
