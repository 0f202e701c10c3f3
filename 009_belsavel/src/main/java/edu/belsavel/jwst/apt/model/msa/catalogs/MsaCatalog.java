/*
 * Wraps an immutable, ordered list of imported MSA sources as a document element with editable
 * name and astrometric accuracy fields, a read-only reference position and a pre-image child. The
 * constructor copies the sources into a list, a set and an ID map, registers fields and children,
 * bins reference stars by magnitude range, and then hands the element to Cosi. After that, the
 * Cosi constraint methods keep the reference position at the per-axis median of the sources. They
 * also raise diagnostics for duplicate or oversized IDs and for oversized weights. The smart
 * candidate set builder is created once, and both its creation action and its getter return that
 * same instance.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarCatalog;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarMagnitudeRange;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.model.template.nirspec.PreImageTde;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.msa.MsaCatalogFormBuilder;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.CreationActionWithoutAddition;
import edu.belsavel.tina.model.IndirectMake;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.utilities.differences.Diffable;
import edu.belsavel.utilities.differences.DifferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class MsaCatalog extends AbstractTinaDocumentElement implements MsaCandidateSet.TinaDocumentElementSet, IndirectMake, SourceCatalog {

  /**
   * Upper bound checked in cosiSourceWeightDiagnostic with a strict greater-than, so a weight
   * exactly equal to this value raises no warning.
   */
  public static final double MAX_SOURCE_WEIGHT = 1e9;
  /**
   * Shared by every catalog and by the builder action; it stays null when loading in the static
   * block fails.
   */
  public static ImageIcon ICON = null;

  // Maximum allowable source ID
  public static final int MAX_SOURCE_ID = 1000000;

  /////////////////////
  // Catalog Fields //
  ///////////////////

  public static final double MAX_ASTROMETRIC_ACCURACY = 50.d;
  public static final String ASTROMETRIC_ACCURACY = "Astrometric Accuracy (mas)";
  public static final String REFERENCE_POSITION = "Reference Position";

  public static final String FIXED_TARGET = "Fixed Target";
  public static final String CATALOG_MEDIAN = "Catalog Median";
  public static final String MANUAL = "Manual Override";
  private static final String[] SOURCES = new String[]{FIXED_TARGET, CATALOG_MEDIAN, MANUAL};

  static {
    try {
      ICON = new ImageIcon(MsaCatalog.class.getResource("/resources/images/JwstObservationIcon.gif"));
    } catch (Exception e) {
      // If the icon resource can't be loaded, just don't use an icon.
    }

    // Registered once at class load, so any form later built for an MsaCatalog comes from
    // MsaCatalogFormBuilder.
    FormFactory.registerFormBuilder(MsaCatalog.class, new MsaCatalogFormBuilder());
  }

  /////////////
  // Actions //
  /////////////

  private final MsaSmartCandidateSetBuilder fSmartSetBuilder = new MsaSmartCandidateSetBuilder();
  /**
   * makeInstance returns the existing fSmartSetBuilder field instead of a new object, so repeated
   * use of the action always yields the one builder this catalog already holds as a child.
   */
  CreationAction<MsaSmartCandidateSetBuilder> fGetSmartSetBuilder = new CreationActionWithoutAddition<MsaSmartCandidateSetBuilder>(MsaSmartCandidateSetBuilder.class, this, "New Candidate Set Builder", ICON, "Create a new Candidate Set Builder") {
    @Override
    public MsaSmartCandidateSetBuilder makeInstance() {
      return fSmartSetBuilder;
    }
  };

  //////////////
  // Members //
  ////////////

  private final ImmutableList<MsaSource> fSources;
  private final ImmutableSet<MsaSource> fSourcesSet;
  private final Map<Integer, MsaSource> fSourcesMap;
  private final TinaCosiStringField fName;
  private final CosiConstrainedDouble fAstrometricAccuracy;
  private final Map<JwstReferenceStarMagnitudeRange, Set<JwstReferenceStarCatalog>> fReferenceStarCatalogs;
  private final CosiCoordinatesField fCoordinates;
  private final PreImageTde fAssociatedImage;

  // Column names as provided by the importer.
  private final List<String> fNumberNames;
  private final List<String> fLabelNames;
  private final List<String> fMagnitudeNames;
  private final List<String> fMagnitudeErrorNames;
  private final List<String> fWavelengthStartNames;
  private final List<String> fWavelengthEndNames;
  private TinaDocumentElement fImporter;


  //////////////////
  // Constructors //
  //////////////////

  public static MsaCatalog create(
      List<MsaSource> iSources,
      List<String> iNumberNames,
      List<String> iLabelNames,
      List<String> iMagnitudeNames,
      List<String> iMagnitudeErrorNames,
      List<String> iWavelengthStartNames,
      List<String> iWavelengthEndNames,
      TinaDocumentElement iImporter) {
    return new MsaCatalog(iSources, iNumberNames, iLabelNames, iMagnitudeNames, iMagnitudeErrorNames, iWavelengthStartNames, iWavelengthEndNames, iImporter);
  }

  protected MsaCatalog(
      List<MsaSource> iSources,
      List<String> iNumberNames,
      List<String> iLabelNames,
      List<String> iMagnitudeNames,
      List<String> iMagnitudeErrorNames,
      List<String> iWavelengthStartNames,
      List<String> iWavelengthEndNames,
      TinaDocumentElement iImporter) {

    // Field initializers run before the constructor body, so fGetSmartSetBuilder is already
    // non-null when the action list is built here.
    fActions = List.of(fGetSmartSetBuilder);

    //////////////////
    // Create Fields //
    //////////////////

    fName = new TinaCosiStringField(this, "Name", false);
    fName.setHelpInfo(JwstHelpInfo.MSA_CATALOG_NAME);

    // Accepted range is 0 to MAX_ASTROMETRIC_ACCURACY (50 mas). Each reference star bin catalog
    // later receives this same field object.
    fAstrometricAccuracy = new CosiConstrainedDouble(this, ASTROMETRIC_ACCURACY, true, 0.d, MAX_ASTROMETRIC_ACCURACY);
    fAstrometricAccuracy.setHelpInfo(JwstHelpInfo.MSA_CATALOG_ACCURACY);

    // binReferenceStars fills this at the end of the constructor. A magnitude range gets a key
    // only if at least one reference star matched it.
    fReferenceStarCatalogs = new HashMap<>();

    fCoordinates = new CosiCoordinatesField(this, REFERENCE_POSITION, false);
    fCoordinates.setHelpInfo(JwstHelpInfo.MSA_CATALOG_REF);
    // Read-only for the user because cosiCoordinates overwrites it with the median source
    // position.
    fCoordinates.setEditable(false);

    fAssociatedImage = new PreImageTde();
    fAssociatedImage.fAvailability.setHelpInfo(JwstHelpInfo.MSA_CATALOG_PRE_AVAIL);
    fAssociatedImage.fPreImageObservation.setHelpInfo(JwstHelpInfo.MSA_CATALOG_PRE_FILE);
    add(fAssociatedImage, true);

    /////////////////////////////
    // Remaining Initialization //
    /////////////////////////////

    fNumberNames = iNumberNames;
    fLabelNames = iLabelNames;
    fMagnitudeNames = iMagnitudeNames;
    fMagnitudeErrorNames = iMagnitudeErrorNames;
    fWavelengthStartNames = iWavelengthStartNames;
    fWavelengthEndNames = iWavelengthEndNames;

    // Importer.
    fImporter = iImporter;

    // Make sources immutable but ensure iteration order is preserved.
    fSources = ImmutableList.copyOf(iSources);
    fSourcesSet = ImmutableSet.copyOf(iSources);
    // When two sources share an ID the merge function keeps the first one, so the map never throws
    // on duplicates; the duplicates are still reported by cosiSourceIdDiagnostics.
    fSourcesMap = iSources.stream().collect(Collectors.toMap(MsaSource::getId, Function.identity(), (s1, s2) -> s1));

    ///////////////////
    // Finalization //
    /////////////////

    // Add children.
    add(fSmartSetBuilder, false);

    // Add fields.
    addProperty(fName);
    addProperty(fAstrometricAccuracy);
    addProperty(fCoordinates);

    // Bin the reference stars into catalogs indexed by brightness.
    binReferenceStars();

    // Ensure that Cosi has a chance to initialize.
    Cosi.completeInitialization(this, MsaCatalog.class);
  }


  /////////////
  // Actions //
  /////////////

  /** For the build action we need to be able to access the instance of the builder
   * used by a catalog. */
  public MsaSmartCandidateSetBuilder getSmartSetBuilder() {return fSmartSetBuilder;}


  /////////////////
  // Simple API //
  ///////////////

  @Override
  public List<MsaSource> getSources() {
    return fSources;
  }

  @Override
  public Source getSource(int ID) {
    // Returns null for an unknown ID. For a repeated ID it returns the earliest source in input
    // order, as kept by the map merge.
    return fSourcesMap.get(ID);
  }

  @Override
  public Iterator<MsaSource> iterator() {
    return getSources().iterator();
  }

  @Override
  public MsaCatalog getCatalog() {
    return this;
  }

  @Override
  public String getName() {
    return fName.get();
  }

  @Override
  public void setName(String iName) {
    fName.set(iName);
  }

  @Override
  public Iterable<MsaCandidateSet.TinaDocumentElementSet> getSubSets() {
    return getSubSets(this);
  }

  public static Iterable<MsaCandidateSet.TinaDocumentElementSet> getSubSets(MsaCandidateSet.TinaDocumentElementSet iGetMySubSets) {
    // Only children that implement TinaDocumentElementSet are returned, so fields and other
    // element types are skipped.
    return Iterables.filter(iGetMySubSets.getChildren(), MsaCandidateSet.TinaDocumentElementSet.class);
  }

  public String getAssociatedImage() {
    return fAssociatedImage.getPreImage();
  }

  public PreImageTde getPreImageTde() {
    return fAssociatedImage;
  }

  public void setAssociatedImage(String iName) {
    fAssociatedImage.setPreImage(iName);
  }

  public Coords getReferencePointing() {
    return fCoordinates.get();
  }

  public Map<JwstReferenceStarMagnitudeRange, Set<JwstReferenceStarCatalog>> getReferenceStarCatalogs() {
    // Returns the internal map itself, so changes made by a caller affect this catalog's bins.
    return fReferenceStarCatalogs;
  }

  ////////////////////
  // Table Models  //
  //////////////////

  public String getUid() {
    // An empty name is treated as unnamed here, unlike getTypeName, which checks only for null.
    // Example: an unnamed catalog of 3 sources under a target gives "Unnamed Catalog (3 sources)
    // on " followed by the target's UId.
    String lUid = getName();
    if (lUid == null || lUid.isEmpty()) {
      lUid = "Unnamed Catalog";
    }
    lUid += " (" + getSources().size() + " sources)";

    TinaDocumentElement lParent = getParent();
    if (lParent instanceof MsaCatalogTarget) {
      lUid += " on " + ((MsaCatalogTarget) lParent).getUId();
    }

    return lUid;
  }

  public List<Integer> indexesOf(List<? extends Source> sources) {
    ImmutableList.Builder<Integer> indexBuilder = ImmutableList.builder();
    for (Source source : sources) {
      // indexOf matches by equals and returns the first match, so each lookup scans the list. One
      // source missing from the catalog rejects the whole request.
      int index = getSources().indexOf(source);
      if (index == -1) {
        throw new IllegalArgumentException(source + " is not in this catalog.");
      }
      indexBuilder.add(index);
    }
    return indexBuilder.build();
  }

  public List<MsaSource> sourcesForIndexes(List<Integer> iIndexes) {
    ImmutableList.Builder<MsaSource> indexBuilder = ImmutableList.builder();
    for (Integer index : iIndexes) {
      // An index outside 0 to size-1 throws IndexOutOfBoundsException from the list, and a null
      // entry fails when it is unboxed.
      indexBuilder.add(getSources().get(index));
    }
    return indexBuilder.build();
  }


  //////////////
  // TinaDocumentElement methods //
  ////////////////////////////////

  @Override
  public String getTypeName() {
    String prefix;
    // Only null counts as unnamed, so an empty name yields a label such as " (5 sources)".
    if (getName() == null) {
      prefix = "Unnamed Catalog";
    } else {
      prefix = getName();
    }
    return prefix + " (" + getSources().size() + " sources)";
  }

  public Element getDomElement() {
    throw new UnsupportedOperationException("Jwst doesn't use this method.");
  }

  @Override //debug
  public String toString() {
    return getTypeName();
  }

  public Icon getIcon() {
    return ICON;
  }


  /////////////////
  // Public API //
  ///////////////

  @Override
  public Set<MsaSource> getCandidates() {
    // Returns the same immutable set on every call, with duplicate sources already removed.
    return fSourcesSet;
  }


  ///////////
  // Getters and setters on catalog fields //
  //////////////////////////////////////////

  public Double getAstrometricAccuracy() {
    return fAstrometricAccuracy.getValue();
  }

  public void setAstrometricAccuracy(Double iValue) {
    fAstrometricAccuracy.setValue(iValue);
  }

  /////////////////////////////////////////
  // Informational name fields and methods //
  /////////////////////////////////////////

  public List<String> getNumberNames() {
    return fNumberNames;
  }

  public List<String> getLabelNames() {
    return fLabelNames;
  }

  public List<String> getMagnitudeNames() {
    return fMagnitudeNames;
  }

  public List<String> getMagnitudeErrorNames() {
    return fMagnitudeErrorNames;
  }

  public List<String> getWavelengthStartNames() {
    return fWavelengthStartNames;
  }

  public List<String> getWavelengthEndNames() {
    return fWavelengthEndNames;
  }

  public TinaDocumentElement getCreator() {
    return fImporter;
  }

  public void setImporter(TinaDocumentElement iImporter) {
    // Rejects null with a NullPointerException, whereas the constructor stores whatever importer
    // it is given.
    fImporter = Preconditions.checkNotNull(iImporter);
  }


  /////////////
  // Helpers //
  ////////////

  private Coords calculateMedianPosition() {
    // RA and Dec are sorted independently, so the result can mix coordinates of different sources.
    // The element at size/2 is taken, which for an even count is the upper middle value; for
    // example, RA values 10, 20, 30, 40 arcsec give index 2, i.e. 30. An empty list would throw,
    // which is why cosiCoordinates checks for sources first.
    List<Double> raList = new ArrayList<>();
    List<Double> decList = new ArrayList<>();
    for (MsaSource source : fSources) {
      raList.add(source.getCoordinates().ra().inArcsecs());
      decList.add(source.getCoordinates().dec().inArcsecs());
    }
    Collections.sort(raList);
    Collections.sort(decList);
    return new Coords(
        new Angle(raList.get(raList.size() / 2), AngleUnits.ARCSECS),
        new Angle(decList.get(decList.size() / 2), AngleUnits.ARCSECS));
  }

  private void binReferenceStars() {
    getSources().stream().filter(MsaSource::isReferenceStar).forEach(this::binReferenceStar);
  }

  private void binReferenceStar(MsaSource source) {
    for (JwstReferenceStarMagnitudeRange range : JwstReferenceStarMagnitudeRange.values()) {
      if (range.matches(source)) {
        // A source is added to every range it matches. On a range's first match, a set holding one
        // new catalog built on the accuracy field is created, and the source is then added to each
        // catalog in that set.
        fReferenceStarCatalogs.computeIfAbsent(range, key -> new HashSet<>(Arrays.asList(new JwstReferenceStarCatalog(fAstrometricAccuracy))))
            .stream().forEach(cat -> cat.add(source));
      }
    }
  }


  /////////////
  // Diffing //
  ////////////

  @Override
  public boolean diff(DifferenceManager manager, Diffable lThat) {
    boolean lDiff = super.diff(manager, lThat);
    if (lThat instanceof MsaCatalog) {
      List<MsaSource> lThatSources = ((MsaCatalog) lThat).getSources();
      // List equality compares elements in order, so a reordered but otherwise identical catalog
      // counts as changed. The difference is recorded in both directions.
      if (!Objects.equals(getSources(), lThatSources)) {
        manager.difference(this, lThat, getSources(), lThatSources, "Catalog sources changed");
        manager.difference(lThat, this, lThatSources, getSources(), "Catalog sources changed");
        lDiff = true;
      }
    }
    return lDiff;
  }


  //////////////////
  // Cosi methods //
  ////////////////

  @CosiConstraint
  private void cosiCoordinates() {
    // With no sources the reference position is not updated, which avoids the median helper
    // failing on an empty list.
    if (!fSources.isEmpty()) {
      fCoordinates.set(calculateMedianPosition());
    }
  }

  @CosiConstraint
  private void cosiSourceIdDiagnostics() {
    Set<Integer> lIDs = new HashSet<>();
    List<Integer> lDuplicateIDs = new ArrayList<>();
    List<Integer> lLargeIDs = new ArrayList<>();
    fSources.stream().mapToInt(MsaSource::getId).forEach(id -> {
      // Set.add returns false on a repeat, so an ID that appears n times is counted n-1 times. For
      // example, IDs 1, 1, 1, 2 give a duplicate count of 2.
      if (!lIDs.add(id)) {
        lDuplicateIDs.add(id);
      }
      // Strict comparison, so an ID equal to MAX_SOURCE_ID itself is allowed.
      if (id > MAX_SOURCE_ID) {
        lLargeIDs.add(id);
      }
    });
    // The duplicate case is an error while oversized IDs are only a warning. The boolean argument
    // says whether each condition currently holds, and the count and the limit are passed after
    // it.
    DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.MSA_SOURCE_ID_DUPLICATE, this, Severity.ERROR, !lDuplicateIDs.isEmpty(),
        lDuplicateIDs.size(), MAX_SOURCE_ID);
    DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.MSA_SOURCE_ID_TOO_LARGE, this, Severity.WARNING, !lLargeIDs.isEmpty(),
        lLargeIDs.size(), MAX_SOURCE_ID);
  }

  /** Generate diagnostics if the catalog source weights are too large. */
  @CosiConstraint
  private void cosiSourceWeightDiagnostic() {
    // Counts every source whose weight is strictly above MAX_SOURCE_WEIGHT. That count is passed
    // to the diagnostic and also decides whether it applies.
    long lBadWeights = fSources.stream().filter(s -> s.getWeight() > MAX_SOURCE_WEIGHT).count();
    DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.MSA_SOURCE_WEIGHT_TOO_LARGE, this, Severity.WARNING, lBadWeights > 0, lBadWeights);
  }
}
