package gov.nasa.gsfc.sea.expcalc;

import gov.nasa.gsfc.sea.science.TableReader;
import gov.nasa.gsfc.util.MessageLogger;
import gov.nasa.gsfc.util.resources.DataContainer;
import gov.nasa.gsfc.util.resources.InvalidTypeConversionException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jsky.science.Wavelength;
import jsky.science.Wavelength1DArray;

/**
 * static table data object representing the fractional counts contained in
 * regions centered on detector centrals at specified regions for specified
 * wavelengths
 */
public class Sharpness
    extends TableReader
    {

	private Vector regions;
	private Vector pWavelengths;
	private Hashtable pEncircledEnergy;

	public static final String REGIONS_PROPERTY = "Regions"; //$NON-NLS-1$
	public static final String ENCIRCLEDENERGY_PROPERTY = "Sharpness"; //$NON-NLS-1$
	public static final String WAVELENGTHS_PROPERTY = "Wavelengths"; //$NON-NLS-1$
	public static final String DATA_PROPERTY = "Data"; //$NON-NLS-1$


	/**
	 * Create a new <code>Sharpness</code> instance by pulling info from the properties specified.
	 *
	 * @param opticalTrainProperties the optical train properties to read from
	 */
	public Sharpness(String[] opticalTrainProperties)
      {
      super( "sharpness", opticalTrainProperties );
      }

	/**
	 * Fills in the locally held list of region names from
	 * the info in specified property table.
	 * <P>
	 * Called from initFromResources()
	 */
	public void initRegions (DataContainer eeRes)
		{
		try
			{
			// If this lookup throws, regions keeps whatever value it had before.
			Vector bList = eeRes.getDataValueAsVector (REGIONS_PROPERTY);
			regions = new Vector();

			for (Enumeration e = bList.elements(); e.hasMoreElements();)
				{

				// Each entry must be a String; any other type throws ClassCastException, which
				// neither catch handles.
				String region = (String)e.nextElement();

				regions.addElement (region);
				}
			}
		catch (IllegalArgumentException iae1)
			{
			// Ignore a missing region list.
			}
		catch (InvalidTypeConversionException e)
			{
			MessageLogger.getInstance().writeWarning (this, e.toString() + " reading Regions"); //$NON-NLS-1$
			}

		}

	@Override
	public void initFromResources (DataContainer eeRes)
		{
		initRegions (eeRes);

		try
			{
			Vector wlList = eeRes.getDataValueAsVector (WAVELENGTHS_PROPERTY);
			Vector dataList = eeRes.getDataValueAsVector (DATA_PROPERTY);

			// The table is replaced before the size check, so a size mismatch leaves it empty and
			// getSharpness returns NaN for every region.
			pEncircledEnergy = new Hashtable();

			// Data is region-major, with one value per wavelength for each region in turn. With 2
			// regions and 3 wavelengths, 6 values are required: values 1 to 3 belong to the first
			// region and 4 to 6 to the second.
			if (dataList.size() == wlList.size() * regions.size())
				{
				for (Enumeration eData = dataList.elements(), eRegions = regions.elements();
					eRegions.hasMoreElements();)
					{
					Wavelength1DArray regionDataSet = new Wavelength1DArray (wlList.size());

					int i = 0;
					for (Enumeration eWL = wlList.elements(); eWL.hasMoreElements(); i++)
						{
						// Wavelengths are in nanometers and are reparsed for each region. A
						// non-numeric string throws NumberFormatException, a subclass of
						// IllegalArgumentException, so it reaches the "Unable to read table data"
						// catch with the table only partly filled.
						Wavelength wl = new Wavelength (Double.valueOf ((String)eWL.nextElement()).doubleValue(), Wavelength.NANOMETER);
						double data = Double.valueOf ((String)eData.nextElement()).doubleValue();

						regionDataSet.setWavelengthAtIndex (i, wl);
						regionDataSet.setValueAtIndex (i, data);
						}

					// The region key is taken after its values, keeping regions and data in step.
					Object nextRegion = eRegions.nextElement();
					pEncircledEnergy.put (nextRegion, regionDataSet);
					}
				}
			else
				{
				MessageLogger.getInstance().writeWarning (this, "Data list ignored, size (" + dataList.size() + ") not valid, should be length of Regions (" + regions.size() + ") by length of Wavelength list (" + wlList.size() + ")" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
		catch (IllegalArgumentException iae2)
			{
			MessageLogger.getInstance().writeError (this, "Unable to read table data.");
			}
		catch (InvalidTypeConversionException e)
			{
			MessageLogger.getInstance().writeWarning (this, e.toString() + " reading Wavelength and/or Data from EncircledEnergy"); //$NON-NLS-1$
			}

		}

	/**
	 * Returns this instance, not a copy, so every clone shares the table.
	 */
	@Override
	public Object clone ()
		{
		return this;
		}

	/**
	 * Equal only to itself; any other object gives false whatever super.equals says.
	 */
	@Override
	public boolean equals (Object obj)
		{
		if (obj == this) return true;
		if (!super.equals (obj))
			return false;

		return false;
		}

	public Vector getRegions ()
		{
		return regions;
		}

	/**
	 * Return the encircled energy at a given wavelength, in a given region.
	 * @param inPivot The wavelength at which the encircled energy is to be interpolated.
	 */
	public double getSharpness (Wavelength inPivot, String region)
		{
		double retEE = Double.NaN;

		if (pEncircledEnergy != null && inPivot != null)
			{
			// Hashtable rejects a null key, so region must not be null once a table is loaded.
			Wavelength1DArray eeData = (Wavelength1DArray)pEncircledEnergy.get (region);

			if (eeData != null)
				retEE = eeData.getValue (inPivot);
			}

		return retEE;
		}
	}
