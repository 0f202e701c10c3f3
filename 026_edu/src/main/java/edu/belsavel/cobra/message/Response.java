/*
 * Carries a call's result value and a type name under the "response" tag; both stay null until
 * set.
 */
package edu.belsavel.cobra.message;

public class Response extends Message {

    private Object value;
    private String type;

    public Response() {
        super("response");
    }

    /**
     * Leaves type null; set it separately with setType.
     */
    public Response(Object iValue) {
        this();
        value = iValue;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object iValue) {
        value = iValue;
    }
    
    public String getType() {
        return type;
    }

    public void setType(String iType) {
        type = iType;
    }

}
