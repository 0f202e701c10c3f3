/*
 * Groups visits in the document tree and maps them to and from XML. Loading reads each "Visit"
 * child element into a VisitSpecification and adds it. Saving builds a "VisitGroup" element and
 * appends the DOM element of every child. The class loads its icon and registers a form builder
 * once, when it is first initialized, and each instance offers one action that creates a new
 * visit.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public abstract class VisitGroup extends AbstractTinaDocumentElement {
	public static final String XMLNAME = "VisitGroup";

    public static ImageIcon ICON = null;

    static {
        try {
            // If loading the image throws, ICON stays null and getIcon returns null.
            ICON = new ImageIcon(VisitGroup.class.getResource("/resources/images/VisitGroupIcon.gif"));
        } catch (Exception e) {
        }
        FormFactory.registerFormBuilder(VisitGroup.class, new DefaultHstFormBuilder<>());
    }

    public VisitGroup() {
        this(null);
    }

    public VisitGroup(Element iElement) {
        // The actions are set before any DOM loading, and Cosi.completeInitialization comes last,
        // after the children have been added.
        fActions = List.of(new CreationAction<VisitSpecification>(VisitSpecification.class, this,
                "New Visit", VisitSpecification.ICON, "Create a new Visit") {
            @Override
            public VisitSpecification makeInstance() {
                return new VisitSpecification();
            }
        });
        if (iElement != null) {
            initializeFromDom(iElement);
        }
        Cosi.completeInitialization(this, VisitGroup.class);
    }


    public String getTypeName() {
        return "Visit Group";
    }

	public Icon getIcon() {
        return ICON;
    }

    @Override
	public void initializeFromDom(Element iElement) {
        super.initializeFromDom(iElement);

        // Initialize the sub-components
        Iterator<Element> lIter = iElement.getChildren("Visit").iterator();
        while (lIter.hasNext()) {
            add(new VisitSpecification(lIter.next()), true);
        }
    }

    @Override
    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);

        // Every child in ALL is written, in the order getChildren returns them.
        Iterator<TinaDocumentElement> lChildren = getChildren(ALL).iterator();
        while (lChildren.hasNext()) {
            iElement.addContent(lChildren.next().getDomElement());
        }
    }

    @Override
    public Element getDomElement() {
        Element lElement = new Element(XMLNAME);
        // A fresh element is built on each call, so repeated saves do not pile up content.
        initializeDomElement(lElement);
        return lElement;
    }

    @Override
	public String toString() {
        return "Visit Group";
    }


}
