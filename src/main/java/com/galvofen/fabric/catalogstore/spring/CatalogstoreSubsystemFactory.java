package com.galvofen.fabric.catalogstore.spring;

import com.ibm.ws.fabric.model.federation.link.ModelFederationInitializerLink;
import com.galvofen.fabric.catalogstore.ICatalogStore;
import com.galvofen.fabric.catalogstore.impl.CatalogStoreImpl;
import com.galvofen.framework.triples.TripleStore;
import com.galvofen.wsf.modelstore.DocumentAccess;
import com.galvofen.wsf.support.spring.subsystem.AbstractSubsystemBuilder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.FactoryBean;

/**
 * Factory for the catalog store subsystem
 *
 */
public class CatalogstoreSubsystemFactory
    extends AbstractSubsystemBuilder<ICatalogStore>
    implements FactoryBean {

  /**
   * Bean name for the supplied governance document access bean.
   */
  public static final String GOVERNANCE_MODELSTORE_BEAN_NAME = "supplied.governance.modelstore";

  /**
   * Bean name for the supplied runtime document access bean.
   */
  public static final String RUNTIME_MODELSTORE_BEAN_NAME = "supplied.runtime.modelstore";

  /**
   * Bean name for the supplied governance triple store bean.
   */
  public static final String GOVERNANCE_TRIPLESTORE_BEAN_NAME = "supplied.governance.triplestore";

  /**
   * Bean name for the supplied runtime triple store bean.
   */
  public static final String RUNTIME_TRIPLESTORE_BEAN_NAME = "supplied.runtime.triplestore";

  /**
   * Bean name for the federation enablement flag
   */
  public static final String ENABLE_FEDERATION_BEAN_NAME = "supplied.federation.config";

  /**
   * One store serves both governance and runtime; this factory has no separate runtime store.
   */
  private TripleStore _tripleStore;
  private DocumentAccess _modelStore;

  private boolean _initialized = false;
  private boolean _enableFederation = false;

  public CatalogstoreSubsystemFactory() {
    super(
        "com/galvofen/fabric/catalogstore/spring/fabric-catalogstore.beans.xml", //$NON-NLS-1$
        "fabric.catalog.catalogstore", //$NON-NLS-1$
        ICatalogStore.class,
        ICatalogStore.class.getClassLoader());
  }

  public CatalogStoreImpl getSubsystem() {
    return (CatalogStoreImpl) getObject();
  }

  /**
   * On the first call only, this exposes the supplied model store and triple store under both the
   * governance and runtime bean names, then delegates to the parent. Later calls only delegate.
   */
  public synchronized ICatalogStore getObject() {
    if (!_initialized) {
      
      // todo move these entries to the catalog server context
      registerSingleton(GOVERNANCE_MODELSTORE_BEAN_NAME, _modelStore);
      registerSingleton(RUNTIME_MODELSTORE_BEAN_NAME, _modelStore);
      registerSingleton(GOVERNANCE_TRIPLESTORE_BEAN_NAME, _tripleStore);
      registerSingleton(RUNTIME_TRIPLESTORE_BEAN_NAME, _tripleStore);
      registerSingleton(ENABLE_FEDERATION_BEAN_NAME, _enableFederation);
      
      // Query locations are registered against the single supplied model store.
      registerQueryLocations(_modelStore);
      // This is set last, so a failure during registration lets a later call try again.
      _initialized = true;
    }

    return super.getObject();
  }

  // todo some cruft and noise goes away if we have this constructed by the
  // root context of the service and then pass it in
  private void registerQueryLocations(DocumentAccess docAccess) {
    ModelFederationInitializerLink initializer = new ModelFederationInitializerLink();
    initializer.setDocumentAccess(docAccess);
    initializer.setExternalSources(Collections.EMPTY_MAP); // not trying to federate anything into our internal store.
    initializer.setQueryResourceNames(getQueryResourceNames());
    initializer.afterPropertiesSet();
  }

  /**
   * Null or empty configuration gives the fixed-size list of required names. Otherwise missing
   * required names are appended to the supplied list in array order, so that list must support
   * add. Repeat calls add nothing.
   */
  public synchronized List getQueryResourceNames() {
    if (null == _queryResourceNames || _queryResourceNames.isEmpty()) {
      _queryResourceNames = Arrays.asList(_requiredQueryLocations);
    } else {
      for (int i = 0; i < _requiredQueryLocations.length; i++) {
        if (!_queryResourceNames.contains(_requiredQueryLocations[i])) {
          _queryResourceNames.add(_requiredQueryLocations[i]);
        }
      }
    }
    return _queryResourceNames;
  }

  public synchronized void setTripleStore(TripleStore tripleStore) {
    _tripleStore = tripleStore;
  }

  public synchronized void setModelStore(DocumentAccess modelStore) {
    _modelStore = modelStore;
  }

  public synchronized void setEnableFederation(boolean enableFederation) {
    _enableFederation = enableFederation;
  }

  public synchronized void setQueryResourceNames(List<String> queryResourceNames) {
    _queryResourceNames = queryResourceNames;
  }


  /**
   * These names are always included, whatever query resources were configured.
   */
  private final static String[] _requiredQueryLocations = new String[] {
      "wsf-queries.properties",
      "com/galvofen/fabric/query/core-2005-10.semql",
      "com/galvofen/fabric/query/fabric-catalogstore-queries.semql"
  };

  private List<String> _queryResourceNames;
}
