/*
 * Spring factory bean that publishes an injected catalog store's runtime model store as a
 * singleton DocumentAccess bean.
 */
package com.galvofen.fabric.catalogstore.spring;

import com.galvofen.fabric.catalogstore.ICatalogStore;
import com.galvofen.wsf.modelstore.DocumentAccess;

import org.springframework.beans.factory.FactoryBean;

public class DocumentAccessFromCatalogStore implements FactoryBean {

  private ICatalogStore _store;

  /**
   * The catalog store must already be set through setCatalogStore, because each call reads the
   * store's runtime model store through that field.
   */
  public Object getObject() throws Exception {
    return _store.getRuntimeModelStore();
  }

  public Class getObjectType() {
    return DocumentAccess.class;
  }

  public boolean isSingleton() {
    return true;
  }

  public void setCatalogStore(ICatalogStore store) {
    _store = store;
  }
}
