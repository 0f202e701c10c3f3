package edu.belsavel.roman.apt.model;

import com.google.common.io.Resources;

import edu.belsavel.apt.model.CategoriesAndKeywords;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * The common interface for the various Roman target types.
 */
public interface RomanTarget extends RomanTinaDocumentElement {

    /**
     * Marker selections with no target behind them. Each is a single anonymous instance without
     * equals, so they compare by identity, and their only behaviour is the display text.
     */
    interface RomanTargetSelection {
        /**
         * The dummy selection option used to indicate that no target has been selected
         */
        RomanTargetSelection NONE = new RomanTargetSelection() {
            @Override
            public String toString() {
                return "NONE";
            }
        };
        /**
         * The dummy selection option used to indicate that multiple fixed targets are selected
         */
        RomanTargetSelection MULTIPLE = new RomanTargetSelection() {
            @Override
            public String toString() {
                return "Multiple Fixed Targets";
            }
        };
        /**
         * Constant refers to the dummy selection used to indicate a parallel observation
         */
        RomanTargetSelection PARALLEL = new RomanTargetSelection() {
            @Override
            public String toString() {
                return "PARALLEL";
            }
        };
    }

    enum TargetType {
        FIXED,
        GENERIC,
        REGION,
        GROUP
    }

    String getName();

    TargetType getType();

    /**
     * The target number.  This value may be null if the target has no number.
     *
     * @return the unique target number, if present.
     */
    Integer getNumber();

    //======================================================================
    // Support for selecting targets based upon these parameters
    //======================================================================

    Map<String, List<String>> sCatsDescriptionsMap = CategoriesAndKeywords.loadListsFromResource(Resources.getResource(RomanTarget.class, "TargetCategoriesAndDescriptions.txt"));

    /**
     * Built once, when the interface is initialised, in the key order of the loaded map. This one
     * mutable list is returned to every target by getLegalCategories, so a change made through it
     * is seen by all targets.
     */
    List<String> sLegalTargetCategories = new ArrayList<>(sCatsDescriptionsMap.keySet());

    default List<String> getLegalCategories() {
        // the static categories can be utilized here
        return sLegalTargetCategories;
    }

    /**
     * A category with no entry in the map yields an empty list rather than null.
     */
    default List<String> getValidDescriptions(String iCategory) {
        return Optional.ofNullable(sCatsDescriptionsMap.get(iCategory)).orElse(Collections.emptyList());
    }

}
