/*
 * Text-based table editor for CosiConstrainedDouble fields that rewrites the typed number in the
 * field's DecimalFormat before the inherited stopCellEditing runs. For example, with a format of
 * "0.00", typing 3.14159 leaves "3.14" in the text field.
 */
package edu.belsavel.tina.table;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.utilities.datastructures.HelperFactory;

import gov.nasa.gsfc.util.MessageLogger;

import java.text.DecimalFormat;

/**
 * Table editor for {@code CosiConstrainedDouble} fields.
 *
 */
@SuppressWarnings("serial")
public class CosiConstrainedDoubleEditor extends DefaultTinaCosiFieldEditor<CosiConstrainedDouble> {

    /**
     * Builds one editor per field and passes it that field's own DecimalFormat, which may be null.
     */
    public static final HelperFactory<CosiConstrainedDoubleEditor, CosiConstrainedDouble> FACTORY = iField -> new CosiConstrainedDoubleEditor(iField.getFormat());

    private final DecimalFormat fFormat;

    public CosiConstrainedDoubleEditor(DecimalFormat iFormat) {
        super();
        fFormat = iFormat;

        Cosi.completeInitialization(this, CosiConstrainedDoubleEditor.class);
    }

    /**
     * When applicable, format the text in fTextField and then transfer to super() for any additional
     * processing required.
     *
     * @return - super.stopCellEditing()
     */
    @Override
    public boolean stopCellEditing() {
        String lValue = getCellEditorValue();

        // Reformatting is skipped when there is no format or the text is null or empty. In those
        // cases the text goes to super unchanged.
        if ((fFormat != null) && (lValue != null) && !lValue.isEmpty()) {
            Double d = null;

            try {
                d = Double.parseDouble(lValue);

                String lFormattedString = fFormat.format(d);

                fTextField.setText(lFormattedString);

            } catch (NumberFormatException e) {
                // Text that does not parse is only logged and left as typed; super.stopCellEditing
                // still runs on it.
                MessageLogger.getInstance().writeDebug(this, "NumberFormatException encountered while parsing a CosiCostrainedDouble: [" + lValue + "]");
            }
        }

        return super.stopCellEditing();
    }

}
