/*
 * Holds a guide-star acquisition scenario value for an exposure and normalizes every assignment
 * against two fixed scenario tables. The String, field and definition setters all funnel into
 * convertAndSetValue. It fills a missing gyro mode from the proposal's operational default, swaps
 * a non-override definition for the first equivalent supported row or clears its name, and fires a
 * property change only when the stored value differs. Names absent from the supported table become
 * override definitions, so they are kept rather than cleared. isScenarioSupported checks a name
 * and gyro mode against both tables, while isSpecified and isFullySelected report on the stored
 * option values.
 */
package edu.belsavel.hst.apt.model;

import com.google.common.base.Preconditions;

import edu.belsavel.tina.model.AbstractTinaField;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Arrays;

public class GSAcqScenarioField extends AbstractTinaField<GSAcqScenarioDefinition> {
	
    public static final String XMLNAME = "GSAcqScenario";
    
    private GSAcqScenarioDefinition fValue;
    private ExposureRequirements fExposureRequirements;
  
    public static final String[] sValidNumGSValues = { "PAIR", "SINGLE" };	
    public static final String[] sValidAvoidSAAValues = { "Yes", "No" };	
    public static final String[] sValidAllowFGS3Values = { "Yes", "No" };	
    public static final String[] sValidAllowExtendedValues = { "Yes", "No" };	
	
    /**
     * Searched in order by generateDefinition by name and by deriveScenario by equivalence. PAIR
     * and SINGLE appear once per gyro mode, so a lookup by name alone stops at the first such row:
     * PAIR resolves to the 1G row.
     */
    private static final GSAcqScenarioDefinition[] fSupportedScenarios = {
		new GSAcqScenarioDefinition("PAIR", "1G", "PAIR", "No", "No", "No", false),
		new GSAcqScenarioDefinition("BASE1O3", "1G", "PAIR", "No", "Yes", "No", false),
		new GSAcqScenarioDefinition("BASE1ONS", "1G", "PAIR", "Yes", "No", "No", false),
		new GSAcqScenarioDefinition("BASE1ON3", "1G", "PAIR", "Yes", "Yes", "No", false),
		new GSAcqScenarioDefinition("SINGLE", "1G", "SINGLE", "No", "No", "No", false),
		new GSAcqScenarioDefinition("ONEB1O3", "1G", "SINGLE", "No", "Yes", "No", false),
		new GSAcqScenarioDefinition("ONEB1ONS", "1G", "SINGLE", "Yes", "No", "No", false),
		new GSAcqScenarioDefinition("ONEB1ON3", "1G", "SINGLE", "Yes", "Yes", "No", false),
		new GSAcqScenarioDefinition("PAIR", "2G", "PAIR", "No", "No", "No", false),
		new GSAcqScenarioDefinition("BASE1T3", "2G", "PAIR", "No", "Yes", "No", false),
		new GSAcqScenarioDefinition("BASE1TNS", "2G", "PAIR", "Yes", "No", "No", false),
		new GSAcqScenarioDefinition("BASE1TN3", "2G", "PAIR", "Yes", "Yes", "No", false),
		new GSAcqScenarioDefinition("SINGLE", "2G", "SINGLE", "No", "No", "No", false),
		new GSAcqScenarioDefinition("ONEB1T3", "2G", "SINGLE", "No", "Yes", "No", false),
		new GSAcqScenarioDefinition("ONEB1TNS", "2G", "SINGLE", "Yes", "No", "No", false),
		new GSAcqScenarioDefinition("ONEB1TN3", "2G", "SINGLE", "Yes", "Yes", "No", false),
		new GSAcqScenarioDefinition("PAIR", "3GOBAD", "PAIR", "No", "No", "No", false),
		new GSAcqScenarioDefinition("BASE1B3", "3GOBAD", "PAIR", "No", "Yes", "No", false),
		new GSAcqScenarioDefinition("BASE1BE", "3GOBAD", "PAIR", "No", "Yes", "Yes", false),
		new GSAcqScenarioDefinition("BASE1BNS", "3GOBAD", "PAIR", "Yes", "No", "No", false),
		new GSAcqScenarioDefinition("BASE1BN3", "3GOBAD", "PAIR", "Yes", "Yes", "No", false),
		new GSAcqScenarioDefinition("BASE1BNE", "3GOBAD", "PAIR", "Yes", "Yes", "Yes", false),
		new GSAcqScenarioDefinition("SINGLE", "3GOBAD", "SINGLE", "No", "No", "No", false),
		new GSAcqScenarioDefinition("ONEB1B3", "3GOBAD", "SINGLE", "No", "Yes", "No", false),
		new GSAcqScenarioDefinition("ONEB1BE", "3GOBAD", "SINGLE", "No", "Yes", "Yes", false),
		new GSAcqScenarioDefinition("ONEB1BNS", "3GOBAD", "SINGLE", "Yes", "No", "No", false),
		new GSAcqScenarioDefinition("ONEB1BN3", "3GOBAD", "SINGLE", "Yes", "Yes", "No", false),
		new GSAcqScenarioDefinition("ONEB1BNE", "3GOBAD", "SINGLE", "Yes", "Yes", "Yes", false),
		new GSAcqScenarioDefinition("PAIR", "3GFHST", "PAIR", "No", "No", "No", false),
		new GSAcqScenarioDefinition("BASE13", "3GFHST", "PAIR", "No", "Yes", "No", false),
		new GSAcqScenarioDefinition("BASE1NS", "3GFHST", "PAIR", "Yes", "No", "No", false),
		new GSAcqScenarioDefinition("BASE1N3", "3GFHST", "PAIR", "Yes", "Yes", "No", false),
		new GSAcqScenarioDefinition("SINGLE", "3GFHST", "SINGLE", "No", "No", "No", false),
		new GSAcqScenarioDefinition("ONEB13", "3GFHST", "SINGLE", "No", "Yes", "No", false),
		new GSAcqScenarioDefinition("ONEB1NDS", "3GFHST", "SINGLE", "Yes", "No", "No", false),
		new GSAcqScenarioDefinition("ONEB1N3", "3GFHST", "SINGLE", "Yes", "Yes", "No", false)
    };

    /**
     * Extra rows consulted only by isScenarioSupported. generateDefinition and deriveScenario
     * never read them, so passing BASE1BR to setValue(String) yields an override rather than a row
     * from here.
     */
    private static final GSAcqScenarioDefinition[] fAvailableScenarios = {
        	new GSAcqScenarioDefinition("BASE1O", "1G", "PAIR", "No", "No", "No", false),
    		new GSAcqScenarioDefinition("ONEB1O", "1G", "SINGLE", "No", "No", "No", false),
    		new GSAcqScenarioDefinition("BASE1T", "2G", "PAIR", "No", "No", "No", false),
    		new GSAcqScenarioDefinition("ONEB1T", "2G", "SINGLE", "No", "No", "No", false),
    		new GSAcqScenarioDefinition("BASE1", "3GFHST", "PAIR", "No", "No", "No", false),
    		new GSAcqScenarioDefinition("ONEB1", "3GFHST", "SINGLE", "No", "No", "No", false),
    		new GSAcqScenarioDefinition("BASE1B", "3GOBAD", "PAIR", "No", "No", "No", false),
    		new GSAcqScenarioDefinition("ONEB1B", "3GOBAD", "SINGLE", "No", "No", "No", false),
    		new GSAcqScenarioDefinition("BASE1BR", "3GOBAD", "PAIR", "No", "Yes", "Yes", false),
    		new GSAcqScenarioDefinition("BASE1BNR", "3GOBAD", "PAIR", "Yes", "Yes", "Yes", false),
    		new GSAcqScenarioDefinition("ONEB1BR", "3GOBAD", "SINGLE", "No", "Yes", "Yes", false),
    		new GSAcqScenarioDefinition("ONEB1BNR", "3GOBAD", "SINGLE", "Yes", "Yes", "Yes", false),
    		new GSAcqScenarioDefinition("BASE1OR", "1G", "PAIR", "No", "Yes", "Yes", false),
    		new GSAcqScenarioDefinition("BASE1ONR", "1G", "PAIR", "Yes", "Yes", "Yes", false),
    		new GSAcqScenarioDefinition("ONEB1OR", "1G", "SINGLE", "No", "Yes", "Yes", false),
    		new GSAcqScenarioDefinition("ONEB1ONR", "1G", "SINGLE", "Yes", "Yes", "Yes", false)
        };
    
    /**
     * A matching name returns the shared table instance itself. Any other input, including null or
     * an empty string, yields a new override definition that carries that name and no other
     * values. Example: ONEB1BN3 returns the 3GOBAD row, while XYZ returns an override named XYZ.
     */
    public static GSAcqScenarioDefinition generateDefinition(String iName) {
    	
    	// look the name up among the supported scenarios
    	
    	if (iName != null && !iName.isEmpty()) {
    		for (int i=0; i<fSupportedScenarios.length; i++) {
    			if (iName.equals(fSupportedScenarios[i].getName())) {
    				return fSupportedScenarios[i];
    			}
    		}    		
    	}
    	
    	// illegal scenario must be an override, we need to 
    	// recognize it was intended as an override otherwise
    	// the scenario will be set to null
    	
    	return new GSAcqScenarioDefinition(iName, null, null, null, null, null, true);
    }
    
    /**
     * A typed reference is kept only when the container is an ExposureRequirements; otherwise
     * getExposureRequirements returns null. The closing setValue runs an all-null, non-override
     * definition through convertAndSetValue, so fValue is non-null once construction ends.
     */
    public GSAcqScenarioField(TinaDocumentElement iContainer, String iName) {
        super(iContainer, iName, false);    
        if (iContainer instanceof ExposureRequirements) {
        	fExposureRequirements = (ExposureRequirements) iContainer;
        }
        setValue(new GSAcqScenarioDefinition(null, null, null, null, null, null, false));
    }

    /**
     * Returns the internal array itself, which is shared with every lookup in this class.
     */
    public static GSAcqScenarioDefinition[] getSupportedScenarios() {
    	return fSupportedScenarios;
    }
    
	/**
	 * Accepts a name that appears with the given gyro mode in either table, trying the supported
	 * rows first. Example: BASE1BR with 3GOBAD is found only among the available rows and returns
	 * true, while BASE1BR with 2G returns false.
	 */
	public boolean isScenarioSupported(String iScenario, String iGyroMode) {
		if (iScenario == null)
			return false;
		else if (isScenarioSupported(iScenario, iGyroMode, getSupportedScenarios()))
			return true;		
		else if (isScenarioSupported(iScenario, iGyroMode, fAvailableScenarios))
			return true;
		else 
			return false;
	}
	
	private boolean isScenarioSupported(String iScenario, String iGyroMode, GSAcqScenarioDefinition[] iDefs) {
		String lGyroMode;
		if (iGyroMode == null) {
			// A null gyro mode means the proposal's operational default. It is reached through the
			// container, so the container must be an ExposureRequirements with a parent exposure
			// and a document.
			lGyroMode = ((ExposureRequirements) getContainer()).getParent().getTinaDocument().getGyroModeOperationalDefault();
		} else {
			lGyroMode = iGyroMode;
		}
		// True when at least one row matches both name and gyro mode exactly. Every table row has
		// a non-null name and gyro mode, so equals is never called on null here.
		return Arrays.stream(iDefs)
				.filter(d -> d.getName().equals(iScenario) && d.getGyroMode().equals(lGyroMode))
				.count() > 0;
	}
    
    @Override
	public void setValue(GSAcqScenarioDefinition iNewValue) {
        convertAndSetValue(iNewValue);
	}
    
    /**
     * Passes the other field's stored definition object through the same conversion as any other
     * value.
     */
    public void setValue(GSAcqScenarioField iNewValue) {
    	convertAndSetValue(iNewValue.getValue());
    }
     
    public void setValue(String iNewValue) { 
    	convertAndSetValue(generateDefinition(iNewValue));
    }
    
	@Override
	protected void setValueAndFirePropertyChange(GSAcqScenarioDefinition iNewValue, GSAcqScenarioDefinition iOldValue) {
		// Substitutes an empty definition so the superclass never receives null from this class.
		if (iNewValue == null) {
			// a null value is passed on as an empty definition
			super.setValueAndFirePropertyChange( new GSAcqScenarioDefinition(null, null, null, null, null, null, false), iOldValue);
		} else {
			super.setValueAndFirePropertyChange(iNewValue,iOldValue);
		}
	}
	
	private void convertAndSetValue(GSAcqScenarioDefinition iNewValue) { 
		// Guava throws NullPointerException with this message, so a null value is rejected before
		// any state changes.
		Preconditions.checkNotNull(iNewValue, "null values are not supported.");
    	
    	GSAcqScenarioDefinition lNewValue = iNewValue;
    	
    	// Empty definitions are left without a gyro mode. Others get the proposal default written
    	// into the passed object itself, which the caller may still hold.
    	if ( !lNewValue.isEmpty() && ( (lNewValue.getGyroMode() == null) || lNewValue.getGyroMode().isEmpty()) ) {
    		// apply the proposal's default gyro mode when none is given

			ExposureRequirements lExpReq = (ExposureRequirements)getContainer();
			if (lExpReq != null) 
			{
				ExposureSpecification lExp = lExpReq.getParent();
				HstProposalSpecification lProp = lExp.getTinaDocument();
				if (lProp != null)
				{
					lNewValue.setGyroMode(lProp.getGyroModeOperationalDefault());
				}
			}        		
        }

  		// Override definitions keep whatever name they carry. A non-override one is replaced by
  		// the first equivalent supported row, or, when no row is equivalent, keeps its option
  		// values with its name cleared.
  		if (!lNewValue.isOverride()) {

	  	    // look for a supported scenario matching the given values
  			GSAcqScenarioDefinition lTemp = deriveScenario(lNewValue);
  			if (lTemp != null) {
  				lNewValue = lTemp;
  			} else {
  				lNewValue.setName(null);
  			}
  		}

  		GSAcqScenarioDefinition lOldValue = fValue;
    	// No event fires when the converted value equals the stored one. fValue is updated before
    	// the superclass call, and that call receives iNewValue as passed in, not the converted
    	// lNewValue.
    	if (!lNewValue.equals(lOldValue)) {
    		fValue = lNewValue;
    		setValueAndFirePropertyChange(iNewValue, lOldValue);
    	}
	}
	
    @Override
	public GSAcqScenarioDefinition getValue() {
    	valueAccessed();
        return fValue ;
	}
	
    public ExposureRequirements getExposureRequirements() {
    	return fExposureRequirements;
    }

	/**
	 * Both null and the placeholder None Selected count as no choice.
	 */
	private boolean isSomethingSelected(String iStr) {
		return ((iStr != null) && !"None Selected".equals(iStr) );
	}
	
    /**
     * Reads fValue directly, which the constructor leaves non-null.
     */
    @Override
    public boolean isSpecified() {
    	// "SPECIFIED" if not empty or any of the override values is selected
    	return !fValue.isEmpty() || 
    				isSomethingSelected(fValue.getAllowExtended()) ||
    				isSomethingSelected(fValue.getAllowFGS3()) ||
    				isSomethingSelected(fValue.getAvoidSAA()) ||
    				isSomethingSelected(fValue.getNumGS()) ||
    				fValue.isOverride();
    }
   
    /**
     * True when the four options are either all chosen or all unchosen. A mix, such as NumGS PAIR
     * with the rest null, returns false.
     */
    public boolean isFullySelected() {
    	// test that all of the override values are selected OR
    	// they are all None Selected or null
    	
    	if (fValue == null) return false;
    	if (isSomethingSelected(fValue.getAllowExtended()) &&
				isSomethingSelected(fValue.getAllowFGS3()) &&
				isSomethingSelected(fValue.getAvoidSAA()) &&
				isSomethingSelected(fValue.getNumGS()) ) 
    	{ return true; }
    	
    	if (!isSomethingSelected(fValue.getAllowExtended()) &&
				!isSomethingSelected(fValue.getAllowFGS3())&&
				!isSomethingSelected(fValue.getAvoidSAA())&&
				!isSomethingSelected(fValue.getNumGS())) 
    	{ return true; }
    	
    	return false;
    }
    
	// returns the first supported scenario equivalent to the given definition
	private GSAcqScenarioDefinition deriveScenario(GSAcqScenarioDefinition iDef) { 

		// The first equivalent row wins, so earlier rows shadow later equivalent ones.
		for (int i=0; i<fSupportedScenarios.length; i++) {
			if (fSupportedScenarios[i].isEquivalent(iDef)) {
				return fSupportedScenarios[i];
			}
		}
		// no scenario matched, return null for scenario to indicate this
		return null;
	}
    
}
