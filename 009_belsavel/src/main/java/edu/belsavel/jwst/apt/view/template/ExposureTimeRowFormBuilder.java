package edu.belsavel.jwst.apt.view.template;

import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionButton;

import java.util.List;
import java.util.stream.Stream;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The form of an exposure whose readout pattern, dithers or ETC ID are fixed rather than fields of
 * its own: the exposure time row holds only the fields the exposure has.
 */
public abstract class ExposureTimeRowFormBuilder<T extends JwstExposureSpecification> extends JwstExposureSpecificationFormBuilder<T> {

    @Override
    protected void appendExpTimeParameters() {
        ExposureType lType = getFormModel().getExposureType();
        List<String> lNames = Stream.of(lType.getReadoutPatternFieldName(), lType.getNumberOfGroupsFieldName(), lType.getNumberOfIntegrationsFieldName(),
                        lType.getTotalDithersFieldName(), lType.getTotalIntegrationsFieldName(), lType.getTotalExposureTimeFieldName(), lType.getEtcIdFieldName())
                .filter(lName -> getTinaField(lName) != null)
                .toList();
        boolean lHasEtcId = lNames.contains(lType.getEtcIdFieldName());
        // Offset 2 puts the headers over the editors of the next row.
        setLeadingColumnOffset(2);
        lNames.forEach(lName -> append(new JLabel(lName, SwingConstants.CENTER)));
        if (lHasEtcId) {
            append(new JLabel(EtcActionButton.getEtcActionButtonName()));
        }
        nextLine(1);
        setLeadingColumnOffset(0);
        appendFieldLabel(getExposureLabel());
        lNames.forEach(lName -> appendFieldEditor(lName, 1));
        if (lHasEtcId) {
            append(new EtcActionButton(getFormModel()));
        }
        nextLine(1);
    }
}
