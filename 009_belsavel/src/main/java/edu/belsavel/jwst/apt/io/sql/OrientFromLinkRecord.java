/*
 * Turns an orient-from link into a link row typed ORIENT_FROM. It adds the link's minimum and
 * maximum V3 orientation angles, each formatted for the database by SqlExporter.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.jwst.apt.model.links.OrientFromLink;

class OrientFromLinkRecord extends LinkRecord {

  public OrientFromLinkRecord(int iProgramID, OrientFromLink iLink) {
    super(iProgramID, iLink);
    put("link_type", "ORIENT_FROM");
    put("orient_from_min_v3", SqlExporter.dbReadyAngleFormat(iLink.getMinOrientation()));
    put("orient_from_max_v3", SqlExporter.dbReadyAngleFormat(iLink.getMaxOrientation()));
  }

}
