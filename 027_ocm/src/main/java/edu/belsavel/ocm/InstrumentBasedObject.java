/*
 * Ties a relative constraint object to instruments: a single Instrument with its interned name,
 * plus a name list and an instrument list. When the object is read from a DOM, the name list is
 * filled from an Instrument element. The availability and restriction checks ask the superclass
 * first and consult instruments only when that answer is false.
 */
package edu.belsavel.ocm;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom2.Element;

public abstract class InstrumentBasedObject
      extends BaseRelativeConstraintObject {
    protected Instrument fInstrument;
    protected String fInstrumentName;
    /**
     * initFromDom fills this from the text of the Instrument element or the text of each of its
     * children.
     */
    protected Vector<String> fInstrumentNameList = new Vector<>();
    /**
     * isAvailable and isRestricted check these entries when no single Instrument is set;
     * initFromDom does not fill this list.
     */
    protected Vector<String> fInstrumentList = new Vector<>();

    public InstrumentBasedObject() {
    }

    /**
     * The instrument must be non-null. Its name is interned so that equal names share one String
     * instance.
     */
    public InstrumentBasedObject(String inName, Instrument inInstrument) {
        super(inName);
        fInstrument = inInstrument;
        fInstrumentName = inInstrument.getName() == null ? null : inInstrument.getName().intern();
    }

    public InstrumentBasedObject(String inName, Instrument inInstrument,
                                 Availability inAvailability) {
        super(inName, inAvailability);
        fInstrument = inInstrument;
        fInstrumentName = inInstrument.getName() == null ? null : inInstrument.getName().intern();
    }

    public Instrument getInstrument() {
        return fInstrument;
    }

    public String getInstrumentName() {
        return fInstrumentName;
    }

    public Vector<String> getInstrumentNameList() {
        return fInstrumentNameList;
    }

    public Vector<?> getInstrumentList() {
        return fInstrumentList;
    }

    public void setInstrument(Instrument inInstrument) {
        fInstrument = inInstrument;
    }

    public void setInstrumentName(String inInstrumentName) {
        fInstrumentName = inInstrumentName == null ? null : inInstrumentName.intern();
    }

    public void setInstrumentList(Vector<String> inInstrumentList) {
        fInstrumentList = inInstrumentList;
    }

    @Override
    public void initFromDom(Element inElement) {
        super.initFromDom(inElement);
        //parse out instrument name and list
        Element lInstRef = inElement.getChild("Instrument");
        //does inst element have children?
        List<Element> lChildren = lInstRef.getChildren();
        // An Instrument child is required, because its children are read without a null check. A
        // text-only element sets both the single name and the only list entry. With child
        // elements, only the list is filled and fInstrumentName stays as it was.
        if (lChildren.isEmpty()) {
            //no, it is just simple text
            setInstrumentName(lInstRef.getText());
            fInstrumentNameList.add(lInstRef.getText());
        } else {
            //iterate over inst elements
            Iterator<Element> lIterator = lChildren.iterator();
            while (lIterator.hasNext()) {
                lInstRef = lIterator.next();
                fInstrumentNameList.add(lInstRef.getText());
            }
        }
        return;
    }

    /**
     * We'll recur down our superclass chain until we get to BaseConstraintObject, which should
     * encapsulate the availability checks.
     */
    @Override
    public boolean isAvailable() {
        // A true answer from the superclass is kept. Otherwise the single instrument decides, and
        // only when there is none can a list entry make the result true, with the scan stopping at
        // the first one.
        boolean lIsAvailable = super.isAvailable();
        if (!lIsAvailable) {
            if (getInstrument() != null) {
                lIsAvailable = getInstrument().isAvailable();
            } else if (getInstrumentList() != null) {
                Iterator lIterator = getInstrumentList().iterator();
                while (!lIsAvailable && lIterator.hasNext()) {
                    lIsAvailable = ((Instrument)lIterator.next()).isAvailable();
                }
            }
        }
        return lIsAvailable;
    }

    /**
     * We'll recur down our superclass chain until we get to BaseConstraintObject, which should
     * encapsulate the availability checks.
     */
    @Override
    public boolean isRestricted() {
        // Follows the same order as isAvailable: superclass first, then the single instrument,
        // then the first restricted list entry.
        boolean lIsRestricted = super.isRestricted();
        if (!lIsRestricted) {
            if (getInstrument() != null) {
                lIsRestricted = getInstrument().isRestricted();
            } else if (getInstrumentList() != null) {
                Iterator lIterator = getInstrumentList().iterator();
                while (!lIsRestricted && lIterator.hasNext()) {
                    lIsRestricted = ((Instrument)lIterator.next()).isRestricted();
                }
            }
        }
        return lIsRestricted;
    }

}
