package edu.belsavel.hst.sea.util;

import edu.belsavel.sea.util.DefaultSeaAperturesObservatoryExposuresMap;

/**
 * This is a simple, singleton class that returns information about the
 * valid combinations of xml elements within /resources/SeaAperturesHstExposuresMap.xml.
 *
 */
public class HstExposuresSeaAperturesMap extends DefaultSeaAperturesObservatoryExposuresMap
{
	private static final String XML_FILE_NAME = "/resources/SeaAperturesHstExposuresMap.xml";

	public static final String APERTURE = "Aperture";
	public static final String CONFIG = "Config";
	public static final String MODE = "Mode";
	public static final String SPECTRAL_ELEMENT = "SpectralElement";

	private static HstExposuresSeaAperturesMap fInstance = null;

	/**
	 * Create a HstExposuresSeaAperturesMap from a pre-defined xml file.  The xml
	 * file has formatting rules imposed by XmlTwoWayParameterMap and the
	 * DefaultSeaAperturesObservatoryExposuresMap.
	 */
	private HstExposuresSeaAperturesMap() throws Exception
	{
		// The resource must name one side "SeaApertures", or the superclass constructor throws.
		super(XML_FILE_NAME);
	}

	/**
	 * Return an instance of the HstExposuresSeaAperturesMap object constructed
	 * from a default xml file.
	 *
	 * @return an instance of the HstExposuresSeaAperturesMap
	 */
	public static HstExposuresSeaAperturesMap getInstance() throws Exception
	{
		// The map is built on the first call and the same instance is returned afterwards. If
		// construction throws, fInstance stays null and the next call tries again.
		if (fInstance==null) fInstance = new HstExposuresSeaAperturesMap();
		return fInstance;
	}


	public static void main(String[] args) throws Exception
	{	
		HstExposuresSeaAperturesMap map = HstExposuresSeaAperturesMap.getInstance();
		System.out.println(map.getAllObservatoryExposures("ACS", "SBC (w/ Prism)"));
	}	
}
