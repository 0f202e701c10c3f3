/*
 * Base for document elements that wrap one named MSA bean, read and replaced through getBean and
 * setBean, with Cosi setup at construction.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.libmpt.planner.INamedMsaObject;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;

public abstract class BeanTde<T extends INamedMsaObject> extends AbstractTinaDocumentElement {

  public BeanTde() {
    Cosi.completeInitialization(this, BeanTde.class);
  }

  public abstract T getBean();
  public abstract void setBean(T newBean);

}
