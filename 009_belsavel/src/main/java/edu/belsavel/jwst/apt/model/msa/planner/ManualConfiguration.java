/*
 * Holds a planned MSA shutter configuration whose name lives in a CosiString, defaulting to "New
 * Config N", where N comes from a class-wide counter, and routes every rename through that string.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import edu.belsavel.CoSI.CosiString;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.plan.PlannedConfiguration;

public class ManualConfiguration extends PlannedConfiguration {

    /**
     * Shared by all instances; each new instance takes the next number, even when a constructor
     * renames it straight away.
     */
    private static int counter = 0;

    private CosiString fName = new CosiString("New Config " + ++counter);

    public ManualConfiguration() {
        super(MsaInstrumentModel.getInstance());
    }

    public ManualConfiguration(PlannedConfiguration iConfiguration) {
        super(iConfiguration);
        rename(name);
    }

    public ManualConfiguration(String iName, Configuration.ModifiableConfiguration iConfiguration) {
        super(MsaInstrumentModel.getInstance());
        rename(iName);
        setShutterConfig(iConfiguration, false);
    }

    public void rename(String iNewName) {
        // fName is still null if this is reached before this class's field initializers run, such
        // as through the overridden setName during superclass construction.
        if (fName != null) {
            fName.set(iNewName);
        }
    }

    @Override
    public String getName() {
        return fName.get();
    }

    @Override
    public void setName(String iName) {
        super.setName(iName);
        rename(iName);
    }
}
