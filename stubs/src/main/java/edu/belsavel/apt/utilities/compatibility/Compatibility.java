// Stand-in for the maker's separate utilities library (edu.belsavel.apt.utilities), which no part
// of this program holds: the register of outside projects this program is compatible with.
// Subclasses define the projects as static fields.
package edu.belsavel.apt.utilities.compatibility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Compatibility {
    private static final List<Project> PROJECTS = Collections.synchronizedList(new ArrayList<>());

    protected Compatibility() {
    }

    /**
     * Defines and registers a project. Its version is the system property iProperty when that is
     * set, else iVersion.
     */
    protected static Project defineProject(String iName, String iProperty, String iVersion, String iMinVersion,
                                           Project.VersionComparator iComparator) {
        final Project lProject = new Project(iName, System.getProperty(iProperty, iVersion), iMinVersion, iComparator);
        PROJECTS.add(lProject);
        return lProject;
    }

    /**
     * The defined projects, in the order they were defined.
     */
    public static List<Project> getProjects() {
        synchronized (PROJECTS) {
            return new ArrayList<>(PROJECTS);
        }
    }

    /**
     * True when the given feature (e.g. a model class) may be used with the current project
     * versions. Features that depend on a version check it at their call site
     * (Project.equalOrAfter); no feature is registered here as needing one, so every feature is
     * compatible.
     */
    public static boolean isCompatible(Object iFeature) {
        return true;
    }
}
