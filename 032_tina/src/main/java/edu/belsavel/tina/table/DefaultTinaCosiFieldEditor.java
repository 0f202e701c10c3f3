/*
 * Edits a CosiTinaField as a text box, with an override button in front of it when the field has a
 * default. update, marked as a CoSI constraint with priority 40, copies the field's value into the
 * text box, through a NumberFormat when the field is read-only and a format is given, and sets
 * editability, background, tooltip and the override icon. The static helpers take the field and
 * components as parameters: they set the button's state, set editability, build read-only text
 * boxes, and handle an override click. stopCellEditing stores the serialized value in fOldValue
 * before pushValue, and commitValue parses the typed text into the field and records a
 * string-based undo from fOldValue. The text box draws a red squiggle under its text when the
 * field reports a broken link.
 */
package edu.belsavel.tina.table;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.form.EditorHook;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.undo.TinaFieldEditThroughString;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.tina.undo.UseDefaultEdit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.CellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

/**
 * Text editor for fields that may have default values. Fields with a default
 * get a button that switches between the calculated value and an overridden one.
 */
public class DefaultTinaCosiFieldEditor<T> extends TinaFieldEditor {

    public static final Border DEFAULTBORDER = new BevelBorder(BevelBorder.LOWERED);
    public static final Border SELECTEDBORDER = BorderFactory.createLineBorder(Color.black, 2);
    public static final Color EDITABLE_BACKGROUND = Color.WHITE;
    public static final Color UNEDITABLE_BACKGROUND = Color.LIGHT_GRAY;

    public static final ImageIcon CALCULATED_ICON = new ImageIcon(DefaultTinaCosiFieldEditor.class.getResource("/resources/images/CalculatedIcon.png"));
    public static final ImageIcon OVERRIDDEN_ICON = new ImageIcon(DefaultTinaCosiFieldEditor.class.getResource("/resources/images/OverriddenIcon.png"));

    private final NumberFormat fNumberFormat;
    private final String fBrokenLinkString;

    /**
     * Read-only text box styled like this editor's uneditable state.
     */
    public static JTextField getFakeUneditableEditorComponent() {
        final JTextField lTexttField = new JTextField();
        lTexttField.setBorder(DEFAULTBORDER);
        lTexttField.setBackground(UNEDITABLE_BACKGROUND);
        lTexttField.setEditable(false);
        return lTexttField;
    }

    public static JTextField getFakeUneditableEditorComponent(final Object iCosiParent, final Calculator<String> iStringCalc) {
        final JTextField lTextField = getFakeUneditableEditorComponent();
        // Registers a priority-40 constraint whose run replaces the box's text with the
        // calculator's result.
        Propagator.addConstraint(new Constraint(iCosiParent, "update editor") {

            protected int getPriority() {
                return 40;
            }

            @Override
            public void run() {
                lTextField.setText(iStringCalc.calculate());
            }
        });
        return lTextField;
    }

    public static void setOverrideButtonState(CosiTinaField iField, JButton iOverrideButton) {
        // && binds tighter than ||, so the button hides when there is no default, or when only the
        // default is allowed and the field uses it.
        if (!iField.hasDefault() || iField.isOnlyDefaultAllowed() && iField.isDefault()) {
            iOverrideButton.setVisible(false);
        } else {
            final ImageIcon lNewIcon = iField.isDefault() ? CALCULATED_ICON : OVERRIDDEN_ICON;
            // Tooltip and visibility change only when the icon changes, so repeated calls in the
            // same state leave them untouched.
            if (iOverrideButton.getIcon() != lNewIcon) {
                iOverrideButton.setIcon(lNewIcon);
                if (!iField.isDefault()) {
                    iOverrideButton.setToolTipText("<HTML>" + iField.getName() + " is currently overridden.<BR/>" + "Click this icon to enable automatic calculation of the value.</HTML>");
                } else if (iField.isEditable()) {
                    iOverrideButton.setToolTipText("<HTML>" + iField.getName() + " has a calculated value.<BR/>" + "Click this icon to allow editing of this value.</HTML>");
                    iOverrideButton.setVisible(true);
                } else {
                    iOverrideButton.setToolTipText("<HTML>" + iField.getName() + " has a calculated value.<BR/>" + "You are not allowed to change it.</HTML>");
                    iOverrideButton.setVisible(false);
                }
            }
        }
    }

    public static String overrideButtonPress(
            final CosiTinaField iField,
            CellEditor iEditor,
            Collection<? extends EditorHook> iHooks,
            String iPreviousValue,
            String iToolName
    ) {
        // Event path is the proposal path, then the field name, then "/Override/", then the tool
        // name.
        AnalyticsTracker.getInstance().trackEvent(
                AnalyticsTracker.Category.FIELD_EDIT,
                getPathToProposal(iField.getContainer()) + iField.getName() + "/Override/"
                + iToolName
        );
        // All edits below are grouped into one "Override" update, and endUpdate runs in finally
        // even if one of them throws.
        TinaUndoManager.getInstance().beginUpdate("Override");
        try {
            // UseDefaultEdit is added before the flag changes.
            TinaUndoManager.getInstance().addEdit(new UseDefaultEdit(iField));
            // Going from default to overridden only clears the flag and keeps the value; going
            // back saves the value, turns the default on and writes the editor's text.
            if (iField.isDefault()) {
                iField.setUseDefault(false);
            } else {

                // Save the field's current value.
                iPreviousValue = iField.getValueAsSerializationString();

                iField.setUseDefault(true);

                try {

                    for (EditorHook lHook : iHooks) {
                        lHook.begin();
                    }

                    for (EditorHook lHook : iHooks) {
                        lHook.beforeValueCommitted();
                    }
                    // The editor's current text is parsed into the field after the default is
                    // turned on.
                    iField.setValueFromString((String) iEditor.getCellEditorValue());
                    final String lNewValue = iField.getValueAsSerializationString();
                    // A value edit is added only when the serialized value actually changed.
                    if (!TinaUndoManager.areValuesTheSame(iPreviousValue, lNewValue)) {
                        TinaUndoManager.getInstance().addEdit(new TinaFieldEditThroughString(iField, iPreviousValue, lNewValue));
                    }
                    for (EditorHook lHook : iHooks) {
                        lHook.afterValueCommitted();
                    }
                } finally {
                    for (EditorHook lHook : iHooks) {
                        lHook.end();
                    }
                }

            }
        } finally {
            TinaUndoManager.getInstance().endUpdate();
        }

        // When switching to overridden, the caller's previous value is returned unchanged.
        return iPreviousValue;
    }

    /**
     * Makes the component editable only when the field is editable and not
     * using its default value.
     */
    public static void setValueEditablity(CosiTinaField iField, JTextComponent iEditableComponent) {
        // Editable only when the field is editable and not on its default: not editable gives
        // false, editable on default gives false, editable and overridden gives true.
        if (!iField.isEditable()) {
            //The field is not user-editable.
            iEditableComponent.setEditable(false);

        } else if (iField.isDefault()) {
            //The field is editable but currently uses its default value.
            iEditableComponent.setEditable(false);

        } else //It's ok for the user to edit the cell!
        {
            iEditableComponent.setEditable(true);
        }
    }
    private final JButton fOverrideButton = new JButton(new AbstractAction("") {
        public void actionPerformed(final ActionEvent e) {
            // The returned string replaces fOldValue, the previous value that later undo entries
            // start from.
            fOldValue = overrideButtonPress(fField.get(), DefaultTinaCosiFieldEditor.this, getHooks(), fOldValue, getToolName());
        }
    });

    public DefaultTinaCosiFieldEditor(NumberFormat iNumberFormat, String iBrokenLinkString) {
        fOverrideButton.setBorder(BorderFactory.createEmptyBorder());
        fOverrideButton.setBorderPainted(true);
        fField = new CosiObject();
        fTextField = new JTextField() {
            @Override
            public void paint(Graphics g) {
                super.paint(g);
                // Drawn after super.paint so the squiggle sits on top of the text.
                if (shouldUnderline()) {
                    int[] lBounds = getHorizontalLine(g, this, getText());
                    DefaultTinaCosiFieldEditor.drawSquigles(getComponentGraphics(g),
                            lBounds[0], lBounds[1], lBounds[2]);
                }
            }

            private boolean shouldUnderline() {
                // Only a broken link with non-empty text is underlined.
                return (fField.get() != null)
                        && fField.get().isBrokenLink()
                        && (getText().length() > 0);
            }
        };
        fTextField.setBorder(DEFAULTBORDER);
        fNumberFormat = iNumberFormat;
        fBrokenLinkString = iBrokenLinkString;
        Cosi.completeInitialization(this, DefaultTinaCosiFieldEditor.class);
    }

    public DefaultTinaCosiFieldEditor() {
        this(null, null);
    }

    /**
     * Returns start x, end x and y: x from component x minus 2 to the text's right edge plus 2, y
     * at 80% of the height below the component's y; bounds x=10, y=0, height 20 and text 50 wide
     * give [8, 52, 16].
     */
    private static int[] getHorizontalLine(Graphics g, JComponent iComp, String iString) {
        int[] lRet = new int[3];
        Rectangle lCB = iComp.getBounds();
        Rectangle2D lTextBounds = iComp.getFontMetrics(iComp.getFont()).getStringBounds(iString, g);
        lRet[0] = lCB.x - 2;
        lRet[1] = (int) lTextBounds.getMaxX() + 2;
        lRet[2] = (int) (lCB.y + lCB.height * .8);

        return lRet;
    }

    /**
     * Draws three red rows between ix1 and ix2: 1-pixel dots every 4 pixels on iy1 from ix1+3, and
     * 2-pixel dashes every 8 pixels one pixel below from ix1+4 and one pixel above from ix1; with
     * ix1=0 the dots fall at 3, 7, 11. The original colour is restored at the end.
     */
    public static void drawSquigles(Graphics g, int ix1, int ix2, int iy1) {
        Color lStartColor = g.getColor();
        int gap = 6;
        int len = 2;
        int steplen = gap + len;

        g.setColor(Color.RED);
        for (int i = ix1 + gap / 2; i < ix2; i += steplen / 2) {
            g.drawLine(i, iy1, i, iy1);
        }
        for (int i = ix1 + 1 + gap / 2; i < ix2; i += steplen) {
            g.drawLine(i, iy1 + 1, i + len, iy1 + 1);
        }
        for (int i = ix1; i < ix2; i += steplen) {
            g.drawLine(i, iy1 - 1, i + len, iy1 - 1);
        }
        g.setColor(lStartColor);
    }
    /**
     * Serialized value before the last edit, used as the undo start; set by stopCellEditing and by
     * the override button.
     */
    protected String fOldValue;
    protected final CosiObject<CosiTinaField<T>> fField;
    protected JTextField fTextField;

    @Override
    public Component getTableCellEditorComponent(
            final JTable iTable,
            final Object iValue,
            boolean isSelected,
            int iRow,
            int iColumn
    ) {
        // Null is allowed and leaves the editor without a field; any other non-TinaCosiField is
        // rejected.
        if ((iValue != null) && !(iValue instanceof TinaCosiField)) {
            throw new IllegalArgumentException("This editor is only to be used to edit TinaCosiFields");
        }
        fField.set((TinaCosiField) iValue);
        update();
        Component lTempComponent = fTextField;
        // The override button is shown only for fields with a default.
        if (fField.get() != null && fField.get().hasDefault()) {
            Box lBox = Box.createHorizontalBox();
            lBox.add(fOverrideButton);
            lBox.add(fTextField);
            lTempComponent = lBox;
        }
        Component lComponent = lTempComponent;
        // Outside a table (iTable null) the text box drives editing itself through Enter and focus
        // changes.
        if (iTable == null) {
            fTextField.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent iEvent) {
                    fTextField.transferFocus();
                }
            });
            fTextField.addFocusListener(new FocusAdapter() {
                // Regaining focus after a temporary loss does not restart editing or change the
                // border.
                boolean fLastFocusLossWasTemporary = false;

                @Override
                public void focusGained(FocusEvent iEvent) {
                    if (!fLastFocusLossWasTemporary) {
                        setBorderHighlight(SELECTEDBORDER);
                        startFieldEditing();
                    }
                }

                @Override
                public void focusLost(FocusEvent iEvent) {
                    fLastFocusLossWasTemporary = iEvent.isTemporary();
                    if (!iEvent.isTemporary()) {
                        setBorderHighlight(DEFAULTBORDER);
                        stopFieldEditing();
                        update();
                    }
                }
            });
        }
        return lComponent;
    }

    @Override
    public boolean stopCellEditing() {
        // With no field there is nothing to commit, and true is returned without calling super.
        if (fField.get() == null) {
            return true;
        }
        // Only overridden, editable values are pushed; a field on its default keeps its calculated
        // value.
        if (!fField.get().isDefault() && fField.get().isEditable()) {
            // Remember the value before the edit for the undo record.
            fOldValue = fField.get().getValueAsSerializationString();
            pushValue();
        }

        return super.stopCellEditing();
    }

    protected void setBorderHighlight(final Border iBorder) {
        if (fTextField.isEditable()) {
            fTextField.setBorder(iBorder);
        }
    }

    public void setTextFieldText(final String iNewValue) {
        fTextField.setText(iNewValue);
    }

    @CosiConstraint(priority = 40)
    @Override
    public void update() {
        if (fField.get() == null) {
            return;
        }
        setOverrideButtonState(fField.get(), fOverrideButton);
        String lText;
        // Raw string unless the formatter applies; a null value under the formatter shows the
        // broken-link string.
        if (!useFormatter()) {
            lText = fField.get().getValueAsString();
        } else if (fField.get().get() == null) {
            lText = getFormatterMissingValue();
        } else {
            lText = getNumberFormatter().format(fField.get().get());
        }
        fTextField.setText(lText);
        setValueEditablity(fField.get(), fTextField);
        fTextField.setBackground(fField.get().isEditable() ? EDITABLE_BACKGROUND : UNEDITABLE_BACKGROUND);
        fTextField.setToolTipText(fField.get().getHTMLFormattedToolTipText());
    }

    private boolean useFormatter() {
        // Only read-only fields are formatted, so editable fields always show getValueAsString,
        // the form commitValue parses back.
        return getNumberFormatter() != null && !fField.get().isEditable();
    }

    protected NumberFormat getNumberFormatter() {
        return fNumberFormat;
    }

    protected String getFormatterMissingValue() {
        return fBrokenLinkString;
    }

    public String getCellEditorValue() {
        return fTextField.getText();
    }

    @Override
    protected void commitValue() {
        final CosiTinaField<T> lField = fField.get();
        // Parses the typed text into the field, then records an undo from fOldValue to the field's
        // new serialized value.
        lField.setValueFromString(getCellEditorValue());
        createThroughStringUndo(lField, fOldValue, lField.getValueAsSerializationString(), getToolName());
    }
}
