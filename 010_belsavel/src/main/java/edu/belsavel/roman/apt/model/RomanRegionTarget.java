/*
 * Models a Roman region target: a numbered, named target that holds a reference position, planned
 * V3PA, mosaic choice and tile geometry as Cosi-constrained fields, plus two containers of region
 * and boundary coordinates. Constraint methods copy tile size from the selected mosaic pattern,
 * make reference position and V3PA required once region points exist, and raise an error while
 * there are none. Region points are converted to V2/V3 offsets and a local V3PA relative to the
 * reference position. Boundary points become a JTS polygon whose centroid can replace the
 * reference position through an undoable edit. Container edits are re-fired as "Region" or
 * "Boundary" property changes of the target itself.
 */
package edu.belsavel.roman.apt.model;

import Jama.Matrix;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.FluxInformation;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.SimpleCoordinates;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.roman.apt.view.RomanRegionTargetFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.UIdGenerator;
import edu.belsavel.tina.undo.TinaFieldEditDirect;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.coords.Transform;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.PrecisionModel;

public class RomanRegionTarget extends NumberedTarget implements RomanTinaDocumentElement, RomanTarget, RomanTarget.RomanTargetSelection {

  /**
   * The mosaic pattern's tile size is read as arcseconds and stored in arcminutes, so the tile
   * width, height and overlap fields work in arcminutes.
   */
  private static final double DEFAULT_TILE_WIDTH = Angle.arcsecs(RomanMosaicPattern.getTileWidth()).inArcmins();
  private static final double DEFAULT_TILE_HEIGHT = Angle.arcsecs(RomanMosaicPattern.getTileHeight()).inArcmins();

  /**
   * These names match the labels passed to the field constructors below; REGION and BOUNDARY are
   * also the property names fired by CoordinatesListener.
   */
  public static final String MOSAIC = "Mosaic";
  public static final String TILE_WIDTH = "Tile Width";
  public static final String TILE_HEIGHT = "Tile Height";
  public static final String OVERLAP = "Overlap";
  public static final String APERTURE_PA = "Aperture PA";
  public static final String REGION = "Region";
  public static final String BOUNDARY = "Boundary";
  public static final String PLANNED_V3PA = "Planned V3PA";
  public static final String REFERENCE_POSITION = "Reference Position";
  public static ImageIcon ICON = new ImageIcon(Objects.requireNonNull(RomanRegionTarget.class.getResource("/images/RegionTargetIcon.gif")));

  /**
   * Polygons built here use planar x = RA and y = Dec in degrees, tagged with SRID 4326.
   */
  private static final GeometryFactory GF = new GeometryFactory(new PrecisionModel(), 4326);

  /**
   * The UID of a target is its number rendered as a string.
   */
  static final UIdGenerator<RomanRegionTarget> UID_GENERATOR =  target -> String.valueOf(target.getNumber());

   static {
    // Runs once, when the class loads, so every instance shares one form builder.
    FormFactory.registerFormBuilder(RomanRegionTarget.class, new RomanRegionTargetFormBuilder());
  }

  /**
   * Used by the region container to create new, empty coordinate entries; the boundary factory
   * below does the same for boundary entries.
   */
  private final CreationAction<SimpleCoordinates> fRegionCoordsFactory = new CreationAction<SimpleCoordinates>(SimpleCoordinates.class, "New Region Coordinate", null, "Make A New Region Coordinate") {

    @Override
    public SimpleCoordinates makeInstance() {
      return new SimpleCoordinates();
    }

  };

  private final CreationAction<SimpleCoordinates> fBoundaryCoordsFactory = new CreationAction<SimpleCoordinates>(SimpleCoordinates.class, "New Boundary Coordinate", null, "Make A New Boundary Coordinate") {

    @Override
    public SimpleCoordinates makeInstance() {
      return new SimpleCoordinates();
    }

  };

  private final IncludedElementContainer fRegionCoordsContainer = new IncludedElementContainer(fRegionCoordsFactory);
  private final IncludedElementContainer fBoundaryCoordsContainer = new IncludedElementContainer(fBoundaryCoordsFactory);

  /**
   * Planned V3PA accepts 0 to 360 and is entered in degrees only.
   */
  private final CosiAngleField fOrientV3pa = new CosiAngleField(this, "Planned V3PA", true, Angle.ZERO, Angle.degrees(360), new AngleUnits[]{AngleUnits.DEGREES});
  private final CosiCoordinatesField fReferenceCoords = new CosiCoordinatesField(this, "Reference Position", true);
  /**
   * The allowed choices are recomputed by legalMosaicPatterns, and NO_MOSAIC is always among them,
   * so the initial value stays legal.
   */
  private final AutoConstrainedSelection<MosaicPattern> fMosaicPattern = CosiConstrainedSelection.<MosaicPattern>builder(this, "Mosaic", true)
      .setUIdGenerator(RomanMosaicPattern.UID_GENERATOR)
      .setInitialValue(RomanMosaicPattern.NO_MOSAIC)
      .buildAuto(this::legalMosaicPatterns);
  /**
   * Width, height and overlap have no bounds; width and height are overwritten by
   * cosiWidthAndHeightFromMosaic whenever a mosaic pattern is set.
   */
  private final CosiConstrainedDouble fTileWidth = new CosiConstrainedDouble(this, "Tile Width", true, null, null);
  private final CosiConstrainedDouble fTileHeight = new CosiConstrainedDouble(this, "Tile Height", true, null, null);
  private final CosiConstrainedDouble fOverlap = new CosiConstrainedDouble(this, "Overlap", true, null, null);
  /**
   * Aperture PA is an integer from 0 to 360.
   */
  private final CosiConstrainedInt fTilingOrient = new CosiConstrainedInt(this, "Aperture PA", true, 0, 360);

  public RomanRegionTarget() {
    fNumber.setHelpInfo(RomanHelpInfo.RT_TARGNUM);
    fName.setHelpInfo(RomanHelpInfo.RT_TARGNAME);
    fArchiveName.setHelpInfo(RomanHelpInfo.RT_RESOLVABLE);
    fReferenceCoords.setHelpInfo(RomanHelpInfo.RT_REFERENCE);
    fOrientV3pa.setHelpInfo(RomanHelpInfo.RT_PLANNEDV3PA);
    fRegionCoordsContainer.setHelpInfo(RomanHelpInfo.RT_COORDINATES);
    fBoundaryCoordsContainer.setHelpInfo(RomanHelpInfo.RT_BOUNDARY);
    fMosaicPattern.setHelpInfo(RomanHelpInfo.RT_MOSAIC);

    // The regex is inherited; the message is the text shown when a name fails it.
    fName.setRE(sJwstStyleTargetNameRegex,
        "Only letters, numerals, '.', '+', '_' and '-' are allowed in target names. "
            + "Blank spaces are not allowed. Target names are limited to 2 to 31 characters.");
    fName.setUpperCase(false);

    // Defaults are set before the fields are registered, so each field starts with a value.
    fTileWidth.set(DEFAULT_TILE_WIDTH);
    fTileHeight.set(DEFAULT_TILE_HEIGHT);
    fOverlap.set(0.0);
    fTilingOrient.set(0);

    setProperties(fNumber, fName, fArchiveName, fOrientV3pa, fReferenceCoords, fMosaicPattern, fTileWidth, fTileHeight, fOverlap, fTilingOrient);
    add(fRegionCoordsContainer, true);
    add(fBoundaryCoordsContainer, true);

    // Listeners are attached only after both containers have been added to the target.
    addCoordinateListeners();

    Propagator.addConstraint(new RomanUnusedTargetDiagnosticConstraint<>(this));

    // Called last, so that every field, container, listener and constraint set up above already
    // exists when initialization completes.
    Cosi.completeInitialization(this, RomanRegionTarget.class);
  }

  @Override
  public RomanProposalSpecification getTinaDocument() {
    return (RomanProposalSpecification) super.getTinaDocument();
  }

  public Icon getIcon() {
    return ICON;
  }

  public void setPlannedOrientV3pa(Angle iOrient) {
    fOrientV3pa.set(iOrient);
  }

  public Angle getPlannedOrientV3pa() {
    return fOrientV3pa.get();
  }

  /**
   * Adds the WFI tile's V3IdlYAng offset to the planned V3PA and normalizes the sum; returns null
   * while V3PA is unset.
   */
  public Angle getPlannedOrientApa() {
    return Optional.ofNullable(getPlannedOrientV3pa())
            .map(v3pa -> v3pa.plus(RomanMosaicPattern.WFI_TILE.V3IdlYAng))
            .map(Angle::normalizedNonnegative)
            .orElse(null);
  }

  public void setPlannedOrientV3paFromString(String iOrient) {
    fOrientV3pa.setValueFromString(iOrient);
  }

  public Double getTileWidth() {
    return fTileWidth.get();
  }

  public void setTileWidth(Double iTileWidth) {
    // A null argument is ignored and the previous value is kept; the other Double/Integer setters
    // below follow the same rule.
    Optional.ofNullable(iTileWidth).ifPresent(fTileWidth::set);
  }

  public Double getTileHeight() {
    return fTileHeight.get();
  }

  public void setTileHeight(Double iTileHeight) {
    Optional.ofNullable(iTileHeight).ifPresent(fTileHeight::set);
  }

  public Double getOverlap() {
    return fOverlap.get();
  }

  public void setOverlap(Double iOverlap) {
    Optional.ofNullable(iOverlap).ifPresent(fOverlap::set);
  }

  public Integer getTilingOrient() {
    return fTilingOrient.get();
  }

  public void setTilingOrient(Integer iTilingOrient) {
    Optional.ofNullable(iTilingOrient).ifPresent(fTilingOrient::set);
  }

  public String getPlannedOrientV3paAsString() {
    return fOrientV3pa.getValueAsString();
  }

  public Coords getReferenceCoordinates() {
    return fReferenceCoords.get();
  }

  public String getReferenceCoordinatesAsString() {
    return fReferenceCoords.getValueAsString();
  }

  public void setReferenceCoordinatesFromString(String iCoords) {
    fReferenceCoords.setValueFromString(iCoords);
  }

  public List<RomanRegionTargetPoint> getRegionTargetPoints() {
    // Entries whose coordinates are unset are skipped, and the list returned by toList() is
    // unmodifiable.
    return getRegionCoordinates().stream()
            .map(SimpleCoordinates::getCoordinates)
            .filter(Objects::nonNull)
            .map(this::coordsToRegionTargetPoint)
            .toList();
  }

  /**
   * Builds the attitude that points at the reference position with the planned V3PA and finds the
   * point's V2/V3 in that frame. It reads the roll there as the point's local V3PA, then re-points
   * at the point with that roll and measures where the reference position falls. If either the
   * reference position or the V3PA is null, v2v3 and localV3pa are both null.
   */
  public RomanRegionTargetPoint coordsToRegionTargetPoint(Coords iRaDec) {
    final Coords lRefCoords = getReferenceCoordinates();
    final Angle lPlannedV3pa = getPlannedOrientV3pa();
    if (lRefCoords != null && lPlannedV3pa != null) {
      // RA/Dec -> V2/V3
      final Matrix lRefPositionMatrix = Transform.createTelescopeAttitudeMatrix(Coords.ZERO, lRefCoords, lPlannedV3pa);
      final Coords lTargetPointV2V3 = Transform.vCoordAtSkyPosition(iRaDec, lRefPositionMatrix);

      // point RA/Dec -> Attitude -> Target V3PA
      final Angle lTargetPointV3PA = Transform.rollAtVCoord(lTargetPointV2V3, lRefPositionMatrix);
      final Matrix lTargetPointMatrix = Transform.createTelescopeAttitudeMatrix(Coords.ZERO, iRaDec, lTargetPointV3PA);

      // reference position RA/Dec -> V2/V3
      final Coords lV2V3 = Transform.vCoordAtSkyPosition(lRefCoords, lTargetPointMatrix);
      return new RomanRegionTargetPoint(iRaDec, lV2V3, lTargetPointV3PA);
    } else {
      return new RomanRegionTargetPoint(iRaDec, null, null);
    }
  }

  public List<SimpleCoordinates> getRegionCoordinates() {
    return fRegionCoordsContainer.getImmediateChildren(SimpleCoordinates.class);
  }

  public void setRegionCoordinates(List<SimpleCoordinates> iPointings) {
    // The clear and the re-add run inside a single Propagator.runAsConstraint call;
    // setBoundaryCoordinates below does the same.
    Propagator.runAsConstraint(() -> {
      fRegionCoordsContainer.removeAll();
      fRegionCoordsContainer.add(iPointings, true);
    });
  }

  public List<SimpleCoordinates> getBoundaryCoordinates() {
    // Unlike getRegionCoordinates, this reads getChildren rather than getImmediateChildren.
    return fBoundaryCoordsContainer.getChildren(SimpleCoordinates.class);
  }

  public void setBoundaryCoordinates(List<SimpleCoordinates> iPointings) {
    Propagator.runAsConstraint(() -> {
      fBoundaryCoordsContainer.removeAll();
      fBoundaryCoordsContainer.add(iPointings, true);
    });
  }

  public int getRegionCoordinateCount() {
    return getRegionCoordinates().size();
  }

  /**
   * Extracts boundary coordinates with valid coordinates.
   *
   * @return boundary coordinates with valid coordinates if existing, otherwise an empty list
   */
  private List<Coords> extractValidBoundaryCoords() {
    return getBoundaryCoordinates().stream()
            .flatMap(c -> Optional.ofNullable(c).stream().map(SimpleCoordinates::getCoordinates))
            .filter(Objects::nonNull)
            .toList();
  }

  public Polygon getBoundaryAsPolygon() {
    List<Coords> lBoundaryCoords = extractValidBoundaryCoords();
    // A JTS ring needs at least four coordinates including the closing one, so with fewer than
    // three valid points an empty polygon is returned; setReferencePosition relies on that polygon
    // having zero points.
    if (lBoundaryCoords.size() < 3) {
      return GF.createPolygon();
    }

    // Any RA more than 180 degrees above the smallest RA is shifted down by 360 to keep regions
    // that straddle RA 0 contiguous. For RAs 359, 1 and 2 the minimum is 1 and the threshold 181,
    // so 359 becomes -1 and the polygon spans -1 to 2.
    final double minLon = lBoundaryCoords.stream().mapToDouble(c -> c.ra().inDegrees()).min().orElse(0D);
    final double wrapThreshold = minLon + 180D;
    
    // Make list of JTS coords from region coords and make the
    // list closed by duplicating the first point.
    final int lNumPoints = lBoundaryCoords.size();
    final Coordinate[] lCoords = new Coordinate[lNumPoints + 1];
    for (int i = 0; i < lNumPoints; i++) {
      Coords lCoord = lBoundaryCoords.get(i);
      final double lRaUnadjusted = lCoord.ra().inDegrees();
      final double lRa = lRaUnadjusted <= wrapThreshold ? lRaUnadjusted : lRaUnadjusted - 360D;
      final double lDec = lCoord.dec().inDegrees();
      lCoords[i] = new Coordinate(lRa, lDec);
    }
    // Repeating the first coordinate closes the ring, as JTS requires.
    lCoords[lNumPoints] = lCoords[0];

    return GF.createPolygon(lCoords);
  }

  public String getTypeName() {
    return "Region Target";
  }

  @Override
  public Element getDomElement() {
    // Always throws.
    throw new UnsupportedOperationException("Roman does not use DOM");
  }

  @Override
  public String toString() {
    // Number 5 with name "M31" gives "5 Region: M31"; with no number and an empty name the result
    // is "Unnamed Region Target".
    Stream.Builder<String> lBuilder = Stream.builder();
    if (getNumber() != null) {
      lBuilder.add(getNumberAsString());
    }
    if (getName() != null && !"".equals(getName())) {
      lBuilder.add("Region:").add(getName());
    } else {
      lBuilder.add("Unnamed Region Target");
    }
    return lBuilder.build().collect(Collectors.joining(" "));
  }

  public IncludedElementContainer getRegionCoordsContainer() {
    return fRegionCoordsContainer;
  }

  public IncludedElementContainer getBoundaryCoordsContainer() {
    return fBoundaryCoordsContainer;
  }

  @Override
  public List<String> getLegalCategories() {
    return Collections.emptyList();
  }

  @Override
  public List<String> getValidDescriptions(String iCategory) {
    return Collections.emptyList();
  }

  @Override
  public TargetType getType() {
    return TargetType.REGION;
  }

  public FluxInformation getFluxInformation() {
    // Region targets carry no flux information.
    return null;
  }

  /**
   * The centroid is planar, computed in the shifted RA/Dec degrees of getBoundaryAsPolygon. A
   * negative x is moved back by adding 360, so -0.5 becomes 359.5. The edit goes through the undo
   * manager, so it can be undone, and nothing changes when there are fewer than three valid
   * boundary points.
   */
  public void setReferencePosition() {
    final Polygon lPolygon = getBoundaryAsPolygon();
    if (lPolygon.getNumPoints() == 0) {
      return;
    }
    final Point lCentroid = lPolygon.getCentroid();
    final double lonUnadjusted = lCentroid.getX();
    final double lon = lonUnadjusted >= 0 ? lonUnadjusted : lonUnadjusted + 360.0;
    final double lat = lCentroid.getY();
    final Coords lNewRef = new Coords(Angle.degrees(lon), Angle.degrees(lat));
    TinaFieldEditDirect<Coords> lUndo = new TinaFieldEditDirect<>(fReferenceCoords, fReferenceCoords.get(), lNewRef);
    TinaUndoManager.getInstance().addAndDo(lUndo);
  }

  public MosaicPattern getMosaicPattern() {
    return fMosaicPattern.get();
  }

  public void setMosaicPatternFromString(String iMosaicPattern) {
    fMosaicPattern.setValueFromSerializationString(iMosaicPattern);
  }

  public String getMosaicPatternAsSerializationString() {
    return fMosaicPattern.getValueAsSerializationString();
  }

  private void addCoordinateListeners() {
    fRegionCoordsContainer.addPropertyChangeListener(new CoordinatesListener(REGION));
    fBoundaryCoordsContainer.addPropertyChangeListener(new CoordinatesListener(BOUNDARY));
  }

  private Collection<? extends MosaicPattern> legalMosaicPatterns() {
    // NO_MOSAIC comes first, followed by the patterns of the plan provider; when no provider is
    // present, NO_MOSAIC is the only choice.
    return Stream.concat(Stream.of(RomanMosaicPattern.NO_MOSAIC), getPlanProvider().stream().flatMap(pr -> pr.getMosaicPatterns().stream())).collect(Collectors.toList());
  }

  /**
   * Re-fires any change in a container as a change of this target under a fixed name. Old and new
   * values are null, so listeners learn only that the region or boundary changed, not how.
   */
  private class CoordinatesListener implements PropertyChangeListener {

    private final String propertyName;

    private CoordinatesListener(String iPropertyName) {
      this.propertyName = iPropertyName;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      firePropertyChange(new PropertyChangeEvent(RomanRegionTarget.this, propertyName, null, null));
    }
  }

  /**
   * Whenever a mosaic pattern is selected, this overwrites any width and height entered by hand
   * with the pattern's tiling size.
   */
  @CosiConstraint
  private void cosiWidthAndHeightFromMosaic() {
    final MosaicPattern pattern = getMosaicPattern();
    if (pattern != null) {
      fTileWidth.set(pattern.getTilingWidth());
      fTileHeight.set(pattern.getTilingHeight());
    }
  }

  @CosiConstraint
  private void cosiRegionCoordinatesDiagnostic() {
    // Marks the region container with an error diagnostic while it holds no region coordinates.
    DiagnosticManager.ensureDiagnostic(fRegionCoordsContainer, RomanDiagnosticText.SURVEY_POINTINGS, this, Severity.ERROR, getRegionCoordinateCount() == 0);
  }

  @CosiConstraint
  private void cosiConfigureFields() {
    // Region coordinates can only be converted once a reference position and V3PA exist, so both
    // become required as soon as at least one region coordinate is present.
    final boolean iIsRequired = getRegionCoordinateCount() > 0;

    // Reference position and planned V3PA are required once region coordinates exist
    fReferenceCoords.setRequired(iIsRequired);
    fOrientV3pa.setRequired(iIsRequired);
  }

  /**
   * A point of a Roman region target.
   *
   * @param raDec   the ra/dec position
   * @param v2v3    v2/v3 position
   * @param localV3pa  local v3pa angle
   */
  public record RomanRegionTargetPoint(Coords raDec, Coords v2v3, Angle localV3pa) {
  }
}
