/*
 * Holds the dither settings for an integral-field exposure and turns them into a list of offsets.
 * The offsets come from a table that is loaded once and keyed by type name, or for the two cycling
 * types by "CYCLING-" plus a size. The user picks a type. For CYCLING they also give a size, a
 * start and a count; for SPARSE_CYCLING they give a size and a points string. Constraint methods
 * set which fields are required and parse the points string into the shared fExpandedPoints list,
 * which getOffsets and a range diagnostic then read. When inputs are missing or out of range,
 * getOffsets returns the table's NONE entry.
 */
package edu.belsavel.jwst.apt.model.dithers;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecIfuDitherFormBuilder;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jdom2.Element;

public class NirSpecIfuDither extends AbstractTinaDocumentElement implements NirSpecDitherSpecification {
    /**
     * Loaded once when the class initialises. Lookups here use a non-cycling type's toString,
     * "NONE", or "CYCLING-" followed by a size name.
     */
    private static final Map<String, List<Point2D.Double>> DITHER_OFFSETS = JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRSPEC_IFU);

    static {
        // Done in the static block, so this class is tied to its form builder before any instance
        // exists.
        FormFactory.registerFormBuilder(NirSpecIfuDither.class, new NirSpecIfuDitherFormBuilder());
    }

    public static String DITHER_TYPE = "Dither Type";
    public static String DITHER_SIZE = "Size";
    public static String STARTING_POINT = "Starting Point";
    public static String NUMBER_OF_POINTS = "Number of Points";
    public static String POINTS = "Points";

    /**
     * Each constant's string is what toString returns. getOffsets uses it as the table key for
     * non-cycling types, so editing a string changes which offsets are found.
     */
    public enum DitherType {
        NONE("NONE"),
        NOD_2_POINT("2-POINT-NOD"),
        NOD_4_POINT("4-POINT-NOD"),
        DITHER_4_POINT("4-POINT-DITHER"),
        CYCLING("CYCLING"),
        SPARSE_CYCLING("SPARSE-CYCLING");

        private final String fName;

        DitherType(String iName) {
            fName = iName;
        }

        @Override
        public String toString() {
            return fName;
        }
    }

    /**
     * A constant's name is appended to "CYCLING-" to choose the cycling table entry. SMALL
     * therefore selects "CYCLING-SMALL".
     */
    private enum DitherSize {
        SMALL,
        MEDIUM,
        LARGE
    }

    private final CosiConstrainedSelection<DitherType> fDitherType;
    private final CosiConstrainedSelection<DitherSize> fDitherSize;
    private final CosiConstrainedInt fStartingPoint;
    private final CosiConstrainedInt fNumberOfPoints;
    private final TinaCosiStringField fPoints;

    /**
     * Integers parsed from the points string by expandPoints. The list is null until a non-null
     * string has been parsed, and it is read by getOffsets for sparse cycling and by the range
     * diagnostic.
     */
    private final CosiObject<List<Integer>> fExpandedPoints = new CosiObject<>();
    /**
     * Identity key, so expandPoints can remove exactly the parse diagnostic it added before
     * without touching other diagnostics on the field.
     */
    private final Object fParseDiagnosticKey = new Object();

    public NirSpecIfuDither() {
        fDitherType = CosiConstrainedSelection.builder(this, DITHER_TYPE, true).setLegalValues(DitherType.values()).build();
        fDitherType.setHelpInfo(JwstHelpInfo.NIRSPEC_IFU_DITHER);

        fDitherSize = CosiConstrainedSelection.builder(this, DITHER_SIZE, false).setLegalValues(DitherSize.values()).build();
        // The fields only bound start and count to 1 through 60. The diagnostics below check them
        // against the real number of cycling positions.
        fStartingPoint = new CosiConstrainedInt(this, STARTING_POINT, false, 1, 60);
        fNumberOfPoints = new CosiConstrainedInt(this, NUMBER_OF_POINTS, false, 1, 60);
        fPoints = new TinaCosiStringField(this, POINTS, false);

        // Cycling is the same as Small
        int fCyclingPoints = DITHER_OFFSETS.get(DitherType.CYCLING.name() + "-" + "SMALL").size();
        // The last selected point is start + count - 1, and it must not pass N, so the warning
        // fires when start + count > N + 1. With N = 20, start 18 and count 4 give 22 > 21 and it
        // fires. Start 17 and count 4 give 21, ending on point 20, and it does not.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.START_POINT_PLUS_NUM_POINTS_EXCEED_MAXIMUM, fNumberOfPoints) {
            @Override
            public boolean isDiagNeeded() {
                Integer lStart = fStartingPoint.get();
                Integer lNum = fNumberOfPoints.get();
                if ((lStart == null) || (lNum == null)) {
                    return false;
                } else {
                    return lStart + lNum > fCyclingPoints + 1;
                }
            }

            @Override
            public Object[] getDiagStringArgs() {
                // The third argument is N + 1, the value that start plus count must not exceed.
                return new Object[] { fStartingPoint.get(), fNumberOfPoints.get(), fCyclingPoints + 1};
            }
        });

        // Checks only the upper bound of each parsed point. Values below 1 raise no diagnostic
        // here but are dropped later by filterPointsForCycling.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MUST_BE_IN_RANGE, fPoints) {
            @Override
            public boolean isDiagNeeded() {
                List<Integer> lPoints = fExpandedPoints.get();
                if (lPoints == null) {
                    return false;
                } else {
                    return lPoints.stream().anyMatch(i -> i > fCyclingPoints);
                }
            }

            @Override
            public Object[] getDiagStringArgs() {
                return new Object[] { 1, fCyclingPoints };
            }
        });

        setProperties(fDitherType, fDitherSize, fStartingPoint, fNumberOfPoints, fPoints);

        Cosi.completeInitialization(this, NirSpecIfuDither.class);
    }

    @Override
    public Integer getNumber() {
        return 1;
    }

    @Override
    public int getNumSecondaryDithers() {
        return 1;
    }

    @Override
    public int getNumPrimaryDithers() {
        // Counts whatever getOffsets picks, so a fallback to the NONE entry reports that entry's
        // size.
        List<Point2D.Double> lOffsets = getOffsets();
        return lOffsets.size();
    }

    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {
        return getOffsets();
    }

    private List<Point2D.Double> getOffsets() {
        DitherType lDitherType = fDitherType.get();
        if (lDitherType != null) {
            // For a cycling type with no size yet, control falls through to the NONE entry at the
            // end.
            if ((lDitherType == DitherType.CYCLING) || (lDitherType == DitherType.SPARSE_CYCLING)) {
                DitherSize lDitherSize = fDitherSize.get();
                if (lDitherSize != null) {
                    return filterPointsForCycling(lDitherType, DITHER_OFFSETS.get("CYCLING-" + lDitherSize));
                }
            } else {
                // Non-cycling types use their display string as the key, for example
                // "4-POINT-NOD".
                return DITHER_OFFSETS.get(lDitherType.toString());
            }
        }

        return DITHER_OFFSETS.get(DitherType.NONE.name());
    }

    public DitherType getDitherType() {
        return fDitherType.get();
    }

    public DitherSize getDitherSize() {
        return fDitherSize.get();
    }

    public Integer getStartingPoint() {
        return fStartingPoint.get();
    }

    public Integer getNumberOfPoints() {
        return fNumberOfPoints.get();
    }

    public List<Integer> getDitherPoints() {
        return fExpandedPoints.get();
    }

    /**
     * The table list is always passed in from getOffsets, so only the CYCLING and SPARSE_CYCLING
     * cases are reached from there.
     */
    private List<Point2D.Double> filterPointsForCycling(DitherType iDitherType, List<Point2D.Double> iPoints) {
        switch (iDitherType) {
            case CYCLING:
                Integer lNumPoints = fNumberOfPoints.get();
                Integer lStartPoint = fStartingPoint.get();
                // These checks keep the subList indexes inside the table. With 20 points, start 3
                // and count 5 take subList(2, 7), which is points 3 through 7.
                if ((lNumPoints != null) && (lStartPoint != null)
                        && (lStartPoint > 0) && (lStartPoint <= iPoints.size())
                        && (lNumPoints > 0) && (lNumPoints <= iPoints.size())
                        && (lStartPoint + lNumPoints - 1 <= iPoints.size())) {
                    List<Point2D.Double> lSelectedPoints = iPoints.subList(lStartPoint - 1, lStartPoint + lNumPoints - 1);
                    // subList is a view over the shared table list, so it is wrapped read-only to
                    // keep callers from editing the table.
                    return Collections.unmodifiableList(lSelectedPoints);
                }
                break;
            case SPARSE_CYCLING:
                List<Integer> lExpandedPoints = fExpandedPoints.get();
                if ((lExpandedPoints != null) && (lExpandedPoints.size() > 0)) {
                    // Keeps the order and any repeats and silently skips out-of-range numbers.
                    // With 20 points, [1, 1, 25] yields point 1 twice.
                    List<Point2D.Double> lSelectedPoints = lExpandedPoints.stream()
                            .filter(i -> (i > 0) && (i <= iPoints.size()))
                            .map(i -> iPoints.get(i - 1))
                            .collect(Collectors.toList());

                    // If every number was out of range, the result is empty and control falls
                    // through to the NONE entry.
                    if (lSelectedPoints.size() > 0) {
                        return Collections.unmodifiableList(lSelectedPoints);
                    }
                }
                break;

            default:
                return iPoints;
        }

        // If none of the conditions have been satisfied, use no dithering
        return DITHER_OFFSETS.get(DitherType.NONE.name());
    }

    @Override
    public String getTypeName() {
        return "NIRSpec IFU Dither";
    }

    @Override
    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public String toString() {
        return getTypeName();
    }

    public String getDitherTypeAsString() {
        return fDitherType.getValueAsString();
    }

    public String getDitherSizeAsString() {
        return fDitherSize.getValueAsString();
    }

    public String getStartingPointAsString() {
        return fStartingPoint.getValueAsString();
    }

    public String getNumberOfPointsAsString() {
        return fNumberOfPoints.getValueAsString();
    }

    public String getPointsAsString() {
        return fPoints.getValueAsString();
    }

    public void setDitherTypeFromString(String iValue) {
        fDitherType.setValueFromString(iValue);
    }

    public void setDitherSizeFromString(String iValue) {
        fDitherSize.setValueFromString(iValue);
    }

    public void setStartingPointFromString(String iValue) {
        fStartingPoint.setValueFromString(iValue);
    }

    public void setNumberOfPointsFromString(String iValue) {
        fNumberOfPoints.setValueFromString(iValue);
    }

    public void setPointsFromString(String iValue) {
        fPoints.setValueFromString(iValue);
    }

    @CosiConstraint
    private void configureFields() {
        if (fDitherType.get() != null) {
            fDitherSize.setRequired(false);
            fStartingPoint.setRequired(false);
            fNumberOfPoints.setRequired(false);
            fPoints.setRequired(false);
            switch (fDitherType.get()) {
                case CYCLING:
                    fDitherSize.setRequired(true);
                    fStartingPoint.setRequired(true);
                    fNumberOfPoints.setRequired(true);
                    break;
                case SPARSE_CYCLING:
                    fDitherSize.setRequired(true);
                    fPoints.setRequired(true);
                    break;

                default:
                    break;
            }
        }
    }

    @CosiConstraint
    private void expandPoints() {
        String lPoints = fPoints.get();
        if (lPoints == null) {
            return;
        }
        PointsParser.Result lParseResult = PointsParser.parsePoints(lPoints);
        // The parsed list is stored even when parsing reported an error, so the range check and
        // the offsets use whatever was parsed.
        fExpandedPoints.set(lParseResult.fParsed);

        // Removing the old parse diagnostic first keeps at most one on the field and clears it
        // once the text parses. The error is reported only while the field is required, which is
        // for SPARSE_CYCLING.
        fPoints.removeDiagnostic(fParseDiagnosticKey);
        if ((lParseResult.fError != null) && fPoints.isRequired()) {
            DiagnosticManager.addDiagnostic(fPoints, fParseDiagnosticKey,
                    this, Diagnostic.ERROR, lParseResult.fError.getText(), lParseResult.fError.getExplanation());
        }
    }

    public void setDitherType(DitherType iDitherType) {
        fDitherType.set(iDitherType);
    }
}
