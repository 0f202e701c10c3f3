/**
 * Declares the edu.belsavel.tina module, naming the packages other modules may use and the
 * platform and library modules it reads.
 */
module edu.belsavel.tina {
    exports edu.belsavel.tina.controller;
	exports edu.belsavel.tina.model;
	exports edu.belsavel.tina.form;
	exports edu.belsavel.tina.model.fields;
	exports edu.belsavel.tina.form.actions;
	exports edu.belsavel.tina.util;
	exports edu.belsavel.tina.form.table;
	exports edu.belsavel.tina.table;
	exports edu.belsavel.tina.view;
	exports edu.belsavel.tina;
	exports edu.belsavel.tina.tree;
	exports edu.belsavel.tina.tools;
	exports edu.belsavel.tina.adapter;
	exports edu.belsavel.tina.undo;
	// Exporting links lets other modules call TinaLinkGraph and implement LinkAnchor, LinkNode and
	// TinaLinkType.
	exports edu.belsavel.tina.links;
	
	requires java.desktop;
    requires edu.belsavel.utilities;
    requires com.google.common;
    requires java.logging;
    requires AnalyticsTracker;
    requires org.jdom2;
    // Supplies CosiMap and CosiSet, which back the link graph's indices.
    requires edu.belsavel.CoSI;
    requires java.management;
    requires java.prefs;
    requires jdk.xml.dom;
    requires edu.belsavel.apt.utilities;
    requires edu.belsavel.siaf;
    requires batik.svg.dom;
    requires batik.swing;
    requires forms;
    requires batik.anim;
    requires batik.gvt;
    requires batik.bridge;
    requires batik.util;
    requires batik.dom;
    requires jcalendar;
    requires javahelp;
    requires com.github.oshi;
    // Needed for the Nullable and NonNull annotations on LinkAnchor and TinaLink.
    requires org.jspecify;
}
