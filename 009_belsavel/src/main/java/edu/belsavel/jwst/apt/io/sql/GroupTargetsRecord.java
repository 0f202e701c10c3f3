package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstTargetGroup;

/**
 * {@link GroupTargetsRecord} represents a row added to the group targets table,
 * which joins target groups to fixed targets.  It contains no additional
 * information.
 */

class GroupTargetsRecord extends JwstAbstractDatabaseRecord {

  /**
   * One row per group and fixed target pair, so a group of N targets needs N records.
   */
  public GroupTargetsRecord(JwstTargetGroup iTargetGroup,
                            int iProgramID,
                            JwstFixedTarget iFixedTarget) {

    put("program", iProgramID);
    put("group_id", iTargetGroup.getNumber());
    put("target_id", iFixedTarget.getNumber());

  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.GROUP_TARGETS;
  }

}
