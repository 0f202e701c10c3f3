package edu.belsavel.tina.table;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.tina.undo.UseDefaultEdit;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * Combo-box editor that sets a field to one of a list of values. Besides the values, the list may
 * hold "no value", the field's default (when it has one) and, while the field holds a string that
 * matches no value, that broken link. A {@link ListEntryRenderer} draws the entries.
 */
@SuppressWarnings("serial")
public class CosiFieldEditorFromSelection<T> extends TinaFieldEditor {

    /**
     * An entry of the combo box.
     */
    public interface ListEntry {

        /**
         * Draws the entry with the renderer's help.
         */
        Component render(ListEntryRenderer<?> iRenderer, JList<?> iList, int iIndex, boolean isSelected, boolean iCellHasFocus);
    }

    /**
     * Draws the entries of the combo box.
     */
    public interface ListEntryRenderer<T> {

        /**
         * Tells the renderer which combo box it draws for.
         */
        void setComboBox(JComboBox<ListEntry> iBox);

        Component getValueRenderer(JList list, T valueToRender, int index, boolean isSelected, boolean cellHasFocus);

        Component getNoneSelectedRenderer(JList list, int index, boolean isSelected, boolean cellHasFocus);

        Component getDefaultRenderer(JList list, int index, boolean isSelected, boolean cellHasFocus);

        Component getBrokenLinkRenderer(JList list, String iBrokenLink, int index, boolean isSelected, boolean cellHasFocus);
    }

    /**
     * An entry that stands for a value. Two entries for equal values are equal.
     */
    public static class ValueEntry<T> implements ListEntry {

        public final T fObject;

        public ValueEntry(T iObject) {
            fObject = iObject;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Component render(ListEntryRenderer<?> iRenderer, JList<?> iList, int iIndex, boolean isSelected, boolean iCellHasFocus) {
            return ((ListEntryRenderer<T>) iRenderer).getValueRenderer(iList, fObject, iIndex, isSelected, iCellHasFocus);
        }

        @Override
        public boolean equals(Object iOther) {
            return iOther instanceof ValueEntry<?> lOther && Objects.equals(fObject, lOther.fObject);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(fObject);
        }

        @Override
        public String toString() {
            return String.valueOf(fObject);
        }
    }

    /**
     * The entry for a string of the field that matches none of the values.
     */
    private static class BrokenLinkEntry implements ListEntry {
        private final String fBrokenLink;

        BrokenLinkEntry(String iBrokenLink) {
            fBrokenLink = iBrokenLink;
        }

        @Override
        public Component render(ListEntryRenderer<?> iRenderer, JList<?> iList, int iIndex, boolean isSelected, boolean iCellHasFocus) {
            return iRenderer.getBrokenLinkRenderer(iList, fBrokenLink, iIndex, isSelected, iCellHasFocus);
        }

        @Override
        public boolean equals(Object iOther) {
            return iOther instanceof BrokenLinkEntry lOther && Objects.equals(fBrokenLink, lOther.fBrokenLink);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(fBrokenLink);
        }
    }

    /**
     * The entry that leaves the field without a value.
     */
    protected static final ListEntry NONE_SELECTED = (iRenderer, iList, iIndex, isSelected, iCellHasFocus) ->
            iRenderer.getNoneSelectedRenderer(iList, iIndex, isSelected, iCellHasFocus);

    /**
     * The entry that makes the field use its default.
     */
    protected static final ListEntry DEFAULT_SELECTED = (iRenderer, iList, iIndex, isSelected, iCellHasFocus) ->
            iRenderer.getDefaultRenderer(iList, iIndex, isSelected, iCellHasFocus);

    /**
     * Draws each entry as a label: values by their string, "no value" as an empty string, the
     * default by its representation and a broken link with a prefix. The entry selected in the box
     * gets a check mark; the others get a blank icon of the same size, so texts line up.
     */
    public static class DefaultListEntryRenderer<T> implements ListEntryRenderer<T> {

        private static final Icon CHECK_ICON = makeCheckIcon();
        private static final Icon BLANK_ICON = new ImageIcon(new BufferedImage(CHECK_ICON.getIconWidth(), CHECK_ICON.getIconHeight(), BufferedImage.TYPE_INT_ARGB));

        private final DefaultListCellRenderer fLabelRenderer = new DefaultListCellRenderer();
        private final String fBrokenLinkPrefix;
        private final Calculator<String> fDefaultRepresentation;
        protected JComboBox<ListEntry> fBox;

        public DefaultListEntryRenderer(String iBrokenLinkPrefix, Calculator<String> iDefaultRepresentation) {
            fBrokenLinkPrefix = iBrokenLinkPrefix;
            fDefaultRepresentation = iDefaultRepresentation;
        }

        private static Icon makeCheckIcon() {
            Icon lIcon = UIManager.getIcon("CheckBoxMenuItem.checkIcon");
            if (lIcon == null) {
                return new ImageIcon(new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB));
            }
            // The look and feel paints its menu check from a selected menu item (it casts the
            // component), so it is painted once into an image that any list label can show.
            BufferedImage lImage = new BufferedImage(lIcon.getIconWidth(), lIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics lGraphics = lImage.getGraphics();
            lIcon.paintIcon(new JCheckBoxMenuItem("", true), lGraphics, 0, 0);
            lGraphics.dispose();
            return new ImageIcon(lImage);
        }

        @Override
        public void setComboBox(JComboBox<ListEntry> iBox) {
            fBox = iBox;
        }

        @Override
        public Component getValueRenderer(JList list, T valueToRender, int index, boolean isSelected, boolean cellHasFocus) {
            return renderStringAsComponent(list, String.valueOf(valueToRender), index, isSelected, cellHasFocus);
        }

        @Override
        public Component getNoneSelectedRenderer(JList list, int index, boolean isSelected, boolean cellHasFocus) {
            return renderStringAsComponent(list, " ", index, isSelected, cellHasFocus);
        }

        @Override
        public Component getDefaultRenderer(JList list, int index, boolean isSelected, boolean cellHasFocus) {
            return renderStringAsComponent(list, fDefaultRepresentation.calculate(), index, isSelected, cellHasFocus);
        }

        @Override
        public Component getBrokenLinkRenderer(JList list, String iBrokenLink, int index, boolean isSelected, boolean cellHasFocus) {
            return renderStringAsComponent(list, fBrokenLinkPrefix + iBrokenLink, index, isSelected, cellHasFocus);
        }

        /**
         * A label with the text. In the open list, the entry that is selected in the box is checked.
         */
        public Component renderStringAsComponent(JList pList, String pString, int pIndex, boolean pIsSelected, boolean pCellHasFocus) {
            JLabel lLabel = (JLabel) fLabelRenderer.getListCellRendererComponent(pList, pString, pIndex, pIsSelected, pCellHasFocus);
            boolean lChecked = pIndex >= 0 && fBox != null && Objects.equals(fBox.getItemAt(pIndex), fBox.getSelectedItem());
            lLabel.setIcon(lChecked ? CHECK_ICON : BLANK_ICON);
            return lLabel;
        }
    }

    protected final CosiObject<CosiTinaField<T>> fField = new CosiObject<>();
    protected final CosiBoolean fAlwaysShowNoneSelected = new CosiBoolean(false);
    protected final JComboBox<ListEntry> fComboBox = new TinaAccessibleComboBox<>();
    private final ListEntryRenderer<T> fRenderer;
    private final Calculator<? extends Collection<? extends T>> fLegalValues;
    private final boolean fGenerateUndo;
    private boolean fUpdating = false;

    /**
     * An editor that offers the values iLegalValues calculates; the field's default is shown as
     * iDefaultRepresentation.
     */
    public CosiFieldEditorFromSelection(CosiTinaField<T> iField, Calculator<? extends Collection<? extends T>> iLegalValues, Calculator<String> iDefaultRepresentation) {
        this(new DefaultListEntryRenderer<>("BROKEN LINK TO: ", iDefaultRepresentation), iField, iLegalValues, true);
        Cosi.completeInitialization(this, CosiFieldEditorFromSelection.class);
    }

    protected CosiFieldEditorFromSelection(CosiTinaField<T> iField, String iBrokenLinkPrefix, Calculator<String> iDefaultRepresentation, boolean iGenerateUndo) {
        this(new DefaultListEntryRenderer<>(iBrokenLinkPrefix, iDefaultRepresentation), iField, null, iGenerateUndo);
        Cosi.completeInitialization(this, CosiFieldEditorFromSelection.class);
    }

    protected CosiFieldEditorFromSelection(CosiTinaField<T> iField, ListEntryRenderer<T> iRenderer, boolean iGenerateUndo) {
        this(iRenderer, iField, null, iGenerateUndo);
        Cosi.completeInitialization(this, CosiFieldEditorFromSelection.class);
    }

    private CosiFieldEditorFromSelection(ListEntryRenderer<T> iRenderer, CosiTinaField<T> iField,
            Calculator<? extends Collection<? extends T>> iLegalValues, boolean iGenerateUndo) {
        fField.set(iField);
        fLegalValues = iLegalValues;
        fRenderer = iRenderer;
        fGenerateUndo = iGenerateUndo;
        fRenderer.setComboBox(fComboBox);
        final ListCellRenderer<ListEntry> lCellRenderer = (iList, iEntry, iIndex, isSelected, iCellHasFocus) ->
                iEntry == null ? fRenderer.getNoneSelectedRenderer(iList, iIndex, isSelected, iCellHasFocus)
                        : iEntry.render(fRenderer, iList, iIndex, isSelected, iCellHasFocus);
        fComboBox.setRenderer(lCellRenderer);
        fComboBox.addActionListener(e -> {
            // Filling the box in update() selects entries too; only the user's choices commit.
            if (!fUpdating) {
                stopCellEditing();
            }
        });
    }

    protected CosiTinaField<T> getField() {
        return fField.get();
    }

    /**
     * The values offered.
     */
    protected List<T> getLegalSelections() {
        return fLegalValues == null ? new ArrayList<>() : new ArrayList<>(fLegalValues.calculate());
    }

    /**
     * Lets a subclass reorder the entries before they are shown. bestGuessSelection is the entry
     * that stands for the field's current value.
     */
    protected void reorderComboBoxListing(ListEntry bestGuessSelection, List<ListEntry> iListEntries) {
    }

    @Override
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
        // A value that is not a field keeps the field given at construction.
        if (iValue instanceof CosiTinaField) {
            fField.set((CosiTinaField<T>) iValue);
        }
        update();
        return fComboBox;
    }

    @CosiConstraint(priority = 40)
    @Override
    public void update() {
        CosiTinaField<T> lField = fField.get();
        if (lField == null) {
            return;
        }
        List<ListEntry> lEntries = new ArrayList<>();
        if (lField.hasDefault()) {
            lEntries.add(DEFAULT_SELECTED);
        }
        T lValue = lField.get();
        boolean lIsDefault = lField.hasDefault() && lField.isDefault();
        ListEntry lSelected;
        if (lIsDefault) {
            lSelected = DEFAULT_SELECTED;
        } else if (lField.isBrokenLink()) {
            lSelected = new BrokenLinkEntry(lField.getValueAsString());
        } else if (lValue == null) {
            lSelected = NONE_SELECTED;
        } else {
            lSelected = new ValueEntry<>(lValue);
        }
        if (fAlwaysShowNoneSelected.get() || lSelected == NONE_SELECTED) {
            lEntries.add(NONE_SELECTED);
        }
        for (T lLegal : getLegalSelections()) {
            lEntries.add(new ValueEntry<>(lLegal));
        }
        // A value that is not offered (an illegal one, or a broken link) is still shown.
        if (!lEntries.contains(lSelected)) {
            lEntries.add(lSelected);
        }
        reorderComboBoxListing(lSelected, lEntries);

        fUpdating = true;
        try {
            fComboBox.setModel(new DefaultComboBoxModel<>(lEntries.toArray(new ListEntry[0])));
            fComboBox.setSelectedItem(lSelected);
        } finally {
            fUpdating = false;
        }
        fComboBox.setEnabled(lField.isEditable() && !lField.isOnlyDefaultAllowed());
        fComboBox.setToolTipText(lField.getHTMLFormattedToolTipText());
    }

    @Override
    public ListEntry getCellEditorValue() {
        return (ListEntry) fComboBox.getSelectedItem();
    }

    @Override
    public boolean stopCellEditing() {
        if (fField.get() != null && fField.get().isEditable()) {
            pushValue();
        }
        return super.stopCellEditing();
    }

    @Override
    public boolean shouldGrowToFill() {
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void commitValue() {
        CosiTinaField<T> lField = fField.get();
        ListEntry lChoice = getCellEditorValue();
        if (lChoice == null || lChoice instanceof BrokenLinkEntry) {
            // Nothing new was chosen.
            return;
        }
        boolean lUseDefault = lChoice == DEFAULT_SELECTED;
        if (lField.hasDefault() && lField.isDefault() != lUseDefault) {
            TinaUndoManager.getInstance().addEdit(new UseDefaultEdit(lField));
            lField.setUseDefault(lUseDefault);
        }
        if (lUseDefault) {
            return;
        }
        String lOldValue = lField.getValueAsSerializationString();
        lField.set(lChoice instanceof ValueEntry ? ((ValueEntry<T>) lChoice).fObject : null);
        if (fGenerateUndo) {
            createThroughStringUndo(lField, lOldValue, lField.getValueAsSerializationString(), getToolName());
        }
    }
}
