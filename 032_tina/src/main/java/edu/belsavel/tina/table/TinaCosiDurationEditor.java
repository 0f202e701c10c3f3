package edu.belsavel.tina.table;

import edu.belsavel.util.Duration;

/**
 * Text editor for duration fields: a number followed by one of the field's units, which the field
 * parses back.
 */
@SuppressWarnings("serial")
public class TinaCosiDurationEditor extends DefaultTinaCosiFieldEditor<Duration> {
}
