/*
 * Holds the state shared by MIRI dithers: a derived dither number plus CoSI drop-down selections
 * for the optimization target and the dither direction. The number is recomputed by
 * DitherIdCalculator from the dither's position among its parent's MIRI dither children. toString
 * uses that number as the dither's label. Subclasses provide the dither type parsing.
 */
package edu.belsavel.jwst.apt.model.dithers;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import org.jdom2.Element;

public abstract class MiriAbstractDither extends AbstractTinaDocumentElement implements MiriDitherSpecification {

    public static String NUMBER = "Number";
    public static String OPTIMIZED_FOR = "Optimized For";
    public static String DIRECTION = "Direction";

    /**
     * This is a derived property whose value comes from DitherIdCalculator rather than from a
     * setter, so reordering the parent's children can change it.
     */
    public final CosiDerivedProperty<Integer> number = CosiDerivedProperty.createUninitializedProperty(NUMBER, this, 1, new DitherIdCalculator());
    /**
     * Legal choices are limited to OptimizedFor.DEFAULT_LEGAL_VALUES.
     */
    public final CosiConstrainedSelection<MiriDitherSpecification.OptimizedFor> fOptimizedFor = CosiConstrainedSelection.builder(this,OPTIMIZED_FOR,true)
                                                                         .setLegalValues(MiriDitherSpecification.OptimizedFor.DEFAULT_LEGAL_VALUES).build();
    public final CosiConstrainedSelection<MiriDitherDirection> fDirection = CosiConstrainedSelection.builder(this,DIRECTION,true)
            .setLegalValues(MiriDitherDirection.values()).build();


    @Override
    public Integer getNumber() {
        return (Integer)number.get();
    }

    public MiriDitherSpecification.MiriDitherDirection getDirection() {
        return fDirection.get();
    }

    public String getDirectionAsString() {
        return fDirection.getValueAsString();
    }

    public void setDirection(MiriDitherSpecification.MiriDitherDirection iDirection) {
        fDirection.set(iDirection);
    }

    public void setDirectionFromString(String iDirection) {
        fDirection.setValueFromString(iDirection);
    }

    public MiriDitherSpecification.OptimizedFor getOptimizedFor() {
        return fOptimizedFor.get();
    }

    public String getOptimizedForAsString() {
        return fOptimizedFor.getValueAsString();
    }

    public void setOptimizedFor(OptimizedFor iOptimized) {
        fOptimizedFor.set(iOptimized);
    }

    public void setOptimizedForFromString(String iOptimized) {
        fOptimizedFor.setValueFromString(iOptimized);
    }

    public abstract void setDitherTypeFromString(String iDitherType);

    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public String toString() {
        // For the second MIRI dither under a parent this gives "Dither 2".
        return "Dither " + getNumber();
    }


    private class DitherIdCalculator implements Calculator<Integer> {

        @Override
        public Integer calculate() {
            int i = 0;
            if (getParent() != null) i = 1 + getParent().getChildren(MiriAbstractDither.class).indexOf(MiriAbstractDither.this);
            return i;
        }
    }

}
