/*
 * Shows six check boxes that mirror boolean settings of an AladinToolOptions object and keeps the
 * boxes and the options in step. refreshPanel builds the boxes from the options' current getters.
 * itemStateChanged passes a user's click to the matching setter. propertyChange copies named
 * property changes back into the boxes. The panel keeps one field per box so that both handlers
 * can match events to boxes by reference.
 */
package edu.belsavel.apt.view;

import edu.belsavel.apt.model.AladinToolOptions;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class AladinToolOptionsPanel extends JPanel implements ItemListener, PropertyChangeListener {
    /**
     * This options object is shared: every box reads its initial state from it and writes clicks
     * back to it.
     */
    protected AladinToolOptions fToolOptions = null;

    protected JCheckBox fShowFovBox = null;
    protected JCheckBox fShowSingleApertureBox = null;
    protected JCheckBox fShowOpacityBox = null;

    protected JCheckBox fContextDependentBox = null;
    protected JCheckBox fDragChangesTargetBox = null;
    protected JCheckBox fDisableWhenActive = null;

    /**
     * The options must be non-null, since refreshPanel reads their getters right away.
     */
    public AladinToolOptionsPanel(AladinToolOptions iToolOptions) {
        this.fToolOptions = iToolOptions;
        refreshPanel();
    }

    protected void refreshPanel() {
        // Clearing first lets refreshPanel run again without stacking a second set of boxes. Each
        // run also replaces the box fields, so the handlers then match only the new boxes.
        removeAll();
        JPanel lContainer = new JPanel();
        lContainer.setLayout(new BoxLayout(lContainer, BoxLayout.Y_AXIS));

        lContainer.add(fShowFovBox = new JCheckBox("Show whole FOV for each exposure.", fToolOptions.getShowFov()));
        // The listener is added only after the box has its initial state, so building the boxes
        // calls no setter.
        fShowFovBox.addItemListener(this);

        lContainer.add(fShowSingleApertureBox = new JCheckBox("Show a single aperture per exposure.", fToolOptions.getShowSingleAperture()));
        fShowSingleApertureBox.addItemListener(this);

        lContainer.add(fShowOpacityBox = new JCheckBox("Enable opacity.", fToolOptions.getShowOpacity()));
        fShowOpacityBox.addItemListener(this);

        // context-sensitive aladin display
        lContainer.add(fContextDependentBox = new JCheckBox("Aladin should display only what is selected in APT hierarchy.", fToolOptions.getContextDependent()));
        fContextDependentBox.addItemListener(this);

        // dragging options in aladin
        lContainer.add(fDragChangesTargetBox = new JCheckBox("Dragging exposure moves target (unchecked means dragging creates POS TARG offset).", fToolOptions.getDragChangesTarget()));
        fDragChangesTargetBox.addItemListener(this);

        // This box reads and writes the DisableWhenInactive setting, despite its field name.
        lContainer.add(fDisableWhenActive = new JCheckBox("Disable Aladin/APT interface when other tools are active.", fToolOptions.getDisableWhenInactive()));
        fDisableWhenActive.addItemListener(this);

        this.add(lContainer);
    }

    public void itemStateChanged(ItemEvent e) {
        // The source is compared by reference with the current box fields. An event from any other
        // component falls through and changes nothing.
        Object lSource = e.getItemSelectable();
        boolean lSelected = (e.getStateChange() == ItemEvent.SELECTED);
        if (lSource == fShowFovBox) {
            fToolOptions.setShowFov(lSelected);
        } else if (lSource == fShowSingleApertureBox) {
            fToolOptions.setShowSingleAperture(lSelected);
        } else if (lSource == fShowOpacityBox) {
            fToolOptions.setShowOpacity(lSelected);
        } else if (lSource == fContextDependentBox) {
            fToolOptions.setContextDependent(lSelected);
        } else if (lSource == fDragChangesTargetBox) {
            fToolOptions.setDragChangesTarget(lSelected);
        } else if (lSource == fDisableWhenActive) {
            fToolOptions.setDisableWhenInactive(lSelected);
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
        String lProp = evt.getPropertyName();
        // The new value is unboxed, so each event this panel receives must carry a non-null
        // Boolean.
        boolean lNewValue = (Boolean) evt.getNewValue();
        if ("ShowFov".equals(lProp)) {
            // setSelected fires an ItemEvent only when the box state actually changes. That event
            // reaches itemStateChanged, which writes the same value back to the options.
            fShowFovBox.setSelected(lNewValue);
        }
        if ("ShowOpacity".equals(lProp)) {
            fShowOpacityBox.setSelected(lNewValue);
        } else if ("ContextDependent".equals(lProp)) {
            fContextDependentBox.setSelected(lNewValue);
        } else if ("DragChangesTarget".equals(lProp)) {
            fDragChangesTargetBox.setSelected(lNewValue);
        } else if ("DisableWhenInactive".equals(lProp)) {
            fDisableWhenActive.setSelected(lNewValue);
        }
    }
}
