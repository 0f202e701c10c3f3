/*
 * Builds report rows for an IncludedElementContainer by handing its children to row-based
 * superclass logic. One shared default instance is exposed, and copies carrying field-specific
 * transform overrides come from newInstance.
 */
package edu.belsavel.jwst.apt.view.pdf;

import com.google.common.collect.Multimap;

import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.view.pdf.TdesInRowsReportCreator;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

import java.util.List;
import java.util.function.BiFunction;

public class IncludedElementReportCreator extends TdesInRowsReportCreator<IncludedElementContainer, TinaDocumentElement> {


    /**
     * Created once with the no-override constructor; getInstance always returns this same object.
     */
    private static final IncludedElementReportCreator INCLUDED_ELEMENTS_INFO_BOX_CREATOR = new IncludedElementReportCreator();

    private IncludedElementReportCreator() {
        super();
    }

    IncludedElementReportCreator(Multimap<TransformType, BiFunction<TinaField, String, String>> iFieldSpecificTransformOverrides) {
        super(iFieldSpecificTransformOverrides);
    }

    @Override
    protected IncludedElementReportCreator newInstance(Multimap<TransformType, BiFunction<TinaField, String, String>> iFieldSpecificTransformOverrides) {
        return new IncludedElementReportCreator(iFieldSpecificTransformOverrides);
    }

    public final static IncludedElementReportCreator getInstance() {
        return INCLUDED_ELEMENTS_INFO_BOX_CREATOR;
    }

    @Override
    protected List<TinaDocumentElement> getElements(IncludedElementContainer iElementContainer) {
        // Rows are the container's direct children, in the order getChildren returns them.
        return iElementContainer.getChildren();
    }

}
