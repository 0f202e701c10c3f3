package edu.belsavel.jwst.apt.io;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.io.ColumnatedDataImporterFormBuilder;

/**
 * Form of the JWST fixed target importer: the file row, its format and the column mapping.
 */
public class JwstTargetImporterFormBuilder extends ColumnatedDataImporterFormBuilder<JwstTargetImporter> {

    JwstTargetImporterFormBuilder() {
        Cosi.completeInitialization(this, JwstTargetImporterFormBuilder.class);
    }

}
