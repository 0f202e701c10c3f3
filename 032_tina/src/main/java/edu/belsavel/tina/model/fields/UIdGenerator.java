package edu.belsavel.tina.model.fields;

/**
 * Generates an ID string for a given item.
 */
public interface UIdGenerator<T> {

    String generateUID(T iToConvert);
    /**
     * Null yields "" rather than "null". Other values use toString.
     */
    public static final UIdGenerator<Object> DEFAULT_UIDGENERATOR = iToConvert -> iToConvert == null ? "" : iToConvert.toString();

}
