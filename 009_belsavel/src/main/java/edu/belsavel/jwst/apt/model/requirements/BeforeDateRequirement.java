/*
 * Stores one required date, bounded by TinaConstants' earliest and latest dates, that can be set
 * from a Date or a string. A static block registers SimpleDateTipFormBuilder as the form builder
 * for this class. Each constructor registers the field, sets any initial value, and then completes
 * CoSI initialization.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.requirements.SimpleDateTipFormBuilder;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiDate;

import java.util.Date;

public class BeforeDateRequirement extends AbstractJwstSpecialRequirement {

    private final TinaCosiDate fBeforeDate = new TinaCosiDate(this, "Before date", true, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);

    private static final long serialVersionUID = 1L;

    static {
        // Runs once when the class is initialized, before any instance is created.
        FormFactory.registerFormBuilder(BeforeDateRequirement.class, new SimpleDateTipFormBuilder());
    }

    public BeforeDateRequirement(Date iDate) {
        fBeforeDate.setHelpInfo(JwstHelpInfo.SR_BEFORE);
        setProperties(new TinaField[]{fBeforeDate});
        // Set only after the field is registered through setProperties.
        fBeforeDate.setValue(iDate);
        Cosi.completeInitialization(this, BeforeDateRequirement.class);
    }

    public BeforeDateRequirement(String iDateString) {
        fBeforeDate.setHelpInfo(JwstHelpInfo.SR_BEFORE);
        setProperties(new TinaField[]{fBeforeDate});
        fBeforeDate.setValueFromString(iDateString);
        Cosi.completeInitialization(this, BeforeDateRequirement.class);
    }

    public BeforeDateRequirement() {
        fBeforeDate.setHelpInfo(JwstHelpInfo.SR_BEFORE);
        setProperties(new TinaField[]{fBeforeDate});
        Cosi.completeInitialization(this, BeforeDateRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Before Date";
    }

    @Override
    public String getFormattedParameters() {
        // Shows a placeholder while no date is set.
        return getStringOrPlaceholder((CosiTinaField) fBeforeDate);
    }

    /**
     * Casts the field's stored value to Date.
     */
    public Date getValue() {return (Date) fBeforeDate.getValue();}

    public String getValueAsString() {
        return fBeforeDate.getValueAsString();
    }

    public void setValueFromString(String iVal) {
        fBeforeDate.setValueFromString(iVal);
    }
}
