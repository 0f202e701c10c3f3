/*
 * Template for NIRCam imaging with an LED lamp: a module choice, a lamp field and a single
 * embedded exposure. The constructor widens the legal modules to seven values, registers module
 * and lamp as properties, embeds the exposure, and then completes constraint initialization.
 * Preferred apertures are picked from the module alone, with the module's A or B family deciding
 * the full-frame aperture. The data-volume calculator takes only the module and lamp names as
 * text.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstSiafManager;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamLedLamp;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamIprImagingTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.NirCamIprImagingDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;
import java.util.List;

public class NirCamIprImagingTemplate extends NirCamTemplate
{
    static {
        FormFactory.registerFormBuilder(NirCamIprImagingTemplate.class, new NirCamIprImagingTemplateFormBuilder<>());
    }

    /**
     * Adds the short and long variants of each module to A, B and ALL, giving seven choices.
     */
    private static final NirCamModule[] LEGAL_MODULES = {NirCamModule.A, NirCamModule.B,
        NirCamModule.ALL, NirCamModule.ASHORT, NirCamModule.ALONG, NirCamModule.BSHORT, NirCamModule.BLONG};

    private final CosiConstrainedSelection<NirCamLedLamp> ledLamp = NirCamTemplateFieldFactory.makeLedLampField(this);
    /**
     * Built with this template as its owner and added once, in the constructor; there is no
     * container, so the template holds exactly this one exposure.
     */
    private final NirCamIprImagingExposureSpecification exposure = new NirCamIprImagingExposureSpecification(this);

    public NirCamIprImagingTemplate(String name)
    {
        super(name);

        module.setLegalValues(Arrays.asList(LEGAL_MODULES));
        setProperties(new TinaField[]{module, ledLamp});

        // Here the exposure is marked embedded before being added as a child.
        exposure.setEmbedded(true);
        add(exposure, true);

        Cosi.completeInitialization(this, NirCamIprImagingTemplate.class);
    }

    public NirCamLedLamp getLedLamp()
    {
        return ledLamp.get();
    }

    public String getLedLampAsString()
    {
        return ledLamp.getValueAsString();
    }

    public void setLedLamp(NirCamLedLamp ledLamp)
    {
        this.ledLamp.set(ledLamp);
    }

    // ALL, A, ALONG, ASHORT, B, BSHORT, BLONG
    @Override
    public List<SiafEntry> getPreferredApertures()
    {
        // An unset module defers to the parent instead of reaching the switch.
        if (getModule() == null) return super.getPreferredApertures();
        // Each A-family value maps to NRCAS_FULL_CNTR and each B-family value to NRCBS_FULL_CNTR;
        // for example, BLONG returns NRCBS_FULL_CNTR and ALL returns NRCALL_FULL_CNTR.
        switch (getModule()) {
            case ALL:
                return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCALL_FULL_CNTR"));
            case A:
                return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCAS_FULL_CNTR"));
            case ALONG:
                return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCAS_FULL_CNTR"));
            case ASHORT:
                return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCAS_FULL_CNTR"));
            case B:
                return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCBS_FULL_CNTR"));
            case BLONG:
                return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCBS_FULL_CNTR"));
            case BSHORT:
                return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCBS_FULL_CNTR"));
            default:
                return super.getPreferredApertures();
        }
    }

    @Override
    public DataVolumeCalculator getDataVolumeCalculator()
    {
        final String basicDetector = this.getModuleAsString();
        // Unlike the imaging template, no per-exposure values are passed; only the module and lamp
        // text forms are used.
        return new NirCamIprImagingDvc(basicDetector, this.getLedLampAsString());
    }
}
