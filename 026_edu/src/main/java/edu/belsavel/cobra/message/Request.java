/*
 * Describes a call of a named method on an object given by ID and class, with argument values and
 * type names as two arrays; the no-argument constructor only sets the "request" tag and leaves
 * every other field null.
 */
package edu.belsavel.cobra.message;

import com.google.gson.annotations.SerializedName;

public class Request extends Message {

    // Serialized as "class", which cannot be used as a Java field name
    @SerializedName("class")
    private String clazz;

    private String objectID;
    private String method;

    private Object[] arguments;
    private String[] types;
   
    public Request() {
        super("request");
    }

    /**
     * The arrays are stored as given, not copied.
     */
    public Request(String iObjectID, String iClazz, String iMethod, Object[] iParameters, String[] iParameterClasses) {
        this();
        objectID = iObjectID;
        clazz = iClazz;
        method = iMethod;
        arguments = iParameters;
        types = iParameterClasses;
    }

    /**
     * Uses empty arrays instead of null, so a call without arguments gives zero-length arrays from
     * getArguments and getTypes.
     */
    public Request(String iObjectID, String iClazz, String iMethod) {
        this(iObjectID, iClazz, iMethod, new Object[0], new String[0]);
    }

    public String getObjectID() {
        return objectID;
    }

    public String getMethod() {
        return method;
    }

    public Object[] getArguments() {
        return arguments;
    }

    public String[] getTypes() {
        return types;
    }
    
}
