package edu.belsavel.tina.model;

import java.awt.geom.Point2D;

/**
 * A form field for assigning a saved pattern to a TinaROI.  This essentially
 * functions as a pointer to a TinaPattern object.
 *
 */
public class TinaPatternField extends AbstractTinaField<TinaPattern> {

    /**
     * Property name used for the vertex notifications fired by updateApertureVertices.
     */
    static final String VERTICES = "VERTICES";

    /**
     * Starts as an empty pattern rather than null, so updateApertureVertices works before any
     * setValue; after setValue(null) it throws NullPointerException.
     */
    private TinaPattern fTinaPattern = new TinaPattern();

    /**
     * Creates the new TinaPatternField.
     * @param iContainer the owner of this document element
     * @param iName The name of the field
     */
    public TinaPatternField(TinaDocumentElement iContainer, String iName) {
        super(iContainer, iName);
    }

    /**
     * Returns a reference to the TinaPattern represented by this field.
     * @return the TinaPattern object
     */
    @Override
    public TinaPattern getValue() {
        valueAccessed();
        return fTinaPattern;
    }

    /**
     * Sets the pattern to a new TinaPattern instance and fires a change notification.
     */
    @Override
    public void setValue(TinaPattern value) {
        if ((fTinaPattern == null && value != null) || (fTinaPattern != null && !fTinaPattern.equals(value))) {
            TinaPattern lOldPattern = fTinaPattern;
            fTinaPattern = value;
            super.setValueAndFirePropertyChange(fTinaPattern, lOldPattern);
        }
    }

    /**
     * Updates the vertices of the backing TinaPattern object.
     * @param lVertices the new aperture vertices
     */
    public void updateApertureVertices(Point2D.Double[] lVertices) {
        // The old vertices are read before the update so the notification can carry both states.
        Point2D.Double[] lOldValue = fTinaPattern.getApertureVertices();
        fTinaPattern.setApertureVertices(lVertices);

        // The pattern is changed in place, so setValue listeners get nothing; only the VERTICES
        // status change fires.
        fireStatusChange(VERTICES, lOldValue, fTinaPattern.getApertureVertices());

    }
}
