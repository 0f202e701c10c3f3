/*
 * Builds one NIRSpec mask-file row holding a user file's name and content for a program,
 * observation and visit, tagged with the file's type.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaMaskingTemplate;
import edu.belsavel.tina.model.fields.TinaFile;

public class NirspecMaskFile extends JwstAbstractDatabaseRecord {
    
    public NirspecMaskFile(final int iProgram, final Integer iObservation, final Integer iVisit,
            final TinaFile.UserFile iMaskFile, final NirSpecMsaMaskingTemplate.FileType iType) {
        put("program", iProgram);
        put("observation", iObservation);
        put("visit", iVisit);
        put("mask_filename", iMaskFile.name());
        put("mask_file_content", iMaskFile.content());
        // The switch maps each FileType constant to its numeric label; for example, F365 stores
        // "365". Because it is an exhaustive switch expression with no default, adding a constant
        // stops compilation until a case is added.
        String value = switch (iType) {
            case F171 -> "171";
            case F365 -> "365";
        };
        put("type", value);
    }
    
    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.NIRSPEC_MASK_FILES;
    }
    
}
