package edu.belsavel.jwst.apt.model.msa.catalogs;

import com.google.common.base.Predicate;

import edu.belsavel.jwst.apt.model.msa.MsaSource;

/**
 * Guava predicate over sources. Returning true keeps the source in the set.
 */
public interface MsaSourceFilter extends Predicate<MsaSource> {
	public boolean apply(MsaSource source);
	public String getDescription();

	/**
	 * The kind of definition that makes this filter.
	 */
	public Class<? extends MsaSourceFilterDefinition> getDefinitionClass();
}
