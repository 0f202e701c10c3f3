package edu.belsavel.hst.apt.model;

public class GSAcqScenarioDefinition {

	protected String fName;
	protected String fGyroMode;
	protected String fNumGS;
	protected String fAvoidSAA;
	protected String fAllowFGS3;
	protected String fAllowExtended;
	protected boolean fIsOverride;

	/**
	* Simple Constructor allowing you to set all properties of the Guide Star Acquistion Scenario
	*
	* @param name: Scenario name, stored in upper case
	* @param gyroMode: Gyro mode for the scenario
	* @param numGS: Number of Guide Stars to acquire
	* @param avoidSAA: Avoid South Atlantic Anomaly (SAA)
	* @param allowFGS3: Allow FGS3
	* @param allowExtended:  Allow Extended Guide Star Catalog
	* @param isOverride Is the user-override flag asserted?
	*/
	public GSAcqScenarioDefinition(String name, String gyroMode, String numGS, String avoidSAA, String allowFGS3, String allowExtended, boolean isOverride) {

		//Set the Scenario Name
		setName(name);

		//Set the inputs
		fGyroMode = gyroMode;
		fNumGS = numGS;
		fAvoidSAA = avoidSAA;
		fAllowFGS3 = allowFGS3;
		fAllowExtended = allowExtended;
		fIsOverride = isOverride;
	}

	/**
	 * Empty depends only on the name; the other fields are not checked.
	 */
	public boolean isEmpty() {
		return fName == null || fName.isEmpty();
	}

	/**
	 * Null-safe: two nulls are equal, and null never equals a non-null string.
	 */
	private boolean areStringsEqual(String s1, String s2) {
		if (s1 == null) {
			if (s2 == null) {
				return true;
			} else {
				return false;
			}
		} else {
			return s1.equals(s2);
		}
	}

	@Override
	public boolean equals(Object iDef) {
		if (this == iDef) {
			return true;
		}else if (iDef instanceof GSAcqScenarioDefinition) { // instanceof null is false
			GSAcqScenarioDefinition lDef = (GSAcqScenarioDefinition) iDef;
			if (areStringsEqual(this.fName, lDef.getName())
					&& areStringsEqual(this.fGyroMode, lDef.getGyroMode())
					&& areStringsEqual(this.fNumGS, lDef.getNumGS())
					&& areStringsEqual(this.fAvoidSAA, lDef.getAvoidSAA())
					&& areStringsEqual(this.fAllowFGS3, lDef.getAllowFGS3())
					&& areStringsEqual(this.fAllowExtended, lDef.getAllowExtended())) {
				if (this.fIsOverride == lDef.isOverride()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks if two Definitions are equivalent.
	 * Returns true if the two definitions match, ignoring the scenario names and override flags.
	 * @param iDef Definition to check
	 * @return True if Definitions are equivalent
	 */
	public boolean isEquivalent(GSAcqScenarioDefinition iDef) {
		// Unlike equals, a null field in iDef makes the result false even when this field is null
		// too. Name and override are ignored. A null iDef throws.
		return iDef.getNumGS() != null && iDef.getNumGS().equals(getNumGS())
				&& iDef.getAvoidSAA() != null && iDef.getAvoidSAA().equals(getAvoidSAA())
				&& iDef.getAllowFGS3() != null && iDef.getAllowFGS3().equals(getAllowFGS3())
				&& iDef.getAllowExtended() != null && iDef.getAllowExtended().equals(getAllowExtended())
				&& iDef.getGyroMode() != null && iDef.getGyroMode().equals(getGyroMode());
	}

	public String getName() {
		return fName;
	}

	public String getGyroMode() {
		return fGyroMode;
	}

	public String getNumGS() {
		return fNumGS;
	}

	public String getAvoidSAA() {
		return fAvoidSAA;
	}

	public String getAllowFGS3() {
		return fAllowFGS3;
	}

	public String getAllowExtended() {
		return fAllowExtended;
	}

	public boolean isOverride() {
		return fIsOverride;
	}

	public void setOverride(boolean iOverride) {
		fIsOverride = iOverride;
	}

	public void setGyroMode(String iGyroMode) {
		fGyroMode = iGyroMode;
	}

	public void setName(String iName) {
		// Names are stored in upper case, so equals and isSingleGuideStar see "single" and
		// "SINGLE" as the same. The default locale applies.
		fName = iName == null ? null : iName.toUpperCase();
	}

	/**
	 * Tells you if a Scenario is single guide or multiple guide
	 * @return Return true if the scenario has a single guide
	 */
	public boolean isSingleGuideStar() {
		// True for any name beginning with "ONE", but only for "SINGLE" exactly. This relies on
		// the upper-casing in setName.
		return this.getName() != null && (getName().startsWith("ONE")||getName().equals("SINGLE"));
	}

	/**
	* toString() returns the Scenario Name
	*/
	@Override
	public String toString() {
		// A null name prints as an empty string, never "null".
		return getName() == null ? "" : getName();
	}
}
