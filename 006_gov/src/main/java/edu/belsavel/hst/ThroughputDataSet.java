/*
 * Holds a throughput curve as a wavelength-indexed array whose range and sampling come from the
 * shared exposure calculator preferences. It recomputes itself when the wavelength limits or the
 * plot point count change.
 */
package edu.belsavel.hst;

import gov.nasa.gsfc.sea.expcalc.ExposureCalculatorPreferences;

import java.beans.PropertyChangeEvent;

import jsky.science.Wavelength1DArray;

public class ThroughputDataSet extends Wavelength1DArray
{
    private static final long serialVersionUID = -4077208751294808703L;

    /** preferences for wavelength settings */
    ExposureCalculatorPreferences fPrefs = null;



    public ThroughputDataSet()
    	{
    	// The array spans the preferred minimum to maximum wavelength, with as many samples as the
    	// plot point count; getPlotPoints() is unboxed here, so a null value would throw.
    	super("Throughput",
    	      ExposureCalculatorPreferences.getInstance().getWavelengthMinimum(),
    	      ExposureCalculatorPreferences.getInstance().getWavelengthMaximum(),
    	      ExposureCalculatorPreferences.getInstance().getPlotPoints().intValue()
    	      );
    	}


	/**
	 * Listens for changes in {@link ExposureCalculatorPreferences}
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event)
		{
		if (event.getSource() == fPrefs)
			{
			if (event.getPropertyName().equals ("WavelengthMinimum") ||
			    event.getPropertyName().equals ("WavelengthMaximum") ||
				event.getPropertyName().equals ("PlotPoints"))
				{
				update();
				}
			}

		// This runs for every event, including those that triggered update(), so the superclass
		// still sees all changes.
		super.propertyChange(event);
		}
	}
