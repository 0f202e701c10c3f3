package edu.belsavel.apt.model;

import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.utilities.ArrayUtils;

import java.util.Comparator;

import org.jdom2.Element;

/**
 * A numbered pattern of pointings in a proposal, made of one or more PatternData, with comments.
 * Subclasses build fPatterns (and may add fields to fPrePatternProperties) and then call
 * setupProperties. Written to XML as a "Pattern" element holding one child per specified field,
 * named by the field's XML name.
 */
public abstract class PatternSpecification extends AbstractTinaDocumentElement {

    public static final String XMLNAME = "Pattern";
    public static final String NUMBER = "Pattern Number";
    public static final String COMMENTS = "Comments";

    private static final Comparator<PatternSpecification> sComparator =
            Comparator.comparing(PatternSpecification::getNumber, Comparator.nullsFirst(Comparator.naturalOrder()));

    protected final ConstrainedInt fNumber = new ConstrainedInt(this, NUMBER, null, 1, 999, true);
    protected final TinaCosiStringField fComments = new TinaCosiStringField(this, COMMENTS, false);

    /**
     * The fields shown before the patterns' fields; the comments follow them.
     */
    protected TinaField[] fPrePatternProperties = { fNumber };
    protected PatternData[] fPatterns = new PatternData[0];

    /**
     * Orders patterns by number, unnumbered ones first.
     */
    public static Comparator<PatternSpecification> getComparator() {
        return sComparator;
    }

    protected void setupProperties() {
        TinaField[] lProperties = fPrePatternProperties;
        for (PatternData lPattern : fPatterns) {
            lProperties = ArrayUtils.addArrays(lProperties, lPattern.getProperties());
        }
        setProperties(ArrayUtils.addArrays(lProperties, new TinaField[] { fComments }));
    }

    public Integer getNumber() {
        return fNumber.getValue();
    }

    public void setNumber(int iNumber) {
        fNumber.setValue(iNumber);
    }

    public String getComments() {
        return fComments.getValue();
    }

    @Override
    public String getTypeName() {
        return "Pattern Specification";
    }

    @Override
    public Element getDomElement() {
        Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }

    @Override
    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        for (TinaField<?> lField : getProperties()) {
            if (lField.isSpecified()) {
                iElement.addContent(new Element(lField.getXmlName()).setText(lField.getValueAsString()));
            }
        }
    }
}
