/*
 * Turns a list of JWST exposure specifications into the rows of a shared rows-style PDF report. A
 * multi-detector MIRI exposure is replaced by its active child exposures both when rows are
 * collected and when they are numbered, and both paths go through expandChildExposures so they
 * stay in step. An acquisition exposure gets a merged field list drawn from its parent MSA visit,
 * its target-acquisition template and the exposure itself. For a coordinated parallel, the first
 * column header becomes the template name.
 */
package edu.belsavel.jwst.apt.view.pdf;

import com.google.common.collect.Multimap;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.pdf.PdfContentByte;

import edu.belsavel.apt.view.pdf.TdesInRowsReportCreator;
import edu.belsavel.jwst.apt.model.NirSpecMsaVisit;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMultiDetectorExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqExposure;
import edu.belsavel.tina.model.TinaField;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.PrimitiveIterator;
import java.util.function.BiFunction;
import java.util.function.IntSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class JwstExposureReportCreator extends TdesInRowsReportCreator<List<JwstExposureSpecification>, JwstExposureSpecification> {
    private final static JwstExposureReportCreator INSTANCE = new JwstExposureReportCreator();

    private JwstExposureReportCreator() {
        super();
    }

    protected JwstExposureReportCreator(Multimap<TransformType, BiFunction<TinaField, String, String>> iTransforms) {
        super(iTransforms);
    }

    @Override
    protected JwstExposureReportCreator newInstance(Multimap<TransformType, BiFunction<TinaField, String, String>> iTransforms) {
        return new JwstExposureReportCreator(iTransforms);
    }

    public static JwstExposureReportCreator getInstance() {
        return INSTANCE;
    }

    /**
     * Acq exposures include the acq-specific fields for both the template and the parent visit, if applicable
     */
    @Override
    protected TinaField[] getElementPropertiesForReport(JwstExposureSpecification lExp) {
        // The merged branch runs only when the exposure is typed ACQUISITION and its template is a
        // TargetAcqTemplate; every other exposure reports just its own properties.
        JwstTemplate<?> lTemplate = lExp.getTemplate();
        if ((lExp.getExposureType() == JwstExposureSpecification.ExposureType.ACQUISITION) && (lTemplate instanceof TargetAcqTemplate)) {

            // The insertion-ordered set keeps fields in the order added (visit, then template,
            // then exposure) and ignores a field added a second time, so a shared field appears
            // once at its first position.
            LinkedHashSet<TinaField> lAcqFields = new LinkedHashSet<>();
            if (lExp instanceof NirSpecTargetAcqExposure && lExp.getParent() instanceof NirSpecMsaVisit) {
                NirSpecMsaVisit lMsaVisit = (NirSpecMsaVisit) lExp.getParent();
                lAcqFields.addAll(lMsaVisit.getAcqProperties());
            }

            TargetAcqTemplate lTargetAcqTemplate = (TargetAcqTemplate) lTemplate;
            lAcqFields.addAll(lTargetAcqTemplate.getAcqProperties());
            // An inactive acquisition exposure shows only the acquisition fields, not its own
            // properties.
            if (lExp.isActive()) {
                lAcqFields.addAll(Arrays.asList(lExp.getProperties()));
            }

            TinaField[] lReturnFields = new TinaField[lAcqFields.size()];
            lReturnFields = lAcqFields.toArray(lReturnFields);
            return lReturnFields;
        }

        return lExp.getProperties();
    }

    @Override
    protected List<JwstExposureSpecification> getElements(List<JwstExposureSpecification> iInputs) {
        // Flattening gives one row per active child of a multi-detector exposure, and a
        // multi-detector exposure with no active children contributes no rows.
        return iInputs.stream()
                .flatMap(this::expandChildExposures)
                .collect(Collectors.toList());
    }


    @Override public String getFirstColumnHeader(List<JwstExposureSpecification> iInputs) {
        if (iInputs != null && !iInputs.isEmpty()) {
            JwstExposureSpecification lFirst = iInputs.getFirst();

            // Only the first input is checked, and its answer sets the header for the whole table;
            // a null template falls back to the base header.
            boolean lShowTemplateName = lFirst.getObservation().isCoordinatedParallel();
            return lShowTemplateName && lFirst.getTemplate() != null ? lFirst.getTemplate().getName() : super.getFirstColumnHeader(iInputs);

        }
        return super.getFirstColumnHeader(iInputs);
    }

    /**
     * Handle MULTIDETECTOR exposures: in the "NUMBER" column, which is the first one, each child
     * exposure row shows the number of its parent exposure.
     */
    @Override
    public Element createReport(PdfContentByte iDirectContent, List<JwstExposureSpecification> iInputs, float iDocumentWidth, String iSectionLabel)
            throws DocumentException {
        // Parent numbering is used only when the first input is a multi-detector exposure.
        if ((iInputs.isEmpty() == false) && iInputs.getFirst() instanceof MiriMultiDetectorExposureSpecification) {
            // The supplier walks the same expansion as getElements and emits the parent's number
            // once per child row. For example, parent 1 with three active children and parent 2
            // with two give 1, 1, 1, 2, 2. An exposure that is not multi-detector expands to
            // itself and yields its own number. The iterator is created once, so each call
            // advances to the next row.
            IntSupplier lIndex = new IntSupplier() {
                final PrimitiveIterator.OfInt lIterator = iInputs.stream()
                        .flatMapToInt(exp -> expandChildExposures(exp)
                                .mapToInt(childexp -> exp.getNumber()))
                        .iterator();

                @Override public int getAsInt() {
                    return this.lIterator.nextInt();
                }
            };

            return super.createReport(iDirectContent, iInputs, iDocumentWidth, iSectionLabel, lIndex);
        }
        return super.createReport(iDirectContent, iInputs, iDocumentWidth, iSectionLabel);
    }

    /**
     * Shared by getElements and createReport, so that the row order and the numbering order match.
     */
    Stream<JwstExposureSpecification> expandChildExposures(JwstExposureSpecification exp) {
        if (exp instanceof MiriMultiDetectorExposureSpecification) {
            final MiriMultiDetectorExposureSpecification multidetExp = (MiriMultiDetectorExposureSpecification) exp;
            return multidetExp.getActiveChildExposures().stream();
        }
        return Stream.of(exp);
    }

}
