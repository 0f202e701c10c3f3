/*
 * Carries an optional directory path for saving heatmaps; equality and hashing both derive from
 * that one path, with equals comparing the two hash codes.
 */
package edu.belsavel.libmpt.planner.specification;

import java.util.Objects;

public class DebuggingSpecification {

	private final String fSaveHeatmapDirectory;

	public DebuggingSpecification(String iSaveDirectory) {
		fSaveHeatmapDirectory = iSaveDirectory;
	}

	@Override
	public int hashCode() {
		return Objects.hash(0xd, getSaveHeatmapDirectory());
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof DebuggingSpecification
				&& hashCode() == obj.hashCode();
	}

	public String getSaveHeatmapDirectory() {
		return fSaveHeatmapDirectory;
	}
}
