/*
 * Guava functions mapping enums, classes and objects to their names or runtime classes, plus a
 * helper that turns an enum array into names.
 */
package edu.belsavel.util.collections;

import com.google.common.base.Function;
import com.google.common.collect.Iterators;

public class Functions {

    public static final Function<Enum<?>, String> ENUM_TO_NAME_FUNCTION = new Function<Enum<?>, String>() {
        @Override
        public String apply(Enum<?> from) {
            // Uses name() rather than toString(), so an overridden toString never changes the
            // result; a null enum throws.
            return from.name();
        }
    };

    public static final Function<Class, String> CLASS_TO_SIMPLE_NAME_FUNCTION = new Function<Class, String>() {
        @Override
        public String apply(Class from) {
            return from.getSimpleName();
        }
    };
    
    public static String [] enumToStringArray(Enum<?> [] iEnums) {
	// The result keeps the array's order and length, e.g. {RED, GREEN} gives {"RED", "GREEN"}.
	return Iterators.toArray(Iterators.transform(Iterators
		.forArray(iEnums), Functions.ENUM_TO_NAME_FUNCTION),
		String.class);
    }

    public static Function<Object, Class> CONVERT_TO_CLASS = new Function<Object, Class>() {
        @Override
        public Class apply(Object from) {
            // A null input maps to null instead of throwing.
            return from == null ? null : from.getClass();
        }
    };

}
