/*
 * Binds a Configuration bean to a set of CoSI-managed document fields so it can be edited and
 * stored as strings. setBean pushes the bean's values into the fields, while the @CosiConstraint
 * methods copy field values back into the current bean. Drivers and fillers travel as
 * comma-separated indices into the source list of the catalog reached through the first exposure's
 * first candidate set. ConfigurationCalculator supplies the configurations held by an element's
 * parent.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.model.msa.MsaShuttersField;
import edu.belsavel.jwst.apt.view.msa.ConfigurationTdeFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Collection;
import java.util.Set;

import org.jdom2.Element;

public class ConfigurationTde extends BeanTde<Configuration>
{
    private Configuration fBean = new Configuration();

    // Properties
    private final TinaCosiStringField   fConfig        = new TinaCosiStringField(this, "config", false);
    private final TinaCosiStringField   fName                = new TinaCosiStringField(this, "name", false);
    private final AutoConstrainedMultiSelection<Exposure> fExposures = CosiConstrainedMultiSelection.<Exposure>builder(this, "exposures", false).buildAuto(new ExposureTde.ExposureCalculator(this));
    private final TinaCosiStringField   fDrivers     = new TinaCosiStringField(this, "drivers", false);
    private final TinaCosiStringField   fFillers     = new TinaCosiStringField(this, "fillers", false);
    private final TinaCosiStringField   fSlitlets  = new TinaCosiStringField(this, "slitlets", false);
    
 
    static {
        // Runs once when the class loads, so the form builder is registered before any form for
        // this type is built.
        FormFactory.registerFormBuilder(ConfigurationTde.class, new ConfigurationTdeFormBuilder());
    }



    public ConfigurationTde()
    {

        addProperty(fConfig);
        addProperty(fName);
        addProperty(fExposures);
        addProperty(fDrivers);
        addProperty(fSlitlets);

        // Comes after the addProperty calls, so the properties are already registered when CoSI
        // initialization runs.
        Cosi.completeInitialization(this, ConfigurationTde.class);
    }



    @Override
    public MsaBeanPrototype getParent()      {
        return (MsaBeanPrototype) super.getParent();
    }



    @Override
    public Element getDomElement()
    {
        return null;
    }

    @Override
    public String getTypeName()
    {
        return "ConfigurationTde";
    }



    @Override
    public Configuration getBean()
    {
        return fBean;
    }



    @Override
    public void setBean(Configuration m)
    {
        // Every sync constraint tests fBean for null, so clearing it here means any constraint
        // that runs while the fields are being filled skips instead of writing partial values into
        // a bean; the bean is reinstated only after all fields hold its values.
        fBean = null;
      fConfig.set(MsaShuttersField.saveToString(m.config));
        fExposures.set(m.exposures);
        fName.set(m.name);
        // The assert only runs with assertions enabled. The next two lines need at least one
        // exposure whose candidate set is non-empty, or next() throws NoSuchElementException.
        assert(m.exposures.iterator().hasNext());
        // Driver sources that are absent from that catalog are dropped from the index string.
        fDrivers.set(ExposureTde.sourcesToIndecies(m.getDrivers(),m.exposures.iterator().next().candidates.iterator().next().getCatalog().getSources()));
        fFillers.set(ExposureTde.sourcesToIndecies(m.getFillers(),m.exposures.iterator().next().candidates.iterator().next().getCatalog().getSources()));
        fSlitlets.set(MsaShuttersField.slitletsToString(m.getSlitletsInformation()));
        fBean = m;
    }

    @Override
    public String toString()
    {
        return fBean == null ? super.toString() : fBean.toString();
    }


    public String getName() // Put in a *Tde object but not in an *Item object.
    {
        return fName.get();
    }

    public static class ConfigurationCalculator implements Calculator<Collection<? extends Configuration>> {

        private final TinaDocumentElement fSibling;



        public ConfigurationCalculator(TinaDocumentElement sibling)
        {
            fSibling = Preconditions.checkNotNull(sibling);
        }



        @Override
        public Collection<? extends Configuration> calculate()
        {
            // With no parent there are no sibling configurations, so an empty list is returned.
            if (fSibling == null || fSibling.getParent() == null) return ImmutableList.of();

            MsaBeanPrototype siblingParent = (MsaBeanPrototype) fSibling.getParent();
            return siblingParent.getConfigurations();
        }
    }





    @CosiConstraint
    private void constraintSyncExposures()
    {
        Set<Exposure> fExp = fExposures.get();

        // A null field value leaves the bean's exposures unchanged.
        if (fBean != null && fExp != null) fBean.exposures = fExp;
    }


    @CosiConstraint
    private void constraintSyncName()
    {
        String name = fName.get();
        // Unlike exposures, a null name is copied into the bean as it is.
        if (fBean != null) fBean.name = name;
    }

    @CosiConstraint
    private void constraintSyncDrivers()
    {
        String drivers = fDrivers.get();
        Set<Exposure> fExposures1 = fExposures.get();


        // Indices are resolved against the same catalog from the first exposure's first candidate
        // set that setBean used, so both directions share one index space; the exposure set must
        // be non-empty.
        if (fBean != null && drivers != null && fExposures1 != null) fBean.setDrivers(ExposureTde.indeciesToSources(drivers, fExposures1.iterator().next().candidates.iterator().next().getCatalog().getSources()));
    }



    @CosiConstraint
    private void constraintSyncFillers()
    {
        String fillers = fFillers.get();
        Set<Exposure> fExposures1 = fExposures.get();

        if (fBean != null && fillers != null && fExposures1 != null) fBean.setFillers(ExposureTde.indeciesToSources(fillers, fExposures1.iterator().next().candidates.iterator().next().getCatalog().getSources()));
    }

    @CosiConstraint
    private void constraintSyncSlitlets()
    {
        String slitlets = fSlitlets.get();

        if(fBean != null && slitlets != null) {
            fBean.setSlitletsInformation(MsaShuttersField.stringToSlitlets(slitlets));
        }
    }
    
    @CosiConstraint
    private void constraintSyncConfig()
    {
        // The shutter pattern is parsed only when the field is specified; otherwise the bean keeps
        // its current config.
        if (fConfig.isSpecified())
        {
            if (fBean != null)
            {
                fBean.config = MsaShuttersField.loadFromString(fConfig.get());
            }
        }
    }


}
