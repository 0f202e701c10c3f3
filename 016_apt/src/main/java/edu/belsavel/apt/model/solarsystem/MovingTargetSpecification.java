/*
 * Base for moving target specifications: it holds an osculation epoch with its time scale, and a
 * level from 1 to 3 with a matching icon. The static block registers the default form builder and
 * loads the three level icons once per class. setLevel keeps fLevel and ICON in step, toString
 * reports the level together with the parent, and a priority-20 constraint raises an error when an
 * epoch is given without a time scale. Subclasses supply toRPS2StringFormat and can use
 * toRPS2StringFromDate for its dates.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.view.DefaultDocumentModelFormBuilder;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;

import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Base class for all moving target specifications.
 */
public abstract class MovingTargetSpecification extends AbstractTinaDocumentElement {

    /**
     * Per-instance icon that setLevel switches among the three static icons; getIcon returns it.
     */
    public ImageIcon ICON;

    private static ImageIcon LEVEL1ICON;
    private static ImageIcon LEVEL2ICON;
    private static ImageIcon LEVEL3ICON;

    protected final TinaCosiDate fEpoch = new TinaCosiDate(this, "Epoch (Osculation Time)", false, null, null);
    /**
     * The legal values include null, so the time scale can be left unselected.
     */
    protected final TinaCosiField<String> fEpochTimeScale = CosiConstrainedSelection.<String>builder(this, "Epoch time scale", false).
            setLegalValues(new String[]{null, "TDB", "TDT", "UTC"}).build();

    public static final String sTYPE = "Position Type";

    /*
     * Level 1, 2 or 3 of this specification.
     */
    protected int fLevel = 1;

    static {
        // To retrieve a form
        FormFactory.registerFormBuilder(MovingTargetSpecification.class, new DefaultDocumentModelFormBuilder<>());

        // If any image fails to load, that icon and every icon after it stay null, yet the class
        // still initializes.
        try {
            LEVEL1ICON = new ImageIcon(MovingTargetSpecification.class.getResource("/resources/images/Level1Icon.gif"));
            LEVEL2ICON = new ImageIcon(MovingTargetSpecification.class.getResource("/resources/images/Level2Icon.gif"));
            LEVEL3ICON = new ImageIcon(MovingTargetSpecification.class.getResource("/resources/images/Level3Icon.gif"));
        } catch (Exception ex) {
            System.err.println("ERROR: Unable to load Moving Target Icons");
            ex.printStackTrace();
        }
    }

    /**
     * Starts at the level-1 icon to match fLevel's default of 1.
     */
    public MovingTargetSpecification() {
        ICON = LEVEL1ICON;
    }

    static public final Icon getLevel1Icon() {
        return LEVEL1ICON;
    }

    static public final Icon getLevel2Icon() {
        return LEVEL2ICON;
    }

    static public final Icon getLevel3Icon() {
        return LEVEL3ICON;
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    /**
     * Return the level as a number, not an icon like getIcon().
     *
     * @return 1, 2 or 3
     */
    public int getLevel() {
        return fLevel;
    }

    /**
     * fLevel is always stored, but values outside 1 to 3 leave ICON unchanged; for example,
     * setLevel(4) after setLevel(2) keeps the level-2 icon.
     */
    public void setLevel(int iLevel) {
        fLevel = iLevel;
        switch (iLevel) {
            case 1:
                ICON = LEVEL1ICON;
                break;
            case 2:
                ICON = LEVEL2ICON;
                break;
            case 3:
                ICON = LEVEL3ICON;
                break;
        }
    }

    public Date getEpoch() {
        return fEpoch.get();
    }

    public String getEpochAsString() {
        return fEpoch.getValueAsString();
    }

    public void setEpoch(Date iValue) {
        fEpoch.set(iValue);
    }

    public void setEpoch(String iValue) {
        fEpoch.setValueFromString(iValue);
    }

    public void setEpochTimeScale(String iValue) {
        fEpochTimeScale.setValueFromString(iValue);
    }

    public String getEpochTimeScale() {
        return fEpochTimeScale.getValueAsString();
    }

    public abstract String toRPS2StringFormat(boolean iForPropFile);

    /**
     * A null date gives "", and otherwise the full date format is uppercased so month text appears
     * in capitals.
     */
    public String toRPS2StringFromDate(Date iDate) {
        if (iDate != null) {
            return TinaConstants.sDateFormatFull.format(iDate).toUpperCase();
        } else {
            return "";
        }
    }

    @Override
    public String toString() {
        // For example, this gives "Level 2 for " followed by the parent's text, or just "Level 2"
        // when there is no parent.
        if (getParent() != null) {
            return "Level " + fLevel + " for " + getParent().toString();
        } else {
            return "Level " + fLevel;
        }
    }

    /**
     * The error applies only when the epoch is specified, no time scale is selected, and the
     * time-scale field is not marked required; that field is built as not required.
     */
    @CosiConstraint(priority = 20)
    private void timeScaleMustBeSpecifiedIfEpochIsSpecified() {
        DiagnosticManager.ensureDiagnostic(fEpochTimeScale, "Time Scale is Required", fEpochTimeScale,
                Diagnostic.ERROR, "Time scale must be specified", null,
                fEpoch.isSpecified() && !fEpochTimeScale.isSpecified() && !fEpochTimeScale.isRequired());
    }

}
