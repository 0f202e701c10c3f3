package edu.belsavel.jwst.apt.model.template.miri;

/**
 * Quadrants numbered 1 to 4 in declaration order, each with its SIAF discriminator string.
 */
public enum MiriQuadrant {
    ONE ("UR"),
	TWO ("UL"),
	THREE ("LL"),
	FOUR ("LR");
	
	private final String fSiafDiscriminator;

    MiriQuadrant(String iSiafName) {fSiafDiscriminator = iSiafName;}
	
	/**
	 * Returns the MiriQuadrant diagonal to this one.
	 */
	public MiriQuadrant diagonalQuadrant() {
		// Pairs 1 with 3 and 2 with 4. The default branch cannot be reached with these four
		// constants.
		switch (this) {
		case ONE: return THREE;
		case TWO: return FOUR;
		case THREE: return ONE;
		case FOUR: return TWO;
		default: throw new IllegalArgumentException("Impossible!");
		}
	}
	
	/**
	 * Returns the index (1, 2, 3, 4) given to each quadrant.
	 */
	public int index() {
		// Derived from declaration order, so reordering the constants changes index() and
		// toString().
		return ordinal() + 1;
	}
	
	@Override
	public String toString() {
		// Gives "1" to "4" rather than the constant name, so valueOf cannot parse it back.
		return Integer.toString(index());
	}

    /**
     * Return the SIAF discriminator for this quadrant.
     */
    public String siafDiscriminator() {
        return fSiafDiscriminator;
    }
	
}
