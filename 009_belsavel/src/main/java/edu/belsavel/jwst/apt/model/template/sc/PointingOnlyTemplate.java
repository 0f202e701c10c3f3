/*
 * Defines a pointing-only template with a required integer duration and an optional aperture
 * override. The override may name any aperture that PrdManager lists. The constructor builds a
 * PointingOnlyExpSpec for this template and adds it as an embedded child, and getExposure returns
 * it. Aperture lookups resolve the override through the SIAF only when it is specified; otherwise
 * they yield an empty list.
 */
package edu.belsavel.jwst.apt.model.template.sc;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.view.template.sc.PointingOnlyTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Collections;
import java.util.List;

/**
 * Indicates that this is a pointing-only observation that needs to be run for some duration, and gives the name of
 * the aperture, if one is being used.
 */
public class PointingOnlyTemplate extends ScTemplate {

    static private final int DEFAULT_DURATION = 0;

    static {
        // Register this class which connects it to the view builder
        FormFactory.registerFormBuilder(PointingOnlyTemplate.class, new PointingOnlyTemplateFormBuilder());
    }

    /**
     * The exposure is built in the field initializer with this template as its parent, but only
     * becomes a child when the constructor adds it.
     */
    private final PointingOnlyExpSpec exposure = new PointingOnlyExpSpec(this);
    private final CosiConstrainedSelection<String> fApertureOverride = ScTemplateFieldFactory.makeApertureOverrideField(this);

    /**
     * Required duration field created with DEFAULT_DURATION (0) and a null final argument; callers
     * read it back as an Integer through getDuration.
     */
    protected final CosiConstrainedInt duration = new CosiConstrainedInt(this, "Duration", true, DEFAULT_DURATION, null);

    public PointingOnlyTemplate(String iName) {
        super(iName);

        // The override offers the full list of SIAF names from PrdManager, with no filtering by
        // instrument.
        fApertureOverride.setLegalValues(PrdManager.getInstance().getSiafNames(false));
        setProperties(fApertureOverride, duration);

        // The exposure is added first and then marked embedded, so it belongs to this template
        // rather than standing alone.
        add(exposure, true);
        exposure.setEmbedded(true);

        // Runs last, once all properties and the embedded exposure are in place.
        Cosi.completeInitialization(this, PointingOnlyTemplate.class);
    }

    // Parallel attachments are not supported by this template
    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }

    public PointingOnlyExpSpec getExposure() {
        return exposure;
    }

    // Getters and setters
    public String getApertureOverride() {
        return (String)fApertureOverride.get();
    }

    public void setApertureOverride(String iApertureOverride) {
        fApertureOverride.set(iApertureOverride);
    }

    public Integer getDuration() {
        return (Integer)duration.get();
    }

    public String getDurationAsString() {
        return duration.getValueAsString();
    }

    public void setDuration(Integer iValue) {
        duration.set(iValue);
    }

    public void setDurationFromString(String iValue) {
        duration.setValueFromString(iValue);
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        if (fApertureOverride.isSpecified()) {
            // ImmutableList.of rejects null elements, so this path relies on the SIAF lookup
            // returning an entry for the chosen name.
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName(getApertureOverride()));
        } else {
            return Collections.emptyList();
        }
    }
}
