package edu.belsavel.libmpt.providers;

import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.instrument.InstrumentModel;

/**
 * Minimal interface for parameters that apply to an MSA configuration.
 * Intended to be common to execution plan and various tools involved in
 * MSA planning.
 */
public interface MsaConfigurationProvider<T extends Configuration> {

    /**
     * Returns this provider's shutter configuration.
     *
     * @return this provider's shutter configuration
     */
    T getShutterConfig();

    /**
     * Takes a modifiable configuration and sets
     * this object's shutter configuration and open pixel fraction
     * 
     * @param aConfigurationBuilder the configuration to set
     * @param lUsesOpenPixels whether open pixel fraction is used when calculating content of configuration
     */
    void setShutterConfig(Configuration.ModifiableConfiguration aConfigurationBuilder, boolean lUsesOpenPixels);

    /**
     * Name to associate with this MSA configuration, if provided.
     *
     * @return Name associated with MSA Configuration
     */
    String getName();

    /**
     * Set name to associate this MSA configuration.
     *
     * @param aName Simple text string representing MSA Configuration name
     */
    void setName(String aName);

    /**
     * Indicates whether this configuration uses a master background or not (can be
     * true even if there are no "MASTERBKG" shutters).
     *
     * @return true if configuration uses a master background
     */
    boolean getMasterBackground();

    /**
     * Sets whether this configuration uses master background.
     *
     * @param masterBackground
     */
    void setMasterBackground(boolean masterBackground);
    
    /**
     * Indicates whether this configuration uses only a single fixed slit.
     *
     * @return true if the configuration uses only a single fixed slit
     */
    default boolean isSingleShutterSlitletConfiguration() {return false;}

    /**
     * Return shutter id of reference shutter, or null if there is none
     */
    default InstrumentModel.ShutterIndex getReferenceShutter() {return null;}

    /**
     * Compares the configuration of this provider to that of another
     * provider. Returns true if two providers are not equal.
     * 
     * @param other
     * @return true if the configurations differ
     */
    boolean diff(MsaConfigurationProvider<T> other);
    
    /**
     * Whether the configuration file requires metadata
     */
    default boolean requiresMetaData() {return true;}

}
