/**
 * Declares the utilities module: it reads platform modules for SQL, logging, XML, desktop,
 * preferences, management and security plus several third-party and sibling libraries, and exports
 * the utilities packages along with two gov.nasa.gsfc.util packages for other modules.
 */
module edu.belsavel.utilities {

    // Each required module must resolve on the module path at launch, or the module layer fails to
    // start.
    requires java.sql;
    requires java.logging;
    requires java.xml;
    requires java.desktop;
    requires jdk.security.auth;
    requires com.google.common;
    requires jdk.management;
    requires java.prefs;
    requires java.xml.bind;
    requires javax.json;
    requires org.jdom2;
    requires edu.belsavel.siaf;
    requires edu.belsavel.CoSI;
    requires com.github.librepdf.openpdf;
    requires JSky;
    requires com.microsoft.sqlserver.jdbc;
    requires jakarta.mail;
    requires javahelp;
    requires java.security.jgss;

    // Only exported packages are accessible to other modules; a package left out stays hidden even
    // if its classes are public.
    exports gov.nasa.gsfc.util;
    exports edu.belsavel.utilities;
    exports edu.belsavel.utilities.csv;
    exports edu.belsavel.utilities.diagnostics;
    exports edu.belsavel.utilities.lisp;
    exports edu.belsavel.utilities.view;
    exports edu.belsavel.utilities.io;
    exports edu.belsavel.utilities.threadmon;
    exports edu.belsavel.utilities.metrics;
    exports edu.belsavel.utilities.progress;
    exports edu.belsavel.utilities.tasks;
    exports edu.belsavel.utilities.backupmanager;
    exports edu.belsavel.utilities.jdombinding;
    exports edu.belsavel.utilities.differences;
    exports edu.belsavel.utilities.collections;
    exports edu.belsavel.utilities.datastructures;
    exports edu.belsavel.utilities.swing;
    exports edu.belsavel.utilities.propertychange;
    exports edu.belsavel.utilities.DnDJTree;
    exports gov.nasa.gsfc.util.gui;
    exports edu.belsavel.utilities.tabbedtable;
    exports edu.belsavel.utilities.aptfile.jwst;
    exports edu.belsavel.utilities.geometry;
    exports edu.belsavel.utilities.pattern;
}
