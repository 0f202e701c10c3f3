package edu.belsavel.tina.table;

/**
 * Angle editor without the units selector, for compact forms. The value keeps the unit the field
 * shows it in.
 */
@SuppressWarnings("serial")
public class UnitlessCosiAngleEditor extends CosiAngleEditor {

    @Override
    public void update() {
        super.update();
        // The units control, or the label that stands for a single unit, sits after the button
        // and the text field.
        if (fBox.getComponentCount() > 2) {
            fBox.getComponent(2).setVisible(false);
        }
    }
}
