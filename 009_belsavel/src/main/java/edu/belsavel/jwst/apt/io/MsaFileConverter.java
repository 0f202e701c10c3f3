/*
 * Converts MSA catalogs and their nested candidate sets between the in-memory model and JAXB
 * types, in both directions. On the way out, convertToJaxb(MsaCatalog, Map) registers the catalog
 * in an identity cache, walks the subset tree depth first and sorts each smart set's filters into
 * per-kind lists. It records the catalog's creator either as an internal catalog name or as CSV
 * text. On the way in, convertToMsaCatalog rebuilds the catalog through one of three importer
 * paths, then convertToTinaDocumentSet recreates each subset under its parent, replaying filter
 * creation through the catalog's smart set builder. MsaCatalogCloner chains the two directions to
 * produce a separate catalog.
 */
package edu.belsavel.jwst.apt.io;

import static java.util.Optional.ofNullable;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import edu.belsavel.apt.io.ColumnatedDataImporter;
import edu.belsavel.apt.io.DataColumn;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstTargets;
import edu.belsavel.jwst.apt.model.MsaCatalogTargetFolder;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.model.msa.catalogs.InternalCatalogImporter;
import edu.belsavel.jwst.apt.model.msa.catalogs.InternalCatalogImporter.Catalogs;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaBooleanFilterDefinition;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaBooleanFilterDefinition.MsaBooleanFilter;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet.TinaDocumentElementSet;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCoordinatesFilterDefinition;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCoordinatesFilterDefinition.MsaCoordinatesFilter;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCustomCandidateSet;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaMagnitudeErrorFilterDefinition;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaMagnitudeErrorFilterDefinition.MagnitudeErrorFilter;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaMagnitudeFilterDefinition;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaMagnitudeFilterDefinition.MagnitudeFilter;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaNumberFilterDefinition;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaNumberFilterDefinition.NumberFilter;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaNumericFilterDefinition;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaNumericFilterDefinition.MsaNumericFilter;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaRedshiftFilterDefinition;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaRedshiftFilterDefinition.RedshiftFilter;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaScriptedFilterDefinition;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaScriptedFilterDefinition.ScriptedFilter;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaSizeFilterDefinition;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaSizeFilterDefinition.SizeFilter;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaSmartCandidateSet;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaSmartCandidateSetBuilder;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaSourceFilter;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaWeightFilterDefinition;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaWeightFilterDefinition.WeightFilter;
import edu.belsavel.jwst.apt.model.msa.io.MsaSourceExporter;
import edu.belsavel.jwst.apt.model.msa.io.MsaSourceImporter;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbAllFilter;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbBooleanFilter;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbCatalogType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbColumnAssignmentType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbCoordinatesFilter;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbCustomCandidateSet;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbMagnitudeErrorFilter;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbMagnitudeFilter;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbNumberFilter;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbNumericFilter;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbRedshiftFilter;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbScriptedFilter;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbSizeFilter;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbSmartCandidateSet;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbSourceImportType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbSubCatalog;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbWeightFilter;
import edu.belsavel.tina.form.actions.ChangeContextAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.AbstractTinaCloner;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.angle.Angle;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MsaFileConverter {

  /**
   * Configures a file-based importer from its JAXB form. When jaxb is null, nothing is touched.
   * When the reader is missing or rejects the table, the file and format stay set but no column
   * mapping is applied.
   */
  private static void convertToDm(JaxbSourceImportType jaxb, MsaSourceImporter dm) {
    if (jaxb == null) {
      return;
    }
    dm.setFileToImport(jaxb.getFileChoice().getFileName());
    dm.setFileFormat(jaxb.getFileChoice().getImportFormat());
    // The reader is checked only after the file and format are set, so it sees the file chosen
    // above. Mapping columns on a table that failed this check is never attempted.
    if (dm.getReader() == null || !dm.getReader().tableIsAcceptablyFormatted()) {
      return;
    }
    // Keys are table column names and values are source field names. If the same column name
    // appears in two assignments, the later one wins because HashMap.put replaces the earlier
    // value.
    Map<String, String> columnToValue = Maps.newHashMap();
    for (JaxbColumnAssignmentType columnAssignment : jaxb.getColumnAssignments()) {
      columnToValue.put(columnAssignment.getColumnName(), columnAssignment.getSourceField());
    }
    dm.mapColumnsToSourceFields(columnToValue);
  }

  /**
   * Only the catalog's serialization string is stored. The inbound side passes this string to
   * Catalogs.valueOf, so it must be a constant name of that enum or the rebuild throws.
   */
  private static JaxbSourceImportType convertToJaxb(InternalCatalogImporter dm) {
    JaxbSourceImportType jaxb = new JaxbSourceImportType();
    jaxb.setInternalType(dm.getCatalogAsSerializationString());
    return jaxb;
  }

  /**
   * Ids come from the cache size at the moment of insertion, and the catalog is registered before
   * any subset. With an empty cache the catalog gets 0, its first subset 1, that subset's first
   * child 2, and so on in depth-first preorder.
   */
  public static JaxbCatalogType convertToJaxb(MsaCatalog iCatalog, Map<Object, Integer> iCatalogCache) {
    int id = iCatalogCache.size();
    iCatalogCache.put(iCatalog, id);

    // Catalog itself.
    JaxbCatalogType catalog = new JaxbCatalogType();
    catalog.setId(id);
    catalog.setName(iCatalog.getName());
    // A null or empty image name is not written, so the JAXB field stays unset in both cases.
    if (iCatalog.getAssociatedImage() != null && !iCatalog.getAssociatedImage().isEmpty()) {
      catalog.setAssociatedImage(iCatalog.getAssociatedImage());
    }

    // All subsets, these shouldn't be circular.
    List<JaxbSubCatalog> lSubCatalogs = Lists.newArrayList();
    // Each subset call registers itself and its descendants in the same cache, so ids keep
    // counting across the whole tree.
    for (TinaDocumentElementSet lSubSet : iCatalog.getSubSets()) {
      lSubCatalogs.add(convertToJaxb(lSubSet, iCatalogCache));
    }

    catalog.setAstrometricAccuracy(iCatalog.getAstrometricAccuracy());

    // Add the subsets.
    catalog.getSubCatalogs().addAll(lSubCatalogs);

    // Add the creator.
    TinaDocumentElement lImporter = iCatalog.getCreator();
    // The creator's type decides how the sources are stored. An internal importer is kept by name
    // only. A file importer has the whole catalog exported as CSV text, which leaves the source
    // importer field unset. With any other creator neither field is written, so the inbound side
    // takes its no-importer branch.
    if (lImporter instanceof InternalCatalogImporter) {
      catalog.setSourceImporter(convertToJaxb((InternalCatalogImporter) lImporter));
    } else if (lImporter instanceof MsaSourceImporter) {
      catalog.setCatalogAsCsv(MsaSourceExporter.exportToCsv(iCatalog, true));
    }

    return catalog;
  }

  /**
   * Converts one subset and, recursively, its children. The set is given its id and registered in
   * the cache before its children are converted, which keeps the preorder numbering. The cache is
   * only written here, never read.
   */
  private static JaxbSubCatalog convertToJaxb(TinaDocumentElementSet iDm, Map<Object, Integer> iCache) {
    // Since the subset might have sub sets, which might be loops, take note of the hierarchy.
    JaxbSubCatalog lJaxb = new JaxbSubCatalog();
    lJaxb.setName(iDm.getName());
    // Only smart and custom candidate sets are supported. Any other subset class raises
    // IllegalArgumentException, which aborts the whole catalog conversion.
    if (iDm instanceof MsaSmartCandidateSet) {
      int id = iCache.size();
      iCache.put(iDm, id);
      JaxbSmartCandidateSet lCsJaxb = convertToJaxbSmartCandidateSet((MsaSmartCandidateSet) iDm);
      lCsJaxb.setId(id);
      lJaxb.setSmartCandidateSet(lCsJaxb);
    } else if (iDm instanceof MsaCustomCandidateSet) {
      int id = iCache.size();
      iCache.put(iDm, id);
      JaxbCustomCandidateSet lCsJaxb = convertToJaxbCustomCandidateSet((MsaCustomCandidateSet) iDm);
      lCsJaxb.setId(id);
      lJaxb.setCustomCandidateSet(lCsJaxb);
    } else {
      throw new IllegalArgumentException("Can't convert " + iDm + " unrecognized class " + iDm.getClass());
    }

    List<JaxbSubCatalog> lSubCatalogs = Lists.newArrayList();
    for (TinaDocumentElementSet lSubSet : iDm.getSubSets()) {
      lSubCatalogs.add(convertToJaxb(lSubSet, iCache));
    }

    // Children are added only when there are some, so a leaf subset leaves its JAXB child list
    // untouched.
    if (!lSubCatalogs.isEmpty()) {
      lJaxb.getSubCatalogs().addAll(lSubCatalogs);
    }

    return lJaxb;
  }

  private static JaxbCustomCandidateSet convertToJaxbCustomCandidateSet(MsaCustomCandidateSet iDm) {
    final JaxbCustomCandidateSet lJaxb = new JaxbCustomCandidateSet();
    // A custom set is stored as the positions of its sources within the owning catalog. The
    // inbound side resolves them again with sourcesForIndexes, so the catalog's source order must
    // match on both sides.
    lJaxb.getIndexes().addAll(iDm.getCatalog().indexesOf(iDm.getSources()));
    return lJaxb;
  }

  /**
   * Sorts the smart set's filters into one list per JAXB kind, keeping their order within each
   * kind. The order across kinds is not kept. The instanceof chain takes the first match, and a
   * filter matching no branch is not written at all.
   */
  private static JaxbSmartCandidateSet convertToJaxbSmartCandidateSet(MsaSmartCandidateSet iDm) {
    JaxbSmartCandidateSet lJaxb = new JaxbSmartCandidateSet();

    List<JaxbMagnitudeFilter> lMagFilters = Lists.newArrayList();
    List<JaxbMagnitudeErrorFilter> lMagErrFilters = Lists.newArrayList();
    List<JaxbSizeFilter> lSizeFilters = Lists.newArrayList();
    List<JaxbRedshiftFilter> lRedshiftFilters = Lists.newArrayList();
    List<JaxbWeightFilter> lWeightFilters = Lists.newArrayList();
    List<JaxbCoordinatesFilter> lCoordinatesFilters = new Vector<>();
    final List<JaxbAllFilter> lAllFilters = new Vector<>();
    final List<JaxbScriptedFilter> lScriptedFilters = new Vector<>();
    final List<JaxbNumberFilter> lNumberFilters = new Vector<>();
    final List<JaxbBooleanFilter> lBooleanFilters = new Vector<>();
    final List<JaxbNumericFilter> lNumericFilters = new Vector<>();

    for (MsaSourceFilter lFilter : iDm.getFilters()) {
      if (lFilter instanceof MagnitudeFilter) {
        lMagFilters.add(convertToJaxbMagnitudeFilter((MagnitudeFilter) lFilter));
      } else if (lFilter instanceof MagnitudeErrorFilter) {
        lMagErrFilters.add(convertToJaxbMagnitudeFilter((MagnitudeErrorFilter) lFilter));
      } else if (lFilter instanceof SizeFilter) {
        lSizeFilters.add(convertToJaxbSizeFilter((SizeFilter) lFilter));
      } else if (lFilter instanceof RedshiftFilter) {
        lRedshiftFilters.add(convertToJaxbRedshiftFilter((RedshiftFilter) lFilter));
      } else if (lFilter instanceof WeightFilter) {
        lWeightFilters.add(convertToJaxbWeightFilter((WeightFilter) lFilter));
      } else if (lFilter instanceof MsaCoordinatesFilter) {
        lCoordinatesFilters.add(convertToJaxbCoordinatesFilter((MsaCoordinatesFilter) lFilter));
      } else if (lFilter instanceof ScriptedFilter) {
        lScriptedFilters.add(convertToJaxbScriptedFilter((ScriptedFilter) lFilter));
      } else if (lFilter instanceof NumberFilter) {
        lNumberFilters.add(convertToJaxbNumberFilter((NumberFilter) lFilter));
      } else if (lFilter instanceof MsaBooleanFilter) {
        lBooleanFilters.add(convertToJaxbBooleanFilter((MsaBooleanFilter) lFilter));
      } else if (lFilter instanceof MsaNumericFilter) {
        lNumericFilters.add(convertToJaxbNumericFilter((MsaNumericFilter) lFilter));
      }
    }

    // Magnitude filters go into the generic getFilters list. The inbound side reads that same list
    // back as magnitude filters.
    lJaxb.getFilters().addAll(lMagFilters);
    lJaxb.getMagnitudeErrorFilters().addAll(lMagErrFilters);
    lJaxb.getSizeFilters().addAll(lSizeFilters);
    lJaxb.getRedshiftFilters().addAll(lRedshiftFilters);
    lJaxb.getWeightFilters().addAll(lWeightFilters);
    lJaxb.getAllFilters().addAll(lAllFilters);
    lJaxb.getScriptedFilters().addAll(lScriptedFilters);
    lJaxb.getNumberFilters().addAll(lNumberFilters);
    lJaxb.getBooleanFilters().addAll(lBooleanFilters);
    lJaxb.getCoordinatesFilters().addAll(lCoordinatesFilters);
    lJaxb.getNumericFilters().addAll(lNumericFilters);

    return lJaxb;
  }

  /**
   * Units and bounds are written as the filter's own string forms. The inbound side parses them
   * back with the matching FromString setters.
   */
  private static JaxbMagnitudeFilter convertToJaxbMagnitudeFilter(MagnitudeFilter iDm) {
    JaxbMagnitudeFilter lJaxb = new JaxbMagnitudeFilter();
    lJaxb.setUnits(iDm.getUnitsAsString());
    lJaxb.setMaximum(iDm.getMaximumAsString());
    lJaxb.setMinimum(iDm.getMinimumAsString());
    return lJaxb;
  }

  /**
   * Unlike the magnitude filter, the bounds are copied as values and the units are stored by unit
   * name.
   */
  private static JaxbMagnitudeErrorFilter convertToJaxbMagnitudeFilter(MagnitudeErrorFilter iDm) {
    JaxbMagnitudeErrorFilter lJaxb = new JaxbMagnitudeErrorFilter();
    lJaxb.setUnits(iDm.units().getUnitName());
    lJaxb.setMinimum(iDm.min());
    lJaxb.setMaximum(iDm.max());
    return lJaxb;
  }

  /**
   * The column is kept as a string alongside the bounds. The inbound side restores it through
   * setColumnFromString before setting the bounds.
   */
  private static JaxbNumberFilter convertToJaxbNumberFilter(NumberFilter iDm) {
    JaxbNumberFilter lJaxb = new JaxbNumberFilter();
    lJaxb.setColumn(iDm.getColumnAsString());
    lJaxb.setMaximum(iDm.getMaximumAsString());
    lJaxb.setMinimum(iDm.getMinimumAsString());
    return lJaxb;
  }

  private static JaxbSizeFilter convertToJaxbSizeFilter(SizeFilter iDm) {
    JaxbSizeFilter lJaxb = new JaxbSizeFilter();
    lJaxb.setMaximum(iDm.getMaximumAsString());
    lJaxb.setMinimum(iDm.getMinimumAsString());
    return lJaxb;
  }

  private static JaxbRedshiftFilter convertToJaxbRedshiftFilter(RedshiftFilter iDm) {
    JaxbRedshiftFilter lJaxb = new JaxbRedshiftFilter();
    lJaxb.setMaximum(iDm.getMaximumAsString());
    lJaxb.setMinimum(iDm.getMinimumAsString());
    return lJaxb;
  }

  private static JaxbWeightFilter convertToJaxbWeightFilter(WeightFilter iDm) {
    JaxbWeightFilter lJaxb = new JaxbWeightFilter();
    lJaxb.setMaximum(iDm.getMaximumAsString());
    lJaxb.setMinimum(iDm.getMinimumAsString());
    return lJaxb;
  }

  /**
   * Each coordinate bound is written in degrees only when present. The inbound side restores it
   * with Angle.degrees, so a missing bound stays unset after a round trip.
   */
  private static JaxbCoordinatesFilter convertToJaxbCoordinatesFilter(MsaCoordinatesFilter iDm) {
    JaxbCoordinatesFilter lJaxb = new JaxbCoordinatesFilter();
    ofNullable(iDm.minRa()).ifPresent(minRa -> lJaxb.setMinRA(minRa.inDegrees()));
    ofNullable(iDm.maxRa()).ifPresent(maxRa -> lJaxb.setMaxRA(maxRa.inDegrees()));
    ofNullable(iDm.minDec()).ifPresent(minDec -> lJaxb.setMinDec(minDec.inDegrees()));
    ofNullable(iDm.maxDec()).ifPresent(maxDec -> lJaxb.setMaxDec(maxDec.inDegrees()));
    return lJaxb;
  }

  /**
   * Only the script text is stored, and the inbound side restores it with setScript.
   */
  private static JaxbScriptedFilter convertToJaxbScriptedFilter(ScriptedFilter iDm) {
    JaxbScriptedFilter lJaxb = new JaxbScriptedFilter();
    lJaxb.setScript(iDm.getScript());
    return lJaxb;
  }

  /**
   * Stores the attribute name and the required value. The inbound side recreates the filter
   * through the builder's fReferenceStarFilter action.
   */
  private static JaxbBooleanFilter convertToJaxbBooleanFilter(MsaBooleanFilter iDm) {
    JaxbBooleanFilter lJaxb = new JaxbBooleanFilter();
    lJaxb.setAttributeName(iDm.name());
    lJaxb.setValue(iDm.value());
    return lJaxb;
  }

  /**
   * The attribute name is needed again on the way in, because the creation action is built per
   * attribute with makeMsaNumericFilterCreationAction.
   */
  private static JaxbNumericFilter convertToJaxbNumericFilter(MsaNumericFilter iDm) {
    JaxbNumericFilter lJaxb = new JaxbNumericFilter();
    lJaxb.setAttributeName(iDm.name());
    lJaxb.setMinimum(iDm.min());
    lJaxb.setMaximum(iDm.max());
    return lJaxb;
  }

  /**
   * Convert the pre-made DM to the catalog, and given the import, as well as the subsets to a catalog.
   *
   * @param lImporter  A configured importer that can read as many Sources as there rows in the data sheet.
   * @param iJaxbCatalog The template, presumably created from @see convertToJaxb(MsaCatalog)
   */
  private static MsaCatalog getCatalog(MsaSourceImporter lImporter, JaxbCatalogType iJaxbCatalog) {
    // The sources are read before the name is set, and the importer itself is passed on to
    // MsaCatalog.create along with its column names grouped by type.
    List<MsaSource> lSources = lImporter.fPerformImportAction.readSources(null, null);
    lImporter.setCatalogName(iJaxbCatalog.getName());
    return MsaCatalog.create(
        lSources,
        lImporter.getColumnNames(MsaSourceImporter.NUMBER_TYPE),
        lImporter.getColumnNames(MsaSourceImporter.LABEL_TYPE),
        lImporter.getColumnNames(MsaSourceImporter.MAGNITUDE_TYPE),
        lImporter.getColumnNames(MsaSourceImporter.MAGNITUDE_ERROR_TYPE),
        lImporter.getColumnNames(MsaSourceImporter.WAVELENGTH_START_TYPE),
        lImporter.getColumnNames(MsaSourceImporter.WAVELENGTH_END_TYPE),
        lImporter);
  }

  /**
   * Convert a jaxb representation to a MsaCatalog.  The iCache is used to recover loops.
   */
  static MsaCatalog convertToMsaCatalog(JaxbCatalogType iJaxbCatalog, JwstProposalSpecification iDocument, Map<Integer, Object> iCache) {
    // Create the source importer.
    MsaCatalogTargetFolder lMsaCatalogTargetFolder = ofNullable(iDocument)
        .map(JwstProposalSpecification::getTargets)
        .map(JwstTargets::getMsaCatalogTargetFolder)
        .orElse(null);
    JaxbSourceImportType lJaxbSourceImporter = iJaxbCatalog.getSourceImporter();
    MsaCatalog lCatalog;
    // There are three ways to rebuild the sources. With no importer element, the sources are
    // parsed from the stored CSV text. With an internal type, the built-in catalog of that enum
    // constant is recreated. Otherwise a file importer is configured from the JAXB file choice and
    // column assignments.
    if (lJaxbSourceImporter == null) {
      lCatalog = getCatalog(extractSources(iJaxbCatalog.getCatalogAsCsv(), lMsaCatalogTargetFolder), iJaxbCatalog);
    } else if (lJaxbSourceImporter.getInternalType() != null) {
      final Catalogs lCatalogEnum = Catalogs.valueOf(lJaxbSourceImporter.getInternalType());
      lCatalog = (MsaCatalog) new InternalCatalogImporter(lCatalogEnum, lMsaCatalogTargetFolder).getActionToFinishImport().makeInstance();
    } else {
      MsaSourceImporter lImporter = new MsaSourceImporter(lMsaCatalogTargetFolder);
      convertToDm(lJaxbSourceImporter, lImporter);
      lCatalog = getCatalog(lImporter, iJaxbCatalog);
    }
    // The catalog is registered under its JAXB id before the subsets are rebuilt. The name, image
    // and accuracy then overwrite anything the importer set. The image is copied even when it is
    // null.
    iCache.put(iJaxbCatalog.getId(), lCatalog);
    lCatalog.setName(iJaxbCatalog.getName());
    lCatalog.setAssociatedImage(iJaxbCatalog.getAssociatedImage());
    lCatalog.setAstrometricAccuracy(iJaxbCatalog.getAstrometricAccuracy());

    // Now recreate the subset hierarchy.
    for (JaxbSubCatalog lSub : iJaxbCatalog.getSubCatalogs()) {
      // Each top-level subset is rebuilt with this catalog as its parent and added to it during
      // the call.
      convertToTinaDocumentSet(lCatalog, lSub, iDocument, iCache);
    }
    return lCatalog;
  }

  /**
   * Convert a jaxbSubCatalog into the MSA DM subcatalog.  This will cause the subset to be added.
   *
   * @param iParentCatalog The parent catalog in which to insert the candidate set.
   * @param iSub A configured subset template to recreate the subcatalog and add to the parent.
   * @param iCache A cache so that circular hierarchies do not cause a problem.
   */
  private static TinaDocumentElementSet convertToTinaDocumentSet(TinaDocumentElementSet iParentCatalog, JaxbSubCatalog iSub, TinaDocument iDocument, Map<Integer, Object> iCache) {
    // Builds one subset, adds it to its parent and recurses into its children. A custom set takes
    // the sources found at the stored indexes of the parent's catalog. It is attached to the
    // parent before being cached under its JAXB id.
    JaxbCustomCandidateSet jaxbCustom = iSub.getCustomCandidateSet();
    TinaDocumentElementSet lCreated = null;
    if (jaxbCustom != null) {
      final List<MsaSource> selectedSources = iParentCatalog.getCatalog().sourcesForIndexes(jaxbCustom.getIndexes());
      lCreated = new MsaCustomCandidateSet(selectedSources);
      iParentCatalog.add(lCreated, true);
      iCache.put(jaxbCustom.getId(), lCreated);
    }
    JaxbSmartCandidateSet jaxbSmart = iSub.getSmartCandidateSet();
    if (jaxbSmart != null) {
        // Runs each action produced during the replay with a null argument, except
        // ChangeContextAction instances, which are skipped.
        TinaActionPerformer lPerformer = iPerformMe -> {
            if (iPerformMe instanceof ChangeContextAction) {
                return;
            }
            iPerformMe.performAction(null);
        };

      // The builder belongs to the parent's catalog and is shared by every smart set rebuilt from
      // it. Clearing it first keeps filters from an earlier rebuild out of this set. The parent's
      // document is set before any creation action runs.
      MsaSmartCandidateSetBuilder builder = iParentCatalog.getCatalog().getSmartSetBuilder();
      iParentCatalog.setTinaDocument(iDocument);
      builder.clearFilters();

      // Each performCreation adds a new, empty definition to the builder and returns it. The cast
      // relies on the action creating that definition type, and the fields are then filled from
      // the JAXB filter.
      for (JaxbMagnitudeFilter jaxbFilter : jaxbSmart.getFilters()) {
        MsaMagnitudeFilterDefinition dmFilterDefn = (MsaMagnitudeFilterDefinition) builder.fMagnitudeFilter.performCreation(lPerformer);
        dmFilterDefn.setUnitsFromString(jaxbFilter.getUnits());
        dmFilterDefn.setMaximumFromString(jaxbFilter.getMaximum());
        dmFilterDefn.setMinimumFromString(jaxbFilter.getMinimum());
      }
      for (JaxbMagnitudeErrorFilter jaxbFilter : jaxbSmart.getMagnitudeErrorFilters()) {
          MsaMagnitudeErrorFilterDefinition dmFilterDefn = (MsaMagnitudeErrorFilterDefinition) builder.fMagnitudeErrorFilter.performCreation(lPerformer);
        dmFilterDefn.setUnitsFromString(jaxbFilter.getUnits());
        dmFilterDefn.setMin(jaxbFilter.getMinimum());
        dmFilterDefn.setMax(jaxbFilter.getMaximum());
      }
      for (JaxbSizeFilter jaxbFilter : jaxbSmart.getSizeFilters()) {
          MsaSizeFilterDefinition dmFilterDefn = (MsaSizeFilterDefinition) builder.fSizeFilter.performCreation(lPerformer);
        dmFilterDefn.setMaximumFromString(jaxbFilter.getMaximum());
        dmFilterDefn.setMinimumFromString(jaxbFilter.getMinimum());
      }
      for (JaxbRedshiftFilter jaxbFilter : jaxbSmart.getRedshiftFilters()) {
          MsaRedshiftFilterDefinition dmFilterDefn = (MsaRedshiftFilterDefinition) builder.fRedshiftFilter.performCreation(lPerformer);
        dmFilterDefn.setMaximumFromString(jaxbFilter.getMaximum());
        dmFilterDefn.setMinimumFromString(jaxbFilter.getMinimum());
      }
      for (JaxbWeightFilter jaxbFilter : jaxbSmart.getWeightFilters()) {
          MsaWeightFilterDefinition dmFilterDefn = (MsaWeightFilterDefinition) builder.fWeightFilter.performCreation(lPerformer);
        dmFilterDefn.setMaximumFromString(jaxbFilter.getMaximum());
        dmFilterDefn.setMinimumFromString(jaxbFilter.getMinimum());
      }
      for (JaxbCoordinatesFilter jaxbFilter : jaxbSmart.getCoordinatesFilters()) {
          MsaCoordinatesFilterDefinition dmFilterDefn = (MsaCoordinatesFilterDefinition) builder.fCoordinatesFilter.performCreation(lPerformer);
          ofNullable(jaxbFilter.getMinRA()).ifPresent(minRa -> dmFilterDefn.setMinRa(Angle.degrees(minRa)));
          ofNullable(jaxbFilter.getMaxRA()).ifPresent(maxRa -> dmFilterDefn.setMaxRa(Angle.degrees(maxRa)));
          ofNullable(jaxbFilter.getMinDec()).ifPresent(minDec -> dmFilterDefn.setMinDec(Angle.degrees(minDec)));
          ofNullable(jaxbFilter.getMaxDec()).ifPresent(maxDec -> dmFilterDefn.setMaxDec(Angle.degrees(maxDec)));
      }
      // Entries in the all-filters list are iterated but nothing is recreated from them.
      for (JaxbAllFilter filter : (List<JaxbAllFilter>) (List) jaxbSmart.getAllFilters()) {
        // "All" filters are not restored.
      }
      for (JaxbScriptedFilter jaxbFilter : jaxbSmart.getScriptedFilters()) {
          MsaScriptedFilterDefinition dmFilterDefn = (MsaScriptedFilterDefinition) builder.fScriptedFilter.performCreation(lPerformer);
        dmFilterDefn.setScript(jaxbFilter.getScript());
      }
      for (JaxbNumberFilter jaxbFilter : jaxbSmart.getNumberFilters()) {
          MsaNumberFilterDefinition dmFilterDefn = (MsaNumberFilterDefinition) builder.fNumberFilter.performCreation(lPerformer);
        dmFilterDefn.setColumnFromString(jaxbFilter.getColumn());
        dmFilterDefn.setMaximumFromString(jaxbFilter.getMaximum());
        dmFilterDefn.setMinimumFromString(jaxbFilter.getMinimum());
      }
      for (JaxbBooleanFilter jaxbFilter : jaxbSmart.getBooleanFilters()) {
          // Boolean filters are rebuilt through the builder's fReferenceStarFilter action. The
          // attribute name and value are then overwritten from the stored filter.
          MsaBooleanFilterDefinition dmFilterDefn = (MsaBooleanFilterDefinition) builder.fReferenceStarFilter.performCreation(lPerformer);
        dmFilterDefn.setAttributeName(jaxbFilter.getAttributeName());
        dmFilterDefn.setValue(jaxbFilter.isValue());
      }
      for (JaxbNumericFilter jaxbFilter : jaxbSmart.getNumericFilters()) {
          // A new creation action is made for each attribute name rather than taken from a builder
          // field.
          MsaNumericFilterDefinition dmFilterDefn = (MsaNumericFilterDefinition) builder.makeMsaNumericFilterCreationAction(jaxbFilter.getAttributeName())
              .performCreation(lPerformer);
        dmFilterDefn.setMin(jaxbFilter.getMinimum());
        dmFilterDefn.setMax(jaxbFilter.getMaximum());
      }

      // The source set must be set before fCreateSmartSet runs. The new set then filters the
      // parent, using every definition created above.
      builder.setSourceSetToFilter(iParentCatalog);
      lCreated = (TinaDocumentElementSet) builder.fCreateSmartSet.performCreation(lPerformer);
      iCache.put(jaxbSmart.getId(), lCreated);
    }
    // Reached when the JAXB subset holds neither a custom nor a smart set.
    if (lCreated == null) {
      throw new NullPointerException("Unrecognized type: " + iSub);
    }
    // Children are rebuilt with the new set as their parent. Smart children therefore filter this
    // set, and custom children resolve their indexes against its catalog.
    lCreated.setName(iSub.getName());
    for (JaxbSubCatalog lChild : iSub.getSubCatalogs()) {
      convertToTinaDocumentSet(lCreated, lChild, iDocument, iCache);
    }
    return lCreated;
  }

  /**
   * Ignoring the supported columns, read them from the data.
   */
  private static MsaSourceImporter extractSources(String iSourceData, TinaDocumentElement iParentForInsertion) {
    // Create a disposable sample import.
    MsaSourceImporter importer = new MsaSourceImporter(iParentForInsertion);
    File toRead;
    try {
      toRead = File.createTempFile("SampleMsaCsvFile", ".csv");
      try (FileWriter writer = new FileWriter(toRead);) {
        writer.append(iSourceData);
      }
    } catch (IOException e) {
      MessageLogger.getInstance().writeError(MsaFileConverter.class, "Couldn't read MSA catalog.", true, e);
      return importer;
    }
    importer.setFileToImport(toRead);
    importer.setFileFormat(ColumnatedDataImporter.ColumnatedDataImportFormat.CSV);
    if (!importer.getReader().tableIsAcceptablyFormatted()) {
      return importer;
    }
    // The eight fixed columns map to source fields of the same name. Every other column is mapped
    // from its detected type. For example, a column "ID" maps to "ID", while an extra column whose
    // type is null maps to "MAGNITUDE".
    final ImmutableMap.Builder<String, String> cols = ImmutableMap.builder();
    cols.put("ID", "ID");
    cols.put("RA", "RA");
    cols.put("DEC", "DEC");
    cols.put("FWHM", "FWHM");
    cols.put("R50", "R50");
    cols.put("Redshift", "Redshift");
    cols.put("Weight", "Weight");
    cols.put("Stellarity", "Stellarity");
    for (DataColumn acc : importer.getColumnReaders()) {
      // The fixed names are skipped here because they were already added above, and
      // ImmutableMap.Builder.build throws IllegalArgumentException on duplicate keys. Two extra
      // columns with the same name would still fail at build.
      if (acc.getColumnName().equals("ID") || acc.getColumnName().equals("RA") || acc.getColumnName().equals("DEC") || acc.getColumnName().equals("FWHM")
          || acc.getColumnName().equals("R50") || acc.getColumnName().equals("Redshift") || acc.getColumnName().equals("Weight")
          || acc.getColumnName().equals("Stellarity")) {
        continue;
      }
      if (acc.getColumnType() == null) {
        cols.put(acc.getColumnName(), "MAGNITUDE");
      } else {
        cols.put(acc.getColumnName(), acc.getColumnType().nameForUser());
      }
    }
    importer.mapColumnsToSourceFields(cols.build());
    return importer;
  }

  /**
   * Copies a catalog by converting it to JAXB and back. The copy gets freshly built subsets and
   * filters.
   */
  public static class MsaCatalogCloner extends AbstractTinaCloner<MsaCatalog> {

    public MsaCatalogCloner() {
    }

    @Override
    public TinaDocumentElement doClone(MsaCatalog iToClone) {
      // Each direction has its own cache: the outbound one maps objects to ids and the inbound one
      // maps ids to rebuilt objects. The new catalog is built against the original's document; a
      // null document passes the cast and leaves the target folder null.
      final Map<Object, Integer> lCacheIn = new HashMap<>();
      final JaxbCatalogType lJaxbCatalog = convertToJaxb(iToClone, lCacheIn);
      final Map<Integer, Object> lCacheOut = new HashMap<>();
      return convertToMsaCatalog(lJaxbCatalog, (JwstProposalSpecification) iToClone.getTinaDocument(), lCacheOut);
    }

  }

}
