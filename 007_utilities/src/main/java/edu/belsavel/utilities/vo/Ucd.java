package edu.belsavel.utilities.vo;

/**
 * Holds UCD names as string constants, each with a comment on the quantity it labels; the class
 * has no state.
 */
public class Ucd {
	//Generic ID of the main object
	public final static String ID_MAIN = "ID_MAIN";
	//Declination given in the main reference frame for the object
	public final static String POS_EQ_DEC_MAIN = "POS_EQ_DEC_MAIN";
	//Right ascension given in the main reference frame for the object
	public final static String POS_EQ_RA_MAIN = "";
	
	//Photometry of the main object in an optical bandpass
	public final static String PHOT_MAG_OPTICAL = "";
	//Main morphological class or (x,y) plane for an object. For example,
	//'powerlaw' describes an object with a power law spectral distribution
	public final static String CLASS_OBJECT = "";
}
