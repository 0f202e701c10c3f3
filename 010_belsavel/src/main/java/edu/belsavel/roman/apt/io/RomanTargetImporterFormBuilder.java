package edu.belsavel.roman.apt.io;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.io.ColumnatedDataImporterFormBuilder;

/**
 * Form of the Roman fixed target importer: the file row and the file format, then the columns.
 */
public class RomanTargetImporterFormBuilder extends ColumnatedDataImporterFormBuilder<RomanTargetImporter> {

    RomanTargetImporterFormBuilder() {
        super();
        Cosi.completeInitialization(this, RomanTargetImporterFormBuilder.class);
    }
}
