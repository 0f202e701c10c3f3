package edu.belsavel.utilities;

import jsky.science.Wavelength;

/**
 * Class encapsulating wavelength so that it is not ambigous in the registry.
 *
 */
public class WavelengthIndex implements BlackboardIndex {

	private Wavelength value;

	/**
	 * Leaves value null, so toString throws NullPointerException until setValue is called.
	 */
	public WavelengthIndex () {}

	public WavelengthIndex (Wavelength value) {
		this.value = value;
	}

	public void setValue(double value) {
		this.value = new Wavelength(value);
	}

	public Wavelength getValue() {
		return value;
	}

	public String toString() {
		return ("WavelengthIndex[" + value.toString() + "]");
	}
}
