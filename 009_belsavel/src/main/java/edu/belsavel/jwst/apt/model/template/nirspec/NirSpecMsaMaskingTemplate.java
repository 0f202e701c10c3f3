/*
 * Models a NIRSpec MSA masking template made of an inherited quadrant list, two optional attached
 * mask files (171 and 365) and a mask-type selection. The constructor adds the quadrant container
 * and both file fields, then sets the property and finishes Cosi initialization. getMaskFiles
 * collects whichever files are attached, tagged by FileType. specialCommanding uses it to extend
 * the approval text, and the fileNamesValid constraint uses it to allow only one quadrant once any
 * file is attached. The same constraint also warns on file names that break the naming convention
 * and raises an error when both files have the same name.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecMsaMaskingTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaFile;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

public class NirSpecMsaMaskingTemplate extends NirSpecMsaQuadrantTemplate {

  static {FormFactory.registerFormBuilder(NirSpecMsaMaskingTemplate.class, new NirSpecMsaMaskingTemplateFormBuilder());}

  public static final String MASK_FILE_NAME = "Mask File Name";
  private final CosiConstrainedSelection<NirSpecInstrument.NirSpecMaskType> maskType = NirSpecTemplateFieldFactory.makeMaskTypeField(this);
  private final TinaFile fQ171File = new TinaFile.TinaFile1("Q 171 File");
  private final TinaFile fQ365File = new TinaFile.TinaFile2("Q 365 File");
  
  public static enum FileType {
    F171,
    F365  
  }

  public static final String NIRSPEC_MSA_MASKING_BASE_TEXT = """
  Special Commanding Approval will indicate confirmation that the MCE resolver
  conversion, tri-state, zero-potential masks and the predefined MSA
  configuration (allopen/allclosed) files needed for this visit will be
  in the ISIM file store before it begins.""";
    
  /**
   * A matching name is "t", one digit, "NRSQ", a quadrant digit 1 to 4, "S1_", three digits, any
   * one character, then "zro" or "tri"; for example t1NRSQ2S1_004.zro. String.matches requires the
   * whole name to fit. The 365 pattern differs only in "S3".
   */
  private static final String FILENAME_REGEXP_171 = "t\\dNRSQ[1-4]S1_\\d\\d\\d.(zro|tri)";
  private static final String FILENAME_REGEXP_365 = "t\\dNRSQ[1-4]S3_\\d\\d\\d.(zro|tri)";

  public NirSpecMsaMaskingTemplate(String iName) {
    super(iName);
    // The parent builds quadList but does not add it, so this template adds it as a child here,
    // ahead of the file fields.
    add(quadList, true);
    add(fQ171File, true);
    fQ171File.setEmbedded(true);
    add(fQ365File, true);
    fQ365File.setEmbedded(true);
    setProperties(maskType);

    // Runs last, after every field has been added and set as a property.
    Cosi.completeInitialization(this, NirSpecMsaMaskingTemplate.class);
  }

  public NirSpecInstrument.NirSpecMaskType getMaskType() {
    return (NirSpecInstrument.NirSpecMaskType) this.maskType.get();
  }

  public String getMaskTypeAsString() {
    return this.maskType.getValueAsString();
  }

  public void setMaskType(NirSpecInstrument.NirSpecMaskType iMask) {
    this.maskType.set(iMask);
  }

  /**
   * Appends one new quadrant for each string and keeps any already in the list. Each quadrant is
   * built with hasThresholds(), which is false here, so only its quadrant selection becomes a
   * property.
   */
  public void setQuadrants(List<String> iQuadrants) {
    for (String lQuadrant : iQuadrants) {
      NirSpecQuadrant lQuadELT = new NirSpecQuadrant(this.hasThresholds());
      
      // Set value
      lQuadELT.setQuadrantFromString(lQuadrant);
      
      quadList.add(lQuadELT, true);
    }
  }

  public TinaFile getQ171File() {
    return this.fQ171File;
  }
  public TinaFile getQ365File() {
    return this.fQ365File;
  }
  
  /**
   * Always ordered F171 then F365, and absent files are dropped, so the list holds 0, 1 or 2
   * entries.
   */
  public List<Tuple2<FileType,TinaFile.UserFile>> getMaskFiles() {
    return Stream.of(
            this.getQ171File().getFile().map(f -> Tuple2.of(FileType.F171, f)),
            this.getQ365File().getFile().map(f -> Tuple2.of(FileType.F365, f))
    )
            .flatMap(Optional::stream)
            .toList();
  }

  @Override
  public boolean isNoParallelAttachmentsSrRequired() {
    return true;
  }

  @Override
  public Optional<String> specialCommanding() {
    final var lFiles = getMaskFiles();
    // With no files the suffix is empty. With one file it adds "...the attached file is correct
    // and certified.", and with two it uses "files are". The base text is always included, so the
    // Optional is never empty.
    final String lAdditionalSpecialCommanding = ""
            + (lFiles.isEmpty() 
            ? "" 
            : (" Approval will also indicate confirmation that the attached file" 
                  + (lFiles.size() > 1 ? "s are" : " is")
                  + " correct and certified."));
    return Optional.of(
            NIRSPEC_MSA_MASKING_BASE_TEXT
            + lAdditionalSpecialCommanding 
    );
  }
  
  //------------------------------------------------------------------
  // Constraint to verify that the file name uses the proper convention.
  //------------------------------------------------------------------
  @CosiConstraint(priority=20)
  private void fileNamesValid() {
    // getQuadrants skips quadrants whose selection has no number, so unset quadrants do not count
    // toward the one-quadrant limit.
    final List<Integer> lQuads = this.getQuadrants();
    // An error on the quadrant list when more than one quadrant is selected and at least one file
    // is attached; for example, two quadrants with only a 365 file attached trigger it.
    DiagnosticManager.ensureDiagnostic(
            quadList, 
            JwstDiagnosticText.MSA_MASKING_FILE_REQUIRES_ONE_QUADRANT, 
            "Quadrant Selection", 
            Severity.ERROR, 
            (lQuads.size()>1) && (!getMaskFiles().isEmpty())
    );      
    
    final Optional<TinaFile.UserFile> l171File = this.getQ171File().getFile();
    // A warning only when a 171 file is attached and its name fails the pattern. The last two
    // arguments give the offending name ("" when absent) and the expected form for the message
    // text.
    DiagnosticManager.ensureDiagnostic(
            this.getQ171File().getDiagnosticTarget(), 
            JwstDiagnosticText.MSA_MASKING_FILE_INVALID_NAME, 
            MASK_FILE_NAME, 
            Severity.WARNING, 
            l171File.isPresent() && (!l171File.get().name().matches(FILENAME_REGEXP_171)), 
            l171File.map(TinaFile.UserFile::name).orElse(""), "t<m>NRSQ<n>S1_<xyz>.<ext>"
    );      

    final Optional<TinaFile.UserFile> l365File = this.getQ365File().getFile();
    DiagnosticManager.ensureDiagnostic(
            this.getQ365File().getDiagnosticTarget(), 
            JwstDiagnosticText.MSA_MASKING_FILE_INVALID_NAME, 
            MASK_FILE_NAME, 
            Severity.WARNING, 
            l365File.isPresent() && (!l365File.get().name().matches(FILENAME_REGEXP_365)), 
            l365File.map(TinaFile.UserFile::name).orElse(""), "t<m>NRSQ<n>S3_<xyz>.<ext>"
    );      
    
    // Reported on the 365 file's target, and only when both files are present with equal names.
    DiagnosticManager.ensureDiagnostic(
            this.getQ365File().getDiagnosticTarget(), 
            JwstDiagnosticText.MSA_MASKING_FILES_MUST_BE_DISTINCT, 
            MASK_FILE_NAME, 
            Severity.ERROR, 
            l365File.isPresent() && l171File.isPresent() && Objects.equals(l365File.get().name(), l171File.get().name())
    );      
  }
}
