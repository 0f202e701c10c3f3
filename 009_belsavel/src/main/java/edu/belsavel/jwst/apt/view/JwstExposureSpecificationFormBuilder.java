/*
 * Builds a two-row grid for an exposure: a header row of field names, then a row with the exposure
 * label followed by one editor for each field. Every name comes from the model's exposure type, so
 * the header and editor columns line up only while both rows append the same names in the same
 * order. For confirmation and pointing-verification exposures, both rows leave out the ETC ID
 * column and the ETC button. The cell names given to the constructor are passed to the base class
 * as embedded cells.
 */
package edu.belsavel.jwst.apt.view;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionButton;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Form to edit the details of an exposure that are fundamental to
 * observation planning.
 */
public class JwstExposureSpecificationFormBuilder<T extends JwstExposureSpecification> extends JwstFormBuilder<T> {

    /**
     * Exposure types that get no ETC ID field and no ETC button. appendExpTimeParameters checks
     * this list once for each row, so the two rows keep the same number of columns.
     */
    private static final List<JwstExposureSpecification.ExposureType> fEtcDisallowedExposureTypes = ImmutableList.of(JwstExposureSpecification.ExposureType.CONFIRMATION, JwstExposureSpecification.ExposureType.POINTING_VERIFICATION);
    private final Collection<String> embeddedCellNames;

    public JwstExposureSpecificationFormBuilder(final String ... iEmbeddedCellNames) {
        // Wraps the varargs array in a list. If no names are given, the list is empty.
        embeddedCellNames = Arrays.asList(iEmbeddedCellNames);
        Cosi.completeInitialization(this, JwstExposureSpecificationFormBuilder.class);
    }

    protected String getColumnSpec() {
        // After a right-aligned label column of at least 85dlu come eight fill columns. These hold
        // the six exposure fields, the ETC ID, and the ETC button, and the wider 10dlu gap sets
        // the button apart.
        return "right:max(85dlu;pref), 5dlu,"
                + "fill:pref, 3dlu, "
                + "fill:pref, 3dlu, "
                + "fill:pref, 3dlu, "
                + "fill:pref, 3dlu, "
                + "fill:pref, 3dlu, "
                + "fill:pref, 3dlu, "
                + "fill:pref, 10dlu, "
                + "fill:pref";
    }

    public void appendEditors() {
        appendExpTimeParameters();
    }

    protected void appendExpTimeParameters() {
        // Append labels for the top row.  These should match the field
        // editors appended below.
        setLeadingColumnOffset(2);
        // Only the first header, the readout pattern, is centered; the others use JLabel's default
        // alignment.
        append(new JLabel(getFormModel().getExposureType().getReadoutPatternFieldName(), SwingConstants.CENTER));
        append(new JLabel(getFormModel().getExposureType().getNumberOfGroupsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getNumberOfIntegrationsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getTotalDithersFieldName()));
        append(new JLabel(getFormModel().getExposureType().getTotalIntegrationsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getTotalExposureTimeFieldName()));
        if (!fEtcDisallowedExposureTypes.contains(getFormModel().getExposureType())) {
            // ETC ID label
            append(new JLabel(getFormModel().getExposureType().getEtcIdFieldName()));
            append(new JLabel(EtcActionButton.getEtcActionButtonName()));
        }
        nextLine(1);
        // Append the row label followed by the field editors.
        setLeadingColumnOffset(0);
        appendFieldLabel(getExposureLabel());
        // Each editor spans one column, which matches the one header label above it.
        appendFieldEditor(getFormModel().getExposureType().getReadoutPatternFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getNumberOfGroupsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getNumberOfIntegrationsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getTotalDithersFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getTotalIntegrationsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getTotalExposureTimeFieldName(), 1);
        if (!fEtcDisallowedExposureTypes.contains(getFormModel().getExposureType())) {
            appendFieldEditor(getFormModel().getExposureType().getEtcIdFieldName(), 1);
            // The ETC button is built from the exposure model and fills the last column.
            append(new EtcActionButton(getFormModel()));
        }
        nextLine(1);
    }

    protected String getExposureLabel() {
        // The label is the exposure type's prefix followed by "Exposure Time".
        return getFormModel().getExposureType().getPrefix() + EXPOSURE_TIME_LABEL;
    }

    @Override
    protected Collection<String> getEmbeddedCellNames() {
        return embeddedCellNames;
    }
}
