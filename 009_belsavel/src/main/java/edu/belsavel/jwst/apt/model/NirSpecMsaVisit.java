/*
 * Models a NIRSpec MSA visit that owns an embedded target-acquisition exposure and a constrained
 * selection of reference-star bins. Cosi constraint methods first copy saved bin and MSA
 * configuration strings from the observation. They then derive the acquisition pointing, build the
 * best bin of usable stars for each magnitude range from the reference-star catalogs, and offer
 * those bins as legal values. The selected bin sets the acquisition filter and readout pattern and
 * the automatic acquisition shutter configuration. Diagnostics report when too few stars, or no
 * bin at all, are available.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarBin;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarCatalog;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarCatalogProvider;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarMagnitudeRange;
import edu.belsavel.jwst.apt.model.msa.MsaMagnitudeUnit;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqExposure;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.jwst.apt.view.NirSpecMsaVisitFormBuilder;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class NirSpecMsaVisit extends JwstVisit {

  static {
    // Runs once when the class loads, so forms built for any instance of this visit type use this
    // builder.
    FormFactory.registerFormBuilder(NirSpecMsaVisit.class, new NirSpecMsaVisitFormBuilder());
  }

  /**
   * The V3 position angle that corresponds to an aperture position angle of zero, normalized into
   * the range -180 to +180.
   */
  private static final Angle ZERO_APA_AS_V3PA = MSA.getInstance().apaToV3pa(Angle.ZERO).normalizedToPlusMinus180();
  /**
   * Shutter extents passed to MsaLocation.adjacentLocations when checking a reference star's
   * surroundings: 2 in dispersion and 1 spatially.
   */
  private final static int DISPERSION_SEARCH = 2;
  private final static int SPATIAL_SEARCH = 1;
  /**
   * A selected bin with fewer than 8 stars raises a warning, even when it passes the PRD minimum
   * used to build bins.
   */
  private static final int MIN_REFERENCE_STAR_WARNING_LIMIT = 8;
  private static final int MAX_REFERENCE_STARS = PrdManager.getInstance().getNirSpecMsaTaMaxNumRefStars();
  private static final int MIN_REFERENCE_STARS = PrdManager.getInstance().getNirSpecMsaTaMinNumRefStars();
  /**
   * Half of the PRD reference-star window, using integer division: a window of 10 shutters gives 5
   * and a window of 7 gives 3.
   */
  private static final int AUTO_ACQ_DISP_SHUTTERS = PrdManager.getInstance().getMsataRefStarWindowDisp() / 2;
  private static final int AUTO_ACQ_XDISP_SHUTTERS = PrdManager.getInstance().getMsataRefStarWindowXdisp() / 2;
  public final static String REFERENCE_STAR_SET = "Reference Star Bin";
  /**
   * Bins are identified by their magnitude range's name; cosiReferenceStars offers at most one bin
   * per range, so these ids stay distinct.
   */
  private final CosiConstrainedSelection<JwstReferenceStarBin> refStarBins = CosiConstrainedSelection.builder(this, "Reference Star Bin", true).setUIdGenerator(bin -> ((JwstReferenceStarBin) bin).getJwstReferenceStarMagnitudeRange().name()).build();

  private final NirSpecTargetAcqExposure acqExposure;

  /**
   * Restricts the exposure to MSATA readout patterns and makes its ETC id read-only before
   * attaching it as an embedded child. Cosi.completeInitialization is called last, once the
   * exposure and the bin field are both registered.
   */
  public NirSpecMsaVisit(NirSpecTargetAcqExposure iExposure) {
    acqExposure = iExposure;
    acqExposure.configure();
    acqExposure.setReadoutPatternLegalValues(NirSpecInstrument.NirSpecReadoutPattern.MSATA_READOUT_PATTERNS);
    acqExposure.etcId.setEditable(false);
    add(acqExposure, true);

    acqExposure.setEmbedded(true);
    addProperty(refStarBins);
    setIndexNumber(0);
    Cosi.completeInitialization(this, NirSpecMsaVisit.class);
  }

  /**
   * @return On Nirspec MSA visits: <ul><li> returns whether the visit has
   * a target acquisition. </ul>
   */
  public boolean hasMsaTargetAcq() {
    // Requires both the base visit's target-acquisition flag and an MSA-type template on the
    // acquisition exposure.
    return super.hasTargetAcq() && getAcqExposure().getTemplate().hasMsaTargetAcq();
  }

  public List<TinaField> getAcqProperties() {
    return ImmutableList.of(refStarBins);
  }

  public NirSpecTargetAcqExposure getAcqExposure() {
    return acqExposure;
  }

  public JwstReferenceStarBin getJwstReferenceStarBin() {
    return refStarBins.get();
  }

  public Set<MsaSource> getMsaReferenceStars() {
    // Gives an empty set rather than null when no bin is selected.
    return Optional.ofNullable(getJwstReferenceStarBin())
            .map(JwstReferenceStarBin::getSources)
            .orElse(Collections.emptySet());
  }

  /**
   * Finds the sky position at the MSA reference V2/V3 point, seen from the first acquisition
   * pointing at the base V3 PA, and moves the template's base MSA pointing there. The result is
   * empty when there is no acquisition pointing. The visit's template must be a
   * NirSpecTargetAcqTemplate, or the cast fails.
   */
  public Optional<PointingAndOrient> getMsaAcqPointingAndOrient() {
    PointingAndOrient lBasePointing = ((NirSpecTargetAcqTemplate) getTemplate()).getBaseMsaPointingAndOrient();
    Coords lV2V3Ref = MSA.getInstance().getReferenceCoords();
    return Optional.ofNullable(this.getFirstTargetAcqPointing())
            .map(pointing -> MsaCoords.fromCoords(pointing.skyPositionatVCoord(lV2V3Ref, lBasePointing.getV3Pa())))
            .map(coords -> lBasePointing.translatedTo(MSA.getInstance(), coords));
  }

  /**
   * Example: with 12 usable stars and a limit of 10, the 10 with the lowest magnitude in the
   * range's unit are kept. The result is a Set, so that ordering is not preserved for callers.
   */
  private Set<MsaSource> useableReferenceStars(PointingAndOrient pointing, JwstReferenceStarMagnitudeRange iRange, Set<MsaSource> iSources) {

    MsaMagnitudeUnit lMagUnit = iRange.getMsaMagnitudeUnit();
    // A maximum set in the observation's requirements overrides the PRD maximum. The observation
    // must be non-null here.
    final int maxRefStars = getObservation().getRequirements().hasMaxReferenceStars()
            ? getObservation().getRequirements().getMaxReferenceStars().getValue().intValue()
            : MAX_REFERENCE_STARS;

    // Keep (up to) maxRefStars of the usable stars, lowest magnitude first
    return iSources.stream()
            .filter(source -> useableReferenceStar(pointing, source))
            .sorted(Comparator.comparing(s -> s.getMagnitude(lMagUnit)))
            .limit(maxRefStars)
            .collect(Collectors.toSet());
  }

  /**
   * @return true if the source falls on a shutter whose neighborhood (DISPERSION_SEARCH by SPATIAL_SEARCH shutters)
   * is all open in the acquisition MSA configuration or, when there is no such configuration or it is all open,
   * contains no stuck closed shutter in the current MSA state.
   */
  private boolean useableReferenceStar(PointingAndOrient pointing, MsaSource source) {
    // Empty when the source does not fall on a shutter at this pointing, which makes the star
    // unusable in both branches below.
    Optional<MsaLocation> location = MSA.getInstance().skyToShutterLocation(source.getCoords(), pointing);
    MsaConfigurationProvider acqMsaConfiguration = acqExposure.getAcqMsaConfiguration();
    // ALLOPEN is matched by reference, so only that predefined instance takes this branch.
    if (acqMsaConfiguration == null || acqMsaConfiguration == PredefinedConfiguration.ALLOPEN) {
      // Against the current MSA state, only stuck-closed shutters disqualify a star; any other
      // state in the neighborhood is accepted.
      Configuration currentMsaState = (Configuration) PrdManager.getInstance().getCurrentMsaShutterConfiguration();
      return location.isPresent()
              && MsaLocation.adjacentLocations(location.get(), DISPERSION_SEARCH, SPATIAL_SEARCH, true).stream()
              .map(currentMsaState::getShutterState)
              .noneMatch(s -> s == ShutterState.STUCK_CLOSED);
    } else {
      // With a specific acquisition configuration, every shutter in the neighborhood must be open
      // in that configuration.
      Configuration currentMsaState = acqMsaConfiguration.getShutterConfig();
      return location.isPresent()
              && MsaLocation.adjacentLocations(location.get(), DISPERSION_SEARCH, SPATIAL_SEARCH, true).stream()
              .map(currentMsaState::getShutterState)
              .allMatch(ShutterState::isOpen);
    }
  }

  /**
   * Empty when no bin is selected.
   */
  public Optional<MsaMagnitudeUnit> getReferenceStarBinMagnitudeUnit() {
    return Optional.ofNullable(getJwstReferenceStarBin())
            .map(JwstReferenceStarBin::getJwstReferenceStarMagnitudeRange)
            .map(JwstReferenceStarMagnitudeRange::getMsaMagnitudeUnit);
  }

  public String getReferenceStarBinAsSerializationString() {
    return refStarBins.getValueAsSerializationString();
  }

  public String getMsaConfigurationAsSerializationString() {
    return acqExposure.getAcqMsaConfigurationAsSerializationString();
  }

  @Override
  public boolean isReferenceStarSelected() {
    return refStarBins.isSpecified();
  }

  @Override
  public boolean isLrpOrientRequired() {
    return true;
  }

  private Optional<JwstReferenceStarCatalogProvider> getReferenceStarCatalogProvider() {
    // Prefers the observation only when it has catalogs; otherwise it falls back to the document's
    // MSA catalog target folder. That folder is not filtered, so callers must still check
    // hasReferenceStarCatalogs.
    return Optional.<JwstReferenceStarCatalogProvider>ofNullable(getObservation()).filter(JwstReferenceStarCatalogProvider::hasReferenceStarCatalogs)
            .or(() -> Optional.ofNullable(getTinaDocument())
                    .map(JwstProposalSpecification::getTargets)
                    .map(JwstTargets::getMsaCatalogTargetFolder));
  }

  @Override
  public void customizePointingForVisit(JwstPointing lPointing) {
    // Only target-acquisition pointings are switched to the embedded acquisition exposure; other
    // pointings are left unchanged.
    if (lPointing.getPointingType() == JwstPointing.PointingType.TARGET_ACQUISITION) {
      lPointing.overrideExposure(getAcqExposure());
    }
  }

  // Picks the highest ranked bin among the catalogs that provides at least
  // MIN_REFERENCE_STARS usable reference stars, or null if there is none.
  private JwstReferenceStarBin getBestJwstReferenceStarBin(PointingAndOrient pointing, JwstReferenceStarMagnitudeRange range, Set<JwstReferenceStarCatalog> catalogs) {
    // Checked only when assertions are enabled; an empty set otherwise just yields null.
    assert !catalogs.isEmpty();
    // Rebuilds the pointing with the range's filter, so each range's stars are mapped to shutters
    // using that filter.
    PointingAndOrient lPointing = new PointingAndOrient(MSA.getInstance(), pointing.getPointing(), pointing.getV3Pa(), pointing.getTheta(),
            range.getFilter());
    return catalogs.stream()
            .map(catalog -> getJwstReferenceStarBin(lPointing, range, catalog))
            .filter(bin -> bin.getSources().size() >= MIN_REFERENCE_STARS)
            .max(JwstReferenceStarBin::compareTo)
            .orElse(null);
  }

  /**
   * The bin records the range, the usable stars, the catalog's astrometric accuracy and the number
   * of MSA quadrants those stars cover.
   */
  private JwstReferenceStarBin getJwstReferenceStarBin(PointingAndOrient pointing, JwstReferenceStarMagnitudeRange range, JwstReferenceStarCatalog catalog) {
    Set<MsaSource> useableReferenceStars = useableReferenceStars(pointing, range, catalog.getSources());
    return new JwstReferenceStarBin(range,
            useableReferenceStars,
            catalog.getAstrometricAccuracy(),
            MsaLocation.getNumberOfQuads(pointing, useableReferenceStars));
  }

  @CosiConstraint
  private void cosiLoadFieldValues() {
    // Copies this visit's stored strings from the observation, looked up by visit number; a null
    // entry leaves the current value untouched.
    if (getObservation() != null) {
      if (getObservation().getReferenceStarBin(getNumber()) != null) {
        refStarBins.setValueFromSerializationString(getObservation().getReferenceStarBin(getNumber()));
      }
      if (getObservation().getAcqMsaConfiguration(getNumber()) != null) {
        acqExposure.setAcqMsaConfigurationFromSerializationString(getObservation().getAcqMsaConfiguration(getNumber()));
      }
    }
  }

  @CosiConstraint
  private void cosiReferenceStars() {
    Optional<PointingAndOrient> pointing = getMsaAcqPointingAndOrient();
    Optional<JwstReferenceStarCatalogProvider> referenceStarCatalogProvider = getReferenceStarCatalogProvider();

    // The provider's catalogs are checked again here because the fallback provider is not
    // filtered. If any condition fails, the legal values keep whatever they held before.
    if (pointing.isPresent() && referenceStarCatalogProvider.isPresent() && referenceStarCatalogProvider.get().hasReferenceStarCatalogs()) {

      // Each catalog map entry yields the best bin for one magnitude range. Ranges with no catalog
      // reaching MIN_REFERENCE_STARS give null and are dropped, and the rest are sorted by the
      // bins' natural order.
      List<JwstReferenceStarBin> bins = referenceStarCatalogProvider.get()
              .getReferenceStarCatalogs()
              .entrySet().stream()
              .map(entry -> getBestJwstReferenceStarBin(pointing.get(), entry.getKey(), entry.getValue()))
              .filter(Objects::nonNull)
              .sorted()
              .collect(Collectors.toList());
      refStarBins.setLegalValues(bins);
    }
  }

  @CosiConstraint
  private void cosiRefStarsRequired() {
    JwstObservation observation = getObservation();
    // A bin becomes mandatory once the observation has a selected or assigned MSA V3 PA.
    refStarBins.setRequired(observation != null && observation.getMsaSelectedOrAssignedV3Pa() != null);
  }

  // If a single magnitude range was selected then filter will change to the filter associated with that range
  @CosiConstraint
  private void cosiConfigureAcqExposure() {
    // The exposure is active exactly when the visit has a target acquisition.
    acqExposure.setActive(hasTargetAcq());

    JwstReferenceStarBin bin = getJwstReferenceStarBin();
    if (bin != null) {
      // With no bin selected, the filter and readout pattern keep their current values.
      acqExposure.setAcqFilter(bin.getJwstReferenceStarMagnitudeRange().getFilter());
      acqExposure.setReadoutPattern(bin.getJwstReferenceStarMagnitudeRange().getReadoutPattern());
    }
  }

  @CosiConstraint(priority = 20)
  private void cosiMinReferenceStarWarning() {
    // Example: a selected bin holding 5 stars gives 5 < 8, so the warning is raised; with no
    // selection it is cleared.
    boolean isNeeded = refStarBins.isSpecified() && getMsaReferenceStars().size() < MIN_REFERENCE_STAR_WARNING_LIMIT;
    DiagnosticManager.ensureDiagnostic(refStarBins, JwstDiagnosticText.MIN_NUM_ELEMENTS_WARNING, this, Severity.WARNING, isNeeded, MIN_REFERENCE_STAR_WARNING_LIMIT, "Reference Stars");
  }

  @CosiConstraint(priority = 20)
  private void cosiInsufficientReferenceStarsWarning() {
    boolean lHasAssignedAngle = Optional.ofNullable(getObservation()).map(JwstObservation::getMsaAssignedV3Pa).isPresent();
    boolean lHasReferenceStarCatalogs = getReferenceStarCatalogProvider().stream().anyMatch(JwstReferenceStarCatalogProvider::hasReferenceStarCatalogs);
    // Warns before an angle is assigned when catalogs exist but no magnitude range produced a
    // qualifying bin.
    boolean lIsNeeded = !lHasAssignedAngle && lHasReferenceStarCatalogs && refStarBins.getLegalValues().isEmpty();
    DiagnosticManager.ensureDiagnostic(refStarBins, JwstDiagnosticText.INSUFFICIENT_REFERENCE_STARS_PRE_ASSIGNMENT, this, Severity.WARNING, lIsNeeded, MIN_REFERENCE_STARS);
  }

  @CosiConstraint(priority = 20)
  private void cosiMissingReferenceStarError() {
    JwstObservation observation = getObservation();
    // Once an angle is selected or assigned, having no legal bin is an error rather than a
    // warning.
    boolean isNeeded = observation != null && observation.getMsaSelectedOrAssignedV3Pa() != null && refStarBins.getLegalValues().isEmpty();
    DiagnosticManager.ensureDiagnostic(refStarBins, JwstDiagnosticText.NO_REFERENCE_STARS, this, Severity.ERROR, isNeeded);
  }

  /**
   * Update the MSA config based on reference star selection for the
   * given visit's automatic acquisition exposure.
   */
  @CosiConstraint
  private void cosiAutoMsaConfig() {
    Optional<PointingAndOrient> pointingAndOrient = getMsaAcqPointingAndOrient();
    // Runs only when the acquisition pointing is known and the exposure uses an automatic MSA
    // configuration.
    if (pointingAndOrient.isPresent() && getAcqExposure().isAutoAcqMsaConfig()) {
      Configuration.ModifiableConfiguration config = getAcqExposure().getAutoAcqMsaConfig();
      // Closes every controllable shutter first, so shutters opened for a previously selected bin
      // do not stay open.
      MsaLocation.getUniverseStream().forEach(loc -> {
        if (config.getShutterState(loc).canControl()) {
          config.setShutterState(loc, ShutterState.CLOSED);
        }
      });
      // Opens a window of AUTO_ACQ_DISP_SHUTTERS by AUTO_ACQ_XDISP_SHUTTERS around each reference
      // star's shutter. Stars that fall off the MSA give an empty stream and are skipped.
      getMsaReferenceStars().stream()
              .map(MsaSource::getCoords)
              .flatMap(coords -> MSA.getInstance().skyToShutterLocation(coords, pointingAndOrient.get()).stream())
              .forEach(shutter -> MsaLocation.adjacentLocations(shutter, AUTO_ACQ_DISP_SHUTTERS, AUTO_ACQ_XDISP_SHUTTERS, true)
                      .forEach(location -> config.setShutterState(location, ShutterState.OPEN)));
    }
  }
}
