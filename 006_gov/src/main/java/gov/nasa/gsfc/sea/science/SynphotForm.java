package gov.nasa.gsfc.sea.science;

import java.util.HashMap;

/** Just a container class to hold the information that Synphot needs
 *  to know about the various ways we allow the user to view our
 *  spectrum-related data types.
 */
public class SynphotForm
{

    public static SynphotForm FORM_FLAM;
    static { FORM_FLAM = new SynphotForm("flam","ergs cm-2 s-1 A-1","ergs cm<sup>-2</sup> s<sup>-1</sup> &Aring;<sup>-1</sup>"); }

    public static SynphotForm FORM_JY = new SynphotForm("jy","10e-23 ergs cm-2 s-1 Hz-1","Jy (10 <sup>-23</sup> ergs cm<sup>-2</sup> s<sup>-1</sup> Hz<sup>-1</sup>)") ;
    
    /**
     * Shares the name "flam" with FORM_FLAM and is not put in the map, so get("flam") returns
     * FORM_FLAM.
     */
    public static SynphotForm FORM_INTEGRATED_FLAM;
    static { FORM_INTEGRATED_FLAM = new SynphotForm("flam","ergs cm-2 s-1","ergs cm<sup>-2</sup> s<sup>-1</sup>"); }



    /**
     * Static initializers run in text order, so this map must be filled after the forms above are
     * created.
     */
    private static HashMap forms;
    static {
	forms = new HashMap();
	forms.put(FORM_FLAM.getName(),FORM_FLAM);
	forms.put(FORM_JY.getName(), FORM_JY);
    }

    private String name;
    private String textLabel;
    private String htmlLabel;

    public SynphotForm(String name, String textLabel, String htmlLabel)
    {
	this.name = name;
	this.textLabel = textLabel;
	this.htmlLabel = htmlLabel;
	
    }

    public String getName()
    {
	return name;
	
    }

    public String getTextLabel()
    {
	return textLabel;
	
    }

    public String getHtmlLabel()
    {
	return htmlLabel;
	
    }

    public static SynphotForm get(String suffix)
    {
	// An unknown suffix returns null.
	return (SynphotForm) forms.get(suffix);
    }

}
