/*
 * Builds the SQL statements that load one JWST proposal into the program database. The constructor
 * reads the controller's diff, update and reprocess modes to choose which observations, visits,
 * targets and links to write. In update mode it also finds which visits and links the status
 * server still holds but the proposal has lost. getSqlStatements stops on broken visit structures
 * or disallowed changes, runs the process methods, which only append records to shared lists, then
 * adds the deletes and joins the lists in a fixed order. Id maps per visit, observation and
 * proposal let repeated MSA configurations, slitlets, reference stars and sources share one
 * number.
 */
package edu.belsavel.jwst.apt.io.sql;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.io.sql.DatabaseDeleteRecord;
import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.apt.io.sql.SqlExportException;
import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.apt.io.sql.SqlFormattedColumn;
import edu.belsavel.apt.io.sql.SqlSpecialValue;
import edu.belsavel.apt.io.sql.SqlStatement;
import edu.belsavel.apt.io.sql.UpdateableDatabaseRecord;
import edu.belsavel.apt.jwst.PureParallelSlotServer;
import edu.belsavel.apt.model.BetweenDates;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.JwstCompatibility;
import edu.belsavel.jwst.apt.io.JwstChangeChecker;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstGenericTarget;
import edu.belsavel.jwst.apt.model.JwstMosaicGroup;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstTarget;
import edu.belsavel.jwst.apt.model.JwstTargetGroup;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.ObservationAssociations;
import edu.belsavel.jwst.apt.model.NirSpecMsaVisit;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.MiriCpcDither;
import edu.belsavel.jwst.apt.model.dithers.MiriExternalFlatDither;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.dithers.MiriLrsDither;
import edu.belsavel.jwst.apt.model.dithers.MiriMimfDither;
import edu.belsavel.jwst.apt.model.dithers.MiriMrsDither;
import edu.belsavel.jwst.apt.model.dithers.MiriWfssDither;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither;
import edu.belsavel.jwst.apt.model.dithers.NirCamExternalFlatDither;
import edu.belsavel.jwst.apt.model.dithers.NirSpecMosDither;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification.NirissDitherPatternType;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.WfscPhasingDither;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.instrument.ScInstrument;
import edu.belsavel.jwst.apt.model.instrument.WfscInstrument;
import edu.belsavel.jwst.apt.model.links.AfterLink;
import edu.belsavel.jwst.apt.model.links.GroupOrSeqLink;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.links.OrientFromLink;
import edu.belsavel.jwst.apt.model.links.SameOrientLink;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.model.msa.planner.ManualConfiguration;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.requirements.AfterDateRequirement;
import edu.belsavel.jwst.apt.model.requirements.BackgroundLimitedRequirement;
import edu.belsavel.jwst.apt.model.requirements.BeforeDateRequirement;
import edu.belsavel.jwst.apt.model.requirements.DmsPriorityRequirement;
import edu.belsavel.jwst.apt.model.requirements.FiducialPointOverrideRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupVisitsWithinRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarIdRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarLimitsRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstPaRangeRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.MomentumUnloadRequirement;
import edu.belsavel.jwst.apt.model.requirements.OffsetRequirement;
import edu.belsavel.jwst.apt.model.requirements.OnHoldRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelExcludePointingRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelIncludePointingRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.PhaseRequirement;
import edu.belsavel.jwst.apt.model.requirements.SpecialCommandingRequirement;
import edu.belsavel.jwst.apt.model.requirements.TargetOfOpportunityRequirement;
import edu.belsavel.jwst.apt.model.requirements.VisitSplittingDistanceRequirement;
import edu.belsavel.jwst.apt.model.requirements.VisitSplittingDurationRequirement;
import edu.belsavel.jwst.apt.model.requirements.WavefrontSensingRequirement;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.PsfReferenceTemplate;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.fgs.FgsExternalCalibrationTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusDelta;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronDither;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCpcExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriCpcTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMimfExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriMimfTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsCrossGratingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsCrossGratingTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriQuadrant;
import edu.belsavel.jwst.apt.model.template.miri.MiriTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssDirectImageExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamAbstractImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExternalFlatExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamGrismTimeSeriesExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamGrismTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamIprImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamLinearActuatorPosition;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTimeSeriesExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWheelExerciseTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissAmiTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissDarkTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExternalCalExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExternalCalibrationTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusDelta;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissImagingTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissSossTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate.NirissWfssExposureSequenceSelector;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecBrightObjectTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecDarkTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFilterGratingWheelTestTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFixedSlitTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusDelta;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusReferenceTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMimfExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMimfTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaMaskingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaShortDetectTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecPointingVerificationExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecQuadrant;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTemplate;
import edu.belsavel.jwst.apt.model.template.sc.IsimAsicTuningTemplate;
import edu.belsavel.jwst.apt.model.template.sc.IsimDictionaryFileUpdateSpecification;
import edu.belsavel.jwst.apt.model.template.sc.IsimDictionaryFileUpdateTemplate;
import edu.belsavel.jwst.apt.model.template.sc.PointingOnlyTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.model.template.sc.SafeModeRecoveryTemplate;
import edu.belsavel.jwst.apt.model.template.sc.ScTemplate;
import edu.belsavel.jwst.apt.model.template.sc.StationKeepingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCoarsePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaFgsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscLosJitterImagingExposure;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscNircamExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.ThinSource;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.ConfigurationMetaData;
import edu.belsavel.libmpt.configuration.ShutterMetaData.Reason;
import edu.belsavel.libmpt.configuration.ShutterMetaData;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.libmpt.instrument.InstrumentModel.ShutterIndex;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaPoint;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.planner.strategy.MsaSearchEngine;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.pcg.model.PCGBackgroundNoiseData;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.Duration;
import edu.belsavel.utilities.diagnostics.Diagnostic;

import jwstdates.JwstDateUtil;

import gov.nasa.gsfc.util.MessageLogger;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;

import static edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification.NirissDitherPatternType.AMI;
import static edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification.NirissDitherPatternType.PARALLEL;
import static edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification.NirissDitherPatternType.WFSS;
import static edu.belsavel.libmpt.catalogs.MsaCoords.fromCoords;
import static java.util.Comparator.comparing;
import static java.util.stream.Collectors.groupingBy;
import static java.util.stream.Collectors.toList;

/**
 * Sql exporting class for JWST. It builds the SQL export for one proposal: a series of SQL INSERT
 * records that populate the database with information about the proposal.
 * <p>
 * The statements are built into lists: deletes, updates, plain inserts (fInsertRecords, each
 * appended in the order the process methods create it), and records to update or insert; they
 * are given in that order. Which records are built depends on update, diff and reprocess modes.
 */
public class JwstSqlExporter implements SqlExporter {

  /**
   * First number given to a multi-observation association candidate. processAssociationCandidates
   * counts up from it, so the first candidate is formatted as 1000 after the candidate prefix, the
   * next as 1001, and so on.
   */
  private static final int INITIAL_ASSOCIATION_ID = 1000;

  /**
   * The proposal being exported; program id, entities, links, status results and diagnostics are
   * all read from it.
   */
  private final JwstProposalSpecification fProp;
  /**
   * Delete statements. getSqlStatements places them before everything else, so stale rows are gone
   * before the program's new rows arrive. They are filled only by deleteOldRecords, which runs
   * after all process methods.
   */
  private final List<SqlStatement<JwstDbTable>> fDeleteRecords = new ArrayList<>();
  /**
   * Plain insert statements, kept in the order the process methods append them; that order is the
   * order of the emitted SQL within this group.
   */
  private final List<SqlStatement<JwstDbTable>> fInsertRecords = new ArrayList<>();
  /**
   * Records that expand to many rows at once: visit link specs, MSA shutters and NIRSpec sources.
   * They are emitted last, after every single-row insert.
   */
  private final List<MultiValueDatabaseRecord<JwstDbTable>> fMultiValueRecords = new ArrayList<>();
  /**
   * Records written as UPDATE statements. Only the program and program track rows go here, and
   * only in update mode when the proposal level changed.
   */
  private final List<UpdateableDatabaseRecord<JwstDbTable>> fUpdateRecords = new ArrayList<>();
  /**
   * Records that become update-or-insert statements. insertOrUpdateRecord puts visit track records
   * here in update mode, and among plain inserts otherwise.
   */
  private final List<UpdateableDatabaseRecord<JwstDbTable>> fUpdateOrInsertRecords = new ArrayList<>();
  /**
   * Per visit, ids for configuration metadata objects and slitlet shutter collections, drawn from
   * one counter per visit. The inner maps are identity maps, so only the very same object gets the
   * same id.
   */
  private final Map<JwstVisit, Map<Object, Integer>> fVisitUniqueIds = new HashMap<>();
  /**
   * Per visit, MSA configuration ids keyed by (configuration, exposure order number) pairs. See
   * getMsaConfigUniqueId for how consecutive exposures share an id.
   */
  private final Map<JwstVisit, Map<Object, Integer>> fMsaConfigIds = new HashMap<>();
  /**
   * Per observation, ids for reference stars. The inner maps use equals, so an equal star met in a
   * later visit of the same observation reuses its id and gets no second reference star row.
   */
  private final Map<JwstObservation, Map<Object, Integer>> fObservationUniqueIds = new HashMap<>();
  /**
   * Proposal-wide ids for MSA sources. A source present here already has a row in some
   * observation's source record and is not added again.
   */
  private final Map<Object, Integer> fProposalUniqueIds = new HashMap<>();

  /**
   * Counter behind getFreshGroupID. It is reset to zero at the start of getSqlStatements, so group
   * ids start at 1 for each export.
   */
  private int fCurrentGroupID;

  /**
   * Observation differences from the change checker. All four difference fields are null unless
   * diffing, so code that reads them must run only while diffing, or in update mode without
   * reprocessing.
   */
  private final JwstChangeChecker.Differences<JwstObservation> fObsDiffs;
  private final JwstChangeChecker.Differences<JwstVisit> fVisitDiffs;
  private final JwstChangeChecker.Differences<NumberedTarget> fTargetDiffs;
  private final JwstChangeChecker.Differences<JwstLink> fLinkDiffs;

  /**
   * True outside diffing. While diffing, it is true only when the change checker reports a
   * proposal-level change; processProposalTable writes no program rows in update mode when it is
   * false.
   */
  private final boolean fProposalChanged;
  /**
   * The observations whose rows are rewritten: the changed and added ones while diffing, otherwise
   * every observation. Reprocess mode then drops the non-editable ones.
   */
  private final Collection<JwstObservation> fObsToWrite;
  /**
   * The visits whose rows are rewritten. Outside diffing they are gathered from fObsToWrite before
   * the reprocess filter runs, so they are filtered for editability on their own.
   */
  private final Collection<JwstVisit> fVisitsToWrite;
  private final Collection<JwstLink> fLinksToWrite;
  private final Collection<NumberedTarget> fTargsToWrite;
  /**
   * Visits the status server still lists, with a status that allows changes, that are gone from
   * the proposal. They are kept as observation number to visit numbers, with observations in
   * ascending order. Empty outside update mode.
   */
  private final Map<Integer, Set<Integer>> fDeletedVisits;
  /**
   * Link ids the status server knows for this document that no current link produces. Empty
   * outside update mode.
   */
  private final Set<String> fMissingLinks;

  // Cache of template sources, to avoid writing the same source repeatedly.
  // It is cleared around the templates of each visit.
  private final Set<Source> fSourceCache = new HashSet<>();
  /**
   * The NIRSpec source rows of each observation, one multi-row record each.
   */
  private final Map<JwstObservation, NirSpecSourceRecord> fSourceRecords = new HashMap<>();

  /**
   * Formatter for database dates, chosen by JwstDateUtil from a sample UTC timestamp and fixed to
   * UTC, so the output never depends on the local time zone.
   */
  private static final DateTimeFormatter sDbDateFormat = JwstDateUtil.getBestFormatter("2000-01-23T01:23:45Z").withZone(DateTimeZone.UTC);

  /**
   * Column names paired with their SQL formats. The right ascension and declination columns take
   * degrees; the v2, v3 and ideal position columns take arcseconds.
   */
  static final SqlFormattedColumn RA = new SqlFormattedColumn("ra", JwstSqlFormat.DEGREES);
  static final SqlFormattedColumn DEC = new SqlFormattedColumn("dec", JwstSqlFormat.DEGREES);
  static final SqlFormattedColumn RA_CENTER_ROTATION = new SqlFormattedColumn("ra_center_rotation", JwstSqlFormat.DEGREES);
  static final SqlFormattedColumn DEC_CENTER_ROTATION = new SqlFormattedColumn("dec_center_rotation", JwstSqlFormat.DEGREES);
  static final SqlFormattedColumn V2 = new SqlFormattedColumn("v2", JwstSqlFormat.ARCSEC);
  static final SqlFormattedColumn V3 = new SqlFormattedColumn("v3", JwstSqlFormat.ARCSEC);
  static final SqlFormattedColumn IDEAL_X_POS = new SqlFormattedColumn("ideal_x_pos", JwstSqlFormat.ARCSEC);
  static final SqlFormattedColumn IDEAL_Y_POS = new SqlFormattedColumn("ideal_y_pos", JwstSqlFormat.ARCSEC);
  static final SqlFormattedColumn OSS_IDEAL_X_POS = new SqlFormattedColumn("oss_ideal_x_pos", JwstSqlFormat.ARCSEC);
  static final SqlFormattedColumn OSS_IDEAL_Y_POS = new SqlFormattedColumn("oss_ideal_y_pos", JwstSqlFormat.ARCSEC);
  /** The argument columns of special requirement and link requirement rows, in order. */
  static final String[] ARGUMENT = {"argument_1", "argument_2", "argument_3", "argument_4", "argument_5"};
  static final String POSITION_1 = "position1";
  static final String POSITION_2 = "position2";
  static final String POSITION_3 = "position3";
  static final String SCIENCE_DURATION = "science_duration";
  static final String OVERHEAD_DURATION = "overhead_duration";
  static final String INITIAL_OVERHEAD_DURATION = "initial_overhead_duration";
  static final String GUIDE_STAR_ACQUISITION_DURATION = "guide_star_acquisition_duration";
  static final String SLEW_DURATION = "slew_duration";
  static final String SCHEDULING_DURATION = "scheduling_duration";
  static final String CHARGED_DURATION = "charged_duration";

  static final String LA2_STARTING_PHASE = "linear_actuator2_starting_phase";
  static final String LA3_STARTING_PHASE = "linear_actuator3_starting_phase";

  /**
   * Special requirement label for observing windows; it matches the literal written for each
   * ObservingWindowSpec in processObservationSpecialRequirements.
   */
  static final String OBSERVING_WINDOW_SR = "OBSERVING WINDOW";

  /**
   * Labels the database schema version as "PPSDB " followed by the version that JwstCompatibility
   * reports.
   */
  public static String getPmdbVersion() {
    return "PPSDB " + JwstCompatibility.PPSDB.getVersion();
  }

  /**
   * Fixes the export mode once, at construction. While diffing, a change checker built from the
   * controller's diff against the comparison proposal is initialized and the controller's
   * difference display is toggled. The entity lists follow from that. The reprocess filter runs
   * last, after the deleted-visit and missing-link lookups, which read the proposal and the status
   * server rather than these lists.
   */
  public JwstSqlExporter(final JwstProposalSpecification proposal) {
    fProp = proposal;
    // Difference sets exist only while diffing. Outside diffing these stay null and
    // fProposalChanged is true, so a full export always treats the program as changed.
    fObsDiffs = isDiffing() ? JwstChangeChecker.getObsDiffs() : null;
    fVisitDiffs = isDiffing() ? JwstChangeChecker.getVisitDiffs() : null;
    fTargetDiffs = isDiffing() ? JwstChangeChecker.getTargetDiffs() : null;
    fLinkDiffs = isDiffing() ? JwstChangeChecker.getLinkDiffs() : null;

    final TinaController controller = AbstractTinaController.getController();
    if (isDiffing()) {
      new JwstChangeChecker(controller.diffMode(fProp, controller.getDiffWithProposal())).initialize();
      controller.toggleDifferences();
    }

    fProposalChanged = !isDiffing() || JwstChangeChecker.isProposalLevelChanged();

    // Copies into ArrayLists, because reprocess mode removes entries below; the diff collections
    // and the proposal's own lists are not changed here.
    fObsToWrite = new ArrayList<>(isDiffing() ? fObsDiffs.getChangedAndAdded() : fProp.getObservations());
    fTargsToWrite = new ArrayList<>(isDiffing() ? fTargetDiffs.getChangedAndAdded() : fProp.getTargets().getNumberedTargets());
    fLinksToWrite = new ArrayList<>(isDiffing() ? fLinkDiffs.getChangedAndAdded() : fProp.getLinks());
    fVisitsToWrite = new ArrayList<>(isDiffing() ? fVisitDiffs.getChangedAndAdded()
            : fObsToWrite.stream().flatMap(o -> o.getVisits().stream()).collect(Collectors.toList()));

    // Both lookups consult status information kept outside the proposal, so they run only in
    // update mode, where deletions must be recorded. Otherwise empty collections let later code
    // treat every mode alike.
    fDeletedVisits = isUpdateMode() ? findDeletedVisits() : new HashMap<>();
    fMissingLinks = isUpdateMode() ? findMissingLinks() : new HashSet<>();

    // When reprocessing, only editable entities are written.
    if (isReprocessMode()) {
      // Non-editable entities are left out of every later insert and delete that these lists
      // drive.
      fObsToWrite.removeIf(o -> !o.isEditable());
      fTargsToWrite.removeIf(t -> !t.isEditable());
      fLinksToWrite.removeIf(l -> !l.isEditable());
      fVisitsToWrite.removeIf(v -> !v.isEditable());
    }

  }

  /**
   * Finds visits known to the status server, whose status allows changes, that
   * are no longer in the proposal, grouped by observation number.
   */
  private Map<Integer, Set<Integer>> findDeletedVisits() {
    // Visit ids of the current proposal, collected as a set for the membership test below.
    final Collection<String> currentVisitIds = fProp.getVisits().stream()
            .map(JwstVisit::getVisitId)
            .collect(Collectors.toSet());
    // Keeps visits whose status allows changes and whose id is no longer in the proposal, parses
    // each id into observation and visit numbers, and groups the visits by observation. Example:
    // missing ids 12345007003 and 12345007005 give {7=[3, 5]}.
    return fProp.getVisitStatusResults().entrySet().stream()
            .filter(e -> JwstChangeChecker.getChangeAllowance(e.getValue().getStatus()).isAllowed())
            .map(Map.Entry::getKey)
            .filter(k -> !currentVisitIds.contains(k))
            .map(this::extractObsAndVisNumbers)
            .collect(Collectors.groupingBy(Tuple2::getFirst, TreeMap::new,
                    Collectors.mapping(Tuple2::getSecond, Collectors.toSet())));
  }

  /**
   * Reads the observation number from characters 5 to 7 and the visit number from characters 8 to
   * 10, the layout computeVisitId writes: a five-digit program, a three-digit observation and a
   * three-digit visit. Example: "12345007003" gives (7, 3). A shorter or non-numeric id throws
   * from substring or parseInt.
   */
  private Tuple2<Integer, Integer> extractObsAndVisNumbers(final String visitId) {
    return new Tuple2(Integer.parseInt(visitId.substring(5, 8)), Integer.parseInt(visitId.substring(8, 11)));
  }

  /**
   * Returns the link ids the status server holds for this document that no current link encodes
   * to; those links were removed from the proposal, so their rows must go. The server is called
   * once per exporter.
   */
  private Set<String> findMissingLinks() {
    final Set<String> currentLinkIds = fProp.getLinks().stream()
            .map(LinkIdEncoder::getLinkId)
            .collect(Collectors.toSet());
    return APTServers.jwstStatus(fProp.getServerPropertiesForMode(), false)
            .lookupLinkIds(fProp.getDocumentID()).stream()
            .filter(id -> !currentLinkIds.contains(id))
            .collect(Collectors.toSet());
  }

  /**
   * Formats the given duration that may be {@code null} as whole seconds,
   * rounded up, so that it may be inserted into the database.
   *
   * @param duration the {@link Duration} to format, may be {@code null}
   * @return the database-ready format of the duration, may be {@code null} only
   * if the given duration is {@code null}
   */
  protected static String dbReadyDurationFormat(final Duration duration) {
    // A null duration passes straight through, so an optional duration becomes an SQL null.
    // Otherwise the value is taken in seconds and rounded up by the Double overload.
    if (duration == null) {
      return null;
    }

    return dbReadyDurationFormat(duration.inSeconds());
  }

  /**
   * Formats the given duration, in seconds, that may be {@code null} as whole
   * seconds, rounded up, so that it may be inserted into the database.
   *
   * @param seconds the duration in seconds, may be {@code null}
   * @return the database-ready format of the duration, may be {@code null} only
   * if the given duration is {@code null}
   */
  protected static String dbReadyDurationFormat(final Double seconds) {
    // The cast after Math.ceil yields whole seconds: 0.5 becomes "1", 12.0 becomes "12" and -0.4
    // becomes "0". Values beyond the int range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE, as
    // Java's double-to-int conversion does.
    if (seconds == null) {
      return null;
    }

    //  Using Math.ceil handles the case of 0.5 seconds of total time
    return String.valueOf((int) Math.ceil(seconds));
  }

  /**
   * Returns a when it is not null, else b, which may itself be null.
   */
  protected static <T> T or(T a, T b) {
    return a == null ? b : a;
  }

  /**
   * Formats the given duration, in seconds, as whole seconds, rounded up, so
   * that it may be inserted into the database.
   *
   * @param seconds the duration in seconds, may be {@code null}
   * @param etc value to use if the first value is null
   * @return the database-ready format of the duration, may be {@code null} only
   * if both values are {@code null}
   */
  protected static String dbReadyDurationFormat(final Double seconds, final Double etc) {
    // The fallback applies only when seconds is null. A present seconds value wins even when etc
    // differs, and two nulls give null.
    if (seconds == null) {
      return dbReadyDurationFormat(etc);
    }

    //  Using Math.ceil handles the case of 0.5 seconds of total time
    return String.valueOf((int)Math.ceil(seconds));
  }

  /**
   * Converts the angle, formatted in degrees of arc.
   *
   * @param angle the {@link Angle} object to format
   * @return the database-ready format of the angle in degrees, will be
   * {@code null} only if the given angle is {@code null}
   */
  protected static String dbReadyAngleFormat(final Angle angle) {

    // A null angle maps to an SQL null.
    if (angle == null) {
      return null;
    }

    // The loops below shift the value by whole turns until its magnitude is at most 360. Example:
    // 725 becomes 365 and then 5, and -400 becomes -40. Exactly 360 or -360 is left as is, so the
    // range is closed at both ends.
    double degreesOfArc = angle.inDegrees();

    // if angle is less than -360 degrees, add 360 degrees
    while (degreesOfArc < -360.0) {
      degreesOfArc += 360.0;
    }

    // if angle is more than 360 degrees, subtract 360 degrees
    while (360.0 < degreesOfArc) {
      degreesOfArc -= 360.0;
    }

    // Double.toString gives text such as "5.0". NaN fails both loop tests and is written as "NaN".
    return Double.toString(degreesOfArc);
  }

  /**
   * Formats the given date to the database-ready format, in UTC.
   *
   * @param date the {@link Date} object to format
   * @return the given {@link Date} in the database-ready format, will be
   * {@code null} only if the given date is {@code null}
   */
  protected static String dbReadyDateFormat(final Date date) {
    // A null date maps to an SQL null; any other date goes through the epoch-millisecond overload,
    // so both overloads share one formatter.
    return date == null ? null : dbReadyDateFormat(date.getTime());
  }

  /**
   * Formats the given epoch time to the database-ready format, in UTC.
   *
   * @param epochTime The epoch time in milliseconds
   * @return the given epoch time in the database-ready format.
   */
  protected static String dbReadyDateFormat(final long epochTime) {
    // Epoch milliseconds are printed in UTC with the shared formatter, so the same instant always
    // gives the same text.
    return sDbDateFormat.print(epochTime);
  }

  /**
   *
   * @param tde the {@link TinaDocumentElement} correlating to the Tina program's unique ID that the entity belongs to (Observations, Visits, Targets, etc)
   * @return An integer proposal ID
   */
  protected static int getProgramID(final TinaDocumentElement tde) {
    // Reads the document the element belongs to; a document that is not a JWST proposal is
    // rejected before the cast.
    final TinaDocument doc = tde.getTinaDocument();
    if (doc != null && !(doc instanceof JwstProposalSpecification)) {
      throw new IllegalArgumentException("Only valid for JWST");
    }
    return getProgramID((JwstProposalSpecification) doc);
  }

  /**
   *
   * @param jProp the {@link JwstProposalSpecification} correlating to the Tina program's unique ID that the entity belongs to (Observations, Visits, Targets, etc)
   * @return An integer proposal ID
   */
  protected static int getProgramID(final JwstProposalSpecification jProp) {
    // A proposal without an id yet exports as program 0, so records still get an integer program
    // column.
    Integer pid = jProp.getProposalInformation().getProposalID();

    if (pid == null) {
      pid = 0;
    }

    return pid;
  }

  /**
   * Convenience used by every process method. It reads the id from the proposal on each call
   * rather than caching it.
   */
  int getProgramID() {
    return getProgramID(fProp);
  }

  /**
   * The statements that load the proposal: the deletes of its old rows, then updates, inserts and
   * records to update or insert, each in the order they were built.
   */
  @Override
  public List<SqlStatement<?>> getSqlStatements() throws SqlExportException {

    // These checks throw InvalidParameterException, an unchecked exception, rather than the
    // declared SqlExportException.
    if (fProp == null) {
      throw new InvalidParameterException("Invalid Configuration: Proposal cannot be null.");
    }

    if (fProp.getProposalInformation() == null) {
      throw new InvalidParameterException("Invalid Configuration: Proposal Information cannot be null.");
    }

    final int programId = getProgramID();
    // Scans every observation of the proposal, not only those being written, for an invalid visit
    // structure cache.
    final Set<JwstObservation> brokenGroupObservations = fProp.getObservations().stream()
            .filter(JwstObservation::hasInvalidStructureCache)
            .collect(Collectors.toSet());
    // Observations mixing editable and uneditable visits stop the export unless the system
    // property plib.force is "true". The writer then writes only the message, as an SQL comment.
    if (!brokenGroupObservations.isEmpty()) {
      // The error is logged whenever such observations exist, even when the force property lets
      // the export go on.
      MessageLogger.getInstance().writeError(
              this,
              "Visit structure not preserved for observations " + brokenGroupObservations
              + " with a mix of editable and uneditable visits.  Please contact APT developers.");
      // Boolean.getBoolean reads the system property and is true only for the text "true", in any
      // case. Any other value, or an unset property, stops the export.
      if(!Boolean.getBoolean("plib.force")) {
        throw new SqlExportException("Visit structure could not be preserved during processing of proposal "
                + programId + ".\n"
                + "This will likely require manual intervention to address.\n"
                + "No SQL has been generated. Please contact APT developers.");
      }
    }

    // When change checking forbids SQL, the output is again only a message, pointing to the
    // program's .msg file.
    if (!JwstChangeChecker.isSqlGenerationAllowed()) {
      // The change checker's verdict is read on every export; when it forbids SQL, no records are
      // built at all.
      throw new SqlExportException("Illegal changes found during Change Checking for proposal "
              + programId + ".\n"
              + "No SQL has been generated.  See the file " + programId + ".msg for details.");
    }

    // Group ids restart at 1 on each export. The record lists are never cleared, though, so one
    // exporter gives a full statement list only on its first call.
    resetGroupIDs();

    // The process steps only collect records into the lists, so their order only affects record
    // order within each list.
    processDeletedEntities();
    processProposalTable();
    processObservationTable();
    processMosaicTable();
    processPsfReferenceObservationTable();
    processTargetTables();
    processAssociationCandidates();
    processVisitTables();
    processVisitTargetsTable();
    processExposuresTable();
    processLinkAndVisitLinkspecTable();
    processExternalParallelConstraintsTable();
    processPureParallelAttachmentTable();
    // Adds the MSA shutter, source and metadata records, and uses fSourceCache, which it clears
    // around each visit.
    processTemplates();
    processObservationReferenceStars();
    processObservationSpecialRequirements();
    processLinks();
    processMovingTargetProcedure();
    // Diagnostics are read from the whole proposal whatever the mode, so they are inserted on
    // every export.
    processDiagnostics();

    // Old rows are deleted first. Updates then precede inserts, and insert-or-update and
    // multi-value records come last.
    deleteOldRecords();

    // Starts from the deletes. Each update record is wrapped so that it renders as UPDATE, and
    // each update-or-insert record is wrapped in the library decorator; the plain inserts sit
    // between those two groups, and the multi-row records come last.
    List<SqlStatement<?>> lStatements = new ArrayList<>(fDeleteRecords);
    fUpdateRecords.forEach(r -> lStatements.add(new UpdateStatement(r)));
    lStatements.addAll(fInsertRecords);
    fUpdateOrInsertRecords.forEach(r -> lStatements.add(new UpdateableDatabaseRecord.UpdateOrInsertDecorator<>(r)));
    lStatements.addAll(fMultiValueRecords);
    return lStatements;
  }

  /**
   * Writes a record as its update statement.
   */
  private record UpdateStatement(UpdateableDatabaseRecord<JwstDbTable> record) implements SqlStatement<JwstDbTable> {

    @Override
    public JwstDbTable getTable() {
      return record.getTable();
    }

    @Override
    public String sql() {
      return record.createUpdateSqlStatement();
    }

    @Override
    public Collection<String> getColumnNames() {
      return record.getColumnNames();
    }

    @Override
    public String getFieldValue(String iColumn) {
      return record.getFieldValue(iColumn);
    }
  }

  /**
   * Only mosaic observations without a canned mosaic get a mosaic row; canned mosaics and
   * non-mosaic observations get none.
   */
  private void processMosaicTable() {
    fObsToWrite.forEach(o -> {
      if (o.isMosaic() && !o.getTemplate().hasCannedMosaic()) {
        fInsertRecords.add(new MosaicRecord(o, getProgramID()));
      }
    });
  }

  /**
   * Clears the deleted-entity markers of entities about to be written again, so a re-added
   * observation, visit, target or link is no longer listed as deleted. Outside update mode all of
   * the program's markers go, since processDeletedEntities adds none then.
   */
  private void deleteOldDeletedEntitiesRecords() {

    if (isUpdateMode()) {
      for (JwstObservation obs : fObsToWrite) {
        // Observation markers are matched on a null visit, so this condition leaves alone the
        // observation's visit markers, which carry a visit number.
        addDelete(JwstDbTable.DELETED_ENTITIES, "program").where("observation", obs.getNumber())
                .where("visit", SqlSpecialValue.NULL);
      }

      for (JwstVisit visit : fVisitsToWrite) {
        addDelete(JwstDbTable.DELETED_ENTITIES, "program").where("observation", visit.getObservation().getNumber())
                .where("visit", visit.getNumber());
      }

      for (NumberedTarget target : fTargsToWrite) {
        addDelete(JwstDbTable.DELETED_ENTITIES, "program").where("target_id", target.getNumber());
      }

      for (JwstLink link : fLinksToWrite) {
        addDelete(JwstDbTable.DELETED_ENTITIES, "program").where("link_id", LinkIdEncoder.getLinkId(link));
      }
    } else {
      addDelete(JwstDbTable.DELETED_ENTITIES, "program");
    }
  }

  /**
   * Adds the delete of the table's rows of this program, keyed by iProgramColumn, to which the
   * caller adds its further conditions.
   */
  private DatabaseDeleteRecord<JwstDbTable> addDelete(JwstDbTable iTable, String iProgramColumn) {
    // The delete joins the list before the caller attaches its extra conditions. The list holds
    // the same object, so conditions added afterwards still appear in its SQL.
    DatabaseDeleteRecord<JwstDbTable> lDelete = new DatabaseDeleteRecord<>(iTable).where(iProgramColumn, getProgramID());
    fDeleteRecords.add(lDelete);
    return lDelete;
  }

  /**
   * This method emits SQL statements which delete the program's old records
   * from the tables returned by {@link JwstDbTable#getTablesForDeletion()},
   * in that order.
   */
  private void deleteOldRecords() {

    // The deleted-entity deletes come first in fDeleteRecords, ahead of every table handled in the
    // loop.
    deleteOldDeletedEntitiesRecords();

    // Tables are handled in the order getTablesForDeletion returns them, which becomes the order
    // of their deletes in the output.
    for (final JwstDbTable table : JwstDbTable.getTablesForDeletion()) {
      switch (table) {
        // Already handled by deleteOldDeletedEntitiesRecords above.
        case DELETED_ENTITIES:
          continue;
        // Visit track rows follow their own rules, because in update mode their records are
        // updated in place rather than deleted and inserted again.
        case VISIT_TRACK:
          deleteOldVisitTrackRecords();
          continue;
        case VISIT_OVERHEADS:
          // Before schema version 82 the visit overheads table gets no delete, just as
          // processVisitTables writes its rows only from version 82 on. From 82 on, the case falls
          // out of the switch into the general handling below.
          if (JwstCompatibility.PPSDB.before("82")) {
            continue;
          }
      }

      String prefix;
      String observationId, visitId;

      // Pure parallel visit tables key their rows by the parallel program, observation and visit
      // columns, so the same delete logic is run with those column names.
      if (table.getLevel() == JwstDbTable.EDbTableDeleteLevel.PURE_PARALLEL_VISIT_LEVEL) {
        prefix = "parallel_program";
        observationId = "parallel_observation";
        visitId = "parallel_visit";
      } else {
        prefix = "program";
        observationId = "observation";
        visitId = "visit";
      }

      // In update mode only the rows of entities being rewritten or removed are deleted, and the
      // table's level decides which key narrows each delete. A level not listed below adds no
      // delete.
      if (isUpdateMode()) {
        switch (table.getLevel()) {
          // Program-level tables lose all of this program's rows, whatever changed.
          case PROGRAM_LEVEL: {
            addDelete(table, prefix);
            break;
          }

          case OBSERVATION_LEVEL: {
            final Collection<JwstObservation> observationsToDelete;

            // Reprocessing has no diff, so the editable observations being rewritten are the ones
            // cleared. Otherwise the changed, added and removed observations each lose their rows.
            if (isReprocessMode()) {
              observationsToDelete = fObsToWrite;
            } else {
              observationsToDelete = fObsDiffs.getChangedAddedAndRemoved();
            }

            for (JwstObservation obs : observationsToDelete) {
              addDelete(table, prefix).where(observationId, obs.getNumber());
            }
            break;
          }

          case VISIT_LEVEL:
          case PURE_PARALLEL_VISIT_LEVEL: {
            // Each removed observation loses all its rows in the table with one delete;
            // reprocessing removes no observations.
            Collection<JwstObservation> observationsToDelete = isReprocessMode() ? Collections.emptyList() : fObsDiffs.getRemoved();
            for (JwstObservation obs : observationsToDelete) {
              addDelete(table, prefix).where(observationId, obs.getNumber());
            }

            // The visits being rewritten or removed, plus the status server's deleted visits, make
            // up one delete per observation. Example: deleted visits {3=[2]} and a changed visit
            // 3:4 give one delete for observation 3 with visit in (2, 4).
            Collection<JwstVisit> visitsToConsider = isReprocessMode() ? fVisitsToWrite
                    : fVisitDiffs.getChangedAddedAndRemoved();
            Map<Integer, Set<Integer>> deletable = new TreeMap<>(fDeletedVisits);
            Map<Integer, Set<Integer>> visitsBeingKept = visitsToConsider.stream()
                    .filter(v -> !observationsToDelete.contains(v.getObservation()))
                    .collect(Collectors.groupingBy(v -> v.getObservation().getNumber(),
                            Collectors.mapping(JwstVisit::getNumber, Collectors.toSet())));
            visitsBeingKept.forEach((obsNum, visits) -> deletable.merge(obsNum, visits, Sets::union));
            // Observations already deleted whole are skipped, so their visits get no second
            // delete.
            Set<Integer> ignorableObservations = observationsToDelete.stream()
                    .map(JwstObservation::getNumber)
                    .collect(Collectors.toSet());
            deletable.forEach((obsNum, visitNums) -> {
              if (!ignorableObservations.contains(obsNum)) {
                addDelete(table, prefix).where(observationId, obsNum).where(visitId, "in", sorted(visitNums));
              }
            });
            break;
          }

          case LINK_LEVEL: {
            // The links cleared are those being rewritten or removed plus those the status server
            // still knows but the proposal lost. Gathering their ids in a set gives exactly one
            // delete per id.
            Collection<JwstLink> linksToConsider = isReprocessMode() ? fLinksToWrite
                    : fLinkDiffs.getChangedAddedAndRemoved();
            Set<String> ignorableLinks = new HashSet<>(fMissingLinks);
            for (JwstLink link : linksToConsider) {
              ignorableLinks.add(LinkIdEncoder.getLinkId(link));
            }

            ignorableLinks.forEach(linkId -> addDelete(table, prefix).where("link_id", linkId));
            break;
          }

          case TARGET_LEVEL: {
            // Targets being rewritten or removed lose their rows by target id.
            Collection<NumberedTarget> targetsToDelete = isReprocessMode() ? fTargsToWrite
                    : fTargetDiffs.getChangedAddedAndRemoved();
            for (NumberedTarget target : targetsToDelete) {
              addDelete(table, prefix).where("target_id", target.getNumber());
            }
            break;
          }
        }
      } else {
        // outside update mode, delete all of the program's records in this table
        addDelete(table, prefix);
      }
    }
  }

	/**
	 * Process all of the old visit_track records. If we're updating, we'll delete only the
	 * ones that have been removed, or that aren't in their parent observation anymore.
	 * Otherwise, dump them all and we'll recreate them.
	 */
	private void deleteOldVisitTrackRecords() {
		// Outside update mode all visit track rows are deleted, since every written visit's track
		// record is then inserted again.
		if (!isUpdateMode()) {
			addDelete(JwstDbTable.VISIT_TRACK, "program");
		} else {
			// Observation numbers deleted whole here, so the loop over deleted visits below does
			// not repeat them.
			final HashSet<Integer> deletedObservations = new HashSet<>();

			// We'll process the removed observations and take care of them all at once,
			// since they are the case of deleting multiple records with only one
			// parent criterion
			if (isDiffing()) {
				// Removed observations exist only while diffing; in reprocess mode without diffing
				// this step adds nothing.
				fObsDiffs.getRemoved().forEach((o) -> {
					deletedObservations.add(o.getNumber());
					addDelete(JwstDbTable.VISIT_TRACK, "program").where("observation", o.getNumber());
				});
			}

			// Delete the visits in each observation that have been removed
			fObsToWrite.forEach((o) -> {
				// For each observation being written, rows for visit numbers it no longer has are
				// deleted. Example: with visits 1 and 3 remaining, the delete is visit not in (1,
				// 3).
				Set<Integer> existingVisits = o.getVisits().stream()
					.map(JwstVisit::getNumber)
					.collect(Collectors.toSet());
				addDelete(JwstDbTable.VISIT_TRACK, "program").where("observation", o.getNumber())
					.where("visit", "not in", sorted(existingVisits));
			});

			// Delete the removed visits of observations that have not been removed
			fDeletedVisits.forEach((parent,children) -> {
				// The status server's deleted visits are cleared here too, unless their
				// observation was already deleted whole.
				if (!deletedObservations.contains(parent)) {
					addDelete(JwstDbTable.VISIT_TRACK, "program").where("observation", parent)
						.where("visit", "in", sorted(children));
				}
			});
		}
	}

	/**
	 * The numbers in ascending order, so the emitted SQL is the same on every run for the same set.
	 */
	private static Object[] sorted(Set<Integer> iNumbers) {
		// Sorting gives the same SQL text for the same set on every run.
		return iNumbers.stream().sorted().toArray();
	}

	////////////////////////////////////////////////////////////////////////////////////////////
	// Helper predicates to the diffing information
	////////////////////////////////////////////////////////////////////////////////////////////

	private boolean isDiffing() {
		// The mode predicates read the controller's static state on every call; nothing is cached
		// here.
		return AbstractTinaController.isDifferencing();
	}

	private boolean isDiffNew() {
		return AbstractTinaController.isNewDiff();
	}

	private boolean isReprocessMode() {
		return AbstractTinaController.isReprocessMode();
	}

	private boolean isUpdateMode() {
		// Update mode means either diffing while the controller does not report a new diff, or
		// reprocessing; every other case takes the full-program paths.
		return (isDiffing() && !isDiffNew()) || isReprocessMode();
	}

	/////////////////////////////////////////////////////////////////////////////////
	// Processing of data for specific tables
	/////////////////////////////////////////////////////////////////////////////////

	private void processObservationReferenceStars() {
		// Only NIRSpec MSA visits carry reference stars.
		for (JwstVisit visit : fVisitsToWrite) {
			if (visit instanceof NirSpecMsaVisit) {
				processVisitReferenceStars(((NirSpecMsaVisit) visit));
			}
		}
	}

	/**
	 * Each star gets one reference star row per observation. When the visit has a target
	 * acquisition pointing, it also gets a per-visit NIRSpec row, numbered by the star's position
	 * in the visit's list starting at 1.
	 */
	private void processVisitReferenceStars(NirSpecMsaVisit visit) {
		final JwstObservation observation = visit.getObservation();
		int counter = 1;
		for (MsaSource star : visit.getMsaReferenceStars()) {
			// The check must run before getObservationUniqueId, which registers the star;
			// reversing the two would make every star look already seen.
			boolean isUniqueReferenceStar = !hasObservationUniqueId(observation, star);
			getObservationUniqueId(observation, star);
			if (isUniqueReferenceStar) {
				fInsertRecords.add(new ReferenceStarRecord(visit, star, getProgramID(), observation.getNumber()));
			}
			if (visit.getFirstTargetAcqPointing() != null) {
				// The shutter holding the star is found from the acquisition pointing and
				// orientation; when the visit has none, the plan passed on is null.
				PointingAndOrient plan = visit.getMsaAcqPointingAndOrient().orElse(null);
				InstrumentModel.ShutterIndex slitIndex = MSA.getInstance().skyToShutterLocation(star.getCoords(), plan).get();
				fInsertRecords.add(new NirspecReferenceStarRecord(visit, slitIndex, star, getProgramID(), counter));
			}
			++counter;
		}
	}

	private void processObservationSpecialRequirements() {
		for (JwstObservation obs : fObsToWrite) {
			processObservationSpecialRequirements(obs);
		}
	}

	/**
	 * Date windows and orient ranges are written first. Each requirement that is present then adds
	 * one special requirement row with a label and up to five argument values.
	 */
	private void processObservationSpecialRequirements(JwstObservation observation) {
		processBetweenRequirements(observation);
		processOrientRanges(observation);
		JwstSpecialRequirements spreq = observation.getRequirements();
		if (spreq.hasAfterDate()) {
			AfterDateRequirement afterDate = spreq.getAfterDate();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "After Date", afterDate.getValueAsString()));
			if (observation.hasVisits()) {
				JwstVisit firstVisit = observation.getFirstVisit();
				Date after = afterDate.getValue();
				// After and before dates also bound the first visit's absolute time window, with
				// the other end of the window left null. Observations without visits get only the
				// requirement row.
				fInsertRecords.add(new AbsoluteTimeWindowsRecord(firstVisit, getProgramID(), dbReadyDateFormat(after), null));
			}
		}

		if (spreq.hasBeforeDate()) {
			BeforeDateRequirement beforeDate = spreq.getBeforeDate();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Before Date", beforeDate.getValueAsString()));
			if (observation.hasVisits()) {
				JwstVisit firstVisit = observation.getFirstVisit();
				Date before = beforeDate.getValue();
				fInsertRecords.add(new AbsoluteTimeWindowsRecord(firstVisit, getProgramID(), null, dbReadyDateFormat(before)));
			}
		}

		if (spreq.hasPeriodZeroPhase()) {
			PhaseRequirement phaseReq = spreq.getPeriodZeroPhase();
			// The phase requirement writes period, zero phase, phase start and phase end as four
			// arguments.
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Phase",
				phaseReq.getPeriodAsString(),
				phaseReq.getZeroPhaseAsString(),
				phaseReq.getPhaseStartAsString(),
				phaseReq.getPhaseEndAsString()));
		}

		if (spreq.hasPcsMode()) {
			fInsertRecords.add(
				new SpecialRequirementsRecord(observation, getProgramID(), "PCS Mode",
					spreq.getPcsMode().getValueAsString()));
		}

		if (spreq.hasOffset()) {
			OffsetRequirement offsetReq = spreq.getOffset();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Offset",
				offsetReq.getXAsStringNoUnits(),
				offsetReq.getYAsStringNoUnits()));
		}

		if (spreq.hasNoSlew()) {
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "No Slew"));
		}

		if (spreq.hasNoParallelAttachments()) {
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), spreq.getNoParallelAttachments().getRequirementNameForFormat()));
		}

		if (spreq.hasWavefrontSensing()) {
			WavefrontSensingRequirement wfsReq = spreq.getWavefrontSensing();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Wavefront Sensing",
				wfsReq.getWavefrontSensingAsString()));
		}

		if (spreq.hasOteTemperatureMonitoring()) {
			fInsertRecords.add(
				new SpecialRequirementsRecord(observation, getProgramID(), "OTE Temperature Monitoring"));
		}

		if (spreq.hasSegmentGuideStar()) {
			fInsertRecords.add(
				new SpecialRequirementsRecord(observation, getProgramID(), "Segment Guide Star"));
		}

		if (spreq.isTimeSeriesObservation()) {
			fInsertRecords.add(
				new SpecialRequirementsRecord(observation, getProgramID(), "Time Series Observation"));
		}

		if (spreq.hasRequiredObservation()) {
			fInsertRecords.add(
				new SpecialRequirementsRecord(observation, getProgramID(), "Required"));
		}

		if (spreq.hasParallel()) {
			ParallelRequirement parReq = spreq.getParallel();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Parallel",
				parReq.getMinIterationsAsString(),
				parReq.getMaxIterationsAsString(),
				parReq.getMinSeparationAsString(),
				trueFalseString("SlewOnly", parReq.isSlewOnly())));
		}

		if (spreq.hasParallelExcludePointing()) {
			ParallelExcludePointingRequirement parExReq = spreq.getParallelExcludePointing();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Parallels Exclude Pointings",
				parExReq.getRegionsAsString()));
		}

		if (spreq.hasParallelIncludePointing()) {
			ParallelIncludePointingRequirement parIncReq = spreq.getParallelIncludePointing();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Parallels Include Pointings",
				parIncReq.getRegionsAsString()));
		}

		if (spreq.hasRealtime()) {
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Realtime"));
		}

		if (spreq.hasOnHold()) {
			OnHoldRequirement onhReq = spreq.getOnHold();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "On Hold",
				onhReq.getValueAsString()));
		}

		if (spreq.hasGuideStarId()) {
			GuideStarIdRequirement gsiReq = spreq.getGuideStarId();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Guide Star ID",
				gsiReq.getGuideStarAsString(),
				gsiReq.getGuiderAsString()));
		}

		if (spreq.hasGuideStarLimits()) {
			GuideStarLimitsRequirement gslReq = spreq.getGuideStarLimits();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Guide Star Limits",
				gslReq.getGuideStarBrightLimitAsString(),
				gslReq.getGuideStarFaintLimitAsString()));
		}

		if (spreq.hasSplittingDuration()) {
			VisitSplittingDurationRequirement splittingDuration = spreq.getSplittingDuration();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Maximum Visit Duration", splittingDuration.getDurationAsString()));
		}

		if (spreq.hasSplittingDistance()) {
			VisitSplittingDistanceRequirement splittingDistance = spreq.getSplittingDistance();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Visit Splitting Distance", splittingDistance.getSplittingDistanceAsString()));
		}

		if (spreq.hasTargetOfOpportunity()) {
			TargetOfOpportunityRequirement too = spreq.getTargetOfOpportunity();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Target Of Opportunity", too.getMinimumResponseTimeAsString(), too.getMaximumResponseTimeAsString()));
		}

		if (spreq.hasBackgroundLimited()) {
			BackgroundLimitedRequirement backgroundLimited = spreq.getBackgroundLimited();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Background Limited", backgroundLimited.getValueAsString()));
		}

		if (spreq.hasFiducialPointOverride()) {
			FiducialPointOverrideRequirement fixedPointOverride = spreq.getFiducialPointOverride();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Fiducial Point Override", fixedPointOverride.getValueAsString()));
		}

		if (spreq.hasExposeOnly()) {
			String exposeOnlyLabel = spreq.getExposeOnlyRequirement().getRequirementNameForFormat();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), exposeOnlyLabel));
		}

		if (spreq.hasMomentumUnload()) {
			MomentumUnloadRequirement momentumUnloadRequirement = spreq.getMomentumUnload();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Momentum Unload",
				momentumUnloadRequirement.getBiasXAsString(),
				momentumUnloadRequirement.getBiasYAsString(),
				momentumUnloadRequirement.getBiasZAsString()));
		}

		if (spreq.hasGroupVisitsWithin()) {
			GroupVisitsWithinRequirement groupVisitsWithinRequirement = spreq.getGroupVisitsWithin();
			// Group-within writes the interval plus two flags, e.g. NonInt=TRUE and
			// ExclusiveInst=FALSE.
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), groupVisitsWithinRequirement.getRequirementNameForFormat(),
				groupVisitsWithinRequirement.getIntervalAsString(), trueFalseString("NonInt", groupVisitsWithinRequirement.isNonInterruptible()), trueFalseString("ExclusiveInst", groupVisitsWithinRequirement.isExclusiveInstrument())));
		}

		if (spreq.hasSamePAVisits()) {
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Visits Same PA"));
		}

		if (spreq.hasSpecialCommanding()) {
			SpecialCommandingRequirement specialCommandingRequirement = spreq.getSpecialCommanding();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Special Commanding", specialCommandingRequirement.getValueAsString()));
		}

		if (spreq.hasDmsPriority()) {
			DmsPriorityRequirement dmsPriorityRequirement = spreq.getDmsPriority();
			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "DMS Priority", dmsPriorityRequirement.getValueAsString()));
		}

		// Each observing window becomes its own row, with the window's text as the single
		// argument.
		for (ObservingWindowSpec window : observation.getObservingWindowsContainer().getChildren(ObservingWindowSpec.class)) {
			fInsertRecords
				.add(
					new SpecialRequirementsRecord(observation, getProgramID(), "OBSERVING WINDOW", window.toString()));
		}

	}

	/**
	 * Only observations being written are scanned. Excluded and included regions each produce
	 * rows, tagged EXCLUDE or INCLUDE.
	 */
	private void processExternalParallelConstraintsTable() {
		for (JwstObservation observation : fObsToWrite) {
			JwstSpecialRequirements spreq = observation.getRequirements();
			if (spreq.hasParallelExcludePointing()) {
				ParallelExcludePointingRequirement exclude = spreq.getParallelExcludePointing();
				processExternalParallelConstraintsRecords(observation, exclude.getRegionsExpandingRollups(), "EXCLUDE");
			}

			if (spreq.hasParallelIncludePointing()) {
				ParallelIncludePointingRequirement include = spreq.getParallelIncludePointing();
				processExternalParallelConstraintsRecords(observation, include.getRegionsExpandingRollups(), "INCLUDE");
			}
		}
	}

	/**
	 * Writes one row per region for each visit of the observation, so 2 regions and 3 visits give
	 * 6 rows. All the observation's visits are used, not only those being rewritten.
	 */
	private void processExternalParallelConstraintsRecords(JwstObservation observation, Set<String> regions, String type) {
		for (String region : regions) {
			for (JwstVisit visit : observation.getVisits()) {
				fInsertRecords.add(new ExternalParallelConstraintsRecord(visit, getProgramID(), region, type));
			}
		}
	}

	private void processPureParallelAttachmentTable() {
		// Only pure parallel proposals have attachment slots; each slot of each visit being
		// written gives one row.
		if (fProp.isPureParallel()) {
			for (JwstVisit visit : fVisitsToWrite) {
				for (PureParallelSlotServer.PureParallelSlot slot : visit.getPureParallelSlots()) {
					fInsertRecords.add(
						new PureParallelVisitAttachmentRecord(visit, getProgramID(), slot));
				}
			}
		}
	}

	/**
	 * Each orient range gives a special requirement row with aperture and spacecraft limits. It
	 * also gives an absolute orient row for every visit of the observation, carrying only the
	 * spacecraft limits.
	 */
	private void processOrientRanges(JwstObservation observation) {
		for (JwstPaRangeRequirement paRangeReq : observation.getRequirements().getOrientRanges(false)) {

			fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), paRangeReq.getRequirementNameForFormat(),
				paRangeReq.getMinApertureOrientAsStringNoUnits(),
				paRangeReq.getMaxApertureOrientAsStringNoUnits(),
				paRangeReq.getMinSpacecraftOrientAsStringNoUnits(),
				paRangeReq.getMaxSpacecraftOrientAsStringNoUnits()));

			for (JwstVisit visit : observation.getVisits()) {
				fInsertRecords.add(new AbsoluteOrientRecord(visit, getProgramID(),
					paRangeReq.getMinSpacecraftOrientAsStringNoUnits(),
					paRangeReq.getMaxSpacecraftOrientAsStringNoUnits()));
			}
		}
	}

	private void processBetweenRequirements(JwstObservation observation) {
		for (BetweenDates betweenDate : observation.getRequirements().getBetweens()) {
			// A between requirement is written only when both ends are set; one with a missing end
			// produces nothing here.
			if (betweenDate.getAfter() != null && betweenDate.getBefore() != null) {
				fInsertRecords.add(new SpecialRequirementsRecord(observation, getProgramID(), "Between Dates",
					betweenDate.getAfterAsString(), betweenDate.getBeforeAsString()));
				// The window goes on the first visit only, with both bounds formatted as UTC
				// database dates.
				if (observation.hasVisits()) {
					JwstVisit firstVisit = observation.getFirstVisit();
					fInsertRecords.add(
						new AbsoluteTimeWindowsRecord(firstVisit, getProgramID(), dbReadyDateFormat(betweenDate.getAfter()),
							dbReadyDateFormat(betweenDate.getBefore())));
				}
			}
		}
	}

	/**
	 * Link requirements come from the whole link container in every mode, while link rows follow
	 * the diff.
	 */
	private void processLinks() {
		for (JwstLinkRequirement linkRequirement : fProp.getLinkContainer().getChildren(JwstLinkRequirement.class)) {
			fInsertRecords.add(new LinkRequirementsRecord(linkRequirement));
		}
	}

	private void processLinkAndVisitLinkspecTable() {
		// One multi-row record holds the visits of all the links.
		VisitLinkspecRecord linkspecRecord = new VisitLinkspecRecord(getProgramID());
		// One multi-row record collects the visits of all links being written. It is added only
		// when some link had visits, so an empty record never reaches the output.
		for (JwstLink link : fLinksToWrite) {
			processLinkRecord(link);
			processVisitLinkSpecRecordsForLink(link, linkspecRecord);
		}
		if (!linkspecRecord.isEmpty()) {
			fMultiValueRecords.add(linkspecRecord);
		}
	}

	private void processLinkRecord(JwstLink link) {
		LinkRecord record = getLinkRecord(link);
		fInsertRecords.add(record);
	}

	protected void processVisitLinkSpecRecordsForLink(JwstLink link, VisitLinkspecRecord record) {
		// Ordered links number their visits 1..n in getLinkedVisits order. Unordered links have no
		// position.
		boolean orderSpecified = link.isOrderSpecified();
		// Position of the visit within an ordered link, starting at 1
		int counter = 1;
		// Example: an ordered link with visits A, B and C writes positions 1, 2 and 3, and an
		// unordered link writes a null position for each.
		for (JwstVisit visit : link.getLinkedVisits()) {
			if (orderSpecified) {
				record.addVisit(LinkIdEncoder.getLinkId(link), visit, counter);
				counter++;
			} else {
				record.addVisit(LinkIdEncoder.getLinkId(link), visit, null);
			}
		}
	}

    /**
     * Maps each link class to its record type; any other link class throws IllegalStateException,
     * which ends the export.
     */
    private LinkRecord getLinkRecord(JwstLink pLink) {
        LinkRecord linkRecord;
        if (pLink instanceof AfterLink) {
            linkRecord = new TimingLinkRecord(getProgramID(), (AfterLink)pLink);

        } else if (pLink instanceof GroupOrSeqLink) {
            linkRecord = new GroupWithinLinkRecord(getProgramID(), (GroupOrSeqLink)pLink);

        } else if (pLink instanceof OrientFromLink) {
            linkRecord = new OrientFromLinkRecord(getProgramID(), (OrientFromLink)pLink);

        } else if (pLink instanceof SameOrientLink) {
            linkRecord = new SameOrientLinkRecord(getProgramID(), (SameOrientLink)pLink);

        } else {
            throw new IllegalStateException("unanticipated link class.");
        }
        return linkRecord;
    }

    private void processDeletedEntities() {
        // Works on copies, so merging in the diff's removals changes neither fDeletedVisits nor
        // fMissingLinks, which deleteOldRecords reads later.
        Map<Integer, Set<Integer>> deletedVisits = new TreeMap<Integer, Set<Integer>>(fDeletedVisits);
        Set<String> missingLinks = new HashSet<>(fMissingLinks);
        int programID = getProgramID();

        // Only a diff-driven update reports removed targets and observations directly;
        // reprocessing relies on the status server lookups alone.
        if (isDiffing() && !isDiffNew() && !isReprocessMode()) {
            for (NumberedTarget targ : fTargetDiffs.getRemoved()) {
                fInsertRecords.add(new DeletedEntitiesRecord(programID, targ));
            }
            for (JwstObservation obs : fObsDiffs.getRemoved()) {
                fInsertRecords.add(new DeletedEntitiesRecord(programID, obs));
            }
            fLinkDiffs.getRemoved().forEach(t -> missingLinks.add(LinkIdEncoder.getLinkId(t)));

            // Removed visits from the diff are merged per observation with the status server's.
            // Example: {4=[1]} and a removed visit 4:2 give {4=[1, 2]}.
            fVisitDiffs.getRemoved().stream().collect(
                Collectors.groupingBy(v -> v.getObservation().getNumber(), Collectors.mapping(v -> v.getNumber(), Collectors.toSet())))
                    .forEach((k, v) -> deletedVisits.merge(k, v, Sets::union));
        }

        if (isUpdateMode()) {
            // One deleted-entity row per deleted visit and per missing link. Outside update mode
            // none are written, and deleteOldDeletedEntitiesRecords clears all the old ones.
            deletedVisits.forEach((observationID, visitNums) -> visitNums.forEach((visitNum) -> fInsertRecords.add(new DeletedEntitiesRecord(programID, observationID, visitNum))));
            missingLinks.forEach((linkID) -> fInsertRecords.add(new DeletedEntitiesRecord(programID, linkID)));

        }

    }

    private void processProposalTable() {
        // Add the proposal record
        ProgramRecord propRec = new ProgramRecord(fProp, getProgramID());
        ProgramTrackRecord trackRecord = new ProgramTrackRecord(getProgramID());
        // A full export inserts the program row. In update mode the program row and the track row
        // become updates, written only when the proposal level changed. The track record is never
        // inserted.
        if (!isUpdateMode()) {
            fInsertRecords.add(propRec);
        } else if (fProposalChanged) {
            fUpdateRecords.add(propRec);
            fUpdateRecords.add(trackRecord);
        }
        // The pure parallel pointing request, whose rows go with the program's in every mode.
        if (fProp.isPureParallel()) {
            // Pure parallel specification rows are inserted whatever the mode.
            fInsertRecords.add(new ApprovedPureParallelSpecificationRecord(getProgramID(), fProp.getProposalInformation()));
        }
    }

    private void processObservationTable() {
        // Now add observations
        for (JwstObservation obs : fObsToWrite) {
            // One row per observation being written.
            ObservationRecord obsRec = new ObservationRecord(obs, getProgramID());
            fInsertRecords.add(obsRec);
        }

    }

    private void processPsfReferenceObservationTable() {
        // Now add PSF reference observations
        for (JwstObservation obs : fObsToWrite) {
            // Each PSF reference observation named by the template gets its own row.
            if (obs.getTemplate() instanceof PsfReferenceTemplate) {
                ((PsfReferenceTemplate)obs.getTemplate()).getPsfReferenceObservations().forEach(t -> fInsertRecords.add(new PsfReferenceObservation(obs, t, getProgramID())));
            }
        }

    }

    private void processMovingTargetProcedure() {
        // Now add moving_target_procedure entries for moving targets.
        for (JwstObservation obs : fObsToWrite) {
            // Solar system target observations get a procedure row for every visit of the
            // observation, not only for the visits being rewritten.
            if (obs.getTarget() instanceof JwstSolarSystemTarget) {
                for (JwstVisit visit : obs.getVisits()) {
                    MovingTargetProcedureRecord procRec = new MovingTargetProcedureRecord(obs, visit, getProgramID());
                    fInsertRecords.add(procRec);
                }
            }
        }

    }

    private void processTargetTables() {
        // Built the same way as sDbDateFormat and passed to each fixed target record.
        DateTimeFormatter formatter = JwstDateUtil.getBestFormatter("2000-01-23T01:23:45Z").withZone(DateTimeZone.UTC);
        for (NumberedTarget targ : fTargsToWrite) {
            // A group writes its target row plus one member row per fixed target. Fixed and solar
            // system targets add their own detail row and descriptions, and generic targets add a
            // detail row without descriptions. Any other target type is skipped.
            if (targ instanceof JwstTargetGroup) {
                JwstTargetGroup jtg = (JwstTargetGroup) targ;
                TargetRecord targetRecord = new TargetRecord(jtg, getProgramID());
                fInsertRecords.add(targetRecord);
                for (JwstFixedTarget jft : jtg.getTargets()) {
                    GroupTargetsRecord targGroupRec = new GroupTargetsRecord(jtg, getProgramID(), jft);
                    fInsertRecords.add(targGroupRec);
                }
            } else if (targ instanceof JwstFixedTarget) {
                JwstFixedTarget jft = (JwstFixedTarget) targ;
                TargetRecord targetRecord = new TargetRecord(jft, getProgramID());
                fInsertRecords.add(targetRecord);
                FixedTargetRecord fixedTargetRecord = new FixedTargetRecord(jft, getProgramID(), formatter);
                fInsertRecords.add(fixedTargetRecord);

                // Add target descriptions
                processTargetDescriptions(jft);
            } else if (targ instanceof JwstSolarSystemTarget) {
                JwstSolarSystemTarget jsst = (JwstSolarSystemTarget) targ;
                TargetRecord targetRecord = new TargetRecord(jsst, getProgramID());
                fInsertRecords.add(targetRecord);
                SolarSystemTargetRecord ssrec = new SolarSystemTargetRecord(jsst, getProgramID());
                fInsertRecords.add(ssrec);
                processTargetDescriptions(jsst);
            } else if (targ instanceof JwstGenericTarget) {
                JwstGenericTarget jgt = (JwstGenericTarget) targ;
                TargetRecord targetRecord = new TargetRecord(jgt, getProgramID());
                fInsertRecords.add(targetRecord);
                GenericTargetRecord gtrec = new GenericTargetRecord(jgt, getProgramID());
                fInsertRecords.add(gtrec);
            }
        }

    }

    private void processTargetDescriptions(Target target) {
        String category = target.getCategory();
        // Descriptions are written only when the target has a category; each description becomes
        // one row with that category.
        if (category != null) {
            // An unchecked double cast takes the description list as a list of strings.
            for (String description : (List<String>) (List) target.getDescription()) {
                TargetDescriptionRecord targetDescriptionRecord = new TargetDescriptionRecord((NumberedTarget) target, getProgramID(), category, description);
                fInsertRecords.add(targetDescriptionRecord);
            }
        }
    }

    private void processVisitTables() {
        // Now add visits
        for (JwstVisit visit : fVisitsToWrite) {
            // The visit record is built first, because later steps read its computed columns.
            final VisitRecord visitRecord = new VisitRecord(visit, getProgramID());
            fInsertRecords.add(visitRecord);
            // The overheads table is written only from schema version 82 on.
            if (JwstCompatibility.PPSDB.equalOrAfter("82")) {
                fInsertRecords.add(new VisitOverheadsRecord(visit, getProgramID()));
            }

            // Add background noise records
            if (visit.getBackgroundNoiseData() != null && visitRecord.get("background_noise") != null) {
                BackgroundNoiseRecord noiseRecord = new BackgroundNoiseRecord(visit, getProgramID());
                for (PCGBackgroundNoiseData data : visit.getBackgroundNoiseData()) {
                    noiseRecord.addBackgroundData(data);
                }
                fInsertRecords.add(noiseRecord);
            }

            // Add special_commanding_approval record if visit requires it.
            if (visitRecord.get("special_commanding") != null) {
                fInsertRecords.add(new SpecialCommandingApprovalRecord(visit, getProgramID()));
            }

            // Add visit_tracking record.
            insertOrUpdateRecord(new VisitTrackRecord(visit, getProgramID(), isReprocessMode()));

            // Add confirmation_chart_tracking records for solar system targets.
            if (visit.getTarget() instanceof JwstSolarSystemTarget) {
                // Confirmation chart rows are written only for solar system targets.
                fInsertRecords.add(new ConfirmationChartTrackRecord(visit, getProgramID()));
            }

            // The instrument rows come last for each visit.
            processInstrumentsRecords(visit);
        }

    }

    /**
     * Visit track rows are kept and updated in update mode, so there they go to the
     * update-or-insert list rather than being inserted.
     */
    private void insertOrUpdateRecord(UpdateableDatabaseRecord<JwstDbTable> record) {
        if (isUpdateMode()) {
            fUpdateOrInsertRecords.add(record);
        } else {
            fInsertRecords.add(record);
        }
    }

    /**
     * Writes the visit's instrument rows from the template's instrument sequence; a visit without
     * an observation gets none.
     */
    private void processInstrumentsRecords(JwstVisit pVisit) {
        JwstObservation obs = pVisit.getObservation();
        if (obs == null) return;

        boolean hasInnerSequence = false;

        // The first instrument is the main one. With an empty sequence, next() throws
        // NoSuchElementException, since the assertion runs only when assertions are enabled.
        ListIterator<? extends JwstInstrument> inst = obs.getTemplate().getInstrumentSequence().listIterator();
        assert inst.hasNext();  // The sequence must have at least one element!

        String main = inst.next().toString();

        while (inst.hasNext()) {
            hasInnerSequence = true;

            String current = inst.next().toString();

            // previousIndex is the position of the instrument just read. Example: for [A, B, C]
            // the rows are (1, A, B) and (2, A, C).
            int sequenceIndex = inst.previousIndex();
            fInsertRecords.add(new InstrumentsRecord(pVisit, getProgramID(), sequenceIndex, main, current, null));
        }

        if (!hasInnerSequence) {

            /*
             * This observation has only a single main instrument but might have one or more
             * parallel instruments.
             */
            if (obs.isCoordinatedParallel() && obs.getParallelTemplateChooser() != null) {
                // With one main instrument, a coordinated parallel gets one row per parallel
                // instrument, numbered from 1 and with the parallel's name in the last column. Any
                // other observation gets a single row numbered 1.
                List<JwstInstrument> parallels = obs.getParallelTemplateChooser().getParallelInstruments();
                for (int i = 0; i < parallels.size(); i++) {
                    fInsertRecords.add(new InstrumentsRecord(pVisit, getProgramID(), i+1, main, null, parallels.get(i).getName()));
                }
            } else {
                fInsertRecords.add(new InstrumentsRecord(pVisit, getProgramID(), 1, main));
            }
        }

    }

    private void processVisitTargetsTable() {
        // Visits can have targets other than the official target.
        for (JwstVisit visit : fVisitsToWrite) {
            // Group-target visits list the distinct targets of their science pointings, without
            // parallels, in pointing order. Other numbered targets list just themselves.
            List<NumberedTarget> targets = new ArrayList<>();
            Target target = visit.getObservation().getTarget();
            if (target instanceof TargetGroup) {
                targets.addAll(visit.getSciencePointingsWithoutParallels().stream()
                        .map(JwstPointing::getTarget)
                        .distinct()
                        .collect(Collectors.toList()));
            } else if (target instanceof NumberedTarget) {
                targets.add((NumberedTarget)target);
            }

            // If the visit includes a TA target add it to the list
            if (visit.getTemplate() instanceof TargetAcqTemplate) {
                // The acquisition target is appended when it is set and not already listed.
                NumberedTarget acqTarget = ((TargetAcqTemplate) visit.getTemplate()).getActualAcqTarget();
                if (acqTarget != null && !targets.contains(acqTarget)) {
                    targets.add(acqTarget);
                }
            }

            for (NumberedTarget targ : targets) {
                assert !(targ instanceof TargetGroup);
                fInsertRecords.add(new VisitTargetsRecord(visit, getProgramID(), targ.getNumber()));
            }

        }

    }

    /**
     * Writes each visit's base pointing row and then one row per pointing, numbering atomic groups
     * and science exposures as it goes.
     */
    private void processExposuresTable() {
        for (JwstVisit visit : fVisitsToWrite) {
            JwstPointing base = visit.getBasePointing();
            if (base != null) {
                BaseExposuresRecord baseRec = new BaseExposuresRecord(visit, getProgramID(), base);
                fInsertRecords.add(baseRec);
            }

            List<JwstPointing> pointings = visit.getAllPointingsWithoutParallels();

            // Exposure numbers for various records are computed based on other records
            if (pointings.isEmpty()) {
                continue;
            }
            // Comparison state starts from the first pointing, so that pointing never resets the
            // exposure number.
            JwstPointing lastP = pointings.get(0);
            if (lastP == null) {
                // No first pointing to number the exposures from; write no exposure records.
                continue;
            }
            int lastTileNumber = lastP.getTileNumber();
            int lastExposureNumber = lastP.getExposureOrderNumber();
            int lastTargetNumber = lastP.getTargetOrderNumber();
            int atomicGroupCounter = 1;
            // Science exposure numbers start at 0 for the TABLOCK apertures and at 1 otherwise.
            // They restart whenever the tile, exposure order or target order changes. Example with
            // an ordinary aperture: pointings (tile 1, exp 1), (1, 1) and (1, 2) get 1, 2 and 1.
            int nextScienceExposureNumber = apertureStartingExposureNumber(lastP);
            for (JwstPointing pointing : pointings) {
                int tilenum = pointing.getTileNumber();
                int exposurenum = pointing.getExposureOrderNumber();
                // The atomic group counter rises each time a pointing is not atomic with the
                // previous one, and it never resets within the visit.
                if (!pointing.isAtomicWith(lastP)) {
                    atomicGroupCounter += 1;
                }
                if (tilenum != lastTileNumber || exposurenum != lastExposureNumber || pointing.getTargetOrderNumber() != lastTargetNumber) {
                    nextScienceExposureNumber = apertureStartingExposureNumber(pointing);

                    lastExposureNumber = exposurenum;
                    lastTileNumber = tilenum;
                    lastTargetNumber = pointing.getTargetOrderNumber();
                }

                NonBaseExposuresRecord nonBaseRec = new NonBaseExposuresRecord(visit, getProgramID(), pointing, atomicGroupCounter, nextScienceExposureNumber);
                fInsertRecords.add(nonBaseRec);
                lastP = pointing;

                // Add records for parallel exposures
                if (visit.getObservation().isCoordinatedParallel()) {
                    // Parallel pointings reuse the prime pointing's group and exposure numbers.
                    for (JwstPointing parallelPointing : pointing.getParallelPointings()) {
                        NonBaseExposuresRecord nonBaseRecParallel = new NonBaseExposuresRecord(visit, getProgramID(), parallelPointing, atomicGroupCounter, nextScienceExposureNumber);
                        fInsertRecords.add(nonBaseRecParallel);
                    }
                }

                nextScienceExposureNumber += 1;
            }

        }

    }

    /**
     * 0 for MiriCoronTemplate.TABLOCK or TABLOCK2 apertures, 1 for any other aperture.
     */
    private int apertureStartingExposureNumber(JwstPointing pCurrentPointing) {
        return pCurrentPointing.getAperture().equals(MiriCoronTemplate.TABLOCK) || pCurrentPointing.getAperture().equals(MiriCoronTemplate.TABLOCK2) ? 0 : 1;
    }

    private void processTemplates() {

        // Fill in the observation tables for each instrument
        for (JwstVisit visit : fVisitsToWrite) {
            ArrayList<JwstTemplate> theTemplates = new ArrayList<>();
            JwstObservation observation = visit.getObservation();
            // A coordinated parallel writes every template in its parallel set; any other visit
            // writes its one template when present.
            if (observation.isCoordinatedParallel()) {
                theTemplates.addAll(observation.getParallelTemplateSet());
            } else {
                if (visit.getTemplate() != null) {
                    theTemplates.add(visit.getTemplate());
                }
            }

            try {
                // The source cache is cleared before each visit and again in the finally block, so
                // synthetic MSA sources are reused only within one visit and none outlive an
                // exception.
                fSourceCache.clear();
                for (JwstTemplate t : theTemplates) {
                    // Instruments are matched by singleton identity, and templates of any other
                    // instrument are skipped. The Wfsc and Sc handlers read visit.getTemplate()
                    // rather than the loop's template.
                    if (t.getInstrument() == MiriInstrument.getInstance()) {
                        processMiriTemplates(visit, (MiriTemplate)t);
                    } else if (t.getInstrument() == NirCamInstrument.getInstance()) {
                        processNirCamTemplates(visit, (NirCamTemplate)t);
                    } else if (t.getInstrument() == NirSpecInstrument.getInstance()) {
                        processNirSpecTemplates(visit, (NirSpecTemplate)t);
                    } else if (t.getInstrument() == NirissInstrument.getInstance()) {
                        processNirissTemplates(visit, (NirissTemplate)t);
                    } else if (t.getInstrument() == FgsInstrument.getInstance()) {
                        processFgsTemplates(visit, (FgsTemplate)t);
                    } else if (t.getInstrument() == WfscInstrument.getInstance()) {
                        processWfscTemplates(visit);
                    } else if (t.getInstrument() == ScInstrument.getInstance()) {
                        processScTemplates(visit);
                    }
                }
            } finally {
                fSourceCache.clear();
            }
        }
    }

    /**
     * Builds association candidates from the whole proposal, not only the written observations.
     * One shared counter gives each non-empty group the next id. Example: two mosaic groups and
     * one coronagraphy group get 1000, 1001 and 1002.
     */
    private void processAssociationCandidates() {
        // One counter is shared by mosaic, background, internal background, coronagraphy and
        // direct image candidates, in that order. IDs run c1000, c1001 and so on, and they depend
        // on the order of the proposal's collections.
        int c = INITIAL_ASSOCIATION_ID;
        AssociationCandidatesRecord candidatesRecord = new AssociationCandidatesRecord(getProgramID());
        ObservationAssociationCandidatesRecord observationsRecord = new ObservationAssociationCandidatesRecord(getProgramID());

        // One candidate per mosaic group.
        for (JwstMosaicGroup mosaicGroup : fProp.getMosaicGroups()) {
            c = processCandidate(mosaicGroup.getObservations(), c, AssociationCandidatesRecord.AssociationType.MOSAIC, candidatesRecord, observationsRecord);
        }

        // A background group becomes a candidate only if one of its observations requires a background
        // target and all of its exposures have similar linked background.
        for (Collection<JwstObservation> backgroundGroup : fProp.getBackgroundGroupLinks().keySet()) {
            // The observation's target is cast to JwstTarget for the background check.
            if (backgroundGroup.stream().anyMatch(t -> (((JwstTarget)t.getTarget()).requiresBackgroundTarget() && t.allExposuresHaveSimilarLinkedBackground()))) {
                c = processCandidate(backgroundGroup, c, AssociationCandidatesRecord.AssociationType.BACKGROUND, candidatesRecord, observationsRecord);
            }
        }

        for (Collection<JwstObservation> internalBackgroundGroup : fProp.getInternalBackgroundGroups()) {
            c = processCandidate(internalBackgroundGroup, c, AssociationCandidatesRecord.AssociationType.INTERNAL_BACKGROUND, candidatesRecord, observationsRecord);
        }

        // Coronagraphy groups are defined implicitly by associating an observation with one or more PSF
        // reference observations.
        for (Collection<JwstObservation> coronagraphyGroup : fProp.getPsfReferenceGroups()) {
            c = processCandidate(coronagraphyGroup, c, AssociationCandidatesRecord.AssociationType.CORONAGRAPHY, candidatesRecord, observationsRecord);
        }

        // A template's observation with the observations it names as its associations.
        for (ObservationAssociations associations : fProp.getAssociations()) {
            c = processCandidate(associations.getAssociations(), c, AssociationCandidatesRecord.AssociationType.DIRECT_IMAGE, candidatesRecord, observationsRecord);
        }

        // Every observation with a template is also a candidate with just that one observation.
        for (JwstObservation obs : fProp.getObservations()) {
            // Each observation with a template also gets its own single-observation candidate,
            // keyed by its observation id.
            if (obs.getTemplate() != null) {
                String id = getAptId(obs);
                candidatesRecord.addSingleObservationAssocId(id);
                observationsRecord.addObservation(obs.getNumber(), id);
            }
        }

        // The two records are added together, and only when the candidates record has rows.
        if (!candidatesRecord.isEmpty()) {
            fInsertRecords.add(candidatesRecord);
            fInsertRecords.add(observationsRecord);
        }
    }

    /**
     * Adds one membership row per observation, and one candidate row per member, under the next
     * candidate ID; returns the number after the one used. An empty group adds nothing and uses
     * no ID.
     */
    private int processCandidate(Collection<? extends JwstObservation> group, int number, AssociationCandidatesRecord.AssociationType type,
                                 AssociationCandidatesRecord candidatesRecord, ObservationAssociationCandidatesRecord observationsRecord) {
        // Ignore empty collections.
        if (group.isEmpty()) {
            // An empty group returns the counter unchanged, so the next group takes this number.
            return number;
        }
        String candidate = formatCandidateID(number);
        for (JwstObservation obs : group) {
            observationsRecord.addObservation(obs.getNumber(), candidate);
            candidatesRecord.addMultiObsAssociation(getAptId(obs), candidate, type);
        }
        return number + 1;
    }

    /**
     * The number of the exposure's dither among the template's dithers (the number its dither
     * record has), or null when it has none of them.
     */
    private static Integer ditherId(List<?> dithers, Object dither) {
        // Example: with dithers [d1, d2], d2 gives 2; a dither not in the list, compared with
        // equals, gives null.
        int lIndex = dithers.indexOf(dither);
        return lIndex < 0 ? null : lIndex + 1;
    }

    /**
     * The observation's id among the candidates, e.g. "o007" for observation 7.
     */
    private static String getAptId(JwstObservation obs) {
        // Numbers are zero-padded to three digits, so 7 gives "007"; numbers above 999 keep all
        // their digits.
        return AssociationCandidatesRecord.OBSERVATION_CHAR + String.format("%03d", obs.getNumber());
    }

    /**
     * Format a candidate ID based on an integer.
     */
    private String formatCandidateID(int number) {
        // Zero-padded to four digits after the candidate prefix, so 1000 stays "1000" and 42
        // becomes "0042".
        return AssociationCandidatesRecord.CANDIDATE_CHAR + String.format("%04d", number);
    }

    /**
     * Writes realtime commanding, dictionary update and ASIC tuning rows for spacecraft templates.
     * Each block tests the template type on its own, except station keeping and realtime
     * commanding, which share an else-if.
     */
    private void processScTemplates(JwstVisit visit) {

        ScTemplate template = (ScTemplate) visit.getTemplate();

        if (template instanceof SafeModeRecoveryTemplate) {

            RealtimeCommandingParametersRecord record = new RealtimeCommandingParametersRecord(visit, getProgramID());
            // Records are added to the list before their columns are set. The list holds the same
            // object, so the later puts still reach the SQL.
            fInsertRecords.add(record);

            SafeModeRecoveryTemplate template1 = (SafeModeRecoveryTemplate) visit.getTemplate();

            record.put("visit_duration", template1.getDuration());
            // This template type uses only its visit duration; the realtime, initial and cleanup
            // durations are written as 0.
            record.put("realtime_duration", 0);
            record.put("initial_duration", 0);
            record.put("clean_duration", 0);

            RealtimeCommandingExpSpecRecord record1 = new RealtimeCommandingExpSpecRecord(visit, getProgramID(), 1);
            fInsertRecords.add(record1);

            record1.put("instrument", template1.getScienceInstrument());
            // The exposure row gets one extra column chosen by the science instrument: the guider
            // for FGS, a kelvin set point for NIRISS, a count set point for NIRSPEC, and nothing
            // for any other value.
            switch (template1.getScienceInstrument()) {
                case "FGS":
                    record1.put("fgs_detector", template1.getGuider());
                    break;
                case "NIRISS":
                    record1.put("niriss_temperature_kelvin", template1.getTempSetPointKelvin());
                    break;
                case "NIRSPEC":
                    record1.put("nirspec_temperature_counts", template1.getTempSetPointCounts());
                    break;
                default:
                    break;
            }

        }

        if (template instanceof PointingOnlyTemplate) {

            RealtimeCommandingParametersRecord record = new RealtimeCommandingParametersRecord(visit, getProgramID());
            fInsertRecords.add(record);

            PointingOnlyTemplate template1 = (PointingOnlyTemplate) visit.getTemplate();
            // Pointing-only templates write the aperture override as AperName.
            record.put("AperName", template1.getApertureOverride());
            record.put("visit_duration", template1.getDuration());
            record.put("realtime_duration", 0);
            record.put("initial_duration", 0);
            record.put("clean_duration", 0);

            RealtimeCommandingExpSpecRecord record1 = new RealtimeCommandingExpSpecRecord(visit, getProgramID(), 1);
            fInsertRecords.add(record1);
        }

        if (template instanceof StationKeepingTemplate) {

            RealtimeCommandingParametersRecord record = new RealtimeCommandingParametersRecord(visit, getProgramID());
            fInsertRecords.add(record);
            StationKeepingTemplate template1 = (StationKeepingTemplate) visit.getTemplate();
            // The stored command sequence id is unboxed here, so it must be non-null.
            RealtimeCommandingExpSpecRecord record1 = new RealtimeCommandingExpSpecRecord(visit, getProgramID(), 1, template1.getStoredCommandSequenceID().intValue());
            fInsertRecords.add(record1);
            record.put("realtime_duration", template1.getRealtimeDuration());
            record.put("realtime_handoff_duration", template1.getHandoffWindowDuration());
            record.put("initial_duration", template1.getInitialSetupDuration());
            record.put("clean_duration", template1.getCleanupDuration());

        } else if (template instanceof RealtimeCommandingTemplate) {

            RealtimeCommandingParametersRecord record = new RealtimeCommandingParametersRecord(visit, getProgramID());
            fInsertRecords.add(record);
            RealtimeCommandingTemplate template1 = (RealtimeCommandingTemplate) visit.getTemplate();
            RealtimeCommandingExpSpecRecord record1 = new RealtimeCommandingExpSpecRecord(visit, getProgramID(), 1);
            fInsertRecords.add(record1);

            // Only pointed realtime visits with a non-empty aperture override write AperName.
            if (template1.isPointed()) {
                // Pointed real-time visits use the aperture override as the aperture name
                if (template1.getApertureOverride() != null && !template1.getApertureOverride().isEmpty()) {
                    record.put("AperName", template1.getApertureOverride());
                }
            }

            record.put("realtime_duration", template1.getRealtimeDuration());
            record.put("realtime_handoff_duration", template1.getHandoffWindowDuration());
            record.put("initial_duration", template1.getInitialSetupDuration());
            record.put("clean_duration", template1.getCleanupDuration());

        }

        if (template instanceof IsimDictionaryFileUpdateTemplate) {

            IsimDictionaryFileUpdateTemplate template1 = (IsimDictionaryFileUpdateTemplate) visit.getTemplate();

            int exposureNumber = 1;

            // Dictionary update specifications are numbered 1, 2, 3 in list order.
            for (IsimDictionaryFileUpdateSpecification specification : template1.getExposures()) {

                IsimDictionaryExpSpecRecord record = new IsimDictionaryExpSpecRecord(visit, specification, getProgramID(), exposureNumber++);
                fInsertRecords.add(record);

            }

        }

        if (template instanceof IsimAsicTuningTemplate) {

            IsimAsicTuningRecord record = new IsimAsicTuningRecord(visit, getProgramID());
            fInsertRecords.add(record);

        }

    }

    /**
     * Writes WFSC rows: always a NIRCam template row, then further rows by template type.
     */
    private void processWfscTemplates(JwstVisit visit) {

        WfscTemplate template = (WfscTemplate) visit.getTemplate();

        NircamTemplatesRecord record = new NircamTemplatesRecord(visit, getProgramID(), template);
        fInsertRecords.add(record);

        if (template instanceof WfscCommissioningTemplate) {

            WfscCommissioningTemplate template1 = (WfscCommissioningTemplate) template;

            record.put("modules", template1.getModule());
            record.put("reacquisition", template1.getReacquisition());

            int exposureNumber = 1;

            // Commissioning has a single exposure, numbered 1.
            WfscCommissioningExposureSpecification exposure = template1.getExposure();
            NircamExpSpecRecord record1 = new NircamExpSpecRecord(visit, exposure, getProgramID(), exposureNumber);
            fInsertRecords.add(record1);

        }

        if (template instanceof WfscGaTemplate) {
            WfscGaTemplate template1 = (WfscGaTemplate) template;
            record.put("modules", template1.getModule());

            // Add global-alignment FGS template record.
            FgsTemplatesRecord record1 = new FgsTemplatesRecord(visit, getProgramID());
            fInsertRecords.add(record1);

            WfscGaTemplatesRecord record2 = new WfscGaTemplatesRecord(visit, template1, getProgramID());
            fInsertRecords.add(record2);

            int exposureNumber = 1;

            // Exposures are numbered from 1 in list order. NIRCam ones write NIRCam rows, and
            // every other one is cast to the FGS global-alignment specification.
            for (JwstExposureSpecification specification : template1.getExposures()) {

                if (specification instanceof WfscNircamExposureSpecification) {
                    NircamExpSpecRecord record3 = new NircamExpSpecRecord(visit, (WfscNircamExposureSpecification) specification, getProgramID(), exposureNumber++);
                    fInsertRecords.add(record3);

                } else {
                    FgsExposureSpecificationRecord record3 = new FgsExposureSpecificationRecord(visit, (WfscGaFgsExposureSpecification) specification, getProgramID(), exposureNumber++);
                    fInsertRecords.add(record3);

                }

            }

        }

        if (template instanceof WfscCoarsePhasingTemplate) {

            WfscCoarsePhasingTemplate template1 = (WfscCoarsePhasingTemplate) template;

            record.put("modules", template1.getModule());

            // Pre-increment from 0 numbers the exposures 1, 2, 3.
            int exposureNumber = 0;

            for (JwstExposureSpecification specification : template.getExposures()) {
                fInsertRecords.add(new NircamExpSpecRecord(visit, (NirCamExposureSpecification) specification, this.getProgramID(), ++exposureNumber));
            }

            // Positive and negative dither rows follow the exposures.
            fInsertRecords.add(new NirCamImagingDitherRecord(visit, template.fPositiveDither, this.getProgramID()));
            fInsertRecords.add(new NirCamImagingDitherRecord(visit, template.fNegativeDither, getProgramID()));
        }

        if (template instanceof WfscFinePhasingTemplate) {

            WfscFinePhasingTemplate template1 = (WfscFinePhasingTemplate) template;

            record.put("modules", template1.getModule());
            record.put("sensing_type", template1.getSensingType().name());

            int exposureNumber = 0;

            // The line-of-sight jitter exposure, when included, takes number 1, and the fine
            // phasing exposures continue from 2. The second loop skips the jitter acquisition and
            // imaging exposures by identity.
            if (template1.includesLosJitter()) {

                // The target acquisition row is written only along with jitter imaging.
                if (template1.hasTargetAcqEnabled()) {
                    fInsertRecords.add(new NircamTargetAcqRecord(visit, template1, getProgramID()));
                }

                WfscLosJitterImagingExposure losJitterImagingExposure = template1.getLosJitterImagingExposure();
                fInsertRecords.add(new NircamExpSpecRecord(visit, losJitterImagingExposure, this.getProgramID(), ++exposureNumber));

            }

            if (template1.includesFinePhasing()) {

                record.put("diversity", template1.getDiversity() == null ? null : template1.getDiversity().toString());

                for (JwstExposureSpecification specification : template1.getExposures()) {
                    if ((specification != template1.getLosJitterAcqExposure()) && (specification != template1.getLosJitterImagingExposure())) {
                        fInsertRecords.add(new NircamExpSpecRecord(visit, (NirCamExposureSpecification) specification, this.getProgramID(), ++exposureNumber));
                    }
                }

                fInsertRecords.add(new NirCamImagingDitherRecord(visit, template.fPositiveDither, getProgramID()));
                fInsertRecords.add(new NirCamImagingDitherRecord(visit, template.fNegativeDither, getProgramID()));

            }

        }

    }

    /**
     * Writes the FGS template row, then exposure, dither and focus rows by template type.
     */
    private void processFgsTemplates(JwstVisit visit, FgsTemplate template) {

        FgsTemplatesRecord record = new FgsTemplatesRecord(visit, getProgramID());
        fInsertRecords.add(record);

        if (template instanceof FgsExternalCalibrationTemplate) {
            FgsExternalCalibrationTemplate template1 = (FgsExternalCalibrationTemplate) template;
            record.put("target_type", template1.getTargetType());
            record.put("detector", template1.getDetector());

            // External calibration writes a dither row only when dithering is on; internal flat
            // always writes one.
            addFgsExposures(template1.getExposures(), visit);

            if (template1.hasDithering()) {
                fInsertRecords.add(new FgsDitherRecord(visit, template1.getDither(), getProgramID()));
            }

        } else if (template instanceof FgsInternalFlatTemplate) {
            FgsInternalFlatTemplate template1 = (FgsInternalFlatTemplate) template;
            record.put("detector", template1.getDetector());
            record.put("calibration_type", template1.getCalibrationTypeAsString());

            addFgsExposures(ImmutableList.of(template1.getExposure()), visit);

            fInsertRecords.add(new FgsDitherRecord(visit, template1.getDither(), getProgramID()));

        } else if (template instanceof FgsFocusTemplate) {
            FgsFocusTemplate template1 = (FgsFocusTemplate) template;
            record.put("detector", template1.getDetector());

            addFgsExposures(ImmutableList.of(template1.getExposure()), visit);
            // One row per relative focus position.
            for (FgsFocusDelta delta : template1.getRelativePositions()) {
                FgsFocusDeltasRecord record1 = new FgsFocusDeltasRecord(visit, delta, getProgramID());
                fInsertRecords.add(record1);
            }
        }

    }

    private NirissDitherRecord createNirissDitherRecord(JwstVisit visit, NirissDitherSpecification specification) {
        NirissDitherPatternType patternType = specification.getPatternType();

        // WFSS and PARALLEL patterns both use the WFSS dither record, AMI uses its own, and every
        // other pattern uses the imaging dither record; the pattern name is passed where the
        // record takes one.
        if ((patternType == WFSS) || (patternType == PARALLEL)) {
            return new NirissWfssDitherRecord(visit, patternType.toString(), specification, getProgramID());
        } else if (patternType == AMI) {
            return new NirissAmiDitherRecord(visit, specification, getProgramID());
        } else {
            return new NirissImageDitherRecord(visit, patternType.toString(), specification, getProgramID());
        }
    }

    private void processNirissTemplates(JwstVisit visit, NirissTemplate template) {

        NirissTemplatesRecord record = new NirissTemplatesRecord(visit, getProgramID());
        fInsertRecords.add(record);

        // Internal flat is tested outside the else-if chain below.
        if (template instanceof NirissInternalFlatTemplate) {

            addNirissExposures(((NirissInternalFlatTemplate) template).getExposures(), visit, false);

        }

        if (template instanceof NirissImagingTemplate) {

            addNirissExposures(((NirissImagingTemplate) template).getExposures(), visit, true);

        } else if (template instanceof NirissDarkTemplate) {

            addNirissExposures(((NirissDarkTemplate) template).getExposures(), visit, true);

        } else if (template instanceof NirissFocusTemplate) {

            NirissFocusTemplate template1 = (NirissFocusTemplate) template;

            addNirissExposures(template1.getExposures(), visit, false);

            // setup for relative deltas within individual exposures
            for (NirissFocusDelta delta : template1.getRelativePositions()) {

                NirissFocusDeltasRecord record1 = new NirissFocusDeltasRecord(visit, delta, getProgramID());
                fInsertRecords.add(record1);

            }

        } else if (template instanceof NirissWfssTemplate) {

            NirissWfssTemplate template1 = (NirissWfssTemplate) template;

            // Dither records only for observations that are neither coordinated non-prime nor pure parallel
            if (!template.isCoordinatedParallelAndNonPrime() && !template.isPureParallel()) {

                // Dither records are written once per dither number, from the first exposure in
                // template order that uses it and belongs to the visit.
                template1.getExposureSequences().stream()
                        // @formatter:off
                        .map(NirissWfssExposureSequenceSelector::getExposures)  // Exposures of each sequence
                        .flatMap(Collection::stream)                            // Type: NirissExposureSpecification
                        .filter(visit::containsExposure)                        // Keep only exposures contained in this visit
                        .filter(JwstExposureSpecification::hasDithering)        // Discard those without a dither
                        .map(NirissExposureSpecification::getDither)            // The dither of each exposure
                        .collect(groupingBy(DitherSpecification::getNumber,     // Group by dither number
                                            LinkedHashMap::new,                 // ...preserving the order of first encounter
                                            toList()))                          // ...collecting each group into a list
                        .values().stream()                                      // Stream of lists, each list is a group collected by the number
                        .flatMap(list -> list.stream().limit(1))                // For each number, keep the first one
                        .forEach(specification -> fInsertRecords.add(createNirissDitherRecord(visit, specification)));  // Generate a dither record
                // @formatter:on

            }

            addNirissExposures(((NirissWfssTemplate) template).getExposures(), visit, false);

        } else if (template instanceof NirissSossTemplate) {

            addNirissExposures(((NirissSossTemplate) template).getExposures(), visit, true);

        } else if (template instanceof NirissAmiTemplate) {

            // AMI direct images are numbered after the science exposures: with four science
            // exposures they start at 5. Dither records are then written once per dither number.
            NirissAmiTemplate template1 = (NirissAmiTemplate) template;

            addNirissExposures(template1.getAmiScienceExposures(), visit, true);

            if (template1.hasAnyDirectImages()) {
                addNirissExposures(template1.getAmiDirectExposures(), visit, template1.getAmiScienceExposures().size() + 1, true);
            }

            // See comments for WFSS
            template1.getExposures().stream()
                    .filter(visit::containsExposure)
                    .filter(JwstExposureSpecification::hasDithering)
                    .map(NirissExposureSpecification::getDither)
                    .collect(groupingBy(DitherSpecification::getNumber))
                    .values().stream()
                    .flatMap(list -> list.stream().limit(1))
                    .forEach(specification -> fInsertRecords.add(createNirissDitherRecord(visit, specification)));

        } else if (template instanceof NirissExternalCalibrationTemplate) {

            NirissExternalCalibrationTemplate template1 = (NirissExternalCalibrationTemplate) template;

            int exposureNumber = 1;
            // Exposures are numbered by template position, so one outside the visit still uses up
            // its number.
            for (NirissExternalCalExposureSpecification specification : template1.getExposures()) {
                if (visit.getExposures().contains(specification)) {
                    fInsertRecords.add(new NirissExternalCalExposureSpecificationRecord(visit, specification, getProgramID(), exposureNumber));
                }

                exposureNumber++;
            }

            if (template1.hasDithering()) {
                // The dither record type follows the pattern name: AMI, WFSS, or the imaging
                // record for any other name.
                if ("AMI".equals(template1.getDither().getPatternTypeAsString())) {
                    fInsertRecords.add(new NirissAmiDitherRecord(visit, template1.getDither(), getProgramID()));
                } else if ("WFSS".equals(template1.getDither().getPatternTypeAsString())) {
                    fInsertRecords.add(new NirissWfssDitherRecord(visit, template1.getDither().getPatternTypeAsString(), template1.getDither(), getProgramID()));
                } else {
                    fInsertRecords.add(new NirissImageDitherRecord(visit, template1.getDither().getPatternTypeAsString(), template1.getDither(), getProgramID()));
                }
            }

        }

        if (template instanceof NirissTargetAcqTemplate) {

            NirissTargetAcqTemplate template1 = (NirissTargetAcqTemplate) template;

            // No acquisition row when the user chose no acquisition target or when the actual
            // target is generic.
            if ((template1.getUserAcqTarget() != PredefinedTarget.NONE) && !(template1.getActualAcqTarget() instanceof JwstGenericTarget)) {
                NirissTargetAcqRecord record1 = new NirissTargetAcqRecord(visit, template1, getProgramID());
                fInsertRecords.add(record1);
            }
        }

    }

  /**
   * Writes the NIRSpec template row and then exposure, dither, focus and quadrant rows by template
   * type. Target acquisition rows for acquisition templates follow in a separate step.
   */
  private void processNirSpecTemplates(JwstVisit visit, NirSpecTemplate template) {
    NirspecTemplatesRecord tempRec = new NirspecTemplatesRecord(template, visit, getProgramID());
    fInsertRecords.add(tempRec);

    if (template instanceof NirSpecFixedSlitTemplate) {
      NirSpecFixedSlitTemplate t = (NirSpecFixedSlitTemplate) template;
      tempRec.put("target_acq_method", t.getTaMethod());
      if (t.hasDithering()) {
        fInsertRecords.add(new NirSpecFSSDitherRecord(visit, t.getDither(), getProgramID()));
      }
      addNirspecExposures(t.getExposures(), visit);
    } else if (template instanceof NirSpecIfuTemplate) {
      NirSpecIfuTemplate t = (NirSpecIfuTemplate) template;
      tempRec.put("target_acq_method", t.getTaMethod());
      if (t.hasDithering()) {
        fInsertRecords.add(new NirSpecIFUDitherRecord(visit, t.getDither(), getProgramID()));
      }
      addNirspecExposures(t.getExposures(), visit);
    } else if (template instanceof NirSpecMosTemplate) {
      NirSpecMosTemplate t = (NirSpecMosTemplate) template;
      // MOS writes the acquisition method, then one dither row per distinct dither among the
      // visit's own exposures (equals decides distinctness), then its exposures.
      tempRec.put("target_acq_method", t.getTaMethod());
      // Add msa dithers
      visit.getExposures()
              .stream()
              .filter(JwstExposureSpecification::hasDithering)
              .map(JwstExposureSpecification::getDither)
              .filter(Objects::nonNull)
              .distinct()
              .forEach(msaDither ->
                      fInsertRecords.add(new NirSpecMsaDitherRecord(getProgramID(),
                              (NirSpecMosDither) msaDither, visit)));
      addNirspecExposures(t.getExposures(), visit);
    } else if (template instanceof NirSpecDarkTemplate) {
      NirSpecDarkTemplate t = (NirSpecDarkTemplate) template;
      addNirspecExposures(t.getExposures(), visit);
    } else if (template instanceof NirSpecFocusTemplate) {
      NirSpecFocusTemplate t = (NirSpecFocusTemplate) template;
      List<NirSpecExposureSpecification> allExps = new ArrayList<>();
      allExps.add(t.getExposure());
      addNirspecExposures(allExps, visit);
      for (NirSpecFocusDelta relPos : t.getRelativePositions()) {
        NirspecFocusDeltasRecord deltaRec = new NirspecFocusDeltasRecord(
                visit, relPos, getProgramID());
        fInsertRecords.add(deltaRec);
      }
    } else if (template instanceof NirSpecImagingTemplate) {
      NirSpecImagingTemplate t = (NirSpecImagingTemplate) template;
      addNirspecExposures(t.getExposures(), visit);
    } else if (template instanceof NirSpecBrightObjectTimeSeriesTemplate) {
      NirSpecBrightObjectTimeSeriesTemplate t =
              (NirSpecBrightObjectTimeSeriesTemplate) template;
      tempRec.put("target_acq_method", t.getTaMethod());
      List<NirSpecExposureSpecification> allExps = new ArrayList<>();
      allExps.add(t.getExposure());
      addNirspecExposures(allExps, visit);
    } else if (template instanceof NirSpecFocusReferenceTemplate) {
      NirSpecFocusReferenceTemplate t = (NirSpecFocusReferenceTemplate) template;
      tempRec.put("focus_reference_direction", t.getDirection());
      tempRec.put("focus_reference_position", t.getPosition());
    } else if (template instanceof NirSpecInternalLampTemplate) {
      NirSpecInternalLampTemplate t = (NirSpecInternalLampTemplate) template;
      addNirspecExposures(t.getExposures(), visit);
    } else if (template instanceof NirSpecMimfTemplate) {
      NirSpecMimfTemplate t = (NirSpecMimfTemplate) template;
      tempRec.put("mimf_search", t.getMimfSearch());
      List<NirSpecExposureSpecification> allExps = new ArrayList<>();
      allExps.add(t.getExposure());
      addNirspecExposures(allExps, visit);
    } else if (template instanceof NirSpecMsaAnnealTemplate) {
      NirSpecMsaAnnealTemplate t = (NirSpecMsaAnnealTemplate) template;

      // Visit 1 of an anneal carries the heat phase and visit 2 the cool phase; any other visit
      // number gets neither set of columns.
      if (visit.getNumber().intValue() == 1) {
        tempRec.put("msa_anneal_phase", "HEAT");

        // Put the temps and durations into the new template record
        tempRec.put("quadrant1_temperature_setpoint", t.getQ1TempSetpoint());
        tempRec.put("quadrant2_temperature_setpoint", t.getQ2TempSetpoint());
        tempRec.put("quadrant3_temperature_setpoint", t.getQ3TempSetpoint());
        tempRec.put("quadrant4_temperature_setpoint", t.getQ4TempSetpoint());
        tempRec.put("heating_duration", t.getHeatingDuration());
        tempRec.put("hold_duration", t.getHoldDuration());

      } else if (visit.getNumber().intValue() == 2) {
        tempRec.put("msa_anneal_phase", "COOL");

        // Put the temps and frequencies into the new template record
        tempRec.put("verification_temperature", t.getVerificationTemp());
        // A missing exposure frequency is written as null.
        tempRec.put("exposure_frequency", t.getExposureFreq().orElse(null));
        tempRec.put("nominal_temperature", t.getNominalTemp());
      }

      // Add NIRSpec exposures
      addNirspecExposures(t.getScienceExposures()
              .stream()
              .map(exp -> (NirSpecExposureSpecification) exp)
              .collect(Collectors.toList()), visit);
    } else if (template instanceof NirSpecMsaShortDetectTemplate) {
      NirSpecMsaShortDetectTemplate t = (NirSpecMsaShortDetectTemplate) template;
      tempRec.put("msa_error_response", t.getErrorResponseAsString());

      // Add quadElements
      int index = 1;
      // Quadrant rows are numbered from 1 in list order.
      for (NirSpecQuadrant quad : t.getQuadrantElements()) {
        fInsertRecords.add(new NirspecQuadRecord(
                visit, quad.getQuadrant(), quad.getThreshold171(),
                quad.getThreshold365(), getProgramID(), index++));

      }
    } else if (template instanceof NirSpecMsaMaskingTemplate) {
      NirSpecMsaMaskingTemplate t = (NirSpecMsaMaskingTemplate) template;
      tempRec.put("msa_mask_type", t.getMaskTypeAsString());
      t.getMaskFiles().forEach(file -> fInsertRecords.add(new NirspecMaskFile(getProgramID(),
              visit.getObservation().getNumber(), visit.getNumber(), file.getSecond(), file.getFirst())));

      // Add quadElements
      int index = 1;
      for (NirSpecQuadrant quad : t.getQuadrantElements()) {
        fInsertRecords.add(new NirspecQuadRecord(
                visit, quad.getQuadrant(), quad.getThreshold171(),
                quad.getThreshold365(), getProgramID(), index++));

      }
    } else if (template instanceof NirSpecFilterGratingWheelTestTemplate) {
      NirSpecFilterGratingWheelTestTemplate t =
              (NirSpecFilterGratingWheelTestTemplate) template;
      tempRec.put("wheel_test", t.getTestType());
      tempRec.put("wheel_direction", t.getDirection());
      tempRec.put("mechanism", t.getMechanism());
      tempRec.put("rotations", t.getNumberOfRotations());
    }

    if (template instanceof NirSpecTargetAcqTemplate) {
      NirSpecTargetAcqTemplate t = (NirSpecTargetAcqTemplate) template;
      if (t.getTaMethod() != null) {
        switch (t.getTaMethod()) {
          // WATA writes the plain acquisition row.
          case WATA:
            fInsertRecords.add(new NirspecTargetAcqRecord(visit, t, getProgramID()));
            break;
          case MSATA:
            // MSATA writes only for MSA visits. With an exportable acquisition configuration, its
            // MSA records are added under exposure order 0, which registers a configuration id but
            // writes no at-exposure row. The acquisition row then carries that id and the default
            // shutter state.
            if (visit instanceof NirSpecMsaVisit) {
              NirSpecMsaVisit msaVisit = (NirSpecMsaVisit) visit;
              MsaConfigurationProvider msa = msaVisit.getAcqExposure().getMsaConfigurationIncludingAuto();
              Integer msaConfigRef = null;
              NirspecTargetAcqRecord rec;

              // Add the MSA records of the acq exposure
              if ((msa != null) && (msaVisit.getAcqExposure().shouldExportMsaRecords())) {
                addMsaRecords(msa, visit, null, 0, 1);
                msaConfigRef = getMsaConfigUniqueId(visit, msa, 0);
                rec = new NirspecTargetAcqRecord(visit, t, getProgramID(), msaConfigRef,
                        msa.getShutterConfig().getInitialShutterState());
              } else {
                rec = new NirspecTargetAcqRecord(visit, t, getProgramID());
              }
              fInsertRecords.add(rec);

            }
            break;
          case VERIFY_ONLY:
            NirSpecPointingVerificationExpSpec exp = t.getPointingVerificationExposure();

            // The last science pointing holds the verification exposure; record its exposure number
            List<JwstPointing> pointings = visit.getSciencePointingsWithoutParallels();
            // The verification exposure is taken to be the last science pointing. Its exposure
            // order number numbers both the exposure row and the MSA at-exposure row.
            JwstPointing targPointing = pointings.get(pointings.size() - 1);
            assert (targPointing.getExposure() == exp);
            int verifyOnlyExpNumber = targPointing.getExposureOrderNumber();

            // Add the POV exposure record
            NirSpecExposureSpecificationRecord expRec = new NirSpecExposureSpecificationRecord(
                    visit, exp, getProgramID(), verifyOnlyExpNumber, true);
            fInsertRecords.add(expRec);

            // Add the MSA configuration if applicable
            MsaConfigurationProvider povMsa = t.getPointingVerificationMsaConfiguration();
            // An all-open configuration needs no MSA rows.
            if (povMsa != PredefinedConfiguration.ALLOPEN) {
              addMsaRecords(povMsa, visit, null, verifyOnlyExpNumber, 1);
            }
            break;
          default:
            break;
        }
      }
    }
  }

    /**
     * Writes the NIRCam template row with its modules, then dither, exposure and mechanism rows by
     * template type, and finally an acquisition row when acquisition is enabled.
     */
    private void processNirCamTemplates(JwstVisit visit, NirCamTemplate template) {
        NircamTemplatesRecord templatesRecord = new NircamTemplatesRecord(visit, getProgramID());
        fInsertRecords.add(templatesRecord);

        templatesRecord.put("modules", template.getModule());

        NircamExpSpecRecord expSpecRecord;
        NircamTargetAcqRecord targetAcqRecord;

        // Check the type of template. When present, process dither and
        // exposure specifications.
        if (template instanceof NirCamAbstractImagingTemplate) {
            NirCamAbstractImagingTemplate nirCamAbstractImagingTemplate = (NirCamAbstractImagingTemplate) template;

            // Add a row to the dither table only when the template has
            // dithering
            if (nirCamAbstractImagingTemplate.hasDithering()) {
                NirCamDither dither = nirCamAbstractImagingTemplate.getDither();
                fInsertRecords.add(new NirCamImagingDitherRecord(visit, dither, getProgramID()));
            }

            int startOrder = 1;

            // Only exposure specifications contained in the visit are written.
            for (NirCamExposureSpecification expSpec : nirCamAbstractImagingTemplate.getExposures()) {

                // Exposures are numbered by template position, and one not in the visit still uses
                // its number. Example: of E1 to E3, visit exposures E1 and E3 are written as 1 and
                // 3.
                if (visit.containsExposure(expSpec)) {
                    expSpecRecord = new NircamExpSpecRecord(visit, expSpec, getProgramID(), startOrder);

                    fInsertRecords.add(expSpecRecord);
                }

                ++startOrder;
            }

        } else if (template instanceof NirCamExternalFlatTemplate) {

            NirCamExternalFlatTemplate nirCamExternalFlatTemplate = (NirCamExternalFlatTemplate) template;
            // The module is put again from the flat template, replacing the value set above.
            templatesRecord.put("modules", nirCamExternalFlatTemplate.getModule());

            // Add a row to the dither table only when the template has
            // dithering
            if (nirCamExternalFlatTemplate.hasDithering()) {
                NirCamExternalFlatDither dither = nirCamExternalFlatTemplate.getDither();
                fInsertRecords.add(new NirCamImagingDitherRecord(visit, dither, getProgramID()));
            }

            int startOrder = 1;

            for (NirCamExternalFlatExposureSpecification expSpec : nirCamExternalFlatTemplate.getExposures()) {
                if (visit.getExposures().contains(expSpec)) {
                    expSpecRecord = new NircamFlatExpSpecRecord(visit, expSpec, getProgramID(), startOrder);

                    fInsertRecords.add(expSpecRecord);
                }
                ++startOrder;
            }
        } else if (template instanceof NirCamTimeSeriesTemplate) {

            NirCamTimeSeriesExposureSpecification expSpec = ((NirCamTimeSeriesTemplate) template).getExposureSpecification();

            // Time series have one exposure, numbered 1, with its exposure count added.
            expSpecRecord = new NircamExpSpecRecord(visit, expSpec, getProgramID(), 1);

            // Add the "number_of_exposures" column to the record.
            expSpecRecord.put("number_of_exposures", expSpec.getNumberOfExposures());

            fInsertRecords.add(expSpecRecord);

        } else if (template instanceof NirCamGrismTimeSeriesTemplate) {
            NirCamGrismTimeSeriesTemplate seriesTemplate = (NirCamGrismTimeSeriesTemplate) template;

            // Set the number of detector outputs for the time series
            // observation
            templatesRecord.put("number_of_detector_outputs", seriesTemplate.getNumberOfDetectorOutputs());

            NirCamGrismTimeSeriesExposureSpecification expSpec = seriesTemplate.getExposureSpecification();

            // Grism time series write one exposure, numbered 1, and set the detector output count
            // on the template row.
            NircamGrismTimeSeriesExpSpecRecord nircamGrismTimeSeriesExpSpecRecord = new NircamGrismTimeSeriesExpSpecRecord(visit, expSpec, getProgramID(), 1);

            fInsertRecords.add(nircamGrismTimeSeriesExpSpecRecord);

        } else if (template instanceof NirCamWfssTemplate) {

            NirCamWfssTemplate nirCamWfssTemplate = (NirCamWfssTemplate) template;

            // Dither records are only written when the template has
            // dithering.
            if (nirCamWfssTemplate.hasDithering()) {

                // Regular Direct Image Dithers
                NirCamDither dither = nirCamWfssTemplate.getDither();
                // The direct image dither comes first, then the R out-of-field dither when
                // present, then the C one only when both grisms are used.
                fInsertRecords.add(new NirCamImagingDitherRecord(visit, dither, getProgramID()));

                // Grism R Out-of-Field Dithers
                NirCamDither grismROutOfFieldDither = nirCamWfssTemplate.getGrismROutOfFieldDither();

                // There might not be a Grism R dither object. Check for null
                // here.
                if (grismROutOfFieldDither != null) {
                    fInsertRecords.add(new NirCamImagingDitherRecord(visit, grismROutOfFieldDither, getProgramID()));
                }

                // Grism C Out-of-Field Dithers
                NirCamDither grismCOutOfFieldDither = nirCamWfssTemplate.getGrismCOutOfFieldDither();

                if (grismCOutOfFieldDither != null && nirCamWfssTemplate.getGrism().equals(NirCamInstrument.NirCamGrism.BOTH)) {
                    fInsertRecords.add(new NirCamImagingDitherRecord(visit, grismCOutOfFieldDither, getProgramID()));
                }
            }

            int startOrder = 1;

            for (NirCamWfssExposureSpecification expSpec : nirCamWfssTemplate.getExposures()) {

                // Only write the exposure specification to the database when
                // it is present in the visit.
                if (visit.getExposures().contains(expSpec)) {
                    expSpecRecord = new NircamExpSpecRecord(visit, expSpec, getProgramID(), startOrder);

                    fInsertRecords.add(expSpecRecord);
                }

                ++startOrder;
            }
        } else if (template instanceof NirCamCoronTemplate) {

            NirCamCoronTemplate nirCamCoronTemplate = (NirCamCoronTemplate) template;

            templatesRecord.put("coronagraph", nirCamCoronTemplate.getOccultingMask());

            // Add the dithering if it exists.
            if (nirCamCoronTemplate.hasDithering()) {
                fInsertRecords.add(new NirCamCoronSmallGridDitherRecord(visit, nirCamCoronTemplate.getDither(), getProgramID()));
            }

            // The coron confirm image record goes here
            if (nirCamCoronTemplate.isOptionalConfirmImage()) {
                NirCamExposureSpecification coronConfirmImage = nirCamCoronTemplate.getConfirmExposure();

                int confirmImageNumber;

                // The confirm image takes the first science pointing's exposure order number, or 1
                // when there is none. It is written twice, numbered n and n + 1.
                if (visit.getSciencePointingsWithoutParallels().isEmpty()) {
                    confirmImageNumber = 1;
                } else {
                    confirmImageNumber = visit.getFirstSciencePointing().getExposureOrderNumber();
                }

                // The confirm image is written as two consecutively numbered
                // exposure records.
                expSpecRecord = new NircamCoronExpSpecRecord(visit, coronConfirmImage, getProgramID(), confirmImageNumber++);
                fInsertRecords.add(expSpecRecord);

                expSpecRecord = new NircamCoronExpSpecRecord(visit, coronConfirmImage, getProgramID(), confirmImageNumber);
                fInsertRecords.add(expSpecRecord);
            }

            for (NirCamCoronExposureSpecification expSpec : nirCamCoronTemplate.getExposures()) {
                if (visit.getExposures().contains(expSpec)) {
                    // Coronagraphy science exposures keep their own numbers and also write both
                    // the long and the short filter.
                    expSpecRecord = new NircamCoronExpSpecRecord(visit, expSpec, getProgramID(), expSpec.getNumber());

                    expSpecRecord.put("filter_long", expSpec.getLongFilter());
                    expSpecRecord.put("filter_short", expSpec.getShortFilter());

                    fInsertRecords.add(expSpecRecord);
                }
            }
        } else if (template instanceof NirCamDarkTemplate) {
            NirCamDarkTemplate nirCamDarkTemplate = (NirCamDarkTemplate) template;

            templatesRecord.put("number_of_detector_outputs", nirCamDarkTemplate.getNumberOfDetectorOutputs());

            if (nirCamDarkTemplate.getDarkScienceTemplate() != null) {

                // The coronagraph mask is written only for coronagraphy dark science templates.
                if (nirCamDarkTemplate.getDarkScienceTemplate().equals(NirCamInstrument.NirCamDarkScienceTemplate.Coronagraphy)) {
                    templatesRecord.put("coronagraph", nirCamDarkTemplate.getCoronMask());
                }
            }

            int startOrder = 1;

            for (NirCamDarkExposureSpecification expSpec : nirCamDarkTemplate.getExposures()) {

                if (visit.getExposures().contains(expSpec)) {
                    expSpecRecord = new NircamExpSpecRecord(visit, expSpec, getProgramID(), startOrder);

                    expSpecRecord.put("number_of_exposures", expSpec.getNumberOfExposures());

                    fInsertRecords.add(expSpecRecord);
                }

                ++startOrder;
            }
        } else if (template instanceof NirCamFocusTemplate) {
            NirCamFocusTemplate nirCamFocusTemplate = (NirCamFocusTemplate) template;

            // The focus exposure record is built here but added after the actuator rows, so those
            // rows come first in the output.
            expSpecRecord = new NircamExpSpecRecord(visit, nirCamFocusTemplate.getExposure(), getProgramID(), 1);

            expSpecRecord.put("filter_short", nirCamFocusTemplate.getShortFilter());
            expSpecRecord.put("filter_long", nirCamFocusTemplate.getLongFilter());

            expSpecRecord.put("pupil_short", nirCamFocusTemplate.getShortPupil());
            expSpecRecord.put("pupil_long", nirCamFocusTemplate.getLongPupil());

            if (nirCamFocusTemplate.getReadoutPattern() != null) {
                expSpecRecord.put("readout_pattern", nirCamFocusTemplate.getReadoutPatternAsString());
            }

            expSpecRecord.put("number_of_groups", nirCamFocusTemplate.getNumberOfGroups());
            expSpecRecord.put("number_of_integrations", nirCamFocusTemplate.getNumberOfIntegrations());

            // Starting steps, sensor units and motor phase are written for each of the three
            // linear actuators.
            templatesRecord.put("linear_actuator1_starting_steps", nirCamFocusTemplate.getStartSteps(1));
            templatesRecord.put("linear_actuator1_starting_units", nirCamFocusTemplate.getStartSensorUnits(1));
            templatesRecord.put("linear_actuator1_starting_phase", nirCamFocusTemplate.getStartMotorPhase(1));

            templatesRecord.put("linear_actuator2_starting_steps", nirCamFocusTemplate.getStartSteps(2));
            templatesRecord.put("linear_actuator2_starting_units", nirCamFocusTemplate.getStartSensorUnits(2));
            templatesRecord.put("linear_actuator2_starting_phase", nirCamFocusTemplate.getStartMotorPhase(2));

            templatesRecord.put("linear_actuator3_starting_steps", nirCamFocusTemplate.getStartSteps(3));
            templatesRecord.put("linear_actuator3_starting_units", nirCamFocusTemplate.getStartSensorUnits(3));
            templatesRecord.put("linear_actuator3_starting_phase", nirCamFocusTemplate.getStartMotorPhase(3));

            int startOrder = 1;

            // One NircamLinearActuatorAbsPositionsRecord is written per
            // linear actuator position, each with its own order number.
            for (NirCamLinearActuatorPosition laAbsPos : nirCamFocusTemplate.getLAPositions()) {

                // Absolute actuator positions are numbered from 1 in list order.
                fInsertRecords.add(new NircamLinearActuatorAbsPositionsRecord(visit, laAbsPos, getProgramID(), startOrder++));

            }

            fInsertRecords.add(expSpecRecord);

        } else if (template instanceof NirCamWheelExerciseTemplate) {
            NirCamWheelExerciseTemplate nirCamWheelExerciseTemplate = (NirCamWheelExerciseTemplate) template;

            templatesRecord.put("mechanism_type", nirCamWheelExerciseTemplate.getMechType());

            templatesRecord.put("number_of_rotations", nirCamWheelExerciseTemplate.getNumRotations());

            int startOrder = 1;

            // One NircamWheelRecord is written for each selected wheel.
            for (NirCamInstrument.NirCamWheel wheel : nirCamWheelExerciseTemplate.getWheels()) {
                // Wheels are numbered from 1.
                fInsertRecords.add(new NircamWheelRecord(visit, wheel, getProgramID(), startOrder++));
            }
        } else if (template instanceof NirCamIprImagingTemplate) {
            NirCamIprImagingTemplate imagingTemplate = (NirCamIprImagingTemplate) template;

            templatesRecord.put("modules", imagingTemplate.getModuleAsString());

            templatesRecord.put("led_lamp", imagingTemplate.getLedLampAsString());
        } else if (template instanceof NirCamPilImagingTemplate) {

            NirCamPilImagingTemplate imagingTemplate = (NirCamPilImagingTemplate) template;

            templatesRecord.put("modules", imagingTemplate.getModuleAsString());

            int startOrder = 1;

            // All PIL exposures are written, numbered from 1, with no visit membership check.
            for (NirCamPilImagingExposureSpecification expSpec : imagingTemplate.getExposures()) {
                NircamPilImagingSpecRecord record = new NircamPilImagingSpecRecord(visit, expSpec, getProgramID(), startOrder);

                fInsertRecords.add(record);

                ++startOrder;
            }

        }

        // Only acquisition templates with acquisition enabled get the row; coronagraphy also
        // writes the acquisition target brightness as acquisition_mode.
        if (template instanceof NirCamTargetAcqTemplate && template.hasTargetAcqEnabled()) {
            targetAcqRecord = new NircamTargetAcqRecord(visit, (NirCamTargetAcqTemplate) template, getProgramID());

            if (template instanceof NirCamCoronTemplate) {
                targetAcqRecord.put("acquisition_mode", ((NirCamCoronTemplate) template).getAcqTargetBrightness());
            }

            fInsertRecords.add(targetAcqRecord);
        }
    }

    /**
     * Writes the MIRI template row and then dither and exposure rows by template type. settling
     * carries a settling duration into the next exposure record when the readout pattern changes
     * speed.
     */
    private void processMiriTemplates(JwstVisit visit, MiriTemplate template) {

        // Create the record.
        MiriTemplatesRecord record = new MiriTemplatesRecord(visit, getProgramID());
        fInsertRecords.add(record);
        int settling = 0;

        // Everything has a detector.
        record.put("detector", template.getDetector());

        MiriInstrument.MiriReadoutPattern lastReadoutPattern = null;

        // For darks the subarray is written only for IMAGER or ALL. An MRS detector replaces the
        // combined counts with short and long ones, and ALL writes the imager, short and long
        // values.
        if (template instanceof MiriDarkTemplate) {

            MiriDarkTemplate darkTemplate = (MiriDarkTemplate) template;
            record.put("test_pattern", darkTemplate.getTestPattern());

            // Put the subarray.
            if ((darkTemplate.getDetector() == MiriInstrument.MiriDetector.IMAGER) ||
                    (darkTemplate.getDetector() == MiriInstrument.MiriDetector.ALL)) {
                if (darkTemplate.getSubarray() == MiriInstrument.MiriSubarray.SLITLESSPRISM) {
                    // The slitless prism subarray is written as SUBPRISM, and any other subarray
                    // as itself.
                    record.put("subarray", "SUBPRISM");
                } else {
                    record.put("subarray", darkTemplate.getSubarray());
                }
            }

            // Create exposures.
            int i = 1;
            for (MiriDarkExposureSpecification exposure : darkTemplate.getExposures()) {
                if (visit.getExposures().contains(exposure)) {
                    // Dark exposures carry no dither id.
                    MiriExposureSpecificationRecord exposureRecord = new MiriExposureSpecificationRecord(visit, exposure, getProgramID(), i, settling, null);
                    if (darkTemplate.getDetector() == MiriInstrument.MiriDetector.MRS) {
                        exposureRecord.remove("number_of_integrations");
                        exposureRecord.remove("number_of_groups");
                        exposureRecord.put("number_of_groups_short", exposure.getNumberOfGroupsShort());
                        exposureRecord.put("number_of_groups_long", exposure.getNumberOfGroupsLong());
                        exposureRecord.put("number_of_integrations_short", exposure.getNumberOfIntegrationsShort());
                        exposureRecord.put("number_of_integrations_long", exposure.getNumberOfIntegrationsLong());
                    } else if (darkTemplate.getDetector() == MiriInstrument.MiriDetector.ALL) {
                        exposureRecord.put("readout_pattern", exposure.getReadoutPatternImager());
                        exposureRecord.put("readout_pattern_short", exposure.getReadoutPatternShort());
                        exposureRecord.put("readout_pattern_long", exposure.getReadoutPatternLong());
                        exposureRecord.put("number_of_groups", exposure.getNumberOfGroupsImager());
                        exposureRecord.put("number_of_groups_short", exposure.getNumberOfGroupsShort());
                        exposureRecord.put("number_of_groups_long", exposure.getNumberOfGroupsLong());
                        exposureRecord.put("number_of_integrations", exposure.getNumberOfIntegrationsImager());
                        exposureRecord.put("number_of_integrations_short", exposure.getNumberOfIntegrationsShort());
                        exposureRecord.put("number_of_integrations_long", exposure.getNumberOfIntegrationsLong());
                    }
                    fInsertRecords.add(exposureRecord);
                }
                i++;
            }

        } else if (template instanceof MiriImagingTemplate) {

            MiriImagingTemplate imagingTemplate = (MiriImagingTemplate) template;

            // Put the subarray.
            if (imagingTemplate.getSubarray() == MiriInstrument.MiriSubarray.SLITLESSPRISM) {
                record.put("subarray", "SUBPRISM");
            } else {
                record.put("subarray", imagingTemplate.getSubarray());
            }

            // Create dithers.
            int i = 1;
            // Each template dither gets a row, numbered by its template position, but only when
            // some imaging exposure of the visit uses it. The list of used dithers is rebuilt for
            // every template dither.
            for (MiriImagingDither dither : imagingTemplate.getDithers()) {
                List<MiriImagingDither> dithers = new LinkedList<>();
                for (JwstExposureSpecification exposure : visit.getExposuresByClassType(MiriImagingExposureSpecification.class)) {
                    dithers.add((MiriImagingDither) exposure.getDither());
                }
                if (dithers.contains(dither)) {
                    MiriImagingDitherRecord ditherRecord = new MiriImagingDitherRecord(visit, dither, getProgramID(), i);
                    fInsertRecords.add(ditherRecord);
                }
                i++;
            }

            // Create exposures.
            int j = 1;
            for (MiriImagingExposureSpecification exposure : imagingTemplate.getExposures()) {
                // Settling is decided only once a previous visit exposure exists. After SLOW, a
                // FAST or fast group-average pattern gets the settling duration; after any other
                // pattern, a SLOW one does. Example: SLOW then FAST gives the second exposure
                // settling, while FAST then FAST gives 0.
                if (visit.containsExposure(exposure)) {
                    // Determine if settling is necessary:
                    if (lastReadoutPattern != null) {
                        if (lastReadoutPattern.equals(MiriInstrument.MiriReadoutPattern.SLOW)) {
                            settling = (exposure.getReadoutPattern().equals(MiriInstrument.MiriReadoutPattern.FAST) ||
                                    MiriInstrument.MiriReadoutPattern.isFastGroupAvg(exposure.getReadoutPattern())) ? MiriTemplate.SETTLING_DURATION : 0;
                        } else {
                            settling = MiriInstrument.MiriReadoutPattern.SLOW.equals(exposure.getReadoutPattern()) ? MiriTemplate.SETTLING_DURATION : 0;
                        }
                    }
                    lastReadoutPattern = exposure.getReadoutPattern();

                    MiriExposureSpecificationRecord exposureRecord = new MiriExposureSpecificationRecord(visit, exposure, getProgramID(), j, settling,
                            ditherId(imagingTemplate.getDithers(), exposure.getDither()));
                    // Reset, so each exposure's settling reflects only its own transition.
                    settling = 0;
                    fInsertRecords.add(exposureRecord);
                }
                j++;
            }

        } else if (template instanceof MiriCpcTemplate) {

            MiriCpcTemplate cpcTemplate = (MiriCpcTemplate) template;

            // Put the subarray.
            record.put("subarray", cpcTemplate.getSubarray());

            // Create dithers.
            MiriCpcDither dither = cpcTemplate.getDither();
            // The CPC dither gets row 1 when any visit exposure uses it, and every written
            // exposure carries dither id 1.
            List<MiriImagingDither> dithers = new LinkedList<>();
            for (JwstExposureSpecification exposure : visit.getExposures()) {
                dithers.add((MiriImagingDither) exposure.getDither());
            }
            if (dithers.contains(dither)) {
                MiriImagingDitherRecord ditherRecord = new MiriImagingDitherRecord(visit, dither, getProgramID(), 1);
                fInsertRecords.add(ditherRecord);
            }

            // Create exposures.
            int i = 1;
            for (MiriCpcExposureSpecification exposure : cpcTemplate.getExposures()) {
                if (visit.getExposures().contains(exposure)) {
                    MiriExposureSpecificationRecord exposureRecord = new MiriExposureSpecificationRecord(visit, exposure, getProgramID(), i, settling, 1);
                    fInsertRecords.add(exposureRecord);
                }
                i++;
            }

        } else if (template instanceof MiriMimfTemplate) {

            MiriMimfTemplate mimfTemplate = (MiriMimfTemplate) template;

            // Create dithers.
            MiriMimfDither dither = mimfTemplate.getDither();
            List<MiriImagingDither> dithers = new LinkedList<>();
            for (JwstExposureSpecification exposure : visit.getExposures()) {
                dithers.add((MiriImagingDither) exposure.getDither());
            }
            if (dithers.contains(dither)) {
                MiriImagingDitherRecord ditherRecord = new MiriImagingDitherRecord(visit, dither, getProgramID(), 1);
                fInsertRecords.add(ditherRecord);
            }

            // Create exposures.
            MiriMimfExposureSpecification exposure = mimfTemplate.getExposure();
            if (visit.getExposures().contains(exposure)) {
                // The one MIMF exposure is numbered 1 with dither id 1; its exposure count column
                // is removed.
                MiriExposureSpecificationRecord exposureRecord = new MiriExposureSpecificationRecord(visit, exposure, getProgramID(), 1, settling, 1);
                exposureRecord.remove("number_of_exposures"); // MIMF has no NoE.
                fInsertRecords.add(exposureRecord);
            }

        } else if (template instanceof MiriExternalFlatTemplate) {

            MiriExternalFlatTemplate externalFlatTemplate = (MiriExternalFlatTemplate) template;

            // Put the subarray.
            if ((externalFlatTemplate.getDetector() == MiriInstrument.MiriDetector.IMAGER) ||
                    (externalFlatTemplate.getDetector() == MiriInstrument.MiriDetector.ALL)) {
                if (externalFlatTemplate.getSubarray() == MiriInstrument.MiriSubarray.SLITLESSPRISM) {
                    record.put("subarray", "SUBPRISM");
                } else {
                    record.put("subarray", externalFlatTemplate.getSubarray());
                }
            }

            // Create dithers.
            if (externalFlatTemplate.hasDithering()) {
                MiriExternalFlatDither dither = externalFlatTemplate.getDither();
                List<MiriExternalFlatDither> dithers = new LinkedList<>();
                for (JwstExposureSpecification exposure : visit.getExposures()) {
                    dithers.add((MiriExternalFlatDither) exposure.getDither());
                }
                if (dithers.contains(dither)) {

                    JwstAbstractDatabaseRecord ditherRecord;
                    // MRS two- and four-point patterns write an MRS dither row and set the primary
                    // channel; other patterns write the imaging dither row.
                    if ((dither.getDitherType() == MiriExternalFlatDither.MiriExternalFlatDitherType.MRS_2_POINT) ||
                            (dither.getDitherType() == MiriExternalFlatDither.MiriExternalFlatDitherType.MRS_4_POINT)) {
                        ditherRecord = new MiriMrsDitherRecord(visit, dither.getMrsDither(), getProgramID(), 1);
                        record.put("primary_channel", dither.getMrsDither().getPrimaryChannel());
                    } else {
                        ditherRecord = new MiriImagingDitherRecord(visit, dither.getImagingDither(), getProgramID(), 1);
                    }

                    fInsertRecords.add(ditherRecord);
                }
            }

            // Create exposures.
            int i = 1;
            for (MiriExternalFlatExposureSpecification exposure : externalFlatTemplate.getExposures()) {
                if (visit.getExposures().contains(exposure)) {
                    MiriMultiDetectorExposureSpecificationRecord exposureRecord = new MiriMultiDetectorExposureSpecificationRecord(visit, exposure, getProgramID(), i, settling, 1);
                    fInsertRecords.add(exposureRecord);
                }
                i++;
            }

        } else if (template instanceof MiriCoronTemplate) {

            MiriCoronTemplate coronTemplate = (MiriCoronTemplate) template;

            // Create exposures.
            List<JwstExposureSpecification> exposureList = coronTemplate.getScienceExposures();
            // Only the first two science exposures are written, numbered 1 and 2. The first
            // carries the template quadrant's index for acquisition, and the second the index of
            // its diagonal quadrant. Without a quadrant, neither gets the column.
            if (exposureList.size() > 0 && visit.getExposures().contains(exposureList.get(0))) {
                @SuppressWarnings("unchecked")
                JwstExposureSpecification exposure = exposureList.get(0);
                MiriExposureSpecificationRecord exposureRecord = new MiriExposureSpecificationRecord(visit, (MiriCoronExposureSpecification) exposure, getProgramID(), 1, settling, 1);
                Optional.ofNullable(coronTemplate.getQuadrant())
                        .map(MiriQuadrant::index)
                        .ifPresent(exposureRecord::putAcqQuadrant);
                fInsertRecords.add(exposureRecord);
            }
            if (exposureList.size() > 1 && visit.getExposures().contains(exposureList.get(1))) {
                @SuppressWarnings("unchecked")
                JwstExposureSpecification exposure = exposureList.get(1);
                MiriExposureSpecificationRecord exposureRecord = new MiriExposureSpecificationRecord(visit, (MiriCoronExposureSpecification) exposure, getProgramID(), 2, settling, 1);
                Optional.ofNullable(coronTemplate.getQuadrant())
                        .map(MiriQuadrant::diagonalQuadrant)
                        .map(MiriQuadrant::index)
                        .ifPresent(exposureRecord::putAcqQuadrant);
                fInsertRecords.add(exposureRecord);
            }

            // Create dither.
            if (coronTemplate.getDither().getDitherType() != MiriCoronDither.MiriCoronDitherType.NONE) {
                MiriCoronagraphyDitherRecord ditherRecord = new MiriCoronagraphyDitherRecord(visit, coronTemplate.getDither(), getProgramID(), 1);
                fInsertRecords.add(ditherRecord);
            }
            if (coronTemplate.getCoronFilter() != null) {
                record.put("coronagraph", coronTemplate.getCoronFilter().getMask().getName());
            }

        } else if (template instanceof MiriLrsTemplate) {

            MiriLrsTemplate lrsTemplate = (MiriLrsTemplate) template;

            // Put the subarray.
            if (lrsTemplate.getSubarray() == MiriInstrument.MiriSubarray.SLITLESSPRISM) {
                record.put("subarray", "SUBPRISM");
            } else {
                record.put("subarray", lrsTemplate.getSubarray());
            }

            // Create the dither.
            if (lrsTemplate.hasDithering()) {
                MiriLrsDither dither = lrsTemplate.getDither();
                MiriLrsDitherRecord ditherRecord = new MiriLrsDitherRecord(visit, dither, getProgramID(), 1);
                fInsertRecords.add(ditherRecord);
            }

            // Create exposures.
            int i = 1;
            // A verification exposure, when present, is written first as 1, and the science
            // exposure follows as 2; without it, the science exposure is 1. Both carry dither id 1
            // and are written without a visit membership check.
            Optional<MiriExposureSpecification> verifExposure = lrsTemplate.getVerificationExposure();
            if (verifExposure.isPresent()) {
                MiriExposureSpecificationRecord verifExposureRecord = new MiriExposureSpecificationRecord(true, visit, verifExposure.get(), getProgramID(), i, settling, 1);
                fInsertRecords.add(verifExposureRecord);
                i++;
            }
            MiriExposureSpecificationRecord exposureRecord = new MiriExposureSpecificationRecord(false, visit, lrsTemplate.getExposure(), getProgramID(), i, settling, 1);
            fInsertRecords.add(exposureRecord);

        } else if (template instanceof MiriMrsTemplate) {

            MiriMrsTemplate mrsTemplate = (MiriMrsTemplate) template;

            // Put the subarray.
            record.put("subarray", mrsTemplate.getSubarray());

            // Create dithers.
            int i = 1;
            // Same dither rule as for imaging, applied to the visit's MRS exposures.
            for (MiriMrsDither dither : mrsTemplate.getDithers()) {
                List<MiriMrsDither> dithers = new LinkedList<>();
                for (JwstExposureSpecification exposure : visit.getExposuresByClassType(MiriMrsExposureSpecification.class)) {
                    dithers.add((MiriMrsDither) exposure.getDither());
                }
                if (dithers.contains(dither)) {
                    MiriMrsDitherRecord ditherRecord = new MiriMrsDitherRecord(visit, dither, getProgramID(), i);
                    fInsertRecords.add(ditherRecord);
                }
                i++;
            }

            // Create exposures.
            int j = 1;
            for (MiriMrsExposureSpecification exposure : mrsTemplate.getExposures()) {
                // Determine if settling is necessary:
                if (lastReadoutPattern != null) {
                    // For MRS, settling compares the previous template exposure's short-detector
                    // pattern with this exposure's long-detector pattern. The previous pattern
                    // moves on with every template exposure, whether or not that exposure is in
                    // the visit.
                    if (lastReadoutPattern.equals(MiriInstrument.MiriReadoutPattern.SLOW)) {
                        settling = (exposure.getReadoutPatternLong().equals(MiriInstrument.MiriReadoutPattern.FAST) ||
                                MiriInstrument.MiriReadoutPattern.isFastGroupAvg(exposure.getReadoutPatternLong())) ? MiriTemplate.SETTLING_DURATION : 0;
                    } else {
                        settling = exposure.getReadoutPatternLong().equals(MiriInstrument.MiriReadoutPattern.SLOW) ? MiriTemplate.SETTLING_DURATION : 0;
                    }
                }
                lastReadoutPattern = exposure.getReadoutPatternShort();
                if (visit.getExposures().contains(exposure)) {
                    // The dither id is the dither's template position, or null.
                    MiriMultiDetectorExposureSpecificationRecord exposureRecord = new MiriMultiDetectorExposureSpecificationRecord(visit, exposure, getProgramID(), j, settling,
                            ditherId(mrsTemplate.getDithers(), exposure.getDither()));
                    fInsertRecords.add(exposureRecord);
                }

                // Make sure primary channel is retained in the MRS templates.
                if (mrsTemplate.getPrimaryChannel() != null) {
                    record.put("primary_channel", mrsTemplate.getPrimaryChannel());
                }
                j++;
                settling = 0;
            }

        } else if (template instanceof MiriWfssTemplate) {

            MiriWfssTemplate wfssTemplate = (MiriWfssTemplate) template;

            record.put("subarray", wfssTemplate.getSubarray());

            // The exposures in sequence order (a pure parallel has its one exposure), numbered by
            // their place in the template. Each dither of the visit's exposures gets one row,
            // under the dither's own id.
            List<MiriExposureSpecification<?>> exposures = wfssTemplate.isPureParallel()
                    ? List.of(wfssTemplate.getPureParallelExposure())
                    : wfssTemplate.getExposureSequences().stream().flatMap(s -> s.getExposures().stream()).toList();
            // Ids of dithers already written, so each dither number gets exactly one row even when
            // several exposures share it.
            Set<Integer> ditherIds = new HashSet<>();
            int i = 1;
            for (MiriExposureSpecification<?> exposure : exposures) {
                if (visit.containsExposure(exposure)) {
                    Integer ditherId = null;
                    if (exposure.hasDithering() && exposure.getDither() instanceof MiriWfssDither dither) {
                        ditherId = dither.getNumber();
                        if (ditherIds.add(ditherId)) {
                            // Direct image exposures use the direct image dither record and the
                            // others the WFSS dither record. An exposure whose dither is not a
                            // MiriWfssDither keeps a null dither id.
                            fInsertRecords.add(exposure instanceof MiriWfssDirectImageExposureSpecification
                                    ? new MiriWfssDirectImageDitherRecord(visit, dither, getProgramID(), ditherId)
                                    : new MiriWfssDitherRecord(visit, dither, getProgramID(), ditherId));
                        }
                    }
                    fInsertRecords.add(new MiriExposureSpecificationRecord(visit, exposure, getProgramID(), i, settling, ditherId));
                }
                i++;
            }

        } else if (template instanceof MiriMrsCrossGratingTemplate) {

            MiriMrsCrossGratingTemplate mrsCrossGratingTemplate = (MiriMrsCrossGratingTemplate) template;

            int i = 1;
            for (MiriMrsCrossGratingExposureSpecification exposure : mrsCrossGratingTemplate.getExposures()) {
                if (visit.getExposures().contains(exposure)) {
                    MiriExposureSpecificationRecord exposureRecord = new MiriExposureSpecificationRecord(visit, exposure, getProgramID(), i, settling, null);
                    fInsertRecords.add(exposureRecord);
                }
                i++;
            }

            // The primary channel is set once, after all exposures.
            record.put("primary_channel", mrsCrossGratingTemplate.getPrimaryChannel());
        }

        // Create any needed target acquisition records.
        if (template instanceof MiriTargetAcqTemplate) {
            MiriTargetAcqTemplate targetAcqTemplate = (MiriTargetAcqTemplate) template;
            // Same acquisition rule as for NIRISS.
            if (targetAcqTemplate.getUserAcqTarget() != PredefinedTarget.NONE && !(targetAcqTemplate.getActualAcqTarget() instanceof JwstGenericTarget)) {
                MiriTargetAcqRecord targetAcqRecord = new MiriTargetAcqRecord(visit, targetAcqTemplate, getProgramID());
                fInsertRecords.add(targetAcqRecord);
            }
        }
    }

    private Integer getUniqueId(Object element, Map<Object, Integer> map) {
        // Ids are handed out in first-seen order: the first element gets 1 plus the size of an
        // empty map, that is 1, and the next gets 2. A repeated element keeps its id.
        return map.computeIfAbsent(element, key -> 1 + map.size());
    }

    private Map<Object, Integer> getVisitUniqueIds(JwstVisit visit) {
        // Identity map, so two equal but distinct objects get different ids. Metadata objects and
        // slitlet collections share one counter per visit.
        return fVisitUniqueIds.computeIfAbsent(visit, key -> new IdentityHashMap<>());
    }

    private Integer getVisitUniqueId(JwstVisit visit, Object element) {
        return getUniqueId(element, getVisitUniqueIds(visit));
    }

    private Map<Object, Integer> getObservationUniqueIds(JwstObservation observation) {
        // Equality map, so equal elements share an id within an observation.
        return fObservationUniqueIds.computeIfAbsent(observation, key -> new HashMap<>());
    }

    private Integer getObservationUniqueId(JwstObservation observation, Object element) {
        return getUniqueId(element, getObservationUniqueIds(observation));
    }

    private boolean hasObservationUniqueId(JwstObservation observation, Object element) {
        return getObservationUniqueIds(observation).containsKey(element);
    }

    /**
     * The key is (configuration, exposure order number). A new key reuses the id of the same
     * configuration at the previous exposure number; otherwise it takes one more than the largest
     * id so far. Example: C at 1 gets 1, C at 2 reuses 1, D at 3 gets 2, and C at 5 gets 3.
     */
    private Integer getMsaConfigUniqueId(JwstVisit visit, MsaConfigurationProvider msaConfig, int configNumber) {
        final Map<Object, Integer> uniqueIds = fMsaConfigIds.computeIfAbsent(visit, key -> new HashMap<>());
        final Tuple2<MsaConfigurationProvider, Integer> key = Tuple2.of(msaConfig, configNumber);
        return uniqueIds.computeIfAbsent(key, element -> calculateConfigID(msaConfig, configNumber, uniqueIds));
    }

    private int calculateConfigID(MsaConfigurationProvider msaConfig, int configNumber, Map<Object, Integer> uniqueConfigIds) {
        int id;
        Integer newId = uniqueConfigIds.getOrDefault(Tuple2.of(msaConfig, configNumber - 1), null);
        if (newId == null) {
            // An empty map gives a maximum of 0, so the first id is 1.
            id = uniqueConfigIds.values().stream().max(Integer::compareTo).orElse(0) + 1;
        } else {
            id = newId;
        }
        return id;
    }

    private boolean configIdExists(JwstVisit visit, MsaConfigurationProvider msaConfig, int configNumber) {
        // True when the configuration already has an id at this exposure or the one before.
        // addMsaRecords then writes no new shutter rows, since the shared id already has them.
        Tuple2<MsaConfigurationProvider, Integer> key1 = Tuple2.of(msaConfig, configNumber - 1);
        Tuple2<MsaConfigurationProvider, Integer> key2 = Tuple2.of(msaConfig, configNumber);
        return Optional.ofNullable(fMsaConfigIds.get(visit)).map(m -> m.containsKey(key1) || m.containsKey(key2)).orElse(false);
    }

    private Integer getProposalUniqueId(Object element) {
        // Proposal-wide ids, used for MSA sources.
        return getUniqueId(element, fProposalUniqueIds);
    }

  /**
   * Writes the MSA rows for one exposure's configuration: shutter rows once per configuration id,
   * source rows, slitlet metadata rows per secondary dither, and an at-exposure row linking the
   * exposure order number to the configuration and slitlet ids. A null configuration writes
   * nothing.
   */
  private void addMsaRecords(MsaConfigurationProvider config, JwstVisit visit, NirSpecMosExposureSpec spec, int exposureOrderNumber, int numExposures) {
    if (config == null) {
      return;
    }

    // Shutters in this initial state are left out of the shutter rows.
    final ShutterState defaultState = config.getShutterConfig().getInitialShutterState();

    // determine id numbers for things needed here
    final JwstObservation observation = visit.getObservation();
    // Slitlets are single shutters only for single-shutter configurations of catalog targets.
    final boolean singletonSlitlets = MsaSearchEngine.useSingletonSlitlets(config, observation.getTarget() instanceof MsaCatalogTarget);
    final int visitNum = visit.getNumber();
    final int obsNum = observation.getNumber();
    final int programId = getProgramID();

    // Shutter rows go with the first use of a configuration id; see configIdExists.
    if (!configIdExists(visit, config, exposureOrderNumber)) {
      // add the shutter records
      int msaConfigId = getMsaConfigUniqueId(visit, config, exposureOrderNumber);
      // this adds to fMultiValueRecords
      addShutterRecords(config, msaConfigId, defaultState, visitNum, obsNum, programId);
    }

    Integer slitletId = null;
    final List<PlannedExposure> mosExposures = (spec != null) ? spec.getMsaExposures() : null;
    MsaSearchEngine searchEngine = MsaSearchEngine.forModel(MsaInstrumentModel.getInstance());
    // With planned MOS exposures, each one is a secondary dither position with its own pointing
    // and sources.
    if (mosExposures != null && !mosExposures.isEmpty()) {
      int secondaryDitherIndex = 0;
      for (PlannedExposure pe : mosExposures) {
        final List<Source> pointing = new ArrayList<>(spec.getTargetSet(pe));
        final PointingAndOrient pao = pe.getPointingAndOrient();
        // Sources are mapped to the shutters they fall in at this pointing and orientation.
        Map<ShutterIndex, Set<Source>> sources = searchEngine.makeLocationSourceMap(pointing, pao);
        // Without a master background, open slitlets holding no source get a synthetic one, so
        // every slitlet has a source.
        if (!config.getMasterBackground()) {
          includeSyntheticSources(sources, config.getShutterConfig(), pao, singletonSlitlets);
        }
        pointing.addAll(sources.values().stream().flatMap(Set::stream).filter((Source s) -> !pointing.contains(s)).collect(toList()));
        // add any background sources not already in the pointing to the list
        populateSourceRecords(programId, observation, pointing);
        // Metadata is computed only for planned configurations. The slitlet id comes from the
        // first exposure's metadata object and is reused for the rest.
        if (config instanceof PlannedConfiguration) {
          ConfigurationMetaData md = searchEngine.calculateMetaData(config, sources, singletonSlitlets);
          if (slitletId == null) {
            slitletId = getVisitUniqueId(visit, md);
          }
          // causes the number of slitlets rows to be (numExposures*numSecondaryDithers)
          for (int i = 1; i <= numExposures; i++) {
            // Dither indices run across positions. Example: with 2 exposures per position,
            // positions 0, 1 and 2 give indices 1 and 2, 3 and 4, and 5 and 6.
            populateMetaData(((PlannedConfiguration) config), programId, slitletId, (secondaryDitherIndex * numExposures) + i, visitNum, observation, visit, md, pao, singletonSlitlets);
          }
        }
        secondaryDitherIndex++;
      }
    } else if (config instanceof ManualConfiguration && config != PredefinedConfiguration.ALLOPEN && config != PredefinedConfiguration.ALLCLOSED) {
      // no planned exposures are available for this configuration
      ConfigurationMetaData md;
      // Manual configurations other than all-open and all-closed, without planned exposures, get
      // one metadata set repeated for each exposure. Synthetic sources come from the spec's
      // pointing only when there is no master background and a spec exists. Otherwise the
      // orientation stays null and the metadata is computed without sources.
      PointingAndOrient pao = null;
      if (!config.getMasterBackground() && spec != null) {
        final Map<ShutterIndex, Set<Source>> sources = new HashMap<>();
        pao = spec.getMsaPointingAndOrient();
        includeSyntheticSources(sources, config.getShutterConfig(), spec.getMsaPointingAndOrient(), singletonSlitlets);
        md = searchEngine.calculateMetaData(config, sources, singletonSlitlets);
        final List<Source> pointing = sources.values().stream().flatMap(Set::stream).collect(toList());
        populateSourceRecords(programId, observation, pointing);
      } else {
        md = searchEngine.calculateMetaData(config, Map.of(), singletonSlitlets);
      }
      slitletId = getVisitUniqueId(visit, md);
      for (int i = 1; i <= numExposures; i++) {
        populateMetaData(((ManualConfiguration) config), programId, slitletId, i, visitNum, observation, visit, md, pao, singletonSlitlets);
      }
    }
    // Acquisition records use exposure order 0 and get no at-exposure row. slitletId stays null
    // when neither branch computed metadata.
    if (exposureOrderNumber > 0) {
      int msaConfigId = getMsaConfigUniqueId(visit, config, exposureOrderNumber);
      fInsertRecords.add(new NirspecMsaAtExposureSpecRecord(programId, visitNum, obsNum, msaConfigId, slitletId, exposureOrderNumber, config.getMasterBackground(), defaultState, config.getName()));
    }
  }

  /**
   * For each slitlet of the configuration with no shutter already holding a source, puts a source
   * at its middle shutter. The source is a cached one that falls in that shutter at this pointing,
   * or else a new thin source at the shutter centre.
   */
  private void includeSyntheticSources(Map<ShutterIndex, Set<Source>> sources, Configuration config, PointingAndOrient pao, boolean singletonSlitlets) {
    final MsaInstrumentModel msaInstrumentModel = MsaInstrumentModel.getInstance();
    final MSA msa = MSA.getInstance();
    MsaSearchEngine.forModel(msaInstrumentModel).calculateConfigSlitlets(config, singletonSlitlets).stream().filter((Collection<ShutterIndex> c) -> {
      return c.stream().noneMatch(sources::containsKey);
    }).forEach((Collection<ShutterIndex> c) -> {
      // Shutters are sorted by spatial index and the one at size / 2 is taken: with 3 shutters
      // that is the middle one, and with 2 the second.
      final List<ShutterIndex> list = c.stream().sorted(comparing(ShutterIndex::spatial)).collect(toList());
      final ShutterIndex key = list.get(list.size() / 2);
      final Source source = fSourceCache.stream().filter((Source s) -> {
        return msa.getLocationOfSourceWithinShutter(key, fromCoords(s.position()), pao).isPresent();
      }).findFirst().orElseGet(() -> {
        // New synthetic sources have id -1 and stellarity 0.0.
        return new ThinSource(-1, msa.msaToSky(msa.getShutterCenterInMsaFrame(key), pao).getCoords()) {
          @Override
          public Double getStellarity() {
            return 0.0;
          }

        };
      });
      // Cached or new, the source joins the cache and becomes the only source of the chosen
      // shutter in the caller's map, so later exposures of the visit reuse the same object.
      fSourceCache.add(source);
      sources.put(key, Sets.newHashSet(source));
    });
  }

  private void addShutterRecords(MsaConfigurationProvider config, int msaConfigId, ShutterState defaultState, int visitNum, int obsNum, int programId) {
    NirSpecMsaShutterRecord record = new NirSpecMsaShutterRecord(msaConfigId, visitNum, obsNum, programId);
    // Every MSA location is checked. Only controllable shutters whose state differs from the
    // default are listed, and a record that lists none is dropped.
    for (MsaLocation msaLocation : MsaLocation.getUniverseIterator()) {
      final ShutterState state = config.getShutterConfig().getShutterState(msaLocation);
      if (defaultState != state && state.canControl()) {
        record.addMsaLocation(msaLocation);
      }
    }
    if (!record.isEmpty()) {
      fMultiValueRecords.add(record);
    }
  }

  private void populateSourceRecords(int programId, JwstObservation observation, List<Source> pointing) {
    // One source record per observation, created on first use and registered in the multi-row list
    // at that moment, so its place in the output is fixed by that first use.
    NirSpecSourceRecord record = fSourceRecords.computeIfAbsent(observation, obs -> {
      NirSpecSourceRecord lRecord = new NirSpecSourceRecord(programId, obs);
      fMultiValueRecords.add(lRecord);
      return lRecord;
    });
    for (Source source : pointing) {
      // Ids are proposal-wide, so a source already written for any observation is skipped here,
      // even one that went into another observation's record.
      if (fProposalUniqueIds.containsKey(source)) {
        // this source is represented
        continue;
      }
      getProposalUniqueId(source);
      record.addSource(source);
    }
  }

  private void populateMetaData(final PlannedConfiguration config, final int programId, final int slitletId, int ditherIndex, int visitNum, final JwstObservation aptObs, final JwstVisit visit, ConfigurationMetaData md, PointingAndOrient pao, boolean singletonSlitlets) {
    // No metadata means no rows.
    if (md == null) {
      return;
    }
    // Slitlet information is computed on demand when the configuration has none for this slitlet
    // mode.
    if (config.getSlitletsInformation(singletonSlitlets).isEmpty()) {
      MsaSearchEngine.forModel(MsaInstrumentModel.getInstance()).computeSlitlets(ImmutableSet.of(config), singletonSlitlets);
    }
    // add fInsertRecord for this slitlet metadata record
    NirSpecMsaMetadataRecord nirspecMsaMetadataRecord = new NirSpecMsaMetadataRecord(programId, slitletId, ditherIndex, visitNum, aptObs.getNumber());
    // One metadata record per dither index. Slitlets are then visited in order of their smallest
    // shutter index, each with a visit-unique id for its shutter collection object.
    fInsertRecords.add(nirspecMsaMetadataRecord);
    // for each slitlet in the exposure...
    config.getSlitletsInformation(singletonSlitlets).stream().sorted((s1, s2) -> s1.stream().sorted().findFirst().get().compareTo(s2.stream().sorted().findFirst().get())).forEach((Collection<ShutterIndex> slitletSlots) -> {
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
    slitletSlots.stream().sorted().forEach((ShutterIndex shutterIndex) -> {
      final ShutterMetaData shutterMetaData = md.getShutterMetaData(shutterIndex);
      // Invalid shutters give no row.
      if (!shutterMetaData.isValid()) {
        return;
      }
      List<Source> shutterMetaDataSources = ImmutableList.copyOf(shutterMetaData.getSources());
      // Background shutters write identifier 0 with no position under a master background or when
      // they hold no sources, and one row per source otherwise. Non-background shutters without
      // sources write nothing.
      if (shutterMetaData.getReason() == Reason.BACKGROUND || shutterMetaDataSources.isEmpty()) {
        if (shutterMetaData.getReason() == Reason.BACKGROUND) {
          // background shutters use identifier 0 under a master background or when they have no sources
          if (config.getMasterBackground() || shutterMetaDataSources.isEmpty()) {
            nirspecMsaMetadataRecord.addMetaDataRecord(0, shutterState.getShutterState(shutterIndex), shutterMetaData, shutterIndex, null, slitletId);
          } else {
            for (Source source : shutterMetaData.getSources()) {
              nirspecMsaMetadataRecord.addMetaDataRecord(source.getId(), shutterState.getShutterState(shutterIndex), shutterMetaData, shutterIndex, null, slitletId);
            }
          }
        }
        return;
      }
      for (Source source : shutterMetaDataSources) {
        MsaCoords point = fromCoords(source.position());
        // Each source's position within the shutter comes from the pointing and orientation; the
        // row marks the slitlet's primary source, matched by identity.
        final MsaPoint msa = MSA.getInstance().getLocationOfSourceWithinShutter(point, pao).get();
        assert fProposalUniqueIds.containsKey(source);
        nirspecMsaMetadataRecord.addMetaDataRecord(source.getId(), shutterState.getShutterState(shutterIndex), shutterMetaData, shutterIndex, msa, slitletId, source == primarySource);
      }
    });
  }

  /**
   * Writes NIRSpec exposure rows numbered by template position, plus MSA rows for the exposures
   * that export them.
   */
  private void addNirspecExposures(List<? extends NirSpecExposureSpecification> exposures, JwstVisit visit) {
    int obsOrder = 1;

    // Each time a NIRSPEC exposure is encountered, add its exposure record(s) to the DB
    for (NirSpecExposureSpecification exp : exposures) {
      if (visit.getExposures().contains(exp)) {
        NirSpecExposureSpecificationRecord rec = new NirSpecExposureSpecificationRecord(visit, exp, getProgramID(), obsOrder, false);
        fInsertRecords.add(rec);

        // Exposures without an MSA export still use up their number.
        if (!exp.shouldExportMsaRecords()) {
          ++obsOrder;
          continue;
        }
        // MOS exposures with planned MSA exposures pass one exposure per secondary dither, or 1
        // without a dither. Focus and MIMF exposures use their template's configuration. Others
        // use their own configuration, with the MOS spec passed only for MOS exposures.
        if (exp instanceof NirSpecMosExposureSpec && !((NirSpecMosExposureSpec) exp).getMsaExposures().isEmpty()) {
          final MsaConfigurationProvider clearMsaConfigurationProvider = exp.getMsaConfiguration();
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
          rec.put("leakcal", ifuSpec.isLeakCal());
        }
      }
      ++obsOrder;
    }
  }

  /**
   * Numbering starts at obsOrder and advances for every exposure in the list, written or not.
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

  /**
   * Numbers from 1.
   */
  private void addNirissExposures(List<? extends NirissExposureSpecification> exposures, JwstVisit visit, boolean aecs) {
    addNirissExposures(exposures, visit, 1, aecs);
  }

  private void addFgsExposures(List<? extends FgsExposureSpecification> exposures, JwstVisit visit) {
    // FGS exposures are numbered by list position, and those outside the visit still use up a
    // number.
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
    // A TreeSet sorts the diagnostic records by their natural order and keeps only one of any
    // records that compare equal.
    Set<AptDiagnosticsRecord> diagnosticsRecords = new TreeSet<>();
    for (Diagnostic diagnostic : fProp.getDiagnosticsIncludingChildren()) {
      diagnosticsRecords.addAll(AptDiagnosticsRecord.createRecords(fProp, diagnostic));
    }
    fInsertRecords.addAll(diagnosticsRecords);
  }

  private void resetGroupIDs() {
    fCurrentGroupID = 0;
  }

  public int getFreshGroupID() {
    // The first id after a reset is 1, then 2, and so on.
    fCurrentGroupID++;
    return fCurrentGroupID;
  }

  /**
   * Use debugLastInsertion() as needed to get the SQL insert statement of the record
   * most recently added to fInsertRecords.
   */
  private String debugLastInsertion() {
    // Throws IndexOutOfBoundsException when nothing has been inserted.
    return fInsertRecords.get(fInsertRecords.size() - 1).sql();
  }

  @Deprecated
  public static final String computeVisitId(JwstVisit visit, JwstObservation obs, int propID) {
    // Example: program 12345, observation 7 and visit 3 give "12345007003", the layout
    // extractObsAndVisNumbers reads back.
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
    /**
     * The one SQL function name that records can use as a value.
     */
    SYSDATETIMEOFFSET;
  }

}
