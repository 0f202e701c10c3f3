package edu.belsavel.tina.links;

import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Objects;

import org.jspecify.annotations.Nullable;

/**
 * Represents a source of link information. A Canonical instance (a.k.a. its {@code identity}) is required for correct operation
 * of the graph methods. 
 *
 */
public interface LinkAnchor {

    /**
     * @return The {@link TinaDocumentElement} that directly hosts this LinkAnchor -- presumably the Element whose
     * state holds this Anchor's logical link relationships. 
     */
    public @Nullable TinaDocumentElement getLinkAnchorHost();
    
    /**
     * @return The root of the {@link TinaDocument} that "owns" this Anchor, or {@code null} if it has become detached.
     */
    public @Nullable TinaDocument getTinaDocument();
    
    /**
     * Creates a trivial LinkAnchor implementation with the indicated {@code Element} as its host.
     * 
     * @return a new trivial LinkAnchor.
     */
    static public LinkAnchor linkAnchor(TinaDocumentElement iHostTde) {
        // Fails fast with a NullPointerException, so the anchor's host is never null.
        Objects.requireNonNull(iHostTde, "Host TDE must not be null.");
        // Each call makes a new instance, and the graph tells anchors apart by reference, so keep
        // and reuse one instance per host and relationship.
        return new ConcreteLinkAnchor(iHostTde);
    }

    static final public class ConcreteLinkAnchor implements LinkAnchor {

        private final TinaDocumentElement fHostTde;

        private ConcreteLinkAnchor(TinaDocumentElement iHostTde) {
            fHostTde = iHostTde;
        }

        @Override
        public TinaDocumentElement getLinkAnchorHost() {
            return fHostTde;
        }

        @Override
        public TinaDocument getTinaDocument() {
            // Delegates to the host, so the anchor detaches whenever its host does.
            return fHostTde.getTinaDocument();
        }
    }
}
