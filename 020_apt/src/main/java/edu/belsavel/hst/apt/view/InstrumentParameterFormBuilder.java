/*
 * Lays out the form for one InstrumentParameter. It adds a name row, an optional units-hint line
 * and range-label line placed in the editor column, a value row, and a row for the field named by
 * the parameter's own name. That last editor gets focus while the value is still null. The units
 * hint comes from a static map keyed by instrument and parameter name.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.InstrumentParameter;

import java.awt.Component;
import java.util.Map;
import java.util.Optional;

import javax.swing.JLabel;

public class InstrumentParameterFormBuilder extends HstFormBuilder<InstrumentParameter> {
    
    protected String getColumnSpec() {
        return "right:max(85dlu;pref), 5dlu,fill:pref:grow";
    }
    
    /**
     * Keys have the form "instrument:parameter name" built in getUnitsHint; instrument WFC3 with
     * parameter FLASH gives "WFC3:FLASH", which maps to "electrons/pix".
     */
    private static final Map<String, String> sUnitsHintMap = Map.of(
            "WFC3:FLASH", "electrons/pix",
            "ACS:FLASH", "electrons/pix");
    
    @Override
    protected void appendEditors() {
        InstrumentParameter lIP = getFormModel();
        
        appendFieldRow("Parameter Name", -1000);
        
        String lUnitsHint = getUnitsHint();
        if (lUnitsHint != null) {
            // Offset 2 places the hint under the editor column; it is reset right after so later
            // rows start at the label column again.
            setLeadingColumnOffset(2);
            append(new JLabel("Units = " + lUnitsHint));
            setLeadingColumnOffset(0);
            nextLine(1);
        }
        
        if (lIP.getRangeLabel() != null) {
            setLeadingColumnOffset(2);
            append(new JLabel(lIP.getRangeLabel()));
            setLeadingColumnOffset(0);
            nextLine(1);
        }

        appendFieldRow("Parameter Value", -1000);
        
        // appendFieldRow can return null, which the focus check below allows for.
        Component lEditorComp = appendFieldRow(lIP.getName(), -1000);
        
        if ((lEditorComp != null) && (getFormModel().getValue() == null)) {
            lEditorComp.requestFocus();
        }
    }
    
    /**
     * With no exposure or no parameter name the key falls back to one the map lacks, so get
     * returns null and appendEditors adds no units line.
     */
    private String getUnitsHint() {
        InstrumentParameter lIP = getFormModel();
        // When the parameter belongs to an exposure, the exposure's instrument together with the
        // parameter name selects the units hint.
        String lKeyForUnitsHint = Optional.ofNullable(lIP.getExposureSpec_2())
                .map(ExposureSpecification::getInstrument)
                .flatMap(inst -> Optional.ofNullable(lIP.getName())
                        .map(ipName -> String.format("%s:%s", inst, ipName)))
                .orElse("");
        return sUnitsHintMap.get(lKeyForUnitsHint);
    }
    
}
