/*
 * Supplies the dither specifications of an observation's template as the row elements of a shared
 * rows-style PDF report, under the default section label "Dithers". One instance is built eagerly
 * and handed out through getInstance. The newInstance override lets the base class build a fresh
 * creator of this same type that carries a given transform multimap.
 */
package edu.belsavel.jwst.apt.view.pdf;

import com.google.common.collect.Multimap;

import edu.belsavel.apt.view.pdf.TdesInRowsReportCreator;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.tina.model.TinaField;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;

public class JwstDitherReportCreator extends TdesInRowsReportCreator<JwstObservation, DitherSpecification> {
    private final static JwstDitherReportCreator INSTANCE = new JwstDitherReportCreator();

    private JwstDitherReportCreator() {
        super();
    }

    protected JwstDitherReportCreator(Multimap<TransformType, BiFunction<TinaField, String, String>> iTransforms) {
        super(iTransforms);
    }

    @Override
    protected JwstDitherReportCreator newInstance(Multimap<TransformType, BiFunction<TinaField, String, String>> iTransforms) {
        return new JwstDitherReportCreator(iTransforms);
    }

    public static JwstDitherReportCreator getInstance() {
        return INSTANCE;
    }

    @Override
    public String getDefaultSectionLabel() {
        return "Dithers";
    }

    @Override
    protected List<DitherSpecification> getElements(JwstObservation iObs) {
        // Each step of the Optional chain stops at a null, so a null observation, a template-less
        // observation or a null dither list all yield an empty list, and the report then gets no
        // dither rows.
        return Optional.ofNullable(iObs)
                .map(JwstObservation::getTemplate)
                .map(JwstTemplate::getDithers)
                .map(ditherList -> (List<DitherSpecification>) ditherList)
                .orElse(Collections.emptyList());
    }
}
