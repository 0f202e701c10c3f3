package edu.belsavel.hst.apt.model;

import com.google.common.io.Resources;

import edu.belsavel.apt.model.CategoriesAndKeywords;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Mixin of the target behaviour the HST target types share: the HST target categories and the
 * descriptions each category allows, read from TargetCategoriesAndDescriptions.txt beside this class.
 */
public interface HstTarget {

    Map<String, List<String>> sCatsDescriptionsMap = CategoriesAndKeywords.loadListsFromResource(
            Resources.getResource(HstTarget.class, "TargetCategoriesAndDescriptions.txt"));

    /**
     * In the order of the file.
     */
    List<String> sLegalTargetCategories = new ArrayList<>(sCatsDescriptionsMap.keySet());

    default List<String> getLegalCategories() {
        return sLegalTargetCategories;
    }

    /**
     * An unknown category allows no description.
     */
    default List<String> getValidDescriptions(String iCategory) {
        return Optional.ofNullable(sCatsDescriptionsMap.get(iCategory)).orElse(Collections.emptyList());
    }
}
