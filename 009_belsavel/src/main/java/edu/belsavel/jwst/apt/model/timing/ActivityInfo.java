/*
 * Collects display data about a timing activity: an optional dither aperture plus five lists for
 * optics, pointing offsets, visits, observations and templates. The static factories each fill one
 * or two of these lists from a model object. merge concatenates two infos, so a parent activity
 * can gather the data of its children into one value. Each instance keeps the lists it was built
 * with and hands them out through getters. The nested holder classes wrap single entries and
 * supply the strings used in tooltips and row labels.
 */
package edu.belsavel.jwst.apt.model.timing;

import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.MsaConfigModel;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * This object represents arbitrary information about an activity or any
 * of its subactivities.
 *
 *  Provide only desired fields here as it will be used for display.
 */
public final class ActivityInfo {

  /**
   * Trivial case.
   */
  public static ActivityInfo EMPTY = new ActivityInfo(null, ImmutableList.of(), ImmutableList.of(), ImmutableList.of(),
          ImmutableList.of(), ImmutableList.of());

  /**
   * Aperture whose ideal frame the pointing offsets are given in. It is null when no aperture
   * applies, and getDitherAperture turns that into an empty Optional.
   */
  private final SiafEntry fAperture;
  /**
   * The constructor only accepts ImmutableList, so the getters below hand out lists that cannot be
   * modified. After a merge, each list holds this info's entries followed by the other info's
   * entries.
   */
  private final List<OpticsInfo> fOptics;
  private final List<PointingInfo> fPointing;
  private final List<VisitInfo> fVisits;
  private final List<ObservationInfo> fObservations;
  private final List<TemplateInfo> fTemplates;

  public static ActivityInfo msaConfig(MsaConfigModel.MsaConfigChangeType iChange) {
    return EMPTY;
  }

  /**
   * Describes one exposure: a single optics entry with the template's instrument, the exposure's
   * optical element strings and its subarray text, plus that template. A null subarray stays null
   * rather than becoming the text "null", so OpticsInfo.toString leaves it out.
   */
  static ActivityInfo exposure(JwstExposureSpecification lExp) {
    return new ActivityInfo(null,
            ImmutableList.of(new OpticsInfo(lExp.getTemplate().getInstrument(),
                    lExp.getOpticalElementsAsStrings(),
                    Optional.ofNullable(lExp.getSubarray()).map(Object::toString).orElse(null))),
            ImmutableList.of(),
            ImmutableList.of(),
            ImmutableList.of(),
            ImmutableList.of(new TemplateInfo(lExp.getTemplate())));
  }

  /**
   * Records the observation number together with its prime template and the templates returned by
   * getOnlyParallelTemplates.
   */
  static ActivityInfo observation(JwstObservation iObservation) {
    return new ActivityInfo(null,
            ImmutableList.of(),
            ImmutableList.of(),
            ImmutableList.of(),
            ImmutableList.of(new ObservationInfo(iObservation.getNumber(), iObservation.getTemplate(), iObservation.getOnlyParallelTemplates())),
            ImmutableList.of());
  }

  /**
   * A visit with no observation is recorded with observation number 0. For example, visit 2
   * without an observation shows as "0:2" in getRowLabel.
   */
  static ActivityInfo visit(JwstVisit iVisit) {
    return new ActivityInfo(null,
            ImmutableList.of(),
            ImmutableList.of(),
            ImmutableList.of(new VisitInfo(iVisit.getNumber(), Optional.ofNullable(iVisit.getObservation()).map(JwstObservation::getNumber).orElse(0))),
            ImmutableList.of(),
            ImmutableList.of());
  }

  /**
   * Keeps the pointing's ideal-frame position together with the aperture that frame belongs to.
   */
  static ActivityInfo pointing(SiafEntry iDitherAperture, JwstPointing iPointing) {
    return new ActivityInfo(iDitherAperture,
        ImmutableList.of(),
        ImmutableList.of(new PointingInfo(iPointing.getIdl())),
        ImmutableList.of(),
        ImmutableList.of(),
        ImmutableList.of());
  }

  /**
   * Carries only the aperture. Merging it with infos that hold pointings gives the pointing table
   * in the tooltip its frame name.
   */
  public static ActivityInfo dither(SiafEntry iDitherAperture) {
    return new ActivityInfo(
        iDitherAperture,
        ImmutableList.of(),
        ImmutableList.of(),
        ImmutableList.of(),
        ImmutableList.of(),
        ImmutableList.of());
  }

  /**
   * The optics entry has the instrument but no elements and no subarray, so its toString is just
   * the instrument followed by a space.
   */
  public static ActivityInfo template(JwstTemplate<?> iTemplate) {
    return new ActivityInfo(null,
            ImmutableList.of(new OpticsInfo(iTemplate.getInstrument(), ImmutableList.of(), null)),
            ImmutableList.of(),
            ImmutableList.of(),
            ImmutableList.of(),
            ImmutableList.of(new ActivityInfo.TemplateInfo(iTemplate)));
  }


  private ActivityInfo(SiafEntry iAperture,
                       ImmutableList<OpticsInfo> iOptics,
                       ImmutableList<PointingInfo> iPointing,
                       ImmutableList<VisitInfo> iVisits,
                       ImmutableList<ObservationInfo> iObservations,
                       ImmutableList<TemplateInfo> iTemplates) {
    fTemplates = iTemplates;
    fAperture = iAperture;
    fOptics = iOptics;
    fPointing = iPointing;
    fVisits = iVisits;
    fObservations = iObservations;
  }

  public List<OpticsInfo> getOpticalElements() {
    return fOptics;
  }

  public List<ActivityInfo.PointingInfo> getPointings() {
    return fPointing;
  }

  public List<ActivityInfo.VisitInfo> getVisits() {
    return fVisits;
  }

  public List<ActivityInfo.ObservationInfo> getObservations() {
    return fObservations;
  }

  public List<TemplateInfo> getTemplates() {
    return fTemplates;
  }

  public Optional<SiafEntry> getDitherAperture() {
    return Optional.ofNullable(fAperture);
  }

  /**
   * Returns a new info and leaves both inputs unchanged. Our aperture wins when non-null;
   * otherwise the other's is used. The assertion, active only when assertions are enabled, expects
   * the two apertures to be the same object or one of them to be absent. Lists are concatenated
   * without removing duplicates: if both infos list template T, the result lists [T, T]. The
   * tooltip code applies distinct itself.
   */
  public ActivityInfo merge(ActivityInfo iOther) {
    assert iOther.fAperture == fAperture || fAperture == null || iOther.fAperture == null;
    return new ActivityInfo(
        // prefer ours
        Optional.ofNullable(fAperture).orElse(iOther.fAperture),
        ImmutableList.<OpticsInfo>builder().addAll(fOptics).addAll(iOther.fOptics).build(),
        ImmutableList.<PointingInfo>builder().addAll(fPointing).addAll(iOther.fPointing).build(),
        ImmutableList.<VisitInfo>builder().addAll(fVisits).addAll(iOther.fVisits).build(),
        ImmutableList.<ObservationInfo>builder().addAll(fObservations).addAll(iOther.fObservations).build(),
        ImmutableList.<TemplateInfo>builder().addAll(fTemplates).addAll(iOther.fTemplates).build()
    );
  }

  static class PointingInfo {

    /**
     * Position in the aperture's ideal frame; x() and y() read its coordinates directly.
     */
    private final Point2D.Double fIdeal;

    PointingInfo(Point2D.Double iIdeal) {
      fIdeal = iIdeal;
    }

    /**
     *
     * @return x in arcseconds
     */
    public double x() {
      return fIdeal.getX();
    }

    /**
     *
     * @return y in arcseconds
     */
    public double y() {
      return fIdeal.getY();
    }
  }

  static class VisitInfo {

    /**
     * Boxed values; for entries built by visit(), a missing observation arrives as 0, not null.
     */
    private final Integer fVisitNumber;
    private final Integer fObservation;

    public VisitInfo(Integer iVisit, Integer iObservation) {
      fVisitNumber = iVisit;
      fObservation = iObservation;
    }

    public Integer getVisitNumber() {
      return fVisitNumber;
    }

    public Integer getObservationNumber() {
      return fObservation;
    }
  }

  static class ObservationInfo {

    private final Integer fNum;

    @SuppressWarnings("FieldCanBeLocal")
    private final JwstTemplate<?> fPrime;

    @SuppressWarnings("FieldCanBeLocal")
    private final List<JwstTemplate<?>> fParallels;

    public ObservationInfo(Integer iNum, JwstTemplate<?> iPrime, List<JwstTemplate<?>> iParallels) {
      fNum = iNum;
      fPrime = iPrime;
      fParallels = iParallels;
    }

    public Integer getNumber() {
      return fNum;
    }
  }

  static class OpticsInfo {

    private final JwstInstrument fInstrument;
    private final List<String> fOpticalElements;
    private final String fSubarray;

    OpticsInfo(JwstInstrument iInstrument, List<String> iOptics, String iSubarray) {
      fInstrument = iInstrument;
      // Copies the element list after dropping null entries, so toString never prints "null"
      // inside the brackets. iOptics itself must be non-null, or stream() throws.
      fOpticalElements = ImmutableList.copyOf(iOptics.stream().filter(Objects::nonNull).collect(Collectors.toList()));
      fSubarray = iSubarray;
    }

    public String getInstrument() {
      // Returns the instrument's getName. Description collects these, without duplicates, for its
      // "Instruments:" line.
      return fInstrument.getName();
    }

    @Override
    public String toString() {
      // Each present part is appended in order. For an instrument printing as N, elements [A, B]
      // and subarray S, the result is "N [A, B] /S". With no elements and no subarray it is just
      // "N ".
      final StringBuilder lBuilder = new StringBuilder();
      if (fInstrument != null) {
        lBuilder.append(String.format("%s ", fInstrument));
      }
      if (!fOpticalElements.isEmpty()) {
        lBuilder.append(fOpticalElements.toString());
        lBuilder.append(" ");
      }
      if (fSubarray != null) {
        lBuilder.append(String.format("/%s", fSubarray));
      }
      return lBuilder.toString();
    }
  }

  // Answers "What activity is this?"
  static class TemplateInfo {

    /**
     * The template's name is used as the preferred label for a child activity in Description's
     * component list.
     */
    private final JwstTemplate<?> fTemplate;

    TemplateInfo(JwstTemplate<?> iTemplate) {
      fTemplate = iTemplate;
    }

    public String getTemplateName() {
      return fTemplate.getName();
    }

    public JwstTemplate<?> getTemplate() {
      return fTemplate;
    }
  }

  static class MsaConfigInfo {
    MsaConfigInfo(MsaConfigModel.MsaConfigChangeType iChange) {
    }
  }
}
