/*
 * Defines the scientific categories offered to each mission, loads each category's keyword list
 * from a text resource for each mission, and builds the selection fields for choosing a category
 * and 3 to 10 keywords. The outer class's static block loads the keyword maps. Each enum constant
 * looks up its keywords there by name when the enum is initialized, so a constant whose name is
 * missing from its mission's file stops the enum from loading. Roman reuses the HST map and
 * categories.
 */
package edu.belsavel.apt.model;

import com.google.common.base.Charsets;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;
import com.google.common.io.Resources;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class CategoriesAndKeywords {
    public CategoriesAndKeywords() {}

    public static final String SCIENTIFICCATEGORY = "Scientific Category";
    public static final String ALTERNATE_CATEGORY = "Alternate Category";
    public static final String SCIENCEKEYWORDS = "Science Keywords";

    public static ScientificCategory[] getScienceCategories(Mission iMission) {
        // Keeps the enum's declaration order, so HST and Roman get the first seven constants and
        // JWST gets the last eight.
        return Arrays.stream(ScientificCategory.values())
                .filter(sc -> sc.fMission.contains(iMission))
                .toArray(ScientificCategory[]::new);
    };

    private static final Map<Mission, Map<String, List<String>>> sKeywordsResource = new HashMap<>();
    static {
        sKeywordsResource.put(Mission.HST, loadListsFromResource(Resources.getResource(CategoriesAndKeywords.class, "HstCategoriesAndKeywords.txt")));
        // Roman shares the very same map object as HST rather than loading its own file.
        sKeywordsResource.put(Mission.ROMAN, sKeywordsResource.get(Mission.HST));
        sKeywordsResource.put(Mission.JWST, loadListsFromResource(Resources.getResource(CategoriesAndKeywords.class, "JwstCategoriesAndKeywords.txt")));
    }

    public static Map<String, List<String>> loadListsFromResource(URL iResourceFileUrl) {
        String lFileText = null;
        try {
            lFileText = Resources.toString(iResourceFileUrl, Charsets.UTF_8);
        } catch(IOException e1) {
            e1.printStackTrace();
            // A read failure leaves empty text, which produces one empty chunk with no
            // colon-newline to split on below.
            lFileText = "";
        }
        String lNewline = "\\r?\\n";
        String lBlankLine = lNewline + lNewline;

        // Break up the file into chunks of text.  Each chunk becomes a category and it's associated keywords
        String[] lCategoryChunks = lFileText.split(lBlankLine);
        // Guava's builder keeps the file's category order and rejects a repeated category name
        // when build is called.
        ImmutableMap.Builder<String, List<String>> lBuilder = ImmutableMap.builder();
        for(String x: lCategoryChunks)
        {
            // Split each chunk in two on on the colon followed by newline.  Clean up the first entry, trim and remove the BOM.
            String[] lEntry = x.replace("\uFEFF", "").split(":"+lNewline);
            // Checked only when assertions are enabled. Otherwise a chunk without a colon followed
            // by a newline fails on lEntry[1] below, and any extra parts from a later
            // colon-newline in the chunk are ignored.
            assert lEntry.length == 2;
            String lCategory = lEntry[0].trim();
            // For a chunk Galaxies:\nA\nB this gives the key Galaxies and the fixed-size list [A,
            // B]. Keyword lines are not trimmed.
            List<String> lKeywords = Arrays.asList(lEntry[1].split(lNewline));
            lBuilder.put(lCategory, lKeywords);
        }
        return lBuilder.build();
    }

    public enum ScientificCategory
    {
        SOLAR_SYSTEM("Solar System Astronomy", Mission.HST, Mission.ROMAN),
        EXOPLANETS("Exoplanets and Exoplanet Formation", Mission.HST, Mission.ROMAN),
        STELLAR_PHYSICS("Stellar Physics and Stellar Types", Mission.HST, Mission.ROMAN),
        STELLAR_POPULATIONS("Stellar Populations and the Interstellar Medium", Mission.HST, Mission.ROMAN),
        GALAXIES("Galaxies", Mission.HST, Mission.ROMAN),
        INTERGALACTIC_MEDIUM("Intergalactic Medium and the Circumgalactic Medium", Mission.HST, Mission.ROMAN),
        BLACK_HOLES("Supermassive Black Holes and Active Galaxies", Mission.HST, Mission.ROMAN),

        SOLAR_SYSTEM_JWST("Solar System Astronomy", Mission.JWST),
        EXO_ATMOSPHERES("Exoplanet Atmospheres and Habitability", Mission.JWST),
        EXO_FORMATION("Exoplanetary System Formation and Dynamics", Mission.JWST),
        STARS_STELLAR_POPULATIONS("Stars and Stellar Populations", Mission.JWST),
        GAS_DUST_ISM("Gas, Dust and the ISM", Mission.JWST),
        BLACK_HOLES_ACTIVE_GALAXIES("Supermassive Black Holes and Active Galaxies", Mission.JWST),
        NEARBY_GALAXIES("Nearby Galaxies to Cosmic Noon", Mission.JWST),
        REDSHIFT_DISTANT_UNIVERSE("High-redshift Galaxies and the Distant Universe", Mission.JWST);

        private final String fName;
        private final Set<Mission> fMission;
        private final List<String> fKeywords;

        ScientificCategory(String iName, Mission... iMission)
        {
            fName = iName;
            fMission = Sets.newHashSet(iMission);
            // Keywords come only from the first mission listed, matched by case-insensitive name.
            // SOLAR_SYSTEM and SOLAR_SYSTEM_JWST therefore share a name but read different files.
            Optional<Map.Entry<String, List<String>>> lEntry = sKeywordsResource.get(iMission[0]).entrySet().stream().filter(entry -> this.getName().equalsIgnoreCase(entry.getKey())).findFirst();
            if (lEntry.isPresent())
            {
                fKeywords = lEntry.get().getValue();
            }
            else
            {
                String lMsg = "Category name " + fName + " does not match an entry in " + iMission[0].name() + " categories and keywords file.";
                MessageLogger.getInstance().writeError(this, lMsg);
                // Throwing from a constant's constructor makes enum initialization fail with
                // ExceptionInInitializerError, so no constant becomes usable.
                throw new IllegalArgumentException(lMsg);
            }
        }

        public List<String> getKeywords()
        {
            return fKeywords;
        }

        public String getName()
        {
            return fName;
        }

        @Override
        public String toString()
        {
            return this.fName;
        }
    }

    public static Set<String> getValidScienceKeywords()
    {
        // The set removes keywords repeated across categories or missions, so the result is the
        // union of every mission's lists.
        Set<String> lAllKeywords = new HashSet<>();
        ScientificCategory[] lValues = ScientificCategory.values();
        for(ScientificCategory lCategory: lValues)
        {
            lAllKeywords.addAll(lCategory.getKeywords());
        }
        return lAllKeywords;
    }

    public static CosiConstrainedSelection<ScientificCategory> makeScienceCategoryField(TinaDocumentElement iContainer, String iName, boolean iRequired, Mission iMission)
    {
        // The offered values are limited to the mission's categories, for example eight for JWST.
        CosiConstrainedSelection<ScientificCategory> lField = CosiConstrainedSelection.builder(iContainer, iName, iRequired)
              .setLegalValues(CategoriesAndKeywords.getScienceCategories(iMission))
              .build();
        return lField;
    }

    public static final int MINSCIENCEKEYWORDS = 3;
    public static final int MAXSCIENCEKEYWORDS = 10;

    public static CosiConstrainedMultiSelection<String> makeKeywordsField(TinaDocumentElement iContainer, String iName)
    {
        // The field itself is not required; the minimum and maximum bound how many keywords may be
        // chosen.
        CosiConstrainedMultiSelection<String> lField = CosiConstrainedMultiSelection.builder(iContainer, iName, false)
                .setMinSelections(MINSCIENCEKEYWORDS).setMaxSelections(MAXSCIENCEKEYWORDS)
                .build();

        lField.setToolTipText("Must choose from " + MINSCIENCEKEYWORDS + " to " + MAXSCIENCEKEYWORDS + " keywords from the list. This will allow better proposal to reviewer matches for referee assignments.");
        return lField;
    }
}
