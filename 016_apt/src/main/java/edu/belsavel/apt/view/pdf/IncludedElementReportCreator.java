/*
 * Supplies the row elements for a rows-of-elements PDF report over an IncludedElementContainer by
 * returning the container's children. A shared instance comes from getInstance, while the
 * package-private constructor and newInstance build separate creators that hold a given multimap
 * of field transforms.
 */
package edu.belsavel.apt.view.pdf;

import com.google.common.collect.Multimap;

import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

import java.util.List;
import java.util.function.BiFunction;

public class IncludedElementReportCreator extends TdesInRowsReportCreator<IncludedElementContainer, TinaDocumentElement> {

    private static final IncludedElementReportCreator INSTANCE = new IncludedElementReportCreator();

    public static IncludedElementReportCreator getInstance() {
        return INSTANCE;
    }

    private IncludedElementReportCreator() {
    }

    IncludedElementReportCreator(Multimap<TransformType, BiFunction<TinaField, String, String>> iTransforms) {
        super(iTransforms);
    }

    /**
     * Returns a fresh creator of this type carrying the supplied transforms rather than the shared
     * instance.
     */
    @Override
    protected IncludedElementReportCreator newInstance(Multimap<TransformType, BiFunction<TinaField, String, String>> iTransforms) {
        return new IncludedElementReportCreator(iTransforms);
    }

    @Override
    protected List<TinaDocumentElement> getElements(IncludedElementContainer iContainer) {
        return iContainer.getChildren();
    }
}
