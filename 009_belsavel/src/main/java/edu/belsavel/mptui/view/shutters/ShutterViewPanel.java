/*
 * Renders a configuration as an off-screen image with one pixel per grid cell. The image is built
 * lazily, cached until refresh or a new configuration clears it, and scaled to the panel with
 * nearest-neighbour interpolation. Grid is a shared object built once from the MSA quadrants; it
 * maps MSA-frame points to cells and back. A click is divided by the scale, mapped through
 * Grid.toMsa and the MSA's shutter lookup, and, when editable, flips a controllable shutter, runs
 * the listeners and rebuilds the image. Sources are projected from sky to MSA with the current
 * pointing and drawn as crosses over the image.
 */
package edu.belsavel.mptui.view.shutters;

import com.google.common.collect.ImmutableMap;

import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.libmpt.model.MsaPoint;
import edu.belsavel.libmpt.model.MsaShutterConflictModel;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.swing.JPanel;

/**
 * Draws the four quadrants of the micro-shutter array, one cell a shutter, coloured by the
 * shutter's state in a configuration, with the sources of an exposure at their places on the
 * array (primaries, fillers, contaminants and reference stars in their own colours). When
 * editable, a click opens a closed shutter or closes an open one.
 *
 * @param <T> the kind of configuration shown
 */
public class ShutterViewPanel<T extends Configuration> extends JPanel {

    /**
     * The colour (by name, as the sky viewer takes it) of each shutter state.
     */
    public static final Map<ShutterState, String> SHUTTER_COLORS = ImmutableMap.of(
            ShutterState.OPEN, "green",
            ShutterState.CLOSED, "gray",
            ShutterState.STUCK_OPEN, "cyan",
            ShutterState.STUCK_CLOSED, "black",
            ShutterState.STUCK_CLOSED_CONFLICT, "red");

    /**
     * Turns the names in SHUTTER_COLORS into drawing colours. Every state a configuration reports
     * needs a name in SHUTTER_COLORS and that name an entry here, because image() calls getRGB on
     * the looked-up colour.
     */
    private static final Map<String, Color> COLORS = ImmutableMap.<String, Color>builder()
            .put("green", new Color(0, 200, 0)).put("gray", new Color(90, 90, 90)).put("cyan", Color.CYAN)
            .put("black", Color.BLACK).put("red", Color.RED).build();
    private static final Color PRIMARY = Color.YELLOW;
    private static final Color FILLER = Color.ORANGE;
    private static final Color CONTAMINANT = Color.MAGENTA;
    private static final Color REFERENCE_STAR = Color.WHITE;
    /**
     * Paints conflicting shutters whatever their state, in a lighter red than
     * STUCK_CLOSED_CONFLICT.
     */
    private static final Color CONFLICT = new Color(255, 120, 120);

    private final MptUIContext fContext;
    private final MsaShutterConflictModel fConflictModel;
    private final PlannedExposure fExposure;
    private final boolean fEditable;
    private final boolean fShowConflicts;
    private final boolean fShowSourceIds;
    private final Optional<SiafEntry> fAperture;
    /**
     * Shared by every panel and computed only once; it fixes the image size and the preferred size
     * at scale 1.
     */
    private final Grid fGrid = Grid.get();

    private T fConfiguration;
    private PointingAndOrient fPointing;
    private Set<? extends Source> fAllSources;
    private Set<? extends Source> fPrimaries;
    private Set<? extends Source> fFillers;
    private Set<? extends Source> fContaminants;
    private Set<? extends Source> fReferenceStars;
    /**
     * Cached image with one pixel per cell; null means it is rebuilt on the next paint.
     */
    private BufferedImage fImage;
    /**
     * The cells of the open shutters, drawn again on top when the drawing is small.
     */
    private final List<OpenCell> fOpenCells = new ArrayList<>();

    /**
     * The cell is in unscaled grid coordinates; the colour is the one written to the image.
     */
    private record OpenCell(Point2D.Double cell, Color color) {
    }
    /**
     * Run in insertion order after each successful toggle; never removed.
     */
    private final List<Runnable> fChangeListeners = new ArrayList<>();

    public ShutterViewPanel(MptUIContext iContext, T iConfiguration, MsaShutterConflictModel iConflictModel,
            PlannedExposure iExposure, PointingAndOrient iPointing, Set<? extends Source> iAllSources,
            Set<? extends Source> iPrimaries, Set<? extends Source> iFillers, Set<? extends Source> iContaminants,
            Set<? extends Source> iReferenceStars, boolean iEditable, boolean iShowConflicts, boolean iShowSourceIds,
            Optional<SiafEntry> iAperture) {
        fContext = iContext;
        fConfiguration = iConfiguration;
        fConflictModel = iConflictModel;
        fExposure = iExposure;
        fEditable = iEditable;
        fShowConflicts = iShowConflicts;
        fShowSourceIds = iShowSourceIds;
        fAperture = iAperture;
        // Null is treated as empty. Unlike the other source sets, this one is fixed at
        // construction, and refreshSources does not replace it.
        fAllSources = iAllSources == null ? Set.of() : iAllSources;
        refreshSources(iPointing, iPrimaries, iFillers, iContaminants, iReferenceStars);
        setBackground(Color.DARK_GRAY);
        // At scale 1, each cell is one pixel.
        setPreferredSize(new Dimension(fGrid.fWidth, fGrid.fHeight));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent iEvent) {
                // Checked at click time, so a non-editable panel still draws but ignores clicks.
                if (fEditable) {
                    toggleShutterAt(iEvent.getX(), iEvent.getY());
                }
            }
        });
    }

    public MptUIContext getContext() {
        return fContext;
    }

    public PlannedExposure getExposure() {
        return fExposure;
    }

    public Optional<SiafEntry> getAperture() {
        return fAperture;
    }

    public T getShutterConfiguration() {
        return fConfiguration;
    }

    /**
     * Only drops the cached image without repainting; call refresh to see the change.
     */
    public void setShutterConfiguration(T iConfiguration) {
        fConfiguration = iConfiguration;
        fImage = null;
    }

    /**
     * Runs after each shutter the user changes.
     */
    public void addChangeListener(Runnable iListener) {
        fChangeListeners.add(iListener);
    }

    public void refreshSources(PointingAndOrient iPointing, Set<? extends Source> iPrimaries,
            Set<? extends Source> iFillers, Set<? extends Source> iContaminants, Set<? extends Source> iReferenceStars) {
        // A null pointing suppresses all source markers in paintComponent. Nothing is repainted
        // here.
        fPointing = iPointing;
        fPrimaries = iPrimaries == null ? Set.of() : iPrimaries;
        fFillers = iFillers == null ? Set.of() : iFillers;
        fContaminants = iContaminants == null ? Set.of() : iContaminants;
        fReferenceStars = iReferenceStars == null ? Set.of() : iReferenceStars;
    }

    /**
     * Draws the configuration again as it now is.
     */
    public void refresh() {
        fImage = null;
        repaint();
    }

    /**
     * The shutter drawn at the point of the panel, if any.
     */
    public Optional<MsaLocation> shutterAt(int iX, int iY) {
        // Empty when the panel has no size yet (scale 0) or when the MSA's lookup finds no shutter
        // at the point.
        return toMsa(iX, iY).flatMap(MSA.getInstance()::findShutterForPoint);
    }

    /**
     * Opens the closed shutter at the point, or closes the open one; stuck shutters stay as they
     * are.
     */
    public void toggleShutterAt(int iX, int iY) {
        // Read-only configurations ignore clicks silently.
        if (!(fConfiguration instanceof Configuration.ModifiableConfiguration lConfig)) {
            return;
        }
        shutterAt(iX, iY).ifPresent(lLocation -> {
            ShutterState lState = lConfig.getShutterState(lLocation);
            if (lState.canControl()) {
                // Any controllable state other than OPEN becomes OPEN.
                lConfig.setShutterState(lLocation, lState == ShutterState.OPEN ? ShutterState.CLOSED : ShutterState.OPEN);
                // Listeners run before the rebuild but after the state change, so they already see
                // the new state.
                fChangeListeners.forEach(Runnable::run);
                refresh();
            }
        });
    }

    private double scale() {
        // The smaller ratio keeps cells square and leaves spare space on the other axis. For
        // example, a 400×200 grid in an 800×300 panel gives min(2, 1.5) = 1.5.
        return Math.min(getWidth() / (double) fGrid.fWidth, getHeight() / (double) fGrid.fHeight);
    }

    private Optional<MsaPoint> toMsa(int iX, int iY) {
        double lScale = scale();
        // Before layout, the width and height are zero, so the scale is zero and dividing by it is
        // avoided.
        if (lScale <= 0) {
            return Optional.empty();
        }
        // Pixel coordinates divided by the scale give fractional cell coordinates. For example, at
        // scale 2 a click at (10, 6) becomes cell (5, 3).
        return Optional.of(fGrid.toMsa(iX / lScale, iY / lScale));
    }

    private BufferedImage image() {
        if (fImage == null) {
            fImage = new BufferedImage(fGrid.fWidth, fGrid.fHeight, BufferedImage.TYPE_INT_ARGB);
            fOpenCells.clear();
            if (fConfiguration != null) {
                // Conflicts are marked only when the flag is set and the set is non-null; contains
                // compares locations.
                Set<?> lConflicts = fShowConflicts && fConfiguration.getConflicts() != null ? fConfiguration.getConflicts() : Set.of();
                for (MsaLocation lLocation : MsaLocation.getUniverseIterator()) {
                    ShutterState lState = fConfiguration.getShutterState(lLocation);
                    // The conflict colour takes precedence over the state colour.
                    Color lColor = lConflicts.contains(lLocation) ? CONFLICT : COLORS.get(SHUTTER_COLORS.get(lState));
                    Point2D.Double lCell = fGrid.toCell(MSA.getInstance().getShutterCenterInMsaFrame(lLocation));
                    // Each shutter's centre falls in one cell, and toCell clamps it into the
                    // image. If two shutters land in the same cell, the later one overwrites the
                    // earlier.
                    fImage.setRGB((int) lCell.x, (int) lCell.y, lColor.getRGB());
                    // Open shutters are collected for the small-scale markers drawn in
                    // paintComponent.
                    if (lState.isOpen()) {
                        fOpenCells.add(new OpenCell(lCell, lColor));
                    }
                }
            }
        }
        return fImage;
    }

    @Override
    protected void paintComponent(Graphics iGraphics) {
        super.paintComponent(iGraphics);
        Graphics2D lGraphics = (Graphics2D) iGraphics.create();
        double lScale = scale();
        lGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        // Nearest neighbour keeps the scaled cells as hard-edged blocks instead of blending
        // neighbouring shutter colours.
        lGraphics.drawImage(image(), 0, 0, (int) (fGrid.fWidth * lScale), (int) (fGrid.fHeight * lScale), null);
        if (fPointing != null) {
            // The remaining sources are all sources minus primaries, fillers and contaminants,
            // drawn in grey first. Reference stars are not removed from this set. Later calls
            // paint on top, so primaries and reference stars end uppermost.
            Set<Source> lOthers = new java.util.LinkedHashSet<>(fAllSources);
            lOthers.removeAll(fPrimaries);
            lOthers.removeAll(fFillers);
            lOthers.removeAll(fContaminants);
            drawSources(lGraphics, lOthers, Color.LIGHT_GRAY, lScale);
            drawSources(lGraphics, fContaminants, CONTAMINANT, lScale);
            drawSources(lGraphics, fFillers, FILLER, lScale);
            drawSources(lGraphics, fPrimaries, PRIMARY, lScale);
            drawSources(lGraphics, fReferenceStars, REFERENCE_STAR, lScale);
        }
        // For example, at scale 1.5 a cell spans only 1.5 pixels, so a 3×3 square is added for
        // each open shutter.
        if (lScale < 2) {
            // Shrunk below two pixels a shutter, an open shutter could vanish: mark each one.
            for (OpenCell lOpen : fOpenCells) {
                lGraphics.setColor(lOpen.color());
                // The square is anchored at the cell's scaled top-left corner, not centred on the
                // cell.
                lGraphics.fillRect((int) (lOpen.cell().x * lScale), (int) (lOpen.cell().y * lScale), 3, 3);
            }
        }
        // Only the copy made by create is disposed; the caller's Graphics keeps its state.
        lGraphics.dispose();
    }

    private void drawSources(Graphics2D iGraphics, Set<? extends Source> iSources, Color iColor, double iScale) {
        iGraphics.setColor(iColor);
        for (Source lSource : iSources) {
            // Sources for which the projection gives no MSA point are skipped.
            MSA.getInstance().skyToMsa(lSource.getCoords(), fPointing).ifPresent(lPoint -> {
                Point2D.Double lCell = fGrid.toCell(lPoint);
                // Adding 0.5 puts the cross at the cell's centre. For example, cell (10, 4) at
                // scale 2 gives (21, 9).
                int lX = (int) ((lCell.x + 0.5) * iScale);
                int lY = (int) ((lCell.y + 0.5) * iScale);
                // toCell clamps off-array positions to the edge cells, so such sources are drawn
                // at the border instead of being dropped.
                if (lX >= 0 && lY >= 0 && lX < getWidth() && lY < getHeight()) {
                    iGraphics.drawLine(lX - 3, lY, lX + 3, lY);
                    iGraphics.drawLine(lX, lY - 3, lX, lY + 3);
                    if (fShowSourceIds) {
                        // The id is written above and to the right of the cross.
                        iGraphics.drawString(String.valueOf(lSource.getId()), lX + 4, lY - 4);
                    }
                }
            });
        }
    }

    /**
     * The cells of the drawing: one a shutter pitch, dispersion to the right and the spatial
     * direction up, spanning the whole array.
     */
    private static final class Grid {
        /**
         * Built on the first call to get and then reused for the life of the class.
         */
        private static Grid sGrid;
        private final double fMinDispersion;
        private final double fMaxSpatial;
        private final double fPitchDispersion;
        private final double fPitchSpatial;
        private final int fWidth;
        private final int fHeight;

        private Grid() {
            MSA lMsa = MSA.getInstance();
            // Quadrant 1's shutter size is used as the pitch for the whole array.
            MsaPoint lPitch = lMsa.getQuadrant(1).getShutterSize();
            // Bounding box of the four quadrants, each spanning from its origin to origin plus
            // size.
            double lMinD = Double.MAX_VALUE, lMaxD = -Double.MAX_VALUE, lMinS = Double.MAX_VALUE, lMaxS = -Double.MAX_VALUE;
            for (int lQuadrant = 1; lQuadrant <= 4; lQuadrant++) {
                MsaPoint lOrigin = lMsa.getQuadrant(lQuadrant).getOrigin();
                MsaPoint lSize = lMsa.getQuadrant(lQuadrant).getSize();
                lMinD = Math.min(lMinD, lOrigin.getDispersion());
                lMaxD = Math.max(lMaxD, lOrigin.getDispersion() + lSize.getDispersion());
                lMinS = Math.min(lMinS, lOrigin.getSpatial());
                lMaxS = Math.max(lMaxS, lOrigin.getSpatial() + lSize.getSpatial());
            }
            fMinDispersion = lMinD;
            // Only these two edges are kept: cell x grows with dispersion from the left edge, and
            // cell y grows as spatial falls from the top edge.
            fMaxSpatial = lMaxS;
            fPitchDispersion = lPitch.getDispersion();
            fPitchSpatial = lPitch.getSpatial();
            // The extra cell gives a point on the far edge a cell of its own. For example, an
            // extent of 10.5 pitches gives ceil(10.5) + 1 = 12 cells.
            fWidth = (int) Math.ceil((lMaxD - lMinD) / fPitchDispersion) + 1;
            fHeight = (int) Math.ceil((lMaxS - lMinS) / fPitchSpatial) + 1;
        }

        /**
         * Synchronized so that concurrent first calls build only one Grid.
         */
        static synchronized Grid get() {
            if (sGrid == null) {
                sGrid = new Grid();
            }
            return sGrid;
        }

        Point2D.Double toCell(MsaPoint iPoint) {
            double lX = Math.floor((iPoint.getDispersion() - fMinDispersion) / fPitchDispersion);
            // Spatial is inverted, so the largest spatial value is row 0 at the top. Floor picks
            // the containing row; for example, 3.7 pitches below the top is row 3.
            double lY = Math.floor((fMaxSpatial - iPoint.getSpatial()) / fPitchSpatial);
            // Clamps to 0..fWidth-1 and 0..fHeight-1; the setRGB call in image() relies on this to
            // stay inside the image.
            return new Point2D.Double(Math.max(0, Math.min(fWidth - 1, lX)), Math.max(0, Math.min(fHeight - 1, lY)));
        }

        MsaPoint toMsa(double iCellX, double iCellY) {
            // Inverse of toCell without floor or clamp. An integer cell maps to the cell's corner,
            // and a fractional one maps to a point within that cell's span.
            return new MsaPoint(fMinDispersion + iCellX * fPitchDispersion, fMaxSpatial - iCellY * fPitchSpatial);
        }
    }
}
