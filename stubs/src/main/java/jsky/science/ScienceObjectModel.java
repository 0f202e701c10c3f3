// Stand-in for the JSky science object model (jsky.science), which no registry serves: a named
// science object.
package jsky.science;

public interface ScienceObjectModel {

    String getName();
}
