/*
 * Holds a file path as a field value and reports errors about it. Text converts to a File, with
 * empty text giving null, and a File converts back to its canonical path. Two constraint methods
 * check the current value: one flags a path that does not exist, and the other, only for existing
 * paths, asks the nested enum whether the file fits the allowed type, which defaults to any type.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * CosiFileField is used as filenames.  It is designed to ensure that the file specified does
 * exist, allowing for error messages if that's not the case.
 */
public class CosiFileField extends TinaCosiField<File> {

    /**
     * Allowed file types.
     */
    public static enum ALLOWED_FILE_TYPE {
        /**
         * Accepts a file only if its first four characters, read with the platform default
         * charset, are "%PDF". Null passes, while a missing file, a directory or any read error
         * leaves the header null and fails.
         */
        PDF {
            /**
             * note that this takes advantage of the fact that PDF files start with "%PDF".
             */
            @Override
            public boolean fileIsLegal(File iFile) {
                if (iFile == null){
                    return true;
                }
                String lHeader = null;
                if ( iFile.exists() && iFile.isFile()) {
                    FileReader lReader = null;
                    try{
                        char[] lContents = new char[4];
                        lReader = new FileReader(iFile);
                        lReader.read(lContents);
                        lHeader = new String(lContents);
                    } catch (Exception e){
                        //not worried about it
                    } finally{
                        try{ if (lReader != null) lReader.close();} catch (IOException e){} //$JL-EXC$
                    }
                }
                return "%PDF".equals(lHeader);
            }
        },

        FILE {
            @Override
            public boolean fileIsLegal(File iFile) {
                // Null passes; otherwise only an existing normal file qualifies, so a directory
                // fails.
                return iFile == null || iFile.isFile();
            }
        },

        DIRECTORY {
            @Override
            public boolean fileIsLegal(File iFile) {
                return iFile == null || iFile.isDirectory();
            }
        },

        BOTH {
            // Note the possibility for files of weird types that are "neither" of these
            @Override
            public boolean fileIsLegal(File iFile) {
                // Imposes no restriction, so verifyFileType never reports an error while this type
                // is chosen.
                return true;
            }
        };

        public abstract boolean fileIsLegal(File iFile);

    };


    /**
     * Starts as BOTH, so a new field accepts any existing path until setAllowedFileType narrows
     * it.
     */
    private final CosiObject<ALLOWED_FILE_TYPE> fAllowedType = new CosiObject<>(ALLOWED_FILE_TYPE.BOTH);

    public CosiFileField(TinaDocumentElement iContainer, String iName,
            boolean iIsRequired) {
        super(iContainer, iName, iIsRequired);

        this.setTest(CosiObject.EquivalenceTest.EQUALITY);
        Cosi.completeInitialization(this, CosiFileField.class);
    }

    public void setAllowedFileType(ALLOWED_FILE_TYPE iValue){
        fAllowedType.set(iValue);
    }

    public ALLOWED_FILE_TYPE getAllowedFileType(){
        return fAllowedType.get();
    }

    /**
     * Converts a string into a file return new File( name )
     */
    @Override
    protected File stringToValue(String iConvertThis) {
        if ((iConvertThis == null) || iConvertThis.isEmpty()) {
            return null;
        }
        return new File(iConvertThis);
    }

    /**
     * Prefers the canonical path, which resolves relative segments and links, and falls back to
     * the absolute path if that throws IOException; null becomes the empty string, which
     * stringToValue maps back to null.
     */
    @Override
    protected String valueToString(File iConvertThis) {
        if(iConvertThis == null){
            return "";
        }
        try{
            return iConvertThis.getCanonicalPath();
        }catch(IOException e){
            return iConvertThis.getAbsolutePath();
        }
    }

    @CosiConstraint
    private void verifyFileExists() {
        // The condition passed last holds only for a set value whose path does not exist, and it
        // is false for an unset field.
        DiagnosticManager.ensureDiagnostic(this,
                "File Not Found",
                this,
                Diagnostic.ERROR, 
                "Cannot find file " +
                        get(),
                null,
                get() != null && !get().exists());
    }

    @CosiConstraint
    private void verifyFileType() {
        // The existence test keeps a missing file from also getting a type error, so
        // verifyFileExists alone reports that case; the message names the enum constant, such as
        // PDF.
        DiagnosticManager.ensureDiagnostic(this,
                "File Type",
                this,
                Diagnostic.ERROR, 
                "File " +
                        get() +
                        " does not appear to be a " + getAllowedFileType() + ".",
                null,
                get() != null && get().exists() && !getAllowedFileType().fileIsLegal(get()));
    }

}
