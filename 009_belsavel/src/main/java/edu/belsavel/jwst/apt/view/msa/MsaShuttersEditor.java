/*
 * Table cell editor for an MSA shutter configuration field, drawn as a shutter visualization
 * panel. getTableCellEditorComponent stores the field in a CosiObject holder. The priority-40
 * constraint methods read that holder: they build a writable MsaArrayConfiguration from the
 * field's value, or from the current MSA state when it has none. They also pass metadata and
 * candidate sources filtered to a cone around the field's position to the panel. Ending the edit,
 * including when an editable panel loses focus, pushes the value. commitValue then writes the
 * builder into the field and records an undo entry based on the old and new string forms. Two
 * source filters are defined here: a cone around a center and an RA/Dec box.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.model.toolinterfaces.Source;
import edu.belsavel.jwst.apt.model.msa.DocumentDescription;
import edu.belsavel.jwst.apt.model.msa.MsaArrayConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaPhysicalParameters;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaShuttersField;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTable;

public class MsaShuttersEditor extends TinaFieldEditor {

    // Model objects
    private final DocumentDescription fVisTransformation = MsaPhysicalParameters.getInstance();

    // Visualization
	private final MsaShuttersVisualizationPanel fVisPanel = new MsaShuttersVisualizationPanel(fVisTransformation);

    // Current shutter configuration being edited
    private CosiObject<MsaShuttersField> fShuttersField;
    /**
     * Rebuilt by updateShutters for each field and returned by getCellEditorValue; it stays null
     * until a field has been handled.
     */
    private MsaArrayConfiguration fShutterBuilder;

    // Construction

    public MsaShuttersEditor() {
        super();
        fVisPanel.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent event) {
            }

            @Override
            public void focusLost(FocusEvent event) {
                // Only an editable field ends the edit on focus loss, so a read-only view never
                // pushes a value.
                if ( (fShuttersField.get() != null) && fShuttersField.get().isEditable() ){
                    stopCellEditing();
                }
            }
        });
        // The holder is created before completeInitialization because every constraint method
        // calls fShuttersField.get() without checking the holder itself.
        fShuttersField = new CosiObject();
        Cosi.completeInitialization(this, MsaShuttersEditor.class);
    }

    // Interface to inherited methods.

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // A value that is not a shutters field still gets the panel, but the previously held field
        // is left in place.
        if (!(value instanceof MsaShuttersField)) {
            return fVisPanel;
        }

        MsaShuttersField field = (MsaShuttersField) value;
        fShuttersField.set(field);

        return fVisPanel;
    }

    @Override
    public MsaShutterConfiguration getCellEditorValue() {
        return fShutterBuilder;
    }

    @Override
    public void update() {
        // Do nothing.  All updates occur in constraints.
    }

    @Override
    public void stopFieldEditing() {
        this.stopCellEditing();
    }

    @Override
    public boolean stopCellEditing() {
        // When no field was ever assigned, nothing is pushed and editing ends successfully.
        if (this.fShuttersField.get() == null) {
            return true;
        }
        pushValue();
       return super.stopCellEditing();
    }

    // Interface to constraints and invariants.

    @CosiConstraint(priority = 40)
    private void updateBackdrop() {
        if ( (fShuttersField.get() == null) || (fShuttersField.get().getCandidates() != null) ) {
            return;
        }
    }

    @CosiConstraint(priority = 40)
    private void updateShutters() {
        if (fShuttersField.get() == null) {
            return;
        }

        if (fShuttersField.get().isBrokenLink()) {
            // The shutters have become associated with something else.  Try to figure out what the something else is?
        }

        // Make a writeable copy of the original set of shutters.
        if (fShuttersField.get().get() == null) {
            // A field without a value starts from the current MSA state; either way, edits reach
            // the field only through commitValue.
            fShutterBuilder = new MsaArrayConfiguration(PrdManager.getInstance().getCurrentMsaState());
        } else {
            fShutterBuilder = new MsaArrayConfiguration(fShuttersField.get().get());
        }

        // If the field is editable set the shutter builder to be used in the editor.
        if (fShuttersField.get().isEditable()) {
            fVisPanel.setShuttersBuilder(fShutterBuilder);
        } else {
            // Otherwise, show the shutters as not editable.
            fVisPanel.setShutters(fShutterBuilder);
        }
    }

    @CosiConstraint(priority = 40)
    private void updateShuttersMetaData() {
        if (fShuttersField.get() == null) {
            return;
        }

        // Metadata is forwarded separately, so it refreshes even when the shutter layout itself is
        // unchanged.
        fVisPanel.setMetaData(fShuttersField.get().getMetaData());
    }

    // Interface to updates
    
    private void updateTargetsUsingAreaFilter(final MsaShuttersField field, final Coords tpPosition, final Angle tpPositionAngle) {
        
        // The assert assumes exactly four corners, since indexes 0 to 3 are read below.
        List<Coords> coorners = fVisTransformation.getCoorners(tpPosition, tpPositionAngle);
        assert coorners.size() == 4;
        
        fVisPanel.markCoordinate(coorners.get(0), tpPosition, tpPositionAngle, "red");
        fVisPanel.markCoordinate(coorners.get(1), tpPosition, tpPositionAngle, "green");
        fVisPanel.markCoordinate(coorners.get(2), tpPosition, tpPositionAngle, "blue");
        fVisPanel.markCoordinate(coorners.get(3), tpPosition, tpPositionAngle, "yellow");
        
        // The box is built from the corners sorted ascending: index 0 gives the smallest value and
        // index 3 the largest. Example: corners with RA 10, 12, 11, 13 and Dec -5, -3, -4, -2 give
        // min (10, -5) and max (13, -2).
        List<Coords> byRa = new ArrayList<>(coorners);
        Collections.sort(byRa, new Comparator<Coords>() {
            @Override public int compare(Coords o1, Coords o2) {
                return o1.ra().compareTo(o2.ra());
            }
        });
        
        List<Coords> byDec = new ArrayList<>(coorners);
        Collections.sort(byDec, new Comparator<Coords>() {
            @Override public int compare(Coords o1, Coords o2) {
                return o1.dec().compareTo(o2.dec());
            }
        });

        Coords minCorner = new Coords(byRa.get(0).ra(), byDec.get(0).dec());
        Coords maxCorner = new Coords(byRa.get(3).ra(), byDec.get(3).dec());
        Coords minCoords = new Coords(Angle.degrees(minCorner.ra().inDegrees()), Angle.degrees(minCorner.dec().inDegrees()));
        Coords maxCoords = new Coords(Angle.degrees(maxCorner.ra().inDegrees()), Angle.degrees(maxCorner.dec().inDegrees()));

        // Determine the min and max RA and Dec and pass them in
        SourceFilter filter = new AreaFilter(maxCoords, minCoords);
        
        
        // Guava's Iterables.filter returns a lazy view, so the filter runs when the panel iterates
        // the candidates.
        Iterable<Source> filtered = Iterables.filter(field.getCandidates(), filter);
        fVisPanel.addCandidates(filtered, tpPosition, tpPositionAngle);
    	fVisPanel.markTargets(field.getTargets());
    }

    private void updateTargetsUsingConeFilter(final MsaShuttersField field, final Coords tpPosition, final Angle tpPositionAngle) {
        // This should take the aperture position and make it into a general FOV somehow.
        SourceFilter filter = new ConeFilter(field.getPosition(), Angle.arcsecs(170));
        Iterable<Source> filtered = Iterables.filter(field.getCandidates(), filter);

        // Update the position of the TP object on the visualization.
        fVisPanel.addCandidates(filtered, tpPosition, tpPositionAngle);
    	fVisPanel.markTargets(field.getTargets());
    }

    @CosiConstraint(priority = 40)
    private void updateSourceSet() {
        MsaShuttersField field = fShuttersField.get();
        // Without a container or a candidate list there is nothing to place, so the panel is left
        // as it was.
        if ( (field == null) || (field.getContainer() == null) || (field.getCandidates() == null) ) {
            return;
        }

        Coords tpPosition = field.getPosition();
        Angle tpPositionAngle = field.getRoll();

        // Both the pointing position and the roll are needed to place candidates, so either one
        // missing skips the update.
        if ((tpPosition == null) || (tpPositionAngle == null)) {
            return;
        }

         // Only the cone filter is applied on this path.
         updateTargetsUsingConeFilter(field, tpPosition, tpPositionAngle);
    }
    
    // Interface to commits

    @Override
    protected void commitValue() {
        // The old string is captured before set so that the undo entry holds both the before and
        // after forms. A field must already be assigned here.
        MsaShuttersField field = fShuttersField.get();
        String oldValue = field.getValueAsString();
        field.set(getCellEditorValue());
        createThroughStringUndo(field, oldValue, field.getValueAsString(), getToolName());
    }

    // Filter for selecting which candidates are visible.

    /**
     * A filter that limits the sources that are displayed.
     */
    public static interface SourceFilter extends Predicate<Source> {

        /**
         * Matches Guava's Predicate signature, so a filter can be passed straight to
         * Iterables.filter.
         */
        public boolean apply(Source src);

        /**
         * Human-readable summary of the filter's bounds.
         */
        public String getDescription();

    }

    public static class ConeFilter implements SourceFilter {

        private final Coords fCenter;
        private final Angle fRadius;

        public ConeFilter(Coords center, Angle radius) {
            // A null center or radius is rejected with NullPointerException at construction.
            fCenter = Preconditions.checkNotNull(center);
            fRadius = Preconditions.checkNotNull(radius);
        }

        @Override
        public boolean apply(Source src) {
            // The test is strict, so a source exactly on the radius is excluded.
            return (src.getCoordinates().distanceTo(fCenter).isLessThan(fRadius));
        }

        @Override
        public String getDescription() {
            return "within " + fRadius + " of " + fCenter;
        }

    }

    public static class AreaFilter implements SourceFilter {

        private final Coords fMaximum;
        private final Coords fMinimum;

        public AreaFilter(Coords maximum, Coords minimum) {
            fMaximum = Preconditions.checkNotNull(maximum);
            fMinimum = Preconditions.checkNotNull(minimum);
            // Maximum must exceed minimum in both RA and Dec; equal bounds throw
            // IllegalArgumentException.
            Preconditions.checkArgument(maximum.ra().compareTo(minimum.ra()) > 0);
            Preconditions.checkArgument(maximum.dec().compareTo(minimum.dec()) > 0);
            
        }

        @Override
        public boolean apply(Source src) {
            // All four bounds are inclusive: with min (10, -5) and max (13, -2), a source at (13,
            // -2) passes while (13.1, -3) fails on RA.
            boolean minimumRa = (src.getCoordinates().ra().compareTo(fMinimum.ra()) >= 0);
            boolean minimumDec = (src.getCoordinates().dec().compareTo(fMinimum.dec()) >= 0);
            boolean maximumRa = (src.getCoordinates().ra().compareTo(fMaximum.ra()) <= 0);
            boolean maximumDec = (src.getCoordinates().dec().compareTo(fMaximum.dec()) <= 0);
            return minimumRa && minimumDec && maximumRa && maximumDec;
        }

        @Override
        public String getDescription() {
            return "area between " + fMaximum + " and " + fMinimum;
        }

    }

}
