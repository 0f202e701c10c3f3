/*
 * Keeps six form-editable settings (row and column counts, row and column overlap percentages, row
 * and column shift angles) in step with a QuadPattern that a PatternJPanel previews. The
 * constructor registers a listener that copies each changed setting into the pattern, then builds
 * the pattern and preview and seeds the pattern from the settings' starting values. getDomElement
 * and initializeDomElement write the settings as XML attributes, and initializeFromDom reads them
 * back by the same attribute names. The static block registers the form builder for this class and
 * loads the shared icon when the class is first loaded.
 */
package edu.belsavel.apt.model.pattern;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.pattern.AptQuadPatternFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.ConstrainedDoubleSelection;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.utilities.ArrayUtils;
import edu.belsavel.utilities.pattern.PatternJPanel;
import edu.belsavel.utilities.pattern.QuadPattern;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class AptQuadPattern extends AbstractAptPattern {

    public static ImageIcon ICON;
    public static final String TYPE_NAME = "Quadrilateral Pattern";
    public static final String ROWS = "Rows";
    public static final String COLS = "Columns";
    public static final String ROW_OVERLAP_PCT = "Row Overlap %";
    public static final String COL_OVERLAP_PCT = "Column Overlap %";
    public static final String SKEW_X = "Row shift (deg)";
    public static final String SKEW_Y = "Column shift (deg)";
    /**
     * By analogy with the double fields below, the arguments read as starting value, minimum and
     * maximum. On that reading, rows and columns start with no value and are bounded to 1–50.
     */
    protected ConstrainedInt rows = new ConstrainedInt(this, ROWS, null, 1, 50, true);
    protected ConstrainedInt cols = new ConstrainedInt(this, COLS, null, 1, 50, true);
    protected ConstrainedDoubleSelection rowOverlapPct = new ConstrainedDoubleSelection(this, ROW_OVERLAP_PCT, 10.0, 0.0, 100.0, false);
    protected ConstrainedDoubleSelection colOverlapPct = new ConstrainedDoubleSelection(this, COL_OVERLAP_PCT, 10.0, 0.0, 100.0, false);
    /**
     * Shift angles start at 0 and are held just inside ±90 degrees.
     */
    protected ConstrainedDoubleSelection skewX = new ConstrainedDoubleSelection(this, SKEW_X, 0.0, -89.999, 89.999, false);
    protected ConstrainedDoubleSelection skewY = new ConstrainedDoubleSelection(this, SKEW_Y, 0.0, -89.999, 89.999, false);

    /**
     * Model Interface --------------------------------------------------------
     */
    public Integer getPatternRows() {
        return ((QuadPattern) pattern).getRows();
    }

    public Integer getPatternCols() {
        return ((QuadPattern) pattern).getCols();
    }

    public AptQuadPattern() {
        this(null);
    }

    public AptQuadPattern(String iName) {
        addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {

                // Reads the pattern field when the event arrives, not when the listener is built,
                // so it sees the QuadPattern assigned further down.
                QuadPattern quadPattern = (QuadPattern) pattern;
                // Each check matches the event's property name against a field label, so only the
                // setter for the field that changed runs.
                if (ROWS.equals(evt.getPropertyName())) {
                    quadPattern.setRows(rows.getValue());
                }
                if (COLS.equals(evt.getPropertyName())) {
                    quadPattern.setCols(cols.getValue());
                }
                if (ROW_OVERLAP_PCT.equals(evt.getPropertyName())) {
                    quadPattern.setRowOverlapPercent(rowOverlapPct.getValue());
                }
                if (COL_OVERLAP_PCT.equals(evt.getPropertyName())) {
                    quadPattern.setColOverlapPercent(colOverlapPct.getValue());
                }
                if (SKEW_X.equals(evt.getPropertyName())) {
                    quadPattern.setSkewAngleX(skewX.getValue());
                }
                if (SKEW_Y.equals(evt.getPropertyName())) {
                    quadPattern.setSkewAngleY(skewY.getValue());
                }

            }
        });

        // The preview panel wraps this same pattern object, so later listener updates to the
        // pattern show up in the preview.
        pattern = new QuadPattern(null);
        preview.setValue(new PatternJPanel(pattern));

        ((QuadPattern) pattern).setRows(rows.getValue());
        ((QuadPattern) pattern).setCols(cols.getValue());
        ((QuadPattern) pattern).setRowOverlapPercent(rowOverlapPct.getValue());
        ((QuadPattern) pattern).setColOverlapPercent(colOverlapPct.getValue());
        ((QuadPattern) pattern).setSkewAngleX(skewX.getValue());
        ((QuadPattern) pattern).setSkewAngleY(skewY.getValue());

        setName(iName);

        // Appends one row holding the six quad fields to the inherited property rows. The order in
        // that row is rows, columns, row overlap, row shift, column overlap, column shift.
        setProperties(ArrayUtils.addArrays(getAbstractProperties(),
                new TinaField[][]{{rows, cols, rowOverlapPct, skewX, colOverlapPct, skewY}}));
        setFormCells();

        // Runs last, after every field, the pattern and the property list are in place.
        Cosi.completeInitialization(this, AptQuadPattern.class);
    }

    public void setFormCells() {

    }

    public String getTypeName() {
        return TYPE_NAME;
    }

    public Icon getIcon() {
        return ICON;
    }

    /**
     * The element name fixes the tag for this type. The attributes come from initializeDomElement,
     * which also adds the superclass attributes.
     */
    public Element getDomElement() {
        Element lElement = new Element("AptQuadPattern");
        initializeDomElement(lElement);
        return lElement;
    }

    /**
     * Writes one attribute per field that has a value and skips null fields. Only "Rows" matches
     * its display label; the others use short names. For example, 3 rows and 10.0% row overlap
     * give Rows="3" RowOverlap="10.0".
     */
    @Override
    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);

        String lText = null;

        if (rows.getValue() != null) {
            lText = Integer.toString(rows.getValue().intValue());
            if (lText != null) {
                iElement.setAttribute(ROWS, lText);
            }
        }
        if (cols.getValue() != null) {
            lText = Integer.toString(cols.getValue().intValue());
            if (lText != null) {
                iElement.setAttribute("Cols", lText);
            }
        }
        if (rowOverlapPct.getValue() != null) {
            lText = Double.toString(rowOverlapPct.getValue().doubleValue());
            if (lText != null) {
                iElement.setAttribute("RowOverlap", lText);
            }
        }
        if (colOverlapPct.getValue() != null) {
            lText = Double.toString(colOverlapPct.getValue().doubleValue());
            if (lText != null) {
                iElement.setAttribute("ColOverlap", lText);
            }
        }
        if (skewX.getValue() != null) {
            lText = Double.toString(skewX.getValue().doubleValue());
            if (lText != null) {
                iElement.setAttribute("SkewX", lText);
            }
        }
        if (skewY.getValue() != null) {
            lText = Double.toString(skewY.getValue().doubleValue());
            if (lText != null) {
                iElement.setAttribute("SkewY", lText);
            }
        }

    }

    /**
     * Reads the same attribute names that initializeDomElement writes. An attribute that is absent
     * leaves its field unchanged, and each present value is handed to the field as text.
     */
    @Override
    public void initializeFromDom(Element iElement) {
        super.initializeFromDom(iElement);

        Attribute lAttribute = null;
        // The literal "Rows" is the same string as ROWS, which the writer uses.
        if ((lAttribute = iElement.getAttribute("Rows")) != null) {
            rows.setValue(lAttribute.getValue());
        }
        if ((lAttribute = iElement.getAttribute("Cols")) != null) {
            cols.setValue(lAttribute.getValue());
        }
        if ((lAttribute = iElement.getAttribute("RowOverlap")) != null) {
            rowOverlapPct.setValue(lAttribute.getValue());
        }
        if ((lAttribute = iElement.getAttribute("ColOverlap")) != null) {
            colOverlapPct.setValue(lAttribute.getValue());
        }
        if ((lAttribute = iElement.getAttribute("SkewX")) != null) {
            skewX.setValue(lAttribute.getValue());
        }
        if ((lAttribute = iElement.getAttribute("SkewY")) != null) {
            skewY.setValue(lAttribute.getValue());
        }
    }

    static {
        // Runs once when the class loads, so the form factory can build a form for any instance of
        // this type.
        FormFactory.registerFormBuilder(AptQuadPattern.class, new AptQuadPatternFormBuilder<AptQuadPattern>());

        try {
            // The resource is looked up through AbstractAptPattern's class. If loading throws, the
            // trace is printed, ICON stays null, and getIcon returns null.
            ICON = new ImageIcon(AbstractAptPattern.class.getResource("/resources/images/QuadPatternIcon.gif"));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
