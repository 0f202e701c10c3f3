package gov.nasa.gsfc.util.gui;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JTable;

/**
 * A table that can be handed to a printer job: it prints its rows fitted to the page width.
 */
public class PrintableJTable extends JTable implements Printable {

    public PrintableJTable() {
        super();
    }

    @Override
    public int print(Graphics iGraphics, PageFormat iPageFormat, int iPageIndex) throws PrinterException {
        return getPrintable(PrintMode.FIT_WIDTH, null, null).print(iGraphics, iPageFormat, iPageIndex);
    }
}
