/*
 * Turns a same-orient link into a LinkRecord row whose link_type is SAME_ORIENT, adding no other
 * columns.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.links.SameOrientLink;

class SameOrientLinkRecord extends LinkRecord {

  public SameOrientLinkRecord(int iProgramID, SameOrientLink iLink) {
    super(iProgramID, iLink);
    put("link_type", "SAME_ORIENT");
  }

}
