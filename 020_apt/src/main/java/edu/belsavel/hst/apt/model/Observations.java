/*
 * Models the folder of Phase 1 observations in a proposal document: it loads child observations
 * from an XML element, writes them back, and offers aggregate queries over the children. Loading
 * goes through initializeFromDom, which builds a Phase1Observation per 'Observation' child, adds
 * it through the overridden add so its editing properties are set, and reports progress. The
 * folder also carries a creation action for new observations and a shared validater that raises an
 * error while it has no children. The static fNewTargets list is replaced on each load, so it is
 * shared by all instances.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSequentialLink;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.Validater;
import edu.belsavel.utilities.progress.ProgressMonitor;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class Observations extends AbstractTinaDocumentElement {

    static {
        // Registers the default form builder for this class when the class is first initialized.
        FormFactory.registerFormBuilder(Observations.class, new DefaultHstFormBuilder<>());
    }
    public static ImageIcon ICON = null;
    
    static {
        // A failure to load the icon is ignored, leaving ICON null, which getIcon then returns.
        try {
            ICON  = new ImageIcon(Observations.class.getResource("/resources/images/ObservationFolderIcon.gif"));
        } catch (Exception e) {
        }
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }


    public static final String XMLNAME = "Observations";

    public static final String OBSERVATION_DELETED = "Observation Deleted";

    /**
     * Offered as the folder's only action; each use creates a fresh Phase1Observation.
     */
    public CreationAction<Phase1Observation> newObservationAction =
        new CreationAction<Phase1Observation>(Phase1Observation.class, this,
                "New Observation", Phase1Observation.ICON, "Create a new Observation") {
        @Override
        public Phase1Observation makeInstance() {
            Phase1Observation lObservation = new Phase1Observation();
            return lObservation;
        }

    };

    public static List<String> fNewTargets;

    /**
     * Passed to every observation built in initializeFromDom; the constructor sets it true before
     * loading, so setConvertCycle12 only affects later loads.
     */
    protected boolean fConvertCycle12;

    public Observations() {
        this(null);
    }

    public Observations(Element iElement) {
        fActions = List.of(newObservationAction);
        fConvertCycle12 = true;

        // Fires an 'Elements' change event with this folder as source on the shared check, then
        // registers that check on this folder.
        sObservationCheck.propertyChange(new PropertyChangeEvent(this, "Elements", null, null));
        this.addValidater(sObservationCheck);

        // A null element, as from the no-argument constructor, leaves the folder empty.
        if (iElement != null) {
            initializeFromDom(iElement);
        }
        Cosi.completeInitialization(this, Observations.class);
    }

    @Override
    public void add(TinaDocumentElement iChild, boolean iIsActive) {
        // Sets editing properties after the superclass has added the child; observations loaded in
        // initializeFromDom also pass through here.
        super.add(iChild, iIsActive);
        if (iChild instanceof Phase1Observation) {
            ((Phase1Observation)iChild).setEditingProperties();
        }
    }

    @Override
    public void insert(TinaDocumentElement iChild, int iLocation, boolean iIsVisisble) {
        super.insert(iChild, iLocation, iIsVisisble);
        if (iChild instanceof Phase1Observation) {
            ((Phase1Observation)iChild).setEditingProperties();
        }

    }

    public void setConvertCycle12(boolean iConvertCycle12) {
        fConvertCycle12 = iConvertCycle12;
    }

    @Override
    public void initializeFromDom(Element iElement) {
        super.initializeFromDom(iElement);

        List lElements = iElement.getChildren("Observation");
        double lTotal = (double)lElements.size();
        double lCounter = 0.0;

        // The static target list is replaced with an empty one at the start of every load.
        fNewTargets = new LinkedList<String>();
        for (Iterator lIter = lElements.iterator(); lIter.hasNext();) {
            Phase1Observation lObservation = new Phase1Observation((Element)lIter.next(), fConvertCycle12);
            add(lObservation, true);
            // Progress moves from 10 toward 40: with three observations it reports 20, 30 and 40;
            // an empty list skips the loop, so the division is never reached.
            ProgressMonitor.setProgress("Loading", 10.0 + 30.0*(++lCounter/lTotal));
        }
    }

    @Override
    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);

        // Serializes the children given by getChildren(ALL), appending each child's own DOM
        // element in order.
        for (Iterator<TinaDocumentElement> i = getChildren(ALL).iterator(); i.hasNext();) {
            iElement.addContent(i.next().getDomElement());
        }
    }

    @Override
    public Element getDomElement() {
        Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }

    /**
     * Lists each instrument once in first-seen order, so children using A, B, A give "A, B"; every
     * child is cast to Phase1Observation.
     */
    public String getInstruments() {
        StringBuffer lString = new StringBuffer();
        List<String> lInstruments = new Vector<String>();
        for (Iterator<TinaDocumentElement> i = getChildren().iterator(); i.hasNext();) {
            String lInstrument = ((Phase1Observation)i.next()).getInstrument();
            if (!(lInstruments.contains(lInstrument))) {
                if (!lInstruments.isEmpty()) {
                    lString.append(", ");
                }
                lString.append(lInstrument);
                lInstruments.add(lInstrument);
            }
        }
        return lString.toString();
    }

    public void runOcm ()
    {
        List<TinaDocumentElement> lObs = getChildren ();
        String lTask = "Checking Observations";
        double lTotal = (double) lObs.size ();
        double lCurrent = 0.0;

        // Progress starts at 1, rises to 100 * k / n after the k-th observation, and ends at 100
        // even when there are no observations.
        ProgressMonitor.setProgress (lTask, 1.0);

        for (TinaDocumentElement lO : lObs)
        {
            ((Phase1Observation) lO).runOcm ();

            double lProgress = 100.0 * (++lCurrent / lTotal);
            ProgressMonitor.setProgress (lTask, lProgress);
        }

        ProgressMonitor.setProgress (lTask, 100.0);
    }

    @Override
    public String toString()
    {
        return "Observations";
    }

    private static Validater sObservationCheck = new Validater(
            new String [] {"Elements"}, "At least one observation must be specified", Validater.ERROR) {
        @Override
        public boolean requiresDiagnostic(Diagnosable iDiag) {
            // The folder is in error while it has no children.
            return ((Observations) iDiag).getChildren().isEmpty();
        }
    };

    public String getTypeName() {
        return (null);
    }

    /**
     * Collects the non-null sequential links of the observations into a new array; observations
     * without a link are skipped.
     */
    public SpikeSequentialLink[] getSpikeSequentialLinks() {
        ArrayList<SpikeSequentialLink> lLinks = new ArrayList<>();
        for (Phase1Observation lObservation : this.getChildren(Phase1Observation.class)) {
            SpikeSequentialLink lLink = lObservation.getSequentialLink();
            if (lLink != null) {
                lLinks.add(lLink);
            }
        }
        SpikeSequentialLink[] lLinkArray = new SpikeSequentialLink[lLinks.size()];
        lLinks.toArray(lLinkArray);
        return lLinkArray;
    }
    
    /**
     * Gathers the severe link diagnostics of every observation into one new list, in child order.
     */
    public List<Diagnostic> getSevereLinkDiagnostics() {
        List<Diagnostic> lDiags = new LinkedList<>();
        for (Phase1Observation lObs : getChildren(Phase1Observation.class)) {
            lDiags.addAll(lObs.getSevereLinkDiagnostics());
        }
        return lDiags;
    }

}
