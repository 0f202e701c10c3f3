package edu.belsavel.tina.table;

import edu.belsavel.util.angle.Angle;

/**
 * Text editor for right ascension and declination fields. The text is the field's sexagesimal
 * string, which the field parses back.
 */
@SuppressWarnings("serial")
public class TinaRaDecEditor extends DefaultTinaCosiFieldEditor<Angle> {
}
