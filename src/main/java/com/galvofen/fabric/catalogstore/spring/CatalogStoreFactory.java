/*
 * Builds a catalog store subsystem through a base Spring subsystem builder, which is also exposed
 * as a FactoryBean. Callers set the triple stores, an optional apply-changes strategy, a
 * federation flag and extra query resources through the setters before the first getObject call.
 * On that first call the factory builds DocumentAccess objects over the triple stores. It
 * registers them, the stores and the flag as named singletons, loads the query resources into the
 * runtime DocumentAccess, and then hands off to the base builder. Every public method is
 * synchronized on the factory.
 */
package com.galvofen.fabric.catalogstore.spring;

import com.galvofen.fabric.catalogstore.ICatalogStore;
import com.galvofen.fabric.catalogstore.impl.CatalogStoreImpl;
import com.galvofen.framework.triples.TripleStore;
import com.galvofen.wsf.modelstore.DocumentAccess;
import com.galvofen.wsf.modelstore.changes.ApplyChangesStrategy;
import com.galvofen.wsf.modelstore.spring.DocumentAccessFactory;
import com.galvofen.wsf.modelstore.spring.ModelFederationInitializer;
import com.galvofen.wsf.support.spring.subsystem.AbstractSubsystemBuilder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.FactoryBean;

/**
 * Factory for the catalog store subsystem
 *
 */
public class CatalogStoreFactory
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

  private TripleStore _governanceTripleStore;
  private TripleStore _runtimeTripleStore;
  private ApplyChangesStrategy _applyChangesStrategy = null;

  /**
   * Set only after every singleton is registered and the query locations are loaded, so the build
   * runs once and later setter calls no longer affect the registered beans.
   */
  private boolean _initialized = false;
  private boolean _enableFederation = false;

  public CatalogStoreFactory() {
    super(
        "com/galvofen/fabric/catalogstore/spring/fabric-catalogstore.beans.xml", //$NON-NLS-1$
        "fabric.catalog.catalogstore", //$NON-NLS-1$
        ICatalogStore.class,
        ICatalogStore.class.getClassLoader());
  }

  /**
   * The cast throws ClassCastException if the base builder yields an ICatalogStore of another
   * implementation.
   */
  public CatalogStoreImpl getSubsystem() {
    return (CatalogStoreImpl) getObject();
  }

  public synchronized ICatalogStore getObject() {
    if (!_initialized) {
      DocumentAccessFactory factory = new DocumentAccessFactory();
      factory.setTripleStore(_governanceTripleStore);
      // A null strategy leaves the DocumentAccessFactory's own default in place.
      if (_applyChangesStrategy != null) {
        factory.setApplyChangesStrategy(_applyChangesStrategy);
      }
      DocumentAccess modelStore = factory.getObject();

      registerSingleton(GOVERNANCE_MODELSTORE_BEAN_NAME, modelStore);
      registerSingleton(GOVERNANCE_TRIPLESTORE_BEAN_NAME, _governanceTripleStore);

      DocumentAccess runtimeDocs = modelStore;
      // This compares references. The same instance, or null for both, shares one DocumentAccess
      // for governance and runtime. Two distinct stores get two DocumentAccess objects, even if
      // the stores are equivalent.
      if (_governanceTripleStore != _runtimeTripleStore) {
        DocumentAccessFactory runtimeFactory = new DocumentAccessFactory();
        runtimeFactory.setTripleStore(_runtimeTripleStore);
        if (_applyChangesStrategy != null) {
          runtimeFactory.setApplyChangesStrategy(_applyChangesStrategy);
        }
        runtimeDocs = runtimeFactory.getObject();
      }
      registerSingleton(RUNTIME_MODELSTORE_BEAN_NAME, runtimeDocs);
      registerSingleton(RUNTIME_TRIPLESTORE_BEAN_NAME, _runtimeTripleStore);
      registerSingleton(ENABLE_FEDERATION_BEAN_NAME, _enableFederation);

      // Queries are loaded into the runtime DocumentAccess only, which is the governance one when
      // the stores coincide.
      registerQueryLocations(runtimeDocs);
      _initialized = true;
    }

    // The base builder produces the object after the supplied beans exist, so its bean definitions
    // can refer to them by the names above.
    return super.getObject();
  }

  // todo some cruft and noise goes away if we have this constructed by the
  // root context of the service and then pass it in
  private void registerQueryLocations(DocumentAccess docAccess) {
    ModelFederationInitializer initializer = new ModelFederationInitializer();
    initializer.setDocumentAccess(docAccess);
    initializer.setExternalSources(Collections.EMPTY_MAP); // not trying to federate anything into our internal store.
    initializer.setQueryResourceNames(getQueryResourceNames());
    // The initializer's setup runs right away, with no container managing it.
    initializer.afterPropertiesSet();
  }

  /**
   * This merges the caller's list with the required resources. For example, a supplied list
   * ["a.semql"] becomes ["a.semql", "wsf-queries.properties", the core query file, the catalog
   * store query file]. Required entries already in the list are not added again.
   */
  public synchronized List getQueryResourceNames() {
    if (null == _queryResourceNames || _queryResourceNames.isEmpty()) {
      // Arrays.asList gives a fixed-size list backed by the static array, so callers must not add
      // to the returned list.
      _queryResourceNames = Arrays.asList(_requiredQueryLocations);
    } else {
      for (int i = 0; i < _requiredQueryLocations.length; i++) {
        // In this branch the caller's list is changed in place, so it must support add whenever a
        // required entry is missing.
        if (!_queryResourceNames.contains(_requiredQueryLocations[i])) {
          _queryResourceNames.add(_requiredQueryLocations[i]);
        }
      }
    }
    return _queryResourceNames;
  }

  public synchronized void setGovernanceTripleStore(TripleStore tripleStore) {
    _governanceTripleStore = tripleStore;
  }

  public synchronized void setRuntimeTripleStore(TripleStore tripleStore) {
    _runtimeTripleStore = tripleStore;
  }

  public synchronized void setApplyChangesStrategy(ApplyChangesStrategy applyChangesStrategy) {
    _applyChangesStrategy = applyChangesStrategy;
  }

  public synchronized void setEnableFederation(boolean enableFederation) {
    _enableFederation = enableFederation;
  }

  public synchronized void setQueryResourceNames(List<String> queryResourceNames) {
    _queryResourceNames = queryResourceNames;
  }


  /**
   * These are always appended after any caller entries, in this order.
   */
  private final static String[] _requiredQueryLocations = new String[] {
      "wsf-queries.properties",
      "com/galvofen/fabric/query/core-2005-10.semql",
      "com/galvofen/fabric/query/fabric-catalogstore-queries.semql"
  };

  private List<String> _queryResourceNames;
}
