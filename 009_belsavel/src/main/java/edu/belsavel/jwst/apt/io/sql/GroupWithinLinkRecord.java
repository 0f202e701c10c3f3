/*
 * Adds link-type and timing columns to the common link row for a group or sequence within link.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.jwst.apt.model.links.GroupOrSeqLink;
import edu.belsavel.jwst.apt.model.links.JwstLink;

/**
 * {@link GroupWithinLinkRecord} represents a row for a group or sequence "within" link.
 */

class GroupWithinLinkRecord extends LinkRecord {

  public GroupWithinLinkRecord(int iProgramID, GroupOrSeqLink iLink) {

    super(iProgramID, iLink);

    // The link type is the full name of SEQUENCE_WITHIN or GROUP_WITHIN, chosen by the sequence
    // flag.
    String iLinkType = getLinkTypeKeyword(iLink.isSequence());
    put("link_type", iLinkType);

    Double lMaxSep = iLink.getMaxSeparationSecs();
    // The maximum separation in seconds is formatted by SqlExporter before storing.
    put("link_within_duration", SqlExporter.dbReadyDurationFormat(lMaxSep));

    boolean iIsInterruptible = !iLink.isNonInterruptible();
    // interruptible is written only as false, for non-interruptible links; interruptible links
    // omit the column.
    if (!iIsInterruptible) {
      put("interruptible", false);
    }

    if (iLink.isExclusiveInstrument()) {
      put("exclusive_instrument", true);
    }

  }

  /**
   * This is static so the same keyword mapping can be used without building a record.
   */
  public static String getLinkTypeKeyword(boolean iIsSequence) {
    return iIsSequence ? JwstLink.LinkType.SEQUENCE_WITHIN.getFullName() : JwstLink.LinkType.GROUP_WITHIN.getFullName();
  }

}
