/*
 * A model element holds one user-chosen file, read whole as UTF-8 into a UserFile record. A
 * derived field shows the file's name, or "No File Selected" when none is held. Loading and
 * clearing both build an undoable setter call and hand it to the shared undo manager. The manager
 * applies it through setFile and can restore the previous file. Each of the two nested subclasses
 * registers its own form builder when the class is initialized.
 */
package edu.belsavel.tina.model.fields;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Optional.ofNullable;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFileFormBuilder.TinaFileFormBuilder1;
import edu.belsavel.tina.form.TinaFileFormBuilder.TinaFileFormBuilder2;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.tina.undo.UndoableSetterCall;
import edu.belsavel.utilities.diagnostics.Diagnosable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Optional;

import org.jdom2.Element;

public class TinaFile extends AbstractTinaDocumentElement {
    
    public static final String NO_FILE_SELECTED = "No File Selected";
    
    /**
     * Null means no file is selected.
     */
    private final CosiObject<UserFile> fFile = new CosiObject<>();
    private final TinaCosiDerivedField<String> fFileName;
    private final String fFileLabel;
    
    public TinaFile(String iFileLabel) {
        fFileLabel = iFileLabel;
        // The derived field recomputes from fFile, so setFile alone updates the shown name.
        fFileName = new TinaCosiDerivedField<>(this, fFileLabel, null,
                () -> ofNullable(fFile.get())
                    .map(UserFile::name)
                    .orElse(NO_FILE_SELECTED));
        
        // Registers the name field as this element's property.
        setProperties(fFileName);
        Cosi.completeInitialization(this, TinaFile.class);
    }
    
    public Optional<UserFile> getFile() {
        return ofNullable(fFile.get());
    }
    
    public String getFileLabel() {
        return fFileLabel;
    }
    
    public Diagnosable getDiagnosticTarget() {
        // Diagnostics about the file attach to the name field.
        return fFileName;
    }
    
    @Override
    public String toString() {
        return fFileLabel;
    }
    
    @Deprecated
    @Override
    public Element getDomElement() {
        return null;
    }

    @Deprecated
    @Override
    public String getTypeName() {
        return null;
    }
    
    public void loadFile(File selectedFile) throws IOException {
        // The whole file is read before any state changes, so an IOException leaves the current
        // file untouched.
        UserFile lNewFile = new UserFile(selectedFile.getName(), selectedFile.getAbsolutePath(),
                Files.readString(selectedFile.toPath(), UTF_8));
        
        // Captures the new and the current file; addAndDo applies setFile with the new one, and
        // undoing restores the old one.
        UndoableSetterCall<TinaFile, UserFile> lEdit = UndoableSetterCall.fromConsumer(
                "User file has changed", this, lNewFile,
                fFile.get(), TinaFile::setFile);
        
        TinaUndoManager.getInstance().addAndDo(lEdit);
    }
    
    public void clearFile() {
        UndoableSetterCall<TinaFile, UserFile> lEdit = UndoableSetterCall.fromConsumer(
                "User file has changed", this, null, fFile.get(), TinaFile::setFile);
        TinaUndoManager.getInstance().addAndDo(lEdit);
    }
    
    public void setFile(UserFile iFile) {
        fFile.set(iFile);
    }
    
    /**
     * Represents the file itself.
     * 
     * @param originalPath The absolute path of the file that was uploaded into this field.
     * @param name The file name as read from originalPath
     * @param content The content of the file
     */
    public static record UserFile(String name, String originalPath, String content) {}
    
    public static final class TinaFile1 extends TinaFile {
        static {
            // Runs once, when the class is initialized, before the first instance is built.
            FormFactory.registerFormBuilder(TinaFile1.class, new TinaFileFormBuilder1());
        }
        
        public TinaFile1(String iFileLabel) {
            super(iFileLabel);
            Cosi.completeInitialization(this, TinaFile1.class);
        }
    }
    
    public static final class TinaFile2 extends TinaFile {
        static {
            FormFactory.registerFormBuilder(TinaFile2.class, new TinaFileFormBuilder2());
        }
        
        public TinaFile2(String iFileLabel) {
            super(iFileLabel);
            Cosi.completeInitialization(this, TinaFile2.class);
        }
    }
}
