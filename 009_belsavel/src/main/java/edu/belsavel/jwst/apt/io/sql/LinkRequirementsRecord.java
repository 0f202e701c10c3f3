/*
 * Builds one link-requirements row from a single link requirement: program id, the observation
 * link id from LinkIdEncoder (the same value LinkRecord stores in its observation_link_id column),
 * the requirement's format name, and up to five positional argument strings. The arguments come
 * from an overload chosen by the requirement's runtime type. Each overload returns an ordered
 * list, and an entry's index selects its column name from JwstSqlExporter.ARGUMENT. Single
 * observations are written as their number, or as blank when absent. Observation groups are
 * written as comma-joined numbers.
 */
package edu.belsavel.jwst.apt.io.sql;

import com.google.common.collect.Lists;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.requirements.AfterObservationLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.OrientFromLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.SameOrientLinkRequirement;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

class LinkRequirementsRecord extends JwstAbstractDatabaseRecord {


  public LinkRequirementsRecord(JwstLinkRequirement iLink) {
    if (iLink == null) {
      // Null is rejected before any put, so no partly filled record is produced.
      throw new NullPointerException("Should never be called with null.");
    }

    put("program", JwstSqlExporter.getProgramID(iLink));
    put("observation_link_id", LinkIdEncoder.getLinkId(iLink));
    put("special_requirement",
        iLink.getRequirementNameForFormat());
    final List<String> args = sqlArguments(iLink);
    // The after-observation overload already fills all five positions, indices 0 through 4.
    assert args.size() <= 5 : "maximum of 5 arguments are allowed in a link_requirements record";
    final ListIterator<String> lIter = args.listIterator();
    while (lIter.hasNext()) {
      // nextIndex() is evaluated before next() advances the cursor, so each value lands under its
      // own index; swapping the two calls would shift every value one column to the right.
      put(JwstSqlExporter.ARGUMENT[lIter.nextIndex()], lIter.next());
    }
  }


  // Dispatches to the type-specific argument builder.
  private List<String> sqlArguments(JwstLinkRequirement iLink) {
    // The requirement is checked against four types in turn, and a requirement matching none of
    // them throws IllegalArgumentException.
    if (iLink instanceof AfterObservationLinkRequirement) {
      return sqlArguments((AfterObservationLinkRequirement) iLink);
    }
    if (iLink instanceof OrientFromLinkRequirement) {
      return sqlArguments((OrientFromLinkRequirement) iLink);
    }
    if (iLink instanceof GroupWithinLinkRequirement) {
      return sqlArguments((GroupWithinLinkRequirement) iLink);
    }
    if (iLink instanceof SameOrientLinkRequirement) {
      return sqlArguments((SameOrientLinkRequirement) iLink);
    }

    throw new IllegalArgumentException();
  }

  private List<String> sqlArguments(AfterObservationLinkRequirement iAfter) {
    // Position 0 holds the second observation and position 1 the first. They are followed by the
    // min interval, the max interval and the exclusive-instrument flag string.
    return Lists.newArrayList(observationNumberString(iAfter.getSecondObs()),
        observationNumberString(iAfter.getFirstObs()),
        iAfter.getMinIntervalAsString(),
        iAfter.getMaxIntervalAsString(),
        JwstSqlExporter.trueFalseString("ExclusiveInstr", iAfter.isExclusiveInstrument()));
  }

  /**
   * Position 0 holds the oriented observation and position 1 the reference one, followed by the
   * min and max angles.
   */
  private List<String> sqlArguments(OrientFromLinkRequirement iOF) {
    return Lists.newArrayList(observationNumberString(iOF.getOrientedObs()),
        observationNumberString(iOF.getReferenceObs()),
        iOF.getMinAngleAsString(),
        iOF.getMaxAngleAsString());
  }

  private List<String> sqlArguments(GroupWithinLinkRequirement iGW) {
    return Lists.newArrayList(observationListString(iGW.getObservations()),
        iGW.getIntervalAsString(),
        JwstSqlExporter.trueFalseString("NonInt", iGW.isNonInterruptible()),
        JwstSqlExporter.trueFalseString("ExclusiveInstr", iGW.isExclusiveInstrument()));
  }

  private List<String> sqlArguments(SameOrientLinkRequirement iSO) {
    return Lists.newArrayList(observationListString(iSO.getObservations()));
  }


  // Returns blank if there is no observation or no observation number.
  protected static String observationNumberString(JwstObservation iObs) {
    // A null observation and an observation with a null number both give "". Otherwise the number
    // is written in decimal, e.g. 7 gives "7".
    if ((iObs == null) || (iObs.getNumber() == null))
      return "";
    else
      return Integer.toString(iObs.getNumber());
  }


  /**
   * The collection's iteration order is kept, with no sorting. For observations 3, 7 and 12 the
   * loop builds "3,7,12," and the trailing comma is then removed, giving "3,7,12". An empty
   * collection gives "".
   */
  protected static String observationListString(Collection<JwstObservation> iObsList) {
    final StringBuffer lStr = new StringBuffer();
    for (JwstObservation lObs : iObsList) {
      assert lObs != null;
      lStr.append(lObs.getNumber());
      lStr.append(",");
    }
    // Strip off last comma
    if (lStr.length() != 0) {
      // This runs only when at least one number was appended, so an empty buffer is never
      // shortened below zero.
      lStr.setLength(lStr.length() - 1);
    }

    return lStr.toString();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.LINK_REQUIREMENTS;
  }

}
