package edu.belsavel.jwst.apt.io.sql;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.JwstCompatibility;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstTargetAcqExposure;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.PureParallelSlotGroup;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMultiDetectorChildExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.Diagnostic;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * Records to insert into the APT diagnostics DB table.
 *
 */
class AptDiagnosticsRecord extends JwstAbstractDatabaseRecord implements Comparable<AptDiagnosticsRecord> {

  // We want our MD5 hashes in the DB to be this long
  private static final int MD5_ENCODING_LENGTH = 25;

  /**
   * Builds the records for one diagnostic. A diagnostic on an exposure yields one record per visit
   * of that exposure, so an exposure in 3 visits gives 3 records, each with its own visit column
   * and id. Anything else yields exactly one record.
   */
  public static List<AptDiagnosticsRecord> createRecords(JwstProposalSpecification iProp, Diagnostic iDiag) {
    DiagnosableInfo lDiagnosableInfo = new DiagnosableInfo(iDiag.getDiagnosable());

    if (lDiagnosableInfo.exp == null) {
      return ImmutableList.of(new AptDiagnosticsRecord(iProp, lDiagnosableInfo, iDiag));
    }

    // If we have a MiriMultiDataExp + visits then we actually want the visits
    // associated with its parent
    final JwstExposureSpecification lActualExposure;
    if ((lDiagnosableInfo.exp instanceof MiriMultiDetectorChildExposureSpecification)) {
      lActualExposure = (JwstExposureSpecification) lDiagnosableInfo.exp.getParent();
    } else {
      lActualExposure = lDiagnosableInfo.exp;
    }

    // One record per visit of the exposure, or a single record if it has none
    List<JwstVisit> lVisits = lActualExposure.getVisits();
    ImmutableList.Builder<AptDiagnosticsRecord> lBuilder = ImmutableList.builder();
    if (lVisits.isEmpty()) {
      lBuilder.add(new AptDiagnosticsRecord(iProp, lDiagnosableInfo, iDiag));
    } else {
      for (JwstVisit lVisit : lVisits) {
        // withVisit copies the info with only the visit replaced, so each record hashes a
        // different visit into its diagnostic_id.
        lBuilder.add(new AptDiagnosticsRecord(iProp, lDiagnosableInfo.withVisit(lVisit), iDiag));
      }
    }

    return lBuilder.build();
  }

  /**
   * iDiag must be non-null. This is checked only when assertions are enabled.
   */
  private AptDiagnosticsRecord(JwstProposalSpecification iProp, DiagnosableInfo lDiagnosableInfo, Diagnostic iDiag) {
    assert iDiag != null;

    put("program", iProp.getProposalIDAsInteger());
    put("diagnostic_id", generateDiagnosticId(lDiagnosableInfo, iDiag));
    writeInfoAboutDiagnosable(lDiagnosableInfo);
    put("severity", iDiag.getSeverity());
    put("diagnostic_text", iDiag.getText());
    if (iDiag.getExplanation() != null) {
      put("explanation", iDiag.getExplanation());
    }

    // The auto_waivable column is written only from PPSDB compatibility 108 on, and only when
    // true; otherwise the column is absent.
    if (JwstCompatibility.PPSDB.equalOrAfter("108") && iDiag.hasFlag(JwstDiagnosticText.Flags.AUTO_WAIVABLE)) {
      put("auto_waivable", true);
    }
  }


  /**
   * Each column is written only when its object is present, so records for different kinds of
   * diagnosables carry different column sets; compareTo depends on this.
   */
  private void writeInfoAboutDiagnosable(DiagnosableInfo iDI) {

    // Target acquisition exposures never get an order_number.
    if ((iDI.exp != null) && !(iDI.exp instanceof JwstTargetAcqExposure)) {
      // Calculate order number
      // Get template associated with diagnostic exposure
      JwstTemplate lTemplate = iDI.exp.getTemplate();

      final int lExpIndex;
      // MiriMultiDataExposure
      if (iDI.exp instanceof MiriMultiDetectorChildExposureSpecification) {
        // A child exposure takes the position of its parent in the template's exposure list.
        lExpIndex = lTemplate.getExposures().indexOf(iDI.exp.getParent());
      }
      else if (iDI.obs.getTemplate() instanceof NirSpecMsaAnnealTemplate) {
        if (iDI.exp instanceof NirSpecMsaAnnealTemplate.NirSpecMsaAnnealMonitoringExpSpec) {
          // The anneal monitoring exposure always gets index 1, so order_number 2. Other anneal
          // exposures are counted among science exposures only.
          lExpIndex = 1;
        } else {
          lExpIndex = lTemplate.getScienceExposures().indexOf(iDI.exp);
        }
      } else if (iDI.obs.getTemplate() instanceof MiriLrsTemplate) {
        // MIRI LRS uses the exposure's own number; subtracting 1 here lets the +1 below restore
        // it, e.g. exposure 3 gives order_number 3.
        lExpIndex = iDI.exp.getNumber() - 1;
      } else {
        lExpIndex = lTemplate.getExposures().indexOf(iDI.exp);
      }
      // An exposure missing from the list (index -1) gets no order_number rather than 0.
      boolean lMissingExp = lExpIndex == -1;
      if (lMissingExp == false) {
        int lExpNum = lExpIndex + 1;
        put("order_number", lExpNum);
      }
    }

    if (iDI.visit != null) {
      put("visit", iDI.visit.getNumber());
    }
    if (iDI.obs != null) {
      put("observation", iDI.obs.getNumber());
      String lInstrument = iDI.obs.getInstrumentAsString();
      if ((lInstrument != null) && !lInstrument.isEmpty()) {
        put("instrument", lInstrument);
      }
    }
    if (iDI.target != null) {
      put("target_id", iDI.target.getNumber());
    }
    if (iDI.link != null) {
      put("observation_link_id", LinkIdEncoder.getLinkId(iDI.link));
    }
  }

  /**
   * The id is an MD5 over whichever related objects are present, then severity and text, encoded
   * at MD5_ENCODING_LENGTH characters. The same diagnostic on the same objects gets the same id on
   * every export. Changing the inputs or their order changes every id.
   */
  private static String generateDiagnosticId(DiagnosableInfo iDI, Diagnostic iDiag) {
    // Record what we are diagnosing
    JwstMd5Builder lBuilder = new JwstMd5Builder();
    if (iDI.exp != null) {
      lBuilder.add(iDI.exp);
    }

    if (iDI.visit != null) {
      lBuilder.add(iDI.visit);
    }
    if (iDI.obs != null) {
      lBuilder.add(iDI.obs);
    }
    if (iDI.target != null) {
      lBuilder.add(iDI.target);
    }
    if (iDI.link != null) {
      lBuilder.add(iDI.link);
    }
    if (iDI.slotGroup != null) {
      lBuilder.add(iDI.slotGroup);
    }

    // and record its severity and its text.
    lBuilder.add(iDiag.getSeverity().name());

    lBuilder.add(iDiag.getText());

    return lBuilder.get(MD5_ENCODING_LENGTH);
  }

  /**
   * Uses only the visit found by walking containers, not the per-visit copies made in
   * createRecords, so for an exposure it need not match those records' ids.
   */
  protected static String generateDiagnosticId(Diagnostic iDiag) {
    DiagnosableInfo lDI = new DiagnosableInfo(iDiag.getDiagnosable());
    return generateDiagnosticId(lDI, iDiag);
  }

  protected static void printDiagnosableInfo(Diagnosable iDiagnosable) {
    System.out.println(new DiagnosableInfo(iDiagnosable));
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.APT_DIAGNOSTICS;
  }


  // Orders groups of diagnostic records by which kinds of keys they have (slot group,
  // link, observation, target), so that diagnostics of the same kind of diagnosable
  // are grouped together and ordered consistently.
  private static final Comparator<Collection<String>> sDiagRecordGroupsOrdering = Comparator
          .<Collection<String>, Boolean>comparing(cols -> cols.contains("slot_group"))
          .thenComparing(cols -> cols.contains("observation_link_id"))
          .thenComparing(cols -> cols.contains("observation"))
          .thenComparing(cols -> cols.contains("target_id"));

  /**
   * Missing values sort first at every level: program, observation, visit, order_number.
   */
  private static final Comparator<AptDiagnosticsRecord> sObsVisitSorter = Comparator
          .comparing((AptDiagnosticsRecord rec) -> rec.get("program"), Comparator.nullsFirst(Comparator.naturalOrder()))
          .thenComparing(rec -> rec.get("observation"), Comparator.nullsFirst(Comparator.naturalOrder()))
          .thenComparing(rec -> rec.get("visit"), Comparator.nullsFirst(Comparator.naturalOrder()))
          .thenComparing(rec -> rec.get("order_number"), Comparator.nullsFirst(Comparator.naturalOrder()));

  /**
   * If this record has an observation, observation and visit order decide first. Otherwise, or on
   * a tie, the column sets decide, then column values.
   */
  @Override
  public int compareTo(final AptDiagnosticsRecord iOtherRec) {
    // Attempt to compare based on the obs/visit to help provide a visible association between the records
    if (this.getColumnNames().contains("observation")) {
      final int lObsVisitComp = sObsVisitSorter.compare(this, iOtherRec);

      if (lObsVisitComp != 0) {
        return lObsVisitComp;
      }
    }

    final Collection<String> lKeys;

    if (this.getColumnNames().equals(iOtherRec.getColumnNames())) {
      // These diagnostic column names are identical, they don't need to be sorted relative to each other
      lKeys = this.getColumnNames();
    } else {
      // The two records have different columns, sort by key groups, then sort by the union of each key
      final int lGroupComp = sDiagRecordGroupsOrdering.compare(this.getColumnNames(), iOtherRec.getColumnNames());
      // Boolean ordering puts false first, so records without slot_group precede those with it,
      // then likewise for link, observation and target.
      if (lGroupComp != 0) {
        return lGroupComp;
      }

      // The union of both column sets, in column order: the fixed-order fields first, then the
      // others alphabetically. A column that one record lacks compares as null and sorts first.
      final List<String> lFixed = getFixedOrderFields();
      lKeys = Stream.concat(
              this.getColumnNames().stream(),
              iOtherRec.getColumnNames().stream())
              .distinct()
              .sorted(Comparator.<String>comparingInt(c -> lFixed.contains(c) ? lFixed.indexOf(c) : lFixed.size())
                      .thenComparing(Comparator.naturalOrder()))
              .toList();
    }

    // The first column that differs decides; the result is 0 only if all columns are equal.
    return lKeys.stream()
            .map(col -> Objects.compare(this.get(col), iOtherRec.get(col), Comparator.nullsFirst(Comparator.naturalOrder())))
            .filter(comp -> comp != 0)
            .findFirst()
            .orElse(0);
  }

  /**
   * A collection of the various objects which may be associated with a Diagnostic.
   * Different Diagnosables relate to different components of an APT proposal.
   */
  private static class DiagnosableInfo {
    public JwstExposureSpecification exp;
    public JwstVisit visit;
    public JwstObservation obs;
    public NumberedTarget target;
    public JwstLinkRequirement link;
    public PureParallelSlotGroup slotGroup;

    public DiagnosableInfo(Diagnosable iDiagnosable) {
      extractInfoAboutDiagnosable(iDiagnosable);
    }

    private DiagnosableInfo(JwstExposureSpecification iExp, JwstVisit iVisit, JwstObservation iObs,
                            NumberedTarget iTarget, JwstLinkRequirement iLink, PureParallelSlotGroup iSlotGroup) {
      exp = iExp;
      visit = iVisit;
      obs = iObs;
      target = iTarget;
      link = iLink;
      slotGroup = iSlotGroup;
    }

    /**
     * Returns a new instance and leaves this one unchanged.
     */
    public DiagnosableInfo withVisit(JwstVisit iVisit) {
      return new DiagnosableInfo(exp, iVisit, obs, target, link, slotGroup);
    }

    /**
     * This gets the TDE from the diagnosable.
     * Then walks the parents until it finds the desired container type. If there's no
     * container of that type, leaves that member unset.
     */
    private final void extractInfoAboutDiagnosable(Diagnosable iDiagnosable) {
      // A diagnosable that is neither an element nor a field leaves every member null. Its record
      // then has only program, id, severity and text.
      TinaDocumentElement iTDE = getContainingTDE(iDiagnosable);

      if (iTDE == null) {
        return;
      }

      // Take the exposure, then the visit. The visit may set the observation automatically.
      // Observation is still nullable so we'll have to check again to possibly
      // find it by walking up ancestors.
      exp = findContainerWithType(iTDE, JwstExposureSpecification.class);

      visit = findContainerWithType(iTDE, JwstVisit.class);
      if (visit != null) {
        // The observation is taken from the visit rather than from containment.
        obs = visit.getObservation();
      } else {
        // No visit. Was the object placed in an observation?
        obs = findContainerWithType(iTDE, JwstObservation.class);
      }

      // No observation: look for a target instead
      if (obs == null) {
        target = findContainerWithType(iTDE, NumberedTarget.class);
      }

      // Neither observation nor target: look for a link or a slot group
      if ((obs == null) && (target == null)) {
        link = findContainerWithType(iTDE, JwstLinkRequirement.class);
        // Link and slot group can both be set together.
        slotGroup = findContainerWithType(iTDE, PureParallelSlotGroup.class);
      }
    }

    /**
     * Returns the given TDE if it has the given type, otherwise its first ancestor of that type.
     * If there is no such ancestor, the method returns null.
     */
    private static <T extends TinaDocumentElement> T findContainerWithType(TinaDocumentElement iTDE,
                                                                           Class<T> iDesiredClass) {
      // If this is the type I am looking for, return it
      if (iDesiredClass.isInstance(iTDE)) {
        // The unchecked cast is guarded by the isInstance test above.
        return (T) iTDE;
      }

      return iTDE.getFirstAncestor(iDesiredClass);
    }


    private static TinaDocumentElement getContainingTDE(Diagnosable iDiagnosable) {
      // Should this support things other than TDEs and fields?
      if (iDiagnosable instanceof TinaDocumentElement) {
        return (TinaDocumentElement) iDiagnosable;
      } else if (iDiagnosable instanceof TinaField) {
        // A field is located through the element that contains it.
        return ((TinaField) iDiagnosable).getContainer();
      }

      return null;
    }

    @Override
    public String toString() {
      Integer lExpnum = (exp == null ? null : exp.getNumber());
      // omitNullValues leaves unset members out of the output.
      return MoreObjects.toStringHelper(this)
              .omitNullValues()
              .add("exp", exp)
              .add("exp#", lExpnum)
              .add("visit", visit)
              .add("obs", obs)
              .add("target", target)
              .add("link", link)
              .add("slotgroup", slotGroup)
              .toString();
    }
  }


}
