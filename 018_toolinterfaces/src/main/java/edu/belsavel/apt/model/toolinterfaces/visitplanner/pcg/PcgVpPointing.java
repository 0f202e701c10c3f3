package edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg;

/**
 * One pointing: V2 and V3 values plus the aperture name they go with.
 */
public interface PcgVpPointing {

	double getV2();

	double getV3();

	String getApertureName();

}
