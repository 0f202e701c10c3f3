package edu.belsavel.toolinterface.vtt;

import edu.belsavel.toolinterface.ObservedAperture;

import gov.nasa.gsfc.sea.science.BrightObjectExposure;

/**
 * Consolidate all of the view-independent parameters used for the Bright Object
 * shutterless ETCs into a single interface.
 */
public interface BrightObjectParameters
	{
	/**
	 * These two accessors make up the whole shared parameter set.
	 */
	public ObservedAperture getObservedAperture();
	public BrightObjectExposure getExposure();
	}
