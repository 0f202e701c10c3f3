package edu.belsavel.jwst.apt.io.sql;

import static edu.belsavel.libmpt.catalogs.MsaCoords.fromCoords;
import static java.util.Comparator.comparing;
import static java.util.stream.Collectors.toList;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.msa.planner.ManualConfiguration;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.template.fgs.FgsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMimfExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.ThinSource;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.ConfigurationMetaData;
import edu.belsavel.libmpt.configuration.ShutterMetaData;
import edu.belsavel.libmpt.configuration.ShutterMetaData.Reason;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.libmpt.instrument.InstrumentModel.ShutterIndex;
import edu.belsavel.libmpt.model.MsaPoint;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.planner.strategy.MsaSearchEngine;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Sql exporting class for JWST
 */
public class JwstSqlExporter {

  private final JwstProposalSpecification fProp;
  private final List<DatabaseRecord> fInsertRecords = new ArrayList<>();
  private final List<MultiValueDatabaseRecord> fMultiValueRecords = new ArrayList<>();

  private final Map<Object, Integer> fProposalUniqueIds = new HashMap<>();

  private int fCurrentGroupID;

  private final Set<Source> fSourceCache = new HashSet<>();

  private void addMsaRecords(MsaConfigurationProvider config, JwstVisit visit, NirSpecMosExposureSpec spec, int exposureOrderNumber, int numExposures) {
    // A null provider writes nothing, not even the per-exposure MSA record below.
    if (config == null) {
      return;
    }

    final ShutterState defaultState = config.getShutterConfig().getInitialShutterState();

    // determine id numbers for things needed here
    final JwstObservation observation = visit.getObservation();
    final int visitNum = visit.getNumber();
    final int obsNum = observation.getNumber();
    final int programId = getProgramID();

    // Shutter rows are written once per MSA config id, so a repeated configuration does not
    // duplicate its shutter list.
    if (!configIdExists(visit, config, exposureOrderNumber)) {
      // add the shutter records
      int msaConfigId = getMsaConfigUniqueId(visit, config, exposureOrderNumber);
      // this adds to fMultiValueRecords
      addShutterRecords(config, msaConfigId, defaultState, visitNum, obsNum, programId);
    }

    Integer slitletId = null;
    // With no spec, or no planned exposures, only a ManualConfiguration (other than ALLOPEN and
    // ALLCLOSED) gets metadata, through the second branch.
    final List<PlannedExposure> mosExposures = (spec != null) ? spec.getMsaExposures() : null;
    MsaSearchEngine searchEngine = MsaSearchEngine.forModel(MsaInstrumentModel.getInstance());
    if (mosExposures != null && !mosExposures.isEmpty()) {
      int secondaryDitherIndex = 0;
      for (PlannedExposure pe : mosExposures) {
        final List<Source> pointing = new ArrayList<>(spec.getTargetSet(pe));
        final PointingAndOrient pao = pe.getPointingAndOrient();
        Map<ShutterIndex, Set<Source>> sources = searchEngine.getLocationSourceMap(pointing, pao);
        // Synthetic sources are added only when master background is off, so that open slits
        // holding no catalog source still carry a source.
        if (!config.getMasterBackground()) {
          includeSyntheticSources(sources, config.getShutterConfig(), pao);
        }
        // Appends sources found in shutters but absent from the target set, keeping the target set
        // first and listing each source once.
        pointing.addAll(sources.values().stream().flatMap(Set::stream).filter((Source s) -> !pointing.contains(s)).collect(toList()));
        // add any background sources not already in the pointing to the list
        populateSourceRecords(programId, (NirSpecMosTemplate) observation.getTemplate(), pointing);
        if (config instanceof PlannedConfiguration) {
          ConfigurationMetaData md = searchEngine.calculateMetaData(config.getShutterConfig(), sources);
          // The slitlet id comes from the first planned exposure's metadata and is reused for all
          // later secondary dithers.
          if (slitletId == null) {
            slitletId = getVisitUniqueId(visit, md);
          }
          // causes the number of slitlets rows to be (numExposures*numSecondaryDithers)
          for (int i = 1; i <= numExposures; i++) {
            // Dither indexes run on across planned exposures and start at 1. With numExposures =
            // 3, the second planned exposure (index 1) writes rows 4, 5 and 6.
            populateMetaData(((PlannedConfiguration) config), programId, slitletId, (secondaryDitherIndex * numExposures) + i, visitNum, observation, visit, md, pao);
          }
        }
        secondaryDitherIndex++;
      }
    } else if (config instanceof ManualConfiguration && config != PredefinedConfiguration.ALLOPEN && config != PredefinedConfiguration.ALLCLOSED) {
      // no planned exposures are available for this configuration
      ConfigurationMetaData md;
      // The pointing stays null under master background or with no spec, and metadata is then
      // computed without sources.
      PointingAndOrient pao = null;
      if (!config.getMasterBackground() && spec != null) {
        final Map<ShutterIndex, Set<Source>> sources = new HashMap<>();
        pao = spec.getMsaPointingAndOrient();
        includeSyntheticSources(sources, config.getShutterConfig(), spec.getMsaPointingAndOrient());
        md = searchEngine.calculateMetaData(config.getShutterConfig(), sources);
        final List<Source> pointing = sources.values().stream().flatMap(Set::stream).collect(toList());
        populateSourceRecords(programId, (NirSpecMosTemplate) observation.getTemplate(), pointing);
      } else {
        md = searchEngine.calculateMetaData(config.getShutterConfig(), null, null);
      }
      slitletId = getVisitUniqueId(visit, md);
      for (int i = 1; i <= numExposures; i++) {
        populateMetaData(((ManualConfiguration) config), programId, slitletId, i, visitNum, observation, visit, md, pao);
      }
    }
    // If neither branch set slitletId, the record is written with a null slitlet id.
    if (exposureOrderNumber > 0) {
      int msaConfigId = getMsaConfigUniqueId(visit, config, exposureOrderNumber);
      fInsertRecords.add(new NirspecMsaAtExposureSpecRecord(programId, visitNum, obsNum, msaConfigId, slitletId, exposureOrderNumber, config.getMasterBackground(), defaultState));
    }
  }

  private void includeSyntheticSources(Map<ShutterIndex, Set<Source>> sources, Configuration config, PointingAndOrient pao) {
    final MsaInstrumentModel msaInstrumentModel = MsaInstrumentModel.getInstance();
    final MSA msa = MSA.getInstance();
    MsaSearchEngine.forModel(msaInstrumentModel).calculateConfigSlits(config).stream().filter((Collection<ShutterIndex> c) -> {
      // Only slits in which no shutter already has sources get a synthetic source.
      return c.stream().noneMatch(sources::containsKey);
    }).forEach((Collection<ShutterIndex> c) -> {
      final List<ShutterIndex> list = c.stream().sorted(comparing(ShutterIndex::spatial)).collect(toList());
      // Picks the middle shutter by spatial order. Three shutters give index 1; four give index 2,
      // the upper of the two middle ones.
      final ShutterIndex key = list.get(list.size() / 2);
      // Reuses a cached source that lands in this shutter at this pointing, so later exposures get
      // the same Source object and the same unique id.
      final Source source = fSourceCache.stream().filter((Source s) -> {
        return msa.getLocationOfSourceWithinShutter(key, fromCoords(s.position()), pao).isPresent();
      }).findFirst().orElseGet(() -> {
        // New synthetic sources sit at the shutter center projected to the sky and report a
        // stellarity of 0.0.
        return new ThinSource(-1, msa.msaToSky(msa.getShutterCenterInMsaFrame(key), pao).getCoords()) {
          @Override
          public Double getStellarity() {
            return 0.0;
          }

        };
      });
      fSourceCache.add(source);
      // The filter above ensures the key has no entry yet, so this never replaces catalog sources.
      sources.put(key, Sets.newHashSet(source));
    });
  }

  private void addShutterRecords(MsaConfigurationProvider config, int msaConfigId, ShutterState defaultState, int visitNum, int obsNum, int programId) {
    NirSpecMsaShutterRecord record = new NirSpecMsaShutterRecord(msaConfigId, visitNum, obsNum, programId);
    for (MsaLocation msaLocation : MsaLocation.getUniverseIterator()) {
      final ShutterState state = config.getShutterConfig().shutterState(msaLocation);
      // Only controllable shutters whose state differs from the initial state are listed.
      if (defaultState != state && state.canControl()) {
        record.addMsaLocation(msaLocation);
      }
    }
    // A configuration that matches the initial state everywhere produces no shutter row.
    if (!record.isEmpty()) {
      fMultiValueRecords.add(record);
    }
  }

  private void populateSourceRecords(int programId, NirSpecMosTemplate tmplt, List<Source> pointing) {
    for (Source source : pointing) {
      // Skips sources already keyed in fProposalUniqueIds. populateMetaDataForSlitlet asserts
      // every source it writes is keyed there, so source records must be populated before
      // metadata.
      if (fProposalUniqueIds.containsKey(source)) {
        // this source is represented
        continue;
      }
      final Integer proposalUniqueId = getProposalUniqueId(source);
      fInsertRecords.add(new NirSpecSourceRecord(source, tmplt, proposalUniqueId, programId));
    }
  }

  private void populateMetaData(final PlannedConfiguration config, final int programId, final int slitletId, int ditherIndex, int visitNum, final JwstObservation aptObs, final JwstVisit visit, ConfigurationMetaData md, PointingAndOrient pao) {
    if (md == null) {
      return;
    }
    // Slitlets are computed on demand before getSlitletsInformation is read.
    if (!config.hasValidSlitlets()) {
      MsaSearchEngine.forModel(MsaInstrumentModel.getInstance()).computeSlitlets(ImmutableSet.of(config));
    }
    // add fInsertRecord for this slitlet metadata record
    NirSpecMsaMetadataRecord nirspecMsaMetadataRecord = new NirSpecMsaMetadataRecord(programId, slitletId, ditherIndex, visitNum, aptObs.getNumber());
    fInsertRecords.add(nirspecMsaMetadataRecord);
    // for each slitlet in the exposure...
    config.getSlitletsInformation().stream().sorted((s1, s2) -> s1.stream().sorted().findFirst().get().compareTo(s2.stream().sorted().findFirst().get())).forEach((Collection<ShutterIndex> slitletSlots) -> {
      final Source primarySource = md.findPrimarySource(slitletSlots, config);
      populateMetaDataForSlitlet(nirspecMsaMetadataRecord, config, slitletSlots, primarySource, md, getVisitUniqueId(visit, slitletSlots), pao);
    });
  }

  /**
   * Adds a metadata row for each valid shutter of the slitlet.
   *
   * The sources of all slits/slitlets must be added to the source table before the
   * MSA metadata rows for these slits/slitlets are added.
   */
  private void populateMetaDataForSlitlet(NirSpecMsaMetadataRecord nirspecMsaMetadataRecord, PlannedConfiguration config, Collection<ShutterIndex> slitletSlots, Source primarySource, ConfigurationMetaData md, int slitletId, PointingAndOrient pao) {
    final Configuration.ModifiableConfiguration shutterState = config.getShutterConfig();
    // Shutters within a slitlet are written in sorted order.
    slitletSlots.stream().sorted().forEach((ShutterIndex shutterIndex) -> {
      final ShutterMetaData shutterMetaData = md.getShutterMetaData(shutterIndex);
      if (!shutterMetaData.isValid()) {
        return;
      }
      List<Source> shutterMetaDataSources = ImmutableList.copyOf(shutterMetaData.getSources());
      // Background and source-less shutters carry no in-shutter position. A non-background shutter
      // with no sources writes no row.
      if (shutterMetaData.getReason() == Reason.BACKGROUND || shutterMetaDataSources.isEmpty()) {
        if (shutterMetaData.getReason() == Reason.BACKGROUND) {
          // background shutters use identifier 0 under a master background or when they have no sources
          if (config.getMasterBackground() || shutterMetaDataSources.isEmpty()) {
            nirspecMsaMetadataRecord.addMetaDataRecord(0, shutterState.shutterState(shutterIndex), shutterMetaData, shutterIndex, null, slitletId);
          } else {
            for (Source source : shutterMetaData.getSources()) {
              nirspecMsaMetadataRecord.addMetaDataRecord(getProposalUniqueId(source), shutterState.shutterState(shutterIndex), shutterMetaData, shutterIndex, null, slitletId);
            }
          }
        }
        return;
      }
      for (Source source : shutterMetaDataSources) {
        MsaCoords point = fromCoords(source.position());
        // get() throws unless the source falls within a shutter at this pointing.
        final MsaPoint msa = MSA.getInstance().getLocationOfSourceWithinShutter(point, pao).get();
        assert fProposalUniqueIds.containsKey(source);
        // The primary flag compares by identity, so it relies on md returning the same Source
        // instances.
        nirspecMsaMetadataRecord.addMetaDataRecord(getProposalUniqueId(source), shutterState.shutterState(shutterIndex), shutterMetaData, shutterIndex, msa, slitletId, source == primarySource);
      }
    });
  }

  private void addNirspecExposures(List<? extends NirSpecExposureSpecification> exposures, JwstVisit visit) {
    // obsOrder counts every exposure in the list, including those not in this visit, so order
    // numbers reflect list position.
    int obsOrder = 1;

    // Each time a NIRSPEC exposure is encountered, add its exposure record(s) to the DB
    for (NirSpecExposureSpecification exp : exposures) {
      if (visit.getExposures().contains(exp)) {
        NirSpecExposureSpecificationRecord rec = new NirSpecExposureSpecificationRecord(visit, exp, getProgramID(), obsOrder, false);
        fInsertRecords.add(rec);

        if (!exp.shouldExportMsaRecords()) {
          // Increments here because continue skips the increment at the end of the loop.
          ++obsOrder;
          continue;
        }
        // A MOS exposure with no planned exposures falls through to the final branch with one
        // exposure.
        if (exp instanceof NirSpecMosExposureSpec && !((NirSpecMosExposureSpec) exp).getMsaExposures().isEmpty()) {
          final MsaConfigurationProvider clearMsaConfigurationProvider = exp.getMsaConfiguration();
          // One metadata row per secondary dither; 1 when no dither is set.
          final int numExposures = exp.getDither() != null ? exp.getDither().getNumSecondaryDithers() : 1;
          addMsaRecords(clearMsaConfigurationProvider, visit, (NirSpecMosExposureSpec) exp, obsOrder, numExposures);
        } else if (exp instanceof NirSpecFocusExpSpec) {
          final MsaConfigurationProvider clearMsaConfigurationProvider = ((NirSpecFocusExpSpec) exp).getTemplate().getMsaConfiguration();
          addMsaRecords(clearMsaConfigurationProvider, visit, null, obsOrder, 1);
        } else if (exp instanceof NirSpecMimfExpSpec) {
          final MsaConfigurationProvider clearMsaConfigurationProvider = ((NirSpecMimfExpSpec) exp).getTemplate().getMsaConfiguration();
          addMsaRecords(clearMsaConfigurationProvider, visit, null, obsOrder, 1);
        } else {
          if (exp instanceof NirSpecMosExposureSpec) {
            final MsaConfigurationProvider clearMsaConfigurationProvider = exp.getMsaConfiguration();
            addMsaRecords(clearMsaConfigurationProvider, visit, (NirSpecMosExposureSpec) exp, obsOrder, 1);
          } else {
            final MsaConfigurationProvider clearMsaConfigurationProvider = exp.getMsaConfiguration();
            addMsaRecords(clearMsaConfigurationProvider, visit, null, obsOrder, 1);
          }
        }
        if (exp instanceof NirSpecIfuExposureSpec) {
          final NirSpecIfuExposureSpec ifuSpec = (NirSpecIfuExposureSpec) exp;
          // The record is already in fInsertRecords; this sets the value on that same object.
          rec.put("leakcal", ifuSpec.isLeakCal());
        }
      }
      ++obsOrder;
    }
  }

  /**
   * obsOrder advances for every exposure, whether or not the visit contains it.
   */
  private void addNirissExposures(List<? extends NirissExposureSpecification> exposures, JwstVisit visit, int obsOrder, boolean aecs) {

    // Each time a NIRISS exposure is encountered, add its exposure record(s) to the DB
    for (NirissExposureSpecification exp : exposures) {
      if (visit.containsExposure(exp)) {
        NirissExposureSpecificationRecord rec = new NirissExposureSpecificationRecord(visit, exp, getProgramID(), obsOrder, aecs);
        fInsertRecords.add(rec);
      }

      ++obsOrder;
    }
  }

  private void addNirissExposures(List<? extends NirissExposureSpecification> exposures, JwstVisit visit, boolean aecs) {
    addNirissExposures(exposures, visit, 1, aecs);
  }

  private void addFgsExposures(List<? extends FgsExposureSpecification> exposures, JwstVisit visit) {
    int obsOrder = 1;
    for (FgsExposureSpecification exp : exposures) {
      if (visit.containsExposure(exp)) {
        FgsExposureSpecificationRecord rec = new FgsExposureSpecificationRecord(visit, exp, getProgramID(), obsOrder);
        fInsertRecords.add(rec);
      }

      ++obsOrder;
    }
  }

  /**
   * Add diagnostic records for the proposal.
   */
  private void processDiagnostics() {
    // The TreeSet drops duplicate records across diagnostics and sorts them; AptDiagnosticsRecord
    // must be comparable.
    Set<AptDiagnosticsRecord> diagnosticsRecords = new TreeSet<>();
    for (Diagnostic diagnostic : fProp.getDiagnosticsIncludingChildren()) {
      diagnosticsRecords.addAll(AptDiagnosticsRecord.createRecords(fProp, diagnostic));
    }
    fInsertRecords.addAll(diagnosticsRecords);
  }

  private void resetGroupIDs() {
    fCurrentGroupID = 0;
  }

  /**
   * Returns 1 first after resetGroupIDs, then 2, 3 and so on.
   */
  public int getFreshGroupID() {
    fCurrentGroupID++;
    return fCurrentGroupID;
  }

  /**
   * Use debugLastInsertion() as needed to get the SQL insert statement of the record
   * most recently added to fInsertRecords.
   */
  private String debugLastInsertion() {
    // Throws if no record has been added yet.
    return fInsertRecords.get(fInsertRecords.size() - 1).createInsertSqlStatement();
  }

  @Deprecated
  public static final String computeVisitId(JwstVisit visit, JwstObservation obs, int propID) {
    // Zero-padded fields. Program 1234, observation 5, visit 12 give "01234005012". Numbers wider
    // than the field widen the id.
    assert visit != null;
    assert obs != null;
    // visit id is program id, observation number and visit number
    return String.format("%05d%03d%03d", propID, obs.getNumber(), visit.getNumber());
  }

  /**
   * Return "<NAME>=TRUE" or "<NAME>=FALSE" depending on the value of the boolean argument.
   *
   * @param name A string representing the name of a boolean variable.
   * @param val A boolean representing the (true or false) variable assignment.
   * @return string such as "RANDOM_DITHERING=FALSE".
   */
  public static String trueFalseString(String name, boolean val) {
    return name + "=" + (val ? "TRUE" : "FALSE");
  }

  /**
   * SQL functions that may be used as values in insert/update statements.
   */
  public static enum SQL_FUNCTION {
    SYSDATETIMEOFFSET;
  }

}
