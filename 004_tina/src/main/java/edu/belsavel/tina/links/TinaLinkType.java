/*
 * Empty marker type for link kinds; LinkTypes is one enum implementing it.
 */
package edu.belsavel.tina.links;

public interface TinaLinkType {}
