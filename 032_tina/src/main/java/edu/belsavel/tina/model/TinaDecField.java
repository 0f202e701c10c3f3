/*
 * A Cosi-backed field that stores a declination Angle and converts it to and from text with
 * Coords, using space separators. The stored precision is passed to Coords.decToString when
 * formatting; the three-argument constructor uses 2.
 */
package edu.belsavel.tina.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

public class TinaDecField extends TinaCosiField<Angle> {
	private final int fPrecision;

	public TinaDecField(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
		this(iContainer, iName, 2, iIsRequired);

		Cosi.completeInitialization(this, TinaDecField.class);
	}

	public TinaDecField(TinaDocumentElement iContainer, String iName, int iPrecision, boolean iIsRequired) {
		super(iContainer, iName, iIsRequired);
		fPrecision = iPrecision;

		Cosi.completeInitialization(this, TinaDecField.class);
	}

	@Override
	protected boolean shouldComputeStringValueAfterBrokenLinkResolved() {
		return true;
	}

	@Override
	protected Angle stringToValue(String iConvertThis) throws TinaCosiField.BrokenLinkException {
		return Coords.decFromString(Coords.SeparatorStyle.SPACE, iConvertThis);
	}

	@Override
	protected String valueToString(Angle iConvertThis) {
		// A null angle formats as an empty string rather than null.
		return (iConvertThis == null) ?
				"" :
				Coords.decToString(Coords.SeparatorStyle.SPACE, iConvertThis, fPrecision);
	}

}
