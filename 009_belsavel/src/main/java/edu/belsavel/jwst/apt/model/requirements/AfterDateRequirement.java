/*
 * Special requirement holding one date field bounded by the earliest and latest platform dates. A
 * form builder is registered once for the class. Each constructor attaches help info, makes the
 * date the sole property, sets the date only when one is given, and finishes constraint
 * initialization last.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.requirements.SimpleDateTipFormBuilder;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiDate;

import java.util.Date;

public class AfterDateRequirement extends AbstractJwstSpecialRequirement {

    private final TinaCosiDate fAfterDate = new TinaCosiDate(this, "After date", true, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
    private static final long serialVersionUID = 1L;

    static {
        // The static block runs once when the class loads, so every instance uses the same form
        // builder.
        FormFactory.registerFormBuilder(AfterDateRequirement.class, new SimpleDateTipFormBuilder());
    }

    /**
     * Constructor from date
     *
     * @param iDate
     */
    public AfterDateRequirement(Date iDate) {
        fAfterDate.setHelpInfo(JwstHelpInfo.SR_AFTER);
        setProperties(new TinaField[]{fAfterDate});
        fAfterDate.setValue(iDate);
        // Initialization is completed only after the field is configured and valued, in the same
        // order as the other constructors.
        Cosi.completeInitialization(this, AfterDateRequirement.class);
    }

    /**
     * Constructor from date string
     *
     * @param iDateString
     */
    public AfterDateRequirement(String iDateString) {
        fAfterDate.setHelpInfo(JwstHelpInfo.SR_AFTER);
        setProperties(new TinaField[]{fAfterDate});
        fAfterDate.setValueFromString(iDateString);
        Cosi.completeInitialization(this, AfterDateRequirement.class);
    }

    /**
     * Default constructor
     */
    public AfterDateRequirement() {
        fAfterDate.setHelpInfo(JwstHelpInfo.SR_AFTER);
        setProperties(new TinaField[]{fAfterDate});
        Cosi.completeInitialization(this, AfterDateRequirement.class);
    }

    // JwstSpecialRequirement methods

    @Override
    public String getRequirementNameForFormat() {
        return "After Date";
    }

    public String getFormattedParameters() {
        // The date's string form is produced by the inherited helper, which supplies a placeholder
        // in place of a value when it decides to.
        return getStringOrPlaceholder(fAfterDate);
    }

    // Getters and setters

    public Date getValue() {
        return fAfterDate.getValue();
    }

    public String getValueAsString() {
        return fAfterDate.getValueAsString();
    }

    /**
     * Parsing is left to the date field, which checks the string against its earliest and latest
     * bounds.
     */
    public void setValueFromString(String iVal) {
        fAfterDate.setValueFromString(iVal);
    }
}
