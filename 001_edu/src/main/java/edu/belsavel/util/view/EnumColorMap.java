package edu.belsavel.util.view;

import java.awt.Color;
import java.util.EnumMap;

/**
 * The color shown for each value of an enum, such as a status; edited with EnumColorChooser.
 */
public class EnumColorMap<K extends Enum<K>> extends EnumMap<K, Color> {

    public EnumColorMap(Class<K> iKeyType) {
        super(iKeyType);
    }
}
