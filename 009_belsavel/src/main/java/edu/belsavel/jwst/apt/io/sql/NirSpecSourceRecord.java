/*
 * Collects the catalog sources of a NIRSpec MOS observation as a multi-value record. The
 * constructor sets program, observation and, when present, the pre-image type; each addSource call
 * then adds one value set for a source.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.libmpt.catalogs.Source;

/**
 * Written from a NIRSpec MOS visit to the nirspec_sources table.
 *
 */
class NirSpecSourceRecord extends MultiValueDatabaseRecord<JwstDbTable> {

  NirSpecSourceRecord(int iProgramID, JwstObservation iObs) {
    put("program", iProgramID);
    put("observation", iObs.getNumber());

    // The cast assumes the observation uses a NIRSpec MOS template; any other template throws
    // ClassCastException here.
    NirSpecMosTemplate template = (NirSpecMosTemplate) iObs.getTemplate();
    // pre_image_type is written only when the template has a pre-image TDE; otherwise the column
    // is left unset.
    template.getPreImageTde().ifPresent(preImageTde -> put("pre_image_type", preImageTde.getPreImageType()));
  }

  public void addSource(Source iSource) {
    // Each source gets its own value set holding its id, name, RA and Dec in degrees, and
    // stellarity.
    DatabaseRecordValues lValues = newValues();
    lValues.put("source_id",      iSource.getId());
    lValues.put("alias",          iSource.getName());
    lValues.put(JwstSqlExporter.RA,  iSource.position().ra().inDegrees());
    lValues.put(JwstSqlExporter.DEC, iSource.position().dec().inDegrees());
    lValues.put("stellarity",     iSource.getStellarity());
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.NIRSPEC_SOURCES;
  }
}
