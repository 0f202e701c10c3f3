/*
 * Enumerates five reference-frame constants: ideal, science, detector and two V2V3 frames.
 */
package edu.belsavel.util.siaf;

public enum RefFrame {
	IDEAL, SCIENCE, DETECTOR, V2V3_LOCAL, V2V3_SC
}
