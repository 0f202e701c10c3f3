/**
 * Declares the library module. It exports the planning, catalog, configuration, instrument, model
 * and plan input/output packages. It reads Swing and logging from the JDK, the Guava, Jama, FITS,
 * JSON and Jackson libraries, and the shared utilities and SIAF modules.
 */
module edu.belsavel.libmpt {

    exports edu.belsavel.libmpt;
    exports edu.belsavel.libmpt.instrument;
    exports edu.belsavel.libmpt.model;

    exports edu.belsavel.libmpt.catalogs;
    exports edu.belsavel.libmpt.plan;

    exports edu.belsavel.libmpt.utilities;

    exports edu.belsavel.libmpt.configuration;

    exports edu.belsavel.libmpt.planner.rules;
    exports edu.belsavel.libmpt.providers;
    exports edu.belsavel.libmpt.planner.strategy;
    exports edu.belsavel.libmpt.planner;
    exports edu.belsavel.libmpt.planner.specification;

    exports edu.belsavel.libmpt.io.plan;
    exports edu.belsavel.libmpt.io.configuration;
    exports edu.belsavel.libmpt.io.planner.specification;

    // java.desktop supplies the Swing and AWT classes in use, such as SwingUtilities and Point2D.
    requires java.desktop;
    requires edu.belsavel.siaf;
    requires edu.belsavel.jwst.prd;
    requires com.google.common;
    requires jama;
    requires java.logging;
    requires edu.belsavel.apt.utilities;
    requires nom.tam.fits;
    requires edu.belsavel.utilities;
    requires javax.json;
    requires com.fasterxml.jackson.datatype.jdk8;
    requires com.fasterxml.jackson.databind;
    requires com.fasterxml.jackson.core;
    requires edu.belsavel.CoSI;
    requires java.xml.bind;

}
