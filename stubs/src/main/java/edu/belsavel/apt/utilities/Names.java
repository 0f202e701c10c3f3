// Stand-in for the maker's separate utilities library (edu.belsavel.apt.utilities), which no part
// of this program holds: making names unique among names already in use.
package edu.belsavel.apt.utilities;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Names {
    private static final Pattern NUMBERED = Pattern.compile("(.*?) (\\d+)");

    private Names() {
    }

    /**
     * Returns iName when it is free, else the same name numbered as ensureUniqueNumber does.
     */
    public static String ensureUnique(String iName, Collection<String> iTaken) {
        return ensureUniqueNumber(iName, iTaken);
    }

    /**
     * Returns iName when it is free. Else a trailing " N" is taken off and the first free
     * "stem N" is returned, counting from the next number: "Config" gives "Config 2", and
     * "Config 2", when taken, gives "Config 3".
     */
    public static String ensureUniqueNumber(String iName, Collection<String> iTaken) {
        if (!iTaken.contains(iName)) {
            return iName;
        }
        String lStem = iName;
        long lNumber = 2;
        final Matcher lMatcher = NUMBERED.matcher(iName);
        if (lMatcher.matches() && lMatcher.group(2).length() < 18) {
            lStem = lMatcher.group(1);
            lNumber = Long.parseLong(lMatcher.group(2)) + 1;
        }
        while (iTaken.contains(lStem + " " + lNumber)) {
            lNumber++;
        }
        return lStem + " " + lNumber;
    }

    /**
     * Returns iName when it is free, else "iName copy", numbered when that is taken too
     * ("iName copy 2", ...).
     */
    public static String ensureUniqueCopy(String iName, Collection<String> iTaken) {
        return iTaken.contains(iName) ? ensureUniqueNumber(iName + " copy", iTaken) : iName;
    }
}
