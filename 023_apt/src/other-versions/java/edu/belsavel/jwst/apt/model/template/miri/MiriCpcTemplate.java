/*
 * Models the MIRI coronagraphic (Cpc) template. It holds a subarray limited to four masks, a
 * container of filter exposures that the user can add to, and a dither. It also provides canned
 * mosaic offsets read from a CSV resource chosen by the subarray. Exposures read the subarray and
 * dither back from this template. A diagnostic flags the template when it has no exposures. The
 * data volume calculator gathers per-exposure groups, integrations and pointings along with the
 * subarray name.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstSiafManager;
import edu.belsavel.jwst.apt.model.dithers.MiriCpcDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.DataVolumeCalcUtil;
import edu.belsavel.jwst.apt.view.template.miri.MiriCpcTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.MiriCoronagraphicPhotoCalDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * MIRI Cpc template object.
 *
 *
 */
public class MiriCpcTemplate extends MiriTemplate {

    /**
     * Base resource path; lookupFilename appends a subarray suffix and ".csv".
     */
    static final String pathToCsv = "/resources/canned-mosaic/miri/MiriCpc4PointsOfLight";

    static {
        FormFactory.registerFormBuilder(MiriCpcTemplate.class, new MiriCpcTemplateFormBuilder<MiriCpcTemplate>());
	}

	private MiriCpcDither fCpcDither = new MiriCpcDither();

	/**
	 * The container uses this factory to create new exposures, and each one gets this template as
	 * its owner through MiriCpcTemplate.this.
	 */
	private final CreationAction<MiriCpcExposureSpecification> fExposureFactory =
  	  new CreationAction<MiriCpcExposureSpecification>(MiriCpcExposureSpecification.class, "New Cpc Filter", null,
                        "Make Miri Cpc Exposure") {
	      @Override
	      public MiriCpcExposureSpecification makeInstance() {
	          return new MiriCpcExposureSpecification(MiriCpcTemplate.this);
	      }
	  };

	private final IncludedElementContainer fExposureContainer = new IncludedElementContainer(fExposureFactory);

	/**
	 * Built as a field initializer, before the constructor runs, so its legal values are narrowed
	 * in the constructor.
	 */
	private final CosiConstrainedSelection<MiriInstrument.MiriSubarray> subarray = MiriTemplateFieldFactory.makeSubarrayField(this);

    private static final MiriInstrument.MiriSubarray[] LEGAL_SUBARRAY =
    		new MiriInstrument.MiriSubarray[]{MiriInstrument.MiriSubarray.MASK1065, MiriInstrument.MiriSubarray.MASK1140,
    				MiriInstrument.MiriSubarray.MASK1550, MiriInstrument.MiriSubarray.MASKLYOT};


	public MiriCpcTemplate(String aTemplateName) {
        super(aTemplateName);

        detector.setValue(MiriInstrument.MiriDetector.IMAGER);
        // Only the four coronagraphic masks may be selected.
        subarray.setLegalValues(Arrays.asList(LEGAL_SUBARRAY));

        // The exposure container and the dither are added as children of the template.
        add(fExposureContainer, true);
        add(fCpcDither, true);

        setProperties(new TinaField[]{subarray});

        // Diagnostics are registered before completeInitialization.
        addDiagnosticConstraints();

        Cosi.completeInitialization(this, MiriCpcTemplate.class);
    }

	/**
	 * Exposures delegate getDither to this template, so they pick up whatever dither is set here.
	 */
	public void setDither(MiriCpcDither aCpcDither){
		fCpcDither = aCpcDither;
	}

	public String getSubarrayAsString() {
        return subarray.getValueAsString();
    }

	public void setSubarray(MiriInstrument.MiriSubarray newSubarray) {
        subarray.set(newSubarray);
    }

	// Used to get all filter exposures
	public IncludedElementContainer getExposureContainer() {
		return fExposureContainer;
	}

	public void addExposure(MiriCpcExposureSpecification exposure) {
		fExposureContainer.add(exposure, true);
	}

	public MiriCpcDither getDither() {
		return fCpcDither;
	}

	@Override
	public MiriInstrument.MiriSubarray getSubarray() {
		return subarray.get();
	}

	public void setSubarrayFromString(String newSubarray) {
        subarray.setValueFromString(newSubarray);
    }

    @Override
    public List<SiafEntry> getPreferredApertures() {
        return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("MIRIM_FULL_ILLCNTR"));
    }
    @Override
    public boolean hasDithering() {
        return true;
    }

    @Override
    public List<MiriCpcExposureSpecification> getExposures() {
        // Only children of the exposure spec class are returned from the container.
        return  getExposureContainer().getChildren(MiriCpcExposureSpecification.class, TinaDocumentElement.ALL);
    }

    /**
     * Method that indicate this Instrument Mode supports Canned Mosaic.
     */
    @Override
    public boolean hasCannedMosaic() {
        return true;
    }

    /**
     * Returns the canned mosaic offsets read from the csv file for the current subarray,
     * or an empty list when no subarray is set.
     */
    @Override
    public List<Point2D.Double> getCannedMosaic() {
		// Without this check, the switch in lookupFilename would throw a NullPointerException on a
		// null subarray.
		if (getSubarray() == null) { return Collections.emptyList(); }
		return processCannedMosaicCsv();
    }


	private String lookupFilename() {
		// Example: MASK1140 maps to pathToCsv + "_MASK1140.csv". Any other value throws, but the
		// constructor restricts the legal values to these four.
		switch (getSubarray()) {
			case MASK1065:	return pathToCsv + "_MASK1065" + ".csv";
			case MASK1140:	return pathToCsv + "_MASK1140" + ".csv";
			case MASK1550:	return pathToCsv + "_MASK1550" + ".csv";
			case MASKLYOT:	return pathToCsv + "_MASKLYOT" + ".csv";
			default: throw new IllegalArgumentException("Invalid value for subarray (" + this.getSubarrayAsString() + ")");
		}
	}


	private List<Point2D.Double> processCannedMosaicCsv () {
		List<Point2D.Double> mosaicOffsets = new ArrayList<>();
		BufferedReader br = null;
		String line = "";

		// If the resource is missing, this returns null and the InputStreamReader constructor
		// throws a NullPointerException, which the catch below turns into an empty list.
		InputStream fileIn = getClass().getResourceAsStream(lookupFilename());

		try {
			br = new BufferedReader(new InputStreamReader(fileIn));
			// The first line is a header and is discarded.
			br.readLine();	// skip past csv file header

			while ((line = br.readLine()) != null) {
				// use comma as separator
				String[] parsedLine = line.split(",");

				// Column 0 is ignored, and columns 1 and 2 are the x and y offsets. For example,
				// the line "1,0.5,-0.5" yields the point (0.5, -0.5).
				double xCoord = Double.parseDouble(parsedLine[1]);
				double yCoord = Double.parseDouble(parsedLine[2]);

				mosaicOffsets.add(new Point2D.Double(xCoord, yCoord));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return  Collections.emptyList( );
		} finally {
			// Runs on both the normal path and the early return, so the reader is closed if it was
			// opened.
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return mosaicOffsets;
	}

	@Override
	public DataVolumeCalculator getDataVolumeCalculator() {
		// Retrieve values from disparate locations
		DataVolumeCalcUtil util = new DataVolumeCalcUtil(this);

		// Instantiate a wrapped DataVolumeCalculator
		return new MiriCoronagraphicPhotoCalDvc(
				util.numGroupsByExp,
				util.numIntegrationsByExp,
				subarray.getValueAsString(),
				util.numPointingsByExp
		);
	}

    /**
     * Call me from the constructor to add all my Diagnostic Constraints.
     */
    protected void addDiagnosticConstraints() {
        // Registers the constraint with the propagator, watching the exposure container, with
        // message arguments "1" and "Filters".
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
            @Override
            public Object[] getDiagStringArgs() {
                return new Object[] {1, "Filters"};
            }

            @Override
            public boolean isDiagNeeded() {
                // This local list shadows the container field of the same name; it holds the
                // filtered exposure children.
                List<MiriCpcExposureSpecification> fExposureContainer = MiriCpcTemplate.this.getExposures();
                if (fExposureContainer == null) {
                    return false;
                }
                Integer numExposures = fExposureContainer.size();
                // The count comes from an autoboxed size, so it is never null. The diagnostic
                // therefore fires exactly when there are zero exposures.
                return (numExposures == null || numExposures < 1);
            }

        });
    }
}
