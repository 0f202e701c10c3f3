/*
 * Sets up how the columns of a tabular source file map onto MSA source fields, and turns each row
 * into an MsaSource. The importer declares the column types it accepts: ID, coordinates,
 * magnitudes and their errors, wavelength ranges, shape, weight and labels. The constructor hands
 * these types to the base importer, and createDataColumn builds MsaDataColumn objects, presetting
 * a column's type when its name carries a bracketed prefix. TableToSourceConverter reads each row
 * through the columns assigned to each type and builds one source from it. CreateCatalogAction
 * finishes the import by running fPerformImportAction to produce a catalog, and
 * DataColumnConfigurator lets a column's type be set by column name.
 */
package edu.belsavel.jwst.apt.model.msa.io;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.io.AbstractColumnDataType;
import edu.belsavel.apt.io.ColumnDataType;
import edu.belsavel.apt.io.ColumnDataTypes;
import edu.belsavel.apt.io.ColumnatedDataImportAction;
import edu.belsavel.apt.io.ColumnatedDataImporter;
import edu.belsavel.apt.io.DataColumn;
import edu.belsavel.apt.io.TableToElementConverter;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.msa.MsaMagnitude;
import edu.belsavel.jwst.apt.model.msa.MsaMagnitudeUnit;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalogs;
import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.catalogs.MsaWavelengthPoint;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.CreationActionWithoutAddition;
import edu.belsavel.tina.model.ImporterProvider;
import edu.belsavel.tina.model.IndirectMake;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class MsaSourceImporter extends ColumnatedDataImporter<MsaSource> implements ImporterProvider {

    private static final String IS_EXTENDED = "Is Extended";

    private static final String WAVE_START_BASE = "Startwave";

    private static final String WAVE_END_BASE = "Endwave";

    /**
     * Count of numbered alternate names for each wavelength column type; with 5, the start type
     * accepts Startwave1 through Startwave5, and columnNameFormat reports "Startwave1...5".
     */
    private static final int NUM_WAVE_COLS = 5;

    /**
     * Parses magnitudes into BigDecimal so the digits keep the form they were written in; text
     * that BigDecimal rejects is turned into an IllegalArgumentException that quotes the text. The
     * last argument lists three filter names as alternate column names.
     */
    public static final ColumnDataType<BigDecimal> MAGNITUDE_TYPE =
        new AbstractColumnDataType<BigDecimal>("Magnitude", false, false, new String[]{"NRS_F110W", "NRS_F140X", "NRS_CLEAR"}) {
            @Override
            public BigDecimal parseProtected(String iToParse) throws IllegalArgumentException {
                try {
                    return new BigDecimal(iToParse);
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("Couldn't read " + iToParse + " as a valid numeric magnitude.");
                }
            }

            // Reports that an empty cell is not an acceptable magnitude value for this type.
            public boolean allowsEmpty() {
                return false;
            }
        };

    /**
     * For this type and the magnitude, wavelength, number and label types, the third constructor
     * argument (must be uniquely selected) is false, so several columns may carry the type; the
     * converter reads each of them column by column.
     */
    public static final ColumnDataType<Double> MAGNITUDE_ERROR_TYPE = new ColumnDataTypes.DoubleColumnDataType("Magnitude Error", false, false, new String[0]);

    /**
     * The alternate names are generated from the base and the column count, giving Startwave1 to
     * Startwave5 here and Endwave1 to Endwave5 for the end type.
     */
    public static final ColumnDataType<Double> WAVELENGTH_START_TYPE =
        new WavelengthColumnDataType("Wavelength Start", false, false, IntStream.rangeClosed(1, NUM_WAVE_COLS).mapToObj(i -> WAVE_START_BASE + i).toArray(String[]::new));

    public static final ColumnDataType<Double> WAVELENGTH_END_TYPE =
        new WavelengthColumnDataType("Wavelength End", false, false, IntStream.rangeClosed(1, NUM_WAVE_COLS).mapToObj(i -> WAVE_END_BASE + i).toArray(String[]::new));

    public static final ColumnDataType<Double> NUMBER_TYPE = new ColumnDataTypes.DoubleColumnDataType("Number", false, false, new String[0]);

    public static final ColumnDataType<String> LABEL_TYPE = new ColumnDataTypes.StringColumnDataType("Label", false, false, new String[0]);

    /**
     * For this and the following single-valued types the third argument is true, so at most one
     * column carries each of them, and the converter reads them with readSingularValue.
     */
    public static final ColumnDataType<Double> REDSHIFT_TYPE = new ColumnDataTypes.DoubleColumnDataType("Redshift", false, true, new String[]{"redshift"});

    public static final ColumnDataType<Double> WEIGHT_TYPE = new ColumnDataTypes.DoubleColumnDataType("Weight", false, true, new String[]{"weight"});

    public static final ColumnDataType<Boolean> REF_STAR_TYPE = new ColumnDataTypes.BooleanColumnDataType("Reference", false, true, new String[]{"ref"});

    public static final ColumnDataType<Double> STELLARITY_TYPE =
        new ColumnDataTypes.DoubleColumnDataType("Stellarity", false, true, new String[]{"stellarity"}) {
            @Override
            public boolean isValid(Double iValue) {
                // Accepts the value -1 or any value from 0 to 1 inclusive; for example, 0.5 and -1
                // pass, while 1.2 and -0.5 fail.
                return iValue == -1 || (iValue >= 0 && iValue <= 1);
            }

            public String isValidDescription() {
                return "Stellarity values outside the range 0-1 will be read as -1";
            }
        };

    public static final ColumnDataType<Boolean> IS_EXTENDED_TYPE = new ColumnDataTypes.BooleanColumnDataType(IS_EXTENDED, false, true, new String[]{"is_extended"});

    public static final ColumnDataType<Double> FWHM_TYPE = new ColumnDataTypes.DoubleColumnDataType("FWHM", false, true, new String[]{"fwhm"});

    public static final ColumnDataType<Double> R50_TYPE = new ColumnDataTypes.DoubleColumnDataType("R50", false, true, new String[]{"r50pix"});

    public static final ColumnDataType<Double> AREA_TYPE = new ColumnDataTypes.DoubleColumnDataType("Area", false, true, new String[]{"area"});

    public static final ColumnDataType<Double> ELLIPTICITY_TYPE = new ColumnDataTypes.DoubleColumnDataType("Ellipticity", false, true, new String[]{"ellipticity"});

    public static final ColumnDataType<Double> THETA_TYPE = new ColumnDataTypes.DoubleColumnDataType("Theta", false, true, new String[]{"theta"});

    /**
     * Name of the catalog-name property, which is package-visible so that other classes in this
     * package can refer to it.
     */
    static final String CATALOG_NAME = "Catalog Name";

    // Public data

    public final MsaSourceImportAction fPerformImportAction = new MsaSourceImportAction(this);

    // Instance data

    private final TinaCosiStringField fCatalogName = new TinaCosiStringField(this, CATALOG_NAME, true);

    /**
     * Set once in the static block, and left null if the image cannot be loaded.
     */
    public static ImageIcon ICON = null;

    /**
     * A single configurator, created with an empty name and type, that the creation action below
     * returns every time instead of building a new one.
     */
    private final DataColumnConfigurator fDataColumnConfigurator = new DataColumnConfigurator("", "");

    private final CreationAction<DataColumnConfigurator> fDataColumnConfiguratorCreationAction =
        new CreationActionWithoutAddition<DataColumnConfigurator>(DataColumnConfigurator.class,
            this,
            "Configure Data Column Importer",
            null,
            "Configure a new Data Column Importer") {
            @Override
            public DataColumnConfigurator makeInstance() {
                return fDataColumnConfigurator;
            }
        };

    /**
     * Finishes an import by producing an MsaCatalog under fParentForInsertion; it is returned by
     * getActionToFinishImport.
     */
    private final CreationAction<MsaCatalog> fCreateCatalogAction;

    private final TinaDocumentElement fParentForInsertion;

    // ---------------------------------------------------------------------------
    //  Static code
    // ---------------------------------------------------------------------------

    static {
        // Any failure while loading the icon is swallowed, so class initialization goes on and the
        // form builder below is still registered.
        try {
            ICON = new ImageIcon(MsaCatalogs.class.getResource("/resources/images/JwstObservationIcon.gif"));
        } catch (Exception e) {
        }
        // Registers the form builder for this class when the class loads, before any instance
        // exists.
        FormFactory.registerFormBuilder(MsaSourceImporter.class, new MsaSourceImporterFormBuilder());
    }

    // ---------------------------------------------------------------------------
    //  Constructors and initialization
    // ---------------------------------------------------------------------------

    public MsaSourceImporter(TinaDocumentElement iParentForInsertion) {
        // These are the column types a user can assign to an imported column, handed to the base
        // importer in this order.
        super(ImmutableList.of(
            ColumnDataTypes.ID,
            ColumnDataTypes.RA_TYPE,
            ColumnDataTypes.DEC_TYPE,
            MAGNITUDE_TYPE,
            MAGNITUDE_ERROR_TYPE,
            WAVELENGTH_START_TYPE,
            WAVELENGTH_END_TYPE,
            WEIGHT_TYPE,
            FWHM_TYPE,
            R50_TYPE,
            REDSHIFT_TYPE,
            REF_STAR_TYPE,
            STELLARITY_TYPE,
            IS_EXTENDED_TYPE,
            AREA_TYPE,
            ELLIPTICITY_TYPE,
            THETA_TYPE,
            NUMBER_TYPE,
            LABEL_TYPE));
        // The only action the importer offers is the column configurator.
        fActions = List.of(fDataColumnConfiguratorCreationAction);
        // CreateCatalogAction reads fPerformImportAction, which its field initializer has already
        // set by the time this constructor body runs.
        fCreateCatalogAction = new CreateCatalogAction(iParentForInsertion);
        this.fParentForInsertion = iParentForInsertion;
        setEmbedded(true);
        addProperty(fCatalogName);
        Cosi.completeInitialization(this, MsaSourceImporter.class);
    }

    TinaDocumentElement getParentForInsertion() {
        return fParentForInsertion;
    }

    @Override
    public void add(TinaDocumentElement iChild, boolean iIsActive) {
        // A catalog created by finishing the import is not kept as a child of the importer; every
        // other kind of child goes to the base class.
        if (iChild instanceof MsaCatalog) {
            return;
        }
        super.add(iChild, iIsActive);
    }

    public CreationAction<? extends TinaDocumentElement> getActionToFinishImport() {
        return fCreateCatalogAction;
    }

    @Override
    public String getTypeName() {
        return "Source Importer";
    }

    public List<DataColumn> getColumnReaders() {
        // Before a reader is set, nothing has been loaded, so a new empty list is returned and
        // getColumns is not called.
        if (getReader() == null) {
            return Lists.newArrayList();
        }
        return getColumns();
    }

    public String getFileFormatAsString() {
        return fImportFormat.getValueAsString();
    }

    public void setFileFormat(String iFileFormat) {
        fImportFormat.setValueFromString(iFileFormat);
    }

    public Element getDomElement() {
        // Callers must not rely on a DOM element from this importer; the call always throws.
        throw new UnsupportedOperationException("Jwst doesn't use this method.");
    }

    @Override
    public String toString() {
        return "MSA Source Importer";
    }

    public Icon getIcon() {
        return ICON;
    }

    /**
     * Collects, in getColumns order, the names of the columns currently assigned to the given
     * type, and returns them as an immutable list.
     */
    public List<String> getColumnNames(ColumnDataType iColumn) {
        ImmutableList.Builder<String> lBuilder = ImmutableList.builder();
        for (DataColumn lColumn : getColumns(iColumn)) {
            lBuilder.add(lColumn.getColumnName());
        }
        return lBuilder.build();
    }

    // A "[TYPE] - " prefix on the name presets the column's type and is stripped from the name.
    protected DataColumn createDataColumn(String iName, List<String> iColumnData, int iIndex) {
        DataColumn lColumn;
        // Prefix matching is case-sensitive and the prefixes do not overlap, so the order of these
        // checks does not change the result; for example, "[MAGNITUDE] - F110W" gives a column
        // named "F110W" of type Magnitude.
        if (iName.startsWith("[NUMBER] - ")) {
            lColumn = new MsaDataColumn(iName.substring("[NUMBER] - ".length()), iColumnData, iIndex);
            lColumn.setColumnTypeFromString(NUMBER_TYPE.nameForUser());
        } else if (iName.startsWith("[LABEL] - ")) {
            lColumn = new MsaDataColumn(iName.substring("[LABEL] - ".length()), iColumnData, iIndex);
            lColumn.setColumnTypeFromString(LABEL_TYPE.nameForUser());
        } else if (iName.startsWith("[WAVELENGTH START] - ")) {
            lColumn = new MsaDataColumn(iName.substring("[WAVELENGTH START] - ".length()), iColumnData, iIndex);
            lColumn.setColumnTypeFromString(WAVELENGTH_START_TYPE.nameForUser());
        } else if (iName.startsWith("[WAVELENGTH END] - ")) {
            lColumn = new MsaDataColumn(iName.substring("[WAVELENGTH END] - ".length()), iColumnData, iIndex);
            lColumn.setColumnTypeFromString(WAVELENGTH_END_TYPE.nameForUser());
        } else if (iName.startsWith("[MAGNITUDE] - ")) {
            lColumn = new MsaDataColumn(iName.substring("[MAGNITUDE] - ".length()), iColumnData, iIndex);
            lColumn.setColumnTypeFromString(MAGNITUDE_TYPE.nameForUser());
        } else if (iName.startsWith("[MAGNITUDE ERROR] - ")) {
            lColumn = new MsaDataColumn(iName.substring("[MAGNITUDE ERROR] - ".length()), iColumnData, iIndex);
            lColumn.setColumnTypeFromString(MAGNITUDE_ERROR_TYPE.nameForUser());
        } else {
            // A name without a known prefix is kept whole, and the column's type is not preset
            // here.
            lColumn = new MsaDataColumn(iName, iColumnData, iIndex);
        }
        return lColumn;
    }

    @Override
    public void afterClose() {
        super.afterClose();
        // Clears the catalog name when the importer closes, so the next import starts without one.
        fCatalogName.set(null);
    }

    public ColumnatedDataImportAction<MsaSource> getImportAction() {
        return fPerformImportAction;
    }

    String getCatalogName() {
        return fCatalogName.get();
    }

    public void setCatalogName(String iName) {
        fCatalogName.set(iName);
    }

    public static class TableToSourceConverter extends TableToElementConverter<MsaSource> {

        /**
         * Built once, when the converter is constructed, from the columns then assigned to
         * MAGNITUDE_TYPE; each column gets a unit named after it, so a column "F110W" maps to
         * MsaMagnitudeUnit("F110W"). Field initializers run after super(iImporter), so
         * getImporter() already works here.
         */
        private final Map<DataColumn, MsaMagnitudeUnit> fMagnitudeReaders = getImporter().getColumns(MAGNITUDE_TYPE)
            .stream()
            .collect(Collectors.toMap(col -> col, col -> new MsaMagnitudeUnit(col.getColumnName())));

        private final Map<DataColumn, MsaMagnitudeUnit> fMagnitudeErrorReaders = getImporter().getColumns(MAGNITUDE_ERROR_TYPE)
            .stream()
            .collect(Collectors.toMap(col -> col, col -> new MsaMagnitudeUnit(col.getColumnName())));

        TableToSourceConverter(MsaSourceImporter iImporter) {
            super(iImporter);
        }

        @Override
        protected MsaSourceImporter getImporter() {
            return (MsaSourceImporter) super.getImporter();
        }

        /**
         * Returns one value per column of the given type, in column order, and puts valueForNull
         * wherever parse yields null; with two number columns holding "3.5" and a cell that parses
         * to null, the result is [3.5, 0.0].
         */
        private <T> List<T> getTypeValues(ColumnDataType<T> iType, List<String> iDataRow, T valueForNull) {
            ImmutableList.Builder<T> lBuilder = ImmutableList.builder();
            for (DataColumn column : getImporter().getColumns(iType)) {
                T lParsed = iType.parse(column, column.readFromImport(iDataRow));
                if (lParsed == null) {
                    lBuilder.add(valueForNull);
                } else {
                    lBuilder.add(lParsed);
                }
            }
            return lBuilder.build();
        }

        @Override
        public MsaSource makeSource(List<String> iDataRow) throws IllegalArgumentException {
            // Coordinates come from the single RA and Dec columns.
            Coords lCoords = new Coords(
                readSingularValue(ColumnDataTypes.RA_TYPE, iDataRow),
                readSingularValue(ColumnDataTypes.DEC_TYPE, iDataRow));
            ImmutableList.Builder<MsaMagnitude> lMagnitudesBuilder = ImmutableList.builder();

            // Each magnitude column adds one magnitude to the row, paired with the unit that was
            // built for that column.
            for (DataColumn lMagnitudeColumn : getImporter().getColumns(MAGNITUDE_TYPE)) {
                BigDecimal iMagnitude = MAGNITUDE_TYPE.parse(lMagnitudeColumn, lMagnitudeColumn.readFromImport(iDataRow));
                lMagnitudesBuilder.add(new MsaMagnitude(iMagnitude, fMagnitudeReaders.get(lMagnitudeColumn)));
            }
            ImmutableList.Builder<MsaMagnitude> lMagnitudeErrorsBuilder = ImmutableList.builder();
            for (DataColumn lMagnitudeColumn : getImporter().getColumns(MAGNITUDE_ERROR_TYPE)) {
                Double lMagnitudeError = MAGNITUDE_ERROR_TYPE.parse(lMagnitudeColumn, lMagnitudeColumn.readFromImport(iDataRow));
                lMagnitudeErrorsBuilder.add(new MsaMagnitude(lMagnitudeError.doubleValue(), fMagnitudeErrorReaders.get(lMagnitudeColumn)));
            }

            ImmutableList.Builder<MsaWavelengthPoint> lWaveStartBuilder = ImmutableList.builder();
            // Each wavelength point is labelled with the name of the column it came from, so
            // Startwave1 and Startwave2 stay apart.
            for (DataColumn lWaveStartColumn : getImporter().getColumns(WAVELENGTH_START_TYPE)) {
                Double lWaveStart = WAVELENGTH_START_TYPE.parse(lWaveStartColumn, lWaveStartColumn.readFromImport(iDataRow));
                lWaveStartBuilder.add(new MsaWavelengthPoint(lWaveStart, lWaveStartColumn.getColumnName()));
            }

            ImmutableList.Builder<MsaWavelengthPoint> lWaveEndBuilder = ImmutableList.builder();
            for (DataColumn lWaveEndColumn : getImporter().getColumns(WAVELENGTH_END_TYPE)) {
                Double lWaveStart = WAVELENGTH_END_TYPE.parse(lWaveEndColumn, lWaveEndColumn.readFromImport(iDataRow));
                lWaveEndBuilder.add(new MsaWavelengthPoint(lWaveStart, lWaveEndColumn.getColumnName()));
            }

            Integer lID = readSingularValue(ColumnDataTypes.ID, iDataRow);
            // When the row has no ID, previousIndex() supplies it instead.
            if (lID == null) {
                lID = previousIndex();
            }

            Double lFWHM = readSingularValue(FWHM_TYPE, iDataRow);
            Double lR50 = readSingularValue(R50_TYPE, iDataRow);
            Double lRedshift = readSingularValue(REDSHIFT_TYPE, iDataRow);
            Double lArea = readSingularValue(AREA_TYPE, iDataRow);
            Double lEllipticity = readSingularValue(ELLIPTICITY_TYPE, iDataRow);
            Double lTheta = readSingularValue(THETA_TYPE, iDataRow);
            Double lWeight = readSingularValue(WEIGHT_TYPE, iDataRow);
            Boolean lReferenceStar = readSingularValue(REF_STAR_TYPE, iDataRow);
            // An "Is Extended" value takes precedence over the stellarity column
            Double lStellarity =
                Optional.ofNullable((Boolean) readSingularValue(MsaSourceImporter.IS_EXTENDED_TYPE, iDataRow))
                    .map(ext -> ext.booleanValue() ? 0.0 : 1.0)
                    .orElse(readSingularValue(STELLARITY_TYPE, iDataRow));
            // Weight defaults to 1 when absent, and a fractional value is truncated by longValue,
            // so 2.7 becomes 2.
            long longWeight = lWeight == null ? 1 : lWeight.longValue();
            // Missing number cells become 0.0, and in the call below missing label cells become
            // the empty string.
            ImmutableList.Builder<Double> lNumbersBuilder = ImmutableList.<Double>builder().addAll(getTypeValues(NUMBER_TYPE, iDataRow, 0.0));

            return MsaSource.create(
                lID,
                MsaCoords.fromCoords(lCoords),
                lMagnitudesBuilder.build(),
                lMagnitudeErrorsBuilder.build(),
                lWaveStartBuilder.build(),
                lWaveEndBuilder.build(),
                lNumbersBuilder.build(),
                getTypeValues(LABEL_TYPE, iDataRow, ""),
                lFWHM,
                lR50,
                lRedshift,
                longWeight,
                lReferenceStar != null ? lReferenceStar : true,
                lStellarity,
                lArea,
                lEllipticity,
                lTheta);
        }

    }

    /**
     * Holds the performer only while super.performCreation runs, so that makeInstance can hand it
     * to doImport; a makeInstance call outside that window passes null.
     */
    private final class CreateCatalogAction extends CreationAction<MsaCatalog> {
        TinaActionPerformer fPerformer;

        private CreateCatalogAction(TinaDocumentElement iParentForInsertion) {
            super(MsaCatalog.class, iParentForInsertion, "New Msa Catalog", null, "Create New Msa Catalog");
        }

        @Override
        public MsaCatalog performCreation(TinaActionPerformer iPerformer) {
            fPerformer = iPerformer;
            MsaCatalog lCreated = super.performCreation(iPerformer);
            fPerformer = null;
            return lCreated;
        }

        @Override
        public MsaCatalog makeInstance() {
            // Builds the catalog by running the importer's own import action instead of
            // constructing an MsaCatalog directly.
            return fPerformImportAction.doImport(fPerformer, null);
        }
    }

    /**
     * Holds a column name and a column type as string properties; finishing it looks up the
     * importer's column with that name and applies the type to it.
     */
    private class DataColumnConfigurator extends AbstractTinaDocumentElement implements ImporterProvider {

        private final TinaCosiStringField fColumnName = new TinaCosiStringField(this, "Column Name", false);
        private final TinaCosiStringField fColumnType = new TinaCosiStringField(this, "Column Type", false);

        CreationAction<DataColumn> fFinishImport = new CreationActionWithoutAddition<DataColumn>(DataColumn.class,
            this,
            "Configure Data Column",
            null,
            "Configure a new Data Column") {
            @Override
            public DataColumn makeInstance() {
                // A null or empty name is rejected before any column is searched.
                if (fColumnName.get() == null || fColumnName.get().isEmpty()) {
                    throw new IllegalArgumentException("Coulmn Name should be set.");
                }
                for (DataColumn c : MsaSourceImporter.this.getChildren(DataColumn.class)) {
                    // The comparison ignores case, so "f110w" finds a column named "F110W"; the
                    // first match wins, and the two fields are cleared only on success, so after a
                    // failure the entered values remain.
                    if (c.getColumnName().equalsIgnoreCase(fColumnName.get())) {
                        c.setColumnTypeFromString(fColumnType.get());
                        fColumnName.set(null);
                        fColumnType.set(null);
                        return c;
                    }
                }
                throw new IllegalArgumentException("Could not find column '" + fColumnName.get() + "'");
            }
        };

        DataColumnConfigurator(String iColumnName, String iColumnType) {
            // The values are set before the fields are registered as properties.
            fColumnName.set(iColumnName);
            fColumnType.set(iColumnType);
            setEmbedded(true);
            addProperty(fColumnName);
            addProperty(fColumnType);
        }

        public CreationAction<? extends TinaDocumentElement> getActionToFinishImport() {
            return fFinishImport;
        }

        public Element getDomElement() {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getTypeName() {
            return "DataColumnConfigurator";
        }

    }

    /**
     * Lets a column report, as its creator, a new configurator filled in with its own name and
     * serialized type, so the column can be rebuilt by that configuration step.
     */
    private class MsaDataColumn extends DataColumn implements IndirectMake {

        MsaDataColumn(String iName, List<String> iColumnData, int iIndex) {
            super(iName, iColumnData, iIndex);
        }

        public TinaDocumentElement getCreator() {
            return new DataColumnConfigurator(getColumnName(), this.getColumnTypeAsSerializationString());
        }
    }

    private static class WavelengthColumnDataType extends ColumnDataTypes.DoubleColumnDataType {

        public WavelengthColumnDataType(String iName, boolean iMustSelect, boolean iMustBeUniquelySelected, String... iAlternateNames) {
            super(iName, iMustSelect, iMustBeUniquelySelected, iAlternateNames);
        }

        /**
         * Gives the accepted name pattern for the message, for example "Startwave1...5" for the
         * start type and "Endwave1...5" for the end type.
         */
        private String columnNameFormat() {
            return (this == WAVELENGTH_START_TYPE ? WAVE_START_BASE : WAVE_END_BASE) + "1..." + NUM_WAVE_COLS;
        }

        @Override
        public void validateColumns(ColumnatedDataImporter<?> iToValidate) {
            super.validateColumns(iToValidate);

            // Only a column typed as this wavelength type has its name checked; a column of the
            // other wavelength type is left alone, so one type's pass neither sets nor clears the
            // other's diagnostic.
            for (DataColumn lColumn : iToValidate.getColumns()) {
                ColumnDataType<?> lColumnType = lColumn.getColumnType();
                if (lColumnType == WAVELENGTH_START_TYPE || lColumnType == WAVELENGTH_END_TYPE) {
                    if (lColumnType == this) {
                        // The error is present when matchesName rejects the column name and absent
                        // otherwise, and columnNameFormat supplies the expected pattern for the
                        // message.
                        DiagnosticManager.ensureDiagnostic(
                            lColumn,
                            JwstDiagnosticText.NIRSPEC_CATALOG_INVALID_COLTYPE,
                            "",
                            Severity.ERROR,
                            !matchesName(lColumn.getColumnName()),
                            this,
                            columnNameFormat());
                    }
                } else {
                    // A column whose type is no longer a wavelength type loses the diagnostic, so
                    // an error from an earlier type does not stay on it.
                    lColumn.removeDiagnostic(JwstDiagnosticText.NIRSPEC_CATALOG_INVALID_COLTYPE);
                }
            }
        }
    }
}
