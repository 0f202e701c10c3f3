package edu.belsavel.hst.apt.io;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.io.ColumnatedDataImporterFormBuilder;

public class HstTargetImporterFormBuilder extends ColumnatedDataImporterFormBuilder<HstTargetImporter> {

	/**
	 * Default constructor.
	 */
	HstTargetImporterFormBuilder() {
		super();
		// Runs after super(), so the superclass state exists before CoSI completes initialization
		// for this class.
		Cosi.completeInitialization(this, HstTargetImporterFormBuilder.class);
	}

	/**
	 * Lays out the file row and the file format and target type editors.
	 */
	@Override
	protected void appendHeadingFields() {
		appendFileRow(3, 1);
		appendEditorAndLabel("File Format", 1);
		appendEditorAndLabel("Target Type", 1);
		nextLine();
	}

}
