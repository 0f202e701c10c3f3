package edu.belsavel.apt.jwst;

/**
 * The client side of the JWST status server (see StatusServer): the values it hands the model that
 * aren't the server's own.
 */
public final class StatusClient {

    private StatusClient() {
    }

    /**
     * A limited-access parameter value the database allows a program: the kind of element, the
     * parameter and its value. An empty parameter or value allows the whole entity or parameter.
     */
    public static final class JwstDbLimitedAccessParameter {
        public final String entity;
        public final String parameter;
        public final String value;

        public JwstDbLimitedAccessParameter(String iEntity, String iParameter, String iValue) {
            entity = iEntity;
            parameter = iParameter;
            value = iValue;
        }

        @Override
        public String toString() {
            return entity + " " + parameter + "=" + value;
        }
    }
}
