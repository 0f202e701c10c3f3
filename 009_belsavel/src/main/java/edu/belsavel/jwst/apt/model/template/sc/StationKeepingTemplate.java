/*
 * Realtime commanding template that adds a stored command sequence ID; a static block registers
 * its form builder, and the constructor lists the four inherited duration fields plus the ID as
 * its properties before finishing CoSI initialization.
 */
package edu.belsavel.jwst.apt.model.template.sc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.template.sc.StationKeepingTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;

public class StationKeepingTemplate extends RealtimeCommandingTemplate {

    static {
        FormFactory.registerFormBuilder(StationKeepingTemplate.class, new StationKeepingTemplateFormBuilder());
    }

    /**
     * Required, bounded to 256 through 511 by ScTemplateFieldFactory.
     */
    private final CosiConstrainedInt commandSequenceId = ScTemplateFieldFactory.makeStoredCommandSequenceIDField(this);

    public StationKeepingTemplate(final String iName) {
        super(iName);
        // Registers all five fields as properties, with the ID last.
        setProperties(new TinaField[]{
                realtimeDuration,
                handoffWindowDuration,
                initialSetupDuration,
                cleanupDuration,
                commandSequenceId
        });
        Cosi.completeInitialization(this, StationKeepingTemplate.class);
    }

    public Integer getStoredCommandSequenceID() { return commandSequenceId.get(); }

    public String getStoredCommandSequenceIDAsString() { return commandSequenceId.getValueAsString(); }

    public void setStoredCommandSequenceID(Integer iValue) { commandSequenceId.set(iValue);}

    public void setStoredCommanncdSequenceIDFromString(String iValue) { commandSequenceId.setValueFromString(iValue); }
}
