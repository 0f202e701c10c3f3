/*
 * Singleton instrument model that links the planning library to the MSA. It supplies the MSA
 * singleton as the geometry model, builds modifiable configurations, masks and shutter conflict
 * models, and maps index values onto MsaLocation and MsaShutterOffset. Grating filters and
 * slitlets come from an InstrumentFactory that callers install with setInstrumentFactory.
 * makeShutterConflictModel reads an optional planner specification, and each missing part leaves
 * the matching setting of the conflict model untouched.
 */
package edu.belsavel.jwst.msa.instrument;

import edu.belsavel.jwst.msa.instrument.locations.MsaShutterOffset;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.libmpt.configuration.ArrayConfiguration;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.Mask;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.GratingFilter;
import edu.belsavel.libmpt.model.MsaModel;
import edu.belsavel.libmpt.model.MsaShutterConflictModel;
import edu.belsavel.libmpt.model.MsaShutterOffsetModel;
import edu.belsavel.libmpt.model.MsaSlitlet;
import edu.belsavel.libmpt.planner.specification.PlannerSpecification;
import edu.belsavel.libmpt.planner.specification.SearchParametersSpecification;

import java.util.stream.Stream;

public class MsaInstrumentModel implements InstrumentModel<MsaLocation>
{
    /**
     * Supplies grating filters and slitlets by name; the model only delegates to it.
     */
    public interface InstrumentFactory
    {
        public GratingFilter getGratingFilter(String gratingName);
        public MsaSlitlet getMsaSlitlet(String trimapName);
    }

    /**
     * Null until setInstrumentFactory runs, so getGratingFilter and getMsaSlitlet throw
     * NullPointerException before that.
     */
    private InstrumentFactory fInstrumentFactory;

    private static final MsaInstrumentModel INSTANCE = new MsaInstrumentModel();

    private MsaInstrumentModel()
    {

    }

    public MsaModel<MsaLocation> msaModel()
    {
        return (MSA.getInstance());
    }

    public static MsaInstrumentModel getInstance()
    {
        return (INSTANCE);
    }

    /**
     * Creates a modifiable copy of the MSA configuration of the given version,
     * or of the current one if the version is null.
     */
    public Configuration.ModifiableConfiguration makeConfiguration(String version)
    {
        // A null version copies the current shutter configuration.
        return (new ArrayConfiguration(msaModel().getConfiguration(version)));
    }
    
    public Configuration.ModifiableConfiguration copyConfiguration(Configuration aSrcConfig)
    {
    	return (new ArrayConfiguration(aSrcConfig, true));
    }

    /**
     * Creates the default mask applied to the specified configuration.
     */
    public Mask makeMaskForConfiguration(Configuration config,
        MsaShutterConflictModel shutterConflictModel)
    {
        return (new MsaMask(config, shutterConflictModel));
    }

    /**
     * Creates the default conflict model for JWST.
     */
    public MsaShutterConflictModel makeShutterConflictModel(PlannerSpecification aSpecification)
    {
        final MsaShutterOffsetModel offsetModel;
        // An offset model is built only when the specification, its search parameters, the offset
        // map and the threshold are all present; otherwise the conflict model gets null.
        if (aSpecification != null
            && aSpecification.getSearchParameters() != null)
        {
            final SearchParametersSpecification params = aSpecification.getSearchParameters();

            if (params.getSpectralOverlapShutterOffsetMap() != null
                && params.getSpectralOverlapThreshold() != null)
            {
                // The threshold is narrowed to float for the offset model.
                offsetModel = new MsaShutterOffsetModel(
                    params.getSpectralOverlapShutterOffsetMap(),
                    params.getSpectralOverlapThreshold().floatValue());
            }
            else
            {
                offsetModel = null;
            }
        }
        else
        {
            offsetModel = null;
        }

        final ShutterConflictModel model =
            new ShutterConflictModel(offsetModel);
        if (aSpecification != null && aSpecification.getGratingSpecification() != null)
        {
            // The multiplexing limit is set only when the grating specification provides a
            // minimum.
            aSpecification.getGratingSpecification().getMultiplexingMinimum().ifPresent(model::setMultiplexingLimit);
        }

        if (aSpecification != null && aSpecification.getSearchParameters() != null)
        {
            // The stuck-open setting is copied only when search parameters exist.
            model.setIgnoreStuckOpenShutters(aSpecification.getSearchParameters().getIgnoreStuckOpen());
        }

        return (model);
    }

    @Override
    public MsaLocation shutterIndexOf(int aDispersionIndex, int aSpatialIndex)
    {
        // Two-index form with no quadrant argument; the quadrant is not given here.
        return (MsaLocation.getLocation(aDispersionIndex, aSpatialIndex));
    }

    @Override
    public MsaLocation shutterIndexOf(int aQuadrant, int aDispersionIndex, int aSpatialIndex)
    {
        return (MsaLocation.getLocation(aQuadrant, aDispersionIndex, aSpatialIndex));
    }

    public InstrumentModel.ShutterOffset shutterOffsetOf(int aDispersionIndex, int aSpatialIndex)
    {
        // Offsets count whole shutters along each axis; getPointingForShutterOffset scales them by
        // the mean shutter size.
        return (new MsaShutterOffset(aDispersionIndex, aSpatialIndex));
    }

    @Override
    public Stream<MsaLocation> locations()
    {
        // Streams every shutter location, the same universe that MSA scans for failed shutters.
        return (MsaLocation.getUniverseStream());
    }

    public GratingFilter getGratingFilter(String gratingName)
    {
        return fInstrumentFactory.getGratingFilter(gratingName);
    }

    public MsaSlitlet getMsaSlitlet(String trimapName)
    {
        return fInstrumentFactory.getMsaSlitlet(trimapName);
    }

    public void setInstrumentFactory(InstrumentFactory aFactory)
    {
        fInstrumentFactory = aFactory;
    }
}
