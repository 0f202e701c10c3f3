/*
 * Writes one external-parallel-constraints row that ties a visit to one region name and its
 * selection string. Both strings are stored as given. A visit with several regions therefore needs
 * one record per region.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

/**
 * {@link ExternalParallelConstraintsRecord} represents a row written to the external parallel constraints table.
 */

public class ExternalParallelConstraintsRecord extends JwstAbstractDatabaseRecord {

  public ExternalParallelConstraintsRecord(JwstVisit iVisit,
                                int iProgramId,
                                String iRegion,
                                String iSelect) {

    put("program", iProgramId);
    put("observation", iVisit.getObservation().getNumber());
    put("visit", iVisit.getNumber());
    put("region_name", iRegion);
    put("region_select", iSelect);
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.EXTERNAL_PARALLEL_CONSTRAINTS;
  }

}
