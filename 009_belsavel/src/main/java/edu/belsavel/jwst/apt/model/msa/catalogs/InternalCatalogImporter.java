/*
 * Builds MSA catalogs from a fixed set of bundled catalog files that the user picks from. The
 * choice lives in a constrained selection field that is registered as a property.
 * getActionToFinishImport passes the chosen constant its parent and this importer to get a
 * creation action. That action either makes an empty MsaCatalog or runs MsaSourceImporter over the
 * bundled file, using the constant's format and column map, and then links the result back to this
 * importer. The choice can be saved and restored as a string.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import static com.google.common.collect.ImmutableList.copyOf;
import static com.google.common.collect.ImmutableMap.of;
import static edu.belsavel.apt.io.ColumnatedDataImporter.ColumnatedDataImportFormat.CSV;
import static edu.belsavel.apt.io.ColumnatedDataImporter.ColumnatedDataImportFormat.WHITESPACE_SEPARATED;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.io.ColumnatedDataImporter.ColumnatedDataImportFormat;
import edu.belsavel.jwst.apt.model.msa.io.MsaSourceImporter;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.CreationActionWithoutAddition;
import edu.belsavel.tina.model.ImporterProvider;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import gov.nasa.gsfc.util.MessageLogger;

import java.net.URL;
import java.util.Map;

import org.jdom2.Element;

public class InternalCatalogImporter extends AbstractTinaDocumentElement implements ImporterProvider {

    /**
     * Values shared by the column maps below, where many columns can point to the same one. Keys
     * such as "RA" or "ID" instead map to a value of their own.
     */
    private static String MAGNITUDE_TYPE = "MAGNITUDE";
    private static String NUMBER_TYPE = "NUMBER";
    private static String MAGNITUDE_ERROR_TYPE = "Magnitude Error";

    /**
     * Each constant pairs a display name, a resource file name, a file format and a map from
     * column headers in that file to what they feed. A null resource name marks a catalog with no
     * file to read.
     */
    public static enum Catalogs {

        /**
         * With no resource name, makeInstance takes the empty-catalog branch, so the null format
         * and map here are never read.
         */
        EMPTY("Empty", null, null, null),
        
        /**
         * ImmutableMap.Builder.build() throws IllegalArgumentException on a repeated key, so each
         * column header may appear only once within a constant.
         */
        HUBBLE_UDF (
                "Hubble UDF",
                "UDF-Catalog.csv",
                CSV,
                ImmutableMap.<String, String>builder()
                        .putAll(of("RA", "RA", "DEC", "DEC", "redshift", "Redshift",
                                "Bmag", MAGNITUDE_TYPE, "Vmag", MAGNITUDE_TYPE))
                        .put("Zmag", MAGNITUDE_TYPE)
                        .put("ID","ID")
                        .put("NRS_F110W", MAGNITUDE_TYPE)
                        .put("NRS_F140X", MAGNITUDE_TYPE)
                        .put("NRS_CLEAR", MAGNITUDE_TYPE)
                        .put("Weight","Weight")
                        .build()
        ),

        /**
         * Has the same display name as HUBBLE_UDF, so catalogs built from either constant get the
         * name "Hubble UDF". It is read as whitespace-separated columns rather than CSV.
         */
        HUBBLE_UDF_10K (
            "Hubble UDF",
            "Hubble_UDF_Full.txt",
            WHITESPACE_SEPARATED,
            ImmutableMap.<String, String>builder()
                    .putAll(of("RA", "RA", "DEC", "DEC", "redshift", "Redshift"))
                    .put("ID", "ID")
                    .put("FWHM", "FWHM")
                    .put("R50", "R50")
                    .put("X", NUMBER_TYPE)
                    .put("Y", NUMBER_TYPE)
                    .put("Theta", NUMBER_TYPE)
                    .put("Ellipticity", NUMBER_TYPE)
                    .put("Stellarity", NUMBER_TYPE)
                    .put("mag(b)", MAGNITUDE_TYPE)
                    .put("err(B)", MAGNITUDE_ERROR_TYPE)
                    .put("S/N(B)", NUMBER_TYPE)
                    .put("mag(V)", MAGNITUDE_TYPE)
                    .put("err(V)", MAGNITUDE_ERROR_TYPE)
                    .put("S/N(V)", NUMBER_TYPE)
                    .put("mag(i)", MAGNITUDE_TYPE)
                    .put("err(i)", MAGNITUDE_ERROR_TYPE)
                    .put("S/N(i)", NUMBER_TYPE)
                    .put("mag(z)", MAGNITUDE_TYPE)
                    .put("err(z)", MAGNITUDE_ERROR_TYPE)
                    .put("S/N(z)", NUMBER_TYPE)
                    .put("Flags", NUMBER_TYPE)
                    .build()),

        OMEGA_CEN (
            "Omega Centauri",
            "Omega_Cen_Anderson.csv",
            CSV,
            ImmutableMap.<String, String>builder()
                    .putAll(of("RA", "RA", "DEC", "DEC",
                               "Bmag", MAGNITUDE_TYPE, "Rmag", MAGNITUDE_TYPE))
                    .put("ID","ID")
                    .put("NRS_F110W", MAGNITUDE_TYPE)
                    .put("NRS_F140X", MAGNITUDE_TYPE)
                    .put("NRS_CLEAR", MAGNITUDE_TYPE)
                    .build()),

        HUBBLE_UDF_SMALL (
                "Hubble UDF Small",
                "Hubble_UDF_Small.csv",
                CSV,
                ImmutableMap.<String, String>builder()
                        .putAll(of(
                        "RA", "RA",
                        "DEC", "DEC",
                        "redshift", "Redshift"))
                        .put("ID","ID")
                        .put("FWHM","FWHM")
                        .put("R50", "R50")
                        .put("Stellarity", "Stellarity")
                        .put("X",NUMBER_TYPE)
                        .put("Y",NUMBER_TYPE)
                        .put("Theta",NUMBER_TYPE)
                        .put("Ellipticity",NUMBER_TYPE)
                        .put("mag(b)", MAGNITUDE_TYPE)
                        .put("err(B)", MAGNITUDE_ERROR_TYPE)
                        .put("S/N(B)", NUMBER_TYPE)
                        .put("mag(V)", MAGNITUDE_TYPE)
                        .put("err(V)", MAGNITUDE_ERROR_TYPE)
                        .put("S/N(V)", NUMBER_TYPE)
                        .put("mag(i)", MAGNITUDE_TYPE)
                        .put("err(i)", MAGNITUDE_ERROR_TYPE)
                        .put("S/N(i)", NUMBER_TYPE)
                        .put("mag(z)", MAGNITUDE_TYPE)
                        .put("err(z)", MAGNITUDE_ERROR_TYPE)
                        .put("S/N(z)", NUMBER_TYPE)
                        .put("NRS_F110W", MAGNITUDE_TYPE)
                        .put("NRS_F140X", MAGNITUDE_TYPE)
                        .put("NRS_CLEAR", MAGNITUDE_TYPE)
                        .put("Flags", NUMBER_TYPE)
                        .build()),

        POINTS_NORTH(
                "Points North",
                "PointsNorth.csv",
                CSV,
                ImmutableMap.<String, String>builder()
                        .putAll(of(
                        "RA", "RA",
                        "DEC", "DEC",
                        "redshift", "Redshift"))
                        .put("ID","ID")
                        .put("FWHM","FWHM")
                        .put("R50", "R50")
                        .put("Stellarity", "Stellarity")
                        .put("X",NUMBER_TYPE)
                        .put("Y",NUMBER_TYPE)
                        .put("Theta",NUMBER_TYPE)
                        .put("Ellipticity",NUMBER_TYPE)
                        .put("mag(b)", MAGNITUDE_TYPE)
                        .put("err(B)", MAGNITUDE_ERROR_TYPE)
                        .put("S/N(B)", NUMBER_TYPE)
                        .put("mag(V)", MAGNITUDE_TYPE)
                        .put("err(V)", MAGNITUDE_ERROR_TYPE)
                        .put("S/N(V)", NUMBER_TYPE)
                        .put("mag(i)", MAGNITUDE_TYPE)
                        .put("err(i)", MAGNITUDE_ERROR_TYPE)
                        .put("S/N(i)", NUMBER_TYPE)
                        .put("mag(z)", MAGNITUDE_TYPE)
                        .put("err(z)", MAGNITUDE_ERROR_TYPE)
                        .put("S/N(z)", NUMBER_TYPE)
                        .put("NRS_F110W", MAGNITUDE_TYPE)
                        .put("NRS_F140X", MAGNITUDE_TYPE)
                        .put("NRS_CLEAR", MAGNITUDE_TYPE)
                        .put("Flags", NUMBER_TYPE)
                        .build()),

        /**
         * This constant and the three after it map only the RA and DEC columns, so any other
         * column in their files has no entry in the map.
         */
        KLUDGED_G235M(
            "Kludged G235M",
            "APT_test_catalog_kludged_G235M.dat",
            WHITESPACE_SEPARATED,
            ImmutableMap.<String, String>builder()
                    .putAll(of("RA", "RA", "DEC", "DEC"))
                    .build()),

        NOMINAL_G235M(
            "Nominal G235M",
            "APT_test_catalog_nominal_G235M.dat",
            WHITESPACE_SEPARATED,
            ImmutableMap.<String, String>builder()
                    .putAll(of("RA", "RA", "DEC", "DEC"))
                    .build()),

        KLUDGED_PRISM(
            "Kludged PRISM",
            "APT_test_catalog_kludged_PRISM.dat",
            WHITESPACE_SEPARATED,
            ImmutableMap.<String, String>builder()
                    .putAll(of("RA", "RA", "DEC", "DEC"))
                    .build()),

        NOMINAL_PRISM(
            "Nominal PRISM",
            "APT_test_catalog_nominal_PRISM.dat",
            WHITESPACE_SEPARATED,
            ImmutableMap.<String, String>builder()
                    .putAll(of("RA", "RA", "DEC", "DEC"))
                    .build()),

        ;

        /**
         * Null only for EMPTY, and that null is what makeInstance tests to choose the empty
         * branch.
         */
        private final String fResourceName;
        /**
         * Package-private rather than private, unlike the other three fields.
         */
        final ColumnatedDataImportFormat fFormat;
        private final String fName;
        private final Map<String, String> fColumnMap;

        private Catalogs(String iName, String iResourceName, ColumnatedDataImportFormat iFormat, Map<String, String> iColumnMap) {
            fName = iName;
            fResourceName = iResourceName;
            fFormat = iFormat;
            fColumnMap = iColumnMap;
        }

        public String getName() {return fName;}

        /**
         * Nothing is read when this is called; the resource lookup and import happen only when the
         * returned action's makeInstance runs.
         */
        public CreationAction<MsaCatalog> getCreationAction(final TinaDocumentElement iParent, final InternalCatalogImporter iImporter) {

            return new CreationActionWithoutAddition<MsaCatalog>(MsaCatalog.class, iParent, "New Catalog", null, "New Catalog") {

                @Override
                public MsaCatalog makeInstance() {
                    // An empty catalog gets the display name and the importer directly, with all
                    // seven lists empty and no file access.
                    if (fResourceName == null) {
                        MsaCatalog lCatalog = MsaCatalog.create(ImmutableList.of(), ImmutableList.of(), ImmutableList.of(),
                                ImmutableList.of(), ImmutableList.of(), ImmutableList.of(), ImmutableList.of(), iImporter);
                        lCatalog.setName(fName);
                        return lCatalog;
                    }

                    MsaSourceImporter lImporter = new MsaSourceImporter(iParent);

                    // The leading slash makes the path absolute on the classpath, resolved through
                    // MsaSourceImporter's class; for HUBBLE_UDF it is
                    // "/resources/msa/UDF-Catalog.csv".
                    URL lUrlToImport = MsaSourceImporter.class.getResource("/resources/msa/" + fResourceName);
                    // A missing resource is logged as an error and makeInstance returns null, so
                    // whoever runs the action must allow for a null catalog.
                    if (lUrlToImport == null) {
                        MessageLogger.getInstance().writeError(this, "Problem finding " + fName + " Catalog", true);
                        return null;
                    }
                    // Name, file, format and column map are all set on the importer before
                    // getImportAction is asked for, so the import runs with this constant's
                    // settings.
                    lImporter.setCatalogName(fName);
                    lImporter.setFileToImport(lUrlToImport);
                    lImporter.setFileFormat(fFormat);
                    lImporter.mapColumnsToSourceFields(fColumnMap);
                    // The result is cast to MsaCatalog, so an import action that returned any
                    // other type would throw ClassCastException here.
                    MsaCatalog lCatalog = (MsaCatalog) lImporter.getImportAction().doImport(AbstractTinaController.getController(),
                            null);
                    // Links the imported catalog back to the importer that produced it, matching
                    // what the empty branch passes to MsaCatalog.create.
                    lCatalog.setImporter(iImporter);
                    return lCatalog;
                }

            };
        }

    }

    /**
     * The legal values are every Catalogs constant, supplied through a lambda to the builder. The
     * field is stored under the name "catalog".
     */
    private final AutoConstrainedSelection<Catalogs> fCatalog = CosiConstrainedSelection.<Catalogs>builder(this, "catalog", false).
            buildAuto(() -> copyOf(Catalogs.values()));
    /**
     * Used as the parent of the creation action and of the MsaSourceImporter that reads the file.
     */
    final TinaDocumentElement fParentForInsertion;

    /**
     * The selection is added as a property before Cosi.completeInitialization runs, so it is in
     * place when initialization completes.
     */
    public InternalCatalogImporter(TinaDocumentElement iParentForInsertion) {
        fParentForInsertion = iParentForInsertion;
        addProperty(fCatalog);
        Cosi.completeInitialization(this, InternalCatalogImporter.class);
    }

    /**
     * this(...) already runs completeInitialization once with no catalog chosen; it runs again
     * here after the catalog is set.
     */
    public InternalCatalogImporter(Catalogs iCatalog, TinaDocumentElement iParentForInsertion) {
        this(iParentForInsertion);
        fCatalog.set(iCatalog);
        Cosi.completeInitialization(this, InternalCatalogImporter.class);
    }

    /**
     * Fails fast when no catalog is chosen. The exception message quotes the current string value
     * and lists every legal value joined by ", ".
     */
    public CreationAction<MsaCatalog> getActionToFinishImport() {
        if (!fCatalog.isSpecified()) {
            throw new UnsupportedOperationException("Internal catalog is not properly specified: '" + fCatalog.getValueAsString() + "', should be one of " + Joiner.on(", ").join(fCatalog.getLegalValues()));
        }
        return fCatalog.get().getCreationAction(fParentForInsertion, this);
    }

    /**
     * Always throws. The selection is instead saved and restored as a string through the two
     * methods at the end of this class.
     */
    public Element getDomElement() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getTypeName() {
        return "Internal Importer";
    }

    /**
     * Together with setCatalogFromSerializationString, gives a round trip of the chosen catalog
     * through the selection field's own string form.
     */
    public String getCatalogAsSerializationString() {
        return fCatalog.getValueAsSerializationString();
    }

    public void setCatalogFromSerializationString(String iValue) {
        fCatalog.setValueFromSerializationString(iValue);
    }

}
