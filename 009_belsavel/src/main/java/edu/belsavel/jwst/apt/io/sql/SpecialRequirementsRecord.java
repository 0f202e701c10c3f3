/*
 * Writes a special requirement to the special-requirements table as a row with the program, an
 * optional observation, the requirement name and up to five string arguments.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;

class SpecialRequirementsRecord extends JwstAbstractDatabaseRecord {

  public SpecialRequirementsRecord(JwstObservation iObs, int iProgramID,
      String iSRName, String... args) {
    put("program", iProgramID);
    // A null observation leaves the observation column out of the row.
    if (iObs != null) {
      put("observation", iObs.getNumber());
    }
    // Date requirement names are shortened; for example, "Between Dates" is stored as "Between".
    // Any other name is stored unchanged.
    switch (iSRName) {
      case "After Date":
        iSRName = "After";
        break;
      case "Before Date":
        iSRName = "Before";
        break;
      case "Between Dates":
        iSRName = "Between";
        break;
      default:
        break;
    }
    put("special_requirement", iSRName);
    assert (args.length <= 5) : "maximum of 5 arguments are allowed in a special requirement record";
    // With assertions disabled, arguments past the fifth are dropped silently; for example, 7
    // arguments fill only ARGUMENT[0] through ARGUMENT[4].
    for (int i = 0; i < Math.min(args.length, 5); ++i) {
      put(JwstSqlExporter.ARGUMENT[i], args[i]);
    }
  }

  public SpecialRequirementsRecord(JwstVisit iVisit, int iProgramID,
                                   String iSRName, String... args) {
    // This visit-level constructor always throws, so no record can be built through it.
    throw new UnsupportedOperationException("Remove this exception if you are sure you have a *visit-level* SR");
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.SPECIAL_REQUIREMENTS;
  }
}
