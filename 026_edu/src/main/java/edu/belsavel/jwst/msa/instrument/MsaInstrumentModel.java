/*
 * Serves as the one shared NIRSpec MSA instrument model, which builds configurations, masks and
 * shutter conflict models and maps dispersion and spatial indices to MsaLocation values.
 * makeShutterConflictModel reads a planner specification to set up a ShutterConflictModel.
 * makeMaskForConfiguration then pairs that model with a configuration to build an MsaMask. Grating
 * filter and slitlet lookups go through a factory, which must be supplied with
 * setInstrumentFactory before either lookup is called.
 */
package edu.belsavel.jwst.msa.instrument;

import edu.belsavel.jwst.msa.instrument.locations.MsaShutterOffset;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.libmpt.configuration.ArrayConfiguration;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.Mask;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaModel;
import edu.belsavel.libmpt.model.MsaShutterConflictModel;
import edu.belsavel.libmpt.model.MsaShutterOffsetModel;
import edu.belsavel.libmpt.model.MsaSlitlet;
import edu.belsavel.libmpt.planner.specification.GratingSpecification;
import edu.belsavel.libmpt.planner.specification.PlannerSpecification;
import edu.belsavel.libmpt.planner.specification.SearchParametersSpecification;

import java.util.stream.Stream;

public class MsaInstrumentModel implements InstrumentModel<MsaLocation>
{

  /**
   * Created eagerly, and the constructor is private, so getInstance is the only way to reach the
   * model.
   */
  private static final MsaInstrumentModel INSTANCE = new MsaInstrumentModel();

  private MsaInstrumentModel()
  {
    // Singleton
  }

  public MsaModel<MsaLocation> msaModel()
  {
    return MSA.getInstance();
  }

  public static MsaInstrumentModel getInstance()
  {
    return INSTANCE;
  }

  /**
   * Wraps the configuration that the MSA model returns for the given version in a modifiable
   * ArrayConfiguration.
   */
  public Configuration.ModifiableConfiguration makeConfiguration(String iVersion)
  {
    return new ArrayConfiguration(msaModel().getConfiguration(iVersion));
  }

  public Configuration.ModifiableConfiguration copyConfiguration(Configuration iConfig)
  {
    return new ArrayConfiguration(iConfig, true);
  }

  /**
   * The mask constructor masks stuck-closed and open shutters, and also the shutters that conflict
   * with open ones. Stuck-open shutters are masked only when the conflict model is non-null and is
   * not set to ignore them.
   */
  public Mask makeMaskForConfiguration(Configuration iConfig, MsaShutterConflictModel iOffsetModel)
  {
    return new MsaMask(iConfig, iOffsetModel);
  }

  public MsaShutterConflictModel makeShutterConflictModel(PlannerSpecification iPlannerSpec)
  {
    // Stays null unless both the overlap map and the threshold are given. The conflict model then
    // treats two shutters as conflicting only when they share a spatial row.
    MsaShutterOffsetModel lShutterOffsetModel = null;
    if (iPlannerSpec != null && iPlannerSpec.getSearchParameters() != null) {
      SearchParametersSpecification lSearchSpec = iPlannerSpec.getSearchParameters();
      if (lSearchSpec.getSpectralOverlapShutterOffsetMap() != null && lSearchSpec.getSpectralOverlapThreshold() != null) {
        lShutterOffsetModel = new MsaShutterOffsetModel(lSearchSpec.getSpectralOverlapShutterOffsetMap(), lSearchSpec.getSpectralOverlapThreshold().floatValue());
      }
    }
    ShutterConflictModel lConflictModel = new ShutterConflictModel(lShutterOffsetModel);

    if (iPlannerSpec != null && iPlannerSpec.getGratingSpecification() != null) {
      GratingSpecification lGratingSpec = iPlannerSpec.getGratingSpecification();
      // If no multiplexing minimum is given, the model keeps its default limit of 99999 columns.
      lGratingSpec.getMultiplexingMinimum().ifPresent(lConflictModel::setMultiplexingLimit);
    }

    if (iPlannerSpec != null && iPlannerSpec.getSearchParameters() != null) {
      // Without search parameters, the model keeps its default of not ignoring stuck-open
      // shutters.
      lConflictModel.setIgnoreStuckOpenShutters(iPlannerSpec.getSearchParameters().getIgnoreStuckOpen());
    }
    return lConflictModel;
  }

  @Override
  public MsaLocation shutterIndexOf(int dispersion, int spatial)
  {
    return MsaLocation.getLocation(dispersion, spatial);
  }

  /**
   * Takes quadrant-relative indices, unlike the two-argument overload, which takes whole-array
   * ones.
   */
  @Override
  public MsaLocation shutterIndexOf(int quadrant, int quadrantDispersion, int quadrantSpatial)
  {
    return MsaLocation.getLocation(quadrant, quadrantDispersion, quadrantSpatial);
  }

  public ShutterOffset shutterOffsetOf(int dispersionOffset, int spatialOffset)
  {
    return new MsaShutterOffset(dispersionOffset, spatialOffset);
  }

  @Override
  public Stream<MsaLocation> locations()
  {
    return MsaLocation.getUniverseStream();
  }


  ///////////////////////////////////////////////////////////////////////////////
  // Instrument factory
  ///////////////////////////////////////////////////////////////////////////////

  private InstrumentFactory fInstrumentFactory;

  public static interface InstrumentFactory
  {
    public GratingFilter getGratingFilter(String iObservingMode);

    public MsaSlitlet getMsaSlitlet(String iObservingMode);
  }

  /**
   * The factory field stays null until setInstrumentFactory runs, and both lookups use it
   * directly.
   */
  public GratingFilter getGratingFilter(String iName)
  {
    return fInstrumentFactory.getGratingFilter(iName);
  }

  public MsaSlitlet getMsaSlitlet(String iName)
  {
    return fInstrumentFactory.getMsaSlitlet(iName);
  }

  /**
   * Replaces any earlier factory without checking for null.
   */
  public void setInstrumentFactory(InstrumentFactory iFactory)
  {
    fInstrumentFactory = iFactory;
  }

}
