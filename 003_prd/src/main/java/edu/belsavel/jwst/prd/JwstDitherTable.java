/*
 * Maps each supported dither pattern to the relative resource path of its text file and hands that
 * path out through the DitherFile interface. The table class has only a shared static manager
 * reference and a private constructor that passes the new instance to Cosi.completeInitialization.
 * Enum constants built with an instrument name resolve to "dither_tables/<instrument>/<name>.txt".
 * The single-argument form, used only by NIRCAM_TA, resolves to "TA_dithersXML/Text/<name>.txt".
 * Each path is fixed when the enum is initialized and never changes.
 */
package edu.belsavel.jwst.prd;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.prd.DitherFile;
import edu.belsavel.apt.prd.DitherTable;

public class JwstDitherTable extends DitherTable {

  //	Standard instruments
  private static final String NRS = "nirspec";
  private static final String MIR = "miri";
  private static final String NIS = "niriss";
  private static final String NRC = "nircam";
  private static final String FGS = "fgs";

  /**
   * Static and package-visible, so one reference is shared by every instance and by other classes
   * in the package.
   */
  static JwstPrdManager fPrdManager;

  /**
   * Enumerates all officially-supported dither files along with the instrument associated with each one.<br>
   * The <i>path</i> field is only used to describe where to look for the <b>actual</b> dither file, not an instruments's association with the file!<br>
   * So a File of "ABC.xyz" may actually be associated with an instrument "NotABC" from which "ABC.xyz" was extracted.
   */
  public static enum JwstDitherFilePath implements DitherFile {
    //	Main path
    NIRSPEC_MOS(NRS, "NirspecMosDithers"),
    NIRSPEC_IFU(NRS, "NirspecIFUDithers"),
    NIRSPEC_FSS200A1(NRS, "NIRSpecFSS200A1Dithers"),
    NIRSPEC_FSS200A2(NRS, "NIRSpecFSS200A2Dithers"),
    NIRSPEC_FSS200B1(NRS, "NIRSpecFSS200B1Dithers"),
    NIRSPEC_FSS1600A1(NRS, "NIRSpecFSS1600A1Dithers"),
    NIRSPEC_FSS400A1(NRS, "NIRSpecFSS400A1Dithers"),
    NIRSPEC_MIMF(NRS, "NirspecMimfDithers"),
    NIRSPEC_MSATA(NRS, "NirspecMSATADithers"),
    MIRI_IMAGING(MIR, "MiriImagingDithers"),
    MIRI_COMPROMISE(MIR, "MiriCompromiseDithers"),
    MIRI_CORON(MIR, "MiriCoronSmallGridDithers"),
    MIRI_CORON_FLAT(MIR, "MiriCoronDithers"),
    MIRI_CPC_MOSAIC(MIR, "MiriCpcMosDithers"),
    MIRI_WFSS_IMAGING(MIR, "MiriWfssImgDithers"),
    MIRI_LRS(MIR, "MiriLrsDithers"),
    MIRI_MRS(MIR, "MiriMrsDithers"),
    NIRCAM_COMPROMISE(NRC, "NircamImagingCompromiseSubpixel"),
    NIRCAM_FULL(NRC, "NircamImagingFull"),
    NIRCAM_FULL_BOX(NRC, "NircamImagingFullBox"),
    NIRCAM_INTRAMODULE(NRC, "NircamImagingIntramodule"),
    NIRCAM_INTRAMODULE_BOX(NRC, "NircamImagingIntramoduleBox"),
    NIRCAM_INTRAMODULE_X(NRC, "NircamImagingIntramoduleX"),
    NIRCAM_INTRASCA(NRC, "NircamImagingIntrasca"),
    NIRCAM_SUBARRAY(NRC, "NircamImagingSubarrayDither"),
    NIRCAM_SUBPIXEL(NRC, "NircamImagingSubpixel"),
    NIRCAM_SMALL_SUBPIXEL(NRC, "NircamImagingSmallSubpixel"),
    /**
     * Uses the one-argument constructor, so it gets no instrument folder and resolves to
     * "TA_dithersXML/Text/NIRCam_TA_dithers.txt".
     */
    NIRCAM_TA("NIRCam_TA_dithers"),
    NIRCAM_WFSC_PHASING(NRC, "NircamWfscPhasing"),
    NIRCAM_WFSS_SUBPIXEL(NRC, "NircamWfssSubpixel"),
    NIRCAM_WFSS_OUT_OF_FIELD(NRC, "NircamWfssOutOfField"),
    NIRISS_AMI_DIRECT(NIS, "NirissAmiDirectPrimary"),
    NIRISS_AMI_PRIMARY(NIS, "NirissAmiPrimary"),
    NIRISS_AMI_SUBPIXEL(NIS, "NirissAmiSubpixel"),
    NIRISS_MIMF(NIS, "NirissMimfPrimary"),
    NIRISS_COMPROMISE(NIS, "NirissCompromiseDithers"),
    NIRISS_WFSS_PRIMARY(NIS, "NirissWfssNewPrimary"),
    NIRISS_WFSS_SECONDARY(NIS, "NirissWfssSecondary"),

    //	FGS
    FGS_IMAGING_PRIMARY(FGS, "FgsImagingPrimary"),
    FGS_IMAGING_SUBPIXEL(FGS, "FgsImagingSubpixel"),
    FGS_INTFLAT_PRIMARY(FGS, "FgsInternalFlatPrimary"),
    FGS_INTFLAT_SUBPIXEL(FGS, "FgsInternalFlatSubpixel");

    private final String fDitherPath;

    /**
     * The trailing slash matters because both format strings put the file or instrument name
     * directly after this prefix with no separator.
     */
    private static final String BASE_DITHER_DIRECTORY = "dither_tables/";
    private static final String BASE_TA_DITHER_DIRECTORY = "TA_dithersXML/Text/";

    private JwstDitherFilePath(String iInstrument, String iFileName) {
      // For example, NIRSPEC_MOS resolves to "dither_tables/nirspec/NirspecMosDithers.txt", and
      // MIRI_LRS resolves to "dither_tables/miri/MiriLrsDithers.txt".
      fDitherPath = String.format("%s%s/%s.txt", BASE_DITHER_DIRECTORY, iInstrument, iFileName);
    }

    private JwstDitherFilePath(String iFileName) {
      fDitherPath = String.format("%s%s.txt", BASE_TA_DITHER_DIRECTORY, iFileName);
    }

    @Override
    public String getPath() {
      return fDitherPath;
    }
  }

  /**
   * Private, so no code outside this class can create a table.
   */
  private JwstDitherTable() {
    Cosi.completeInitialization(this, JwstDitherTable.class);
  }

}
