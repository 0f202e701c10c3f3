/*
 * Holds the proposal's pattern specifications as child elements. It offers one creation action for
 * new patterns, and it reads and writes them as a "Patterns" XML element with one child per
 * pattern. setIndexNumber also numbers patterns: those that have no number yet are given numbers
 * after the highest number already in use.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.PatternSpecification;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class Patterns extends AbstractTinaDocumentElement
{
    public static ImageIcon ICON;

    public static final String XMLNAME = "Patterns";

    static {
        // If the icon resource cannot be loaded, the exception is swallowed and the icon stays
        // null.
        ICON = null;
        try {
            ICON = new ImageIcon(VisitSpecification.class.getResource("/resources/images/PatternFolderIcon.gif"));
        } catch (Exception e) {
        }
        FormFactory.registerFormBuilder(Patterns.class, new DefaultHstFormBuilder<Patterns>());
    }

    public Patterns()
    {
        // There is a single action, and it builds a fresh pattern specification each time it runs.
        fActions = List.of(new CreationAction<HstPatternSpecification>(HstPatternSpecification.class, this, "New Pattern Specification", HstPatternSpecification.ICON, "Create a new Pattern Specification") {
            public HstPatternSpecification makeInstance() {
                return new HstPatternSpecification();
            }
        });
        Cosi.completeInitialization(this, Patterns.class);
    }

    public Patterns(Element iElement)
    {
        // The default constructor runs first, so the actions and framework setup exist before the
        // children are read.
        this();
        this.initializeFromDom(iElement);
    }

    public Icon getIcon()
    {
        return ICON;
    }

    /**
     * Initialize this object's state from information in an XML Element tree.
     * 
     * @param iElement
     */
    public void initializeFromDom(Element iElement)
    {
        super.initializeFromDom(iElement);

        // Read in patterns
        Iterator lIter = iElement.getChildren("Pattern").iterator();
        while (lIter.hasNext()) {
            HstPatternSpecification lPattern = new HstPatternSpecification((Element) lIter.next());
            // Each "Pattern" child element becomes a pattern specification added under this
            // folder.
            this.add(lPattern, true);
        }
    }

    protected void initializeDomElement(Element iElement)
    {
        super.initializeDomElement(iElement);
        // Children are serialized in the order getChildren(ALL) returns them, each as its own DOM
        // element.
        Iterator<TinaDocumentElement> children = getChildren(ALL).iterator();
        while (children.hasNext()) {
            iElement.addContent(children.next().getDomElement());
        }
    }

    public Element getDomElement()
    {
        Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }

    public void setWarnOnEditEnabled(boolean iEnabled)
    {
        Iterator<TinaDocumentElement> children = getChildren().iterator();
        while (children.hasNext()) {
            ((HstPatternSpecification) children.next()).setWarnOnEditEnabled(iEnabled);
        }
    }

    public String toString()
    {
        return XMLNAME;
    }

    public String getTypeName()
    {
        return null;
    }
    
    @Override
    public int setIndexNumber(int iNumber)
    {
        // The same number is recorded as both the current and the final index.
        fIndexNumber = iNumber;
        fFinalIndexNumber = iNumber;

        // Calculate the next Phase 1 Pattern number. This is the first available number
        // after the Phase 1 numbers already used.
        int lNextPatternNumber = 0;
        // Patterns without a number are collected here, and their numbers are assigned only after
        // the maximum is known.
        Vector<PatternSpecification> lPatternsToNumber = new Vector<>();
        Iterator lIter = getChildren().iterator();
        while (lIter.hasNext()) {
            PatternSpecification lPattern = (PatternSpecification) lIter.next();
            Integer lPatternNumber = lPattern.getNumber();
            if (lPatternNumber == null) {
                lPatternsToNumber.add(lPattern);
            } else
                lNextPatternNumber = Math.max(lPatternNumber.intValue(), lNextPatternNumber);
        }

        // Now go through the patterns that didn't have Phase 1 pattern numbers assigned
        // to them and assign the next number after that we just calculated.
        lIter = lPatternsToNumber.iterator();
        while (lIter.hasNext()) {
            // Example: children numbered 2, none, 5, none give a maximum of 5, so the unnumbered
            // ones get 6 and then 7.
            lNextPatternNumber++;
            // Numbers stop at 999. With a maximum of 998 and three unnumbered patterns, they get
            // 999, 999 and 999.
            lNextPatternNumber = Math.min(999, lNextPatternNumber);
            PatternSpecification lPattern = (PatternSpecification) lIter.next();
            lPattern.setNumber(lNextPatternNumber);
        }

        // The folder itself uses one index, so the next free index is returned.
        return ++iNumber;
    }

}
