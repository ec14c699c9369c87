package com.galvofen.fabric.catalogstore;

import com.galvofen.framework.triples.TripleStore;
import com.galvofen.wsf.modelstore.DocumentAccess;

import java.net.URI;

/**
 * The facade for access to the catalog store.
 *
 */
public interface ICatalogStore {
    URI CATALOG_INSTANCE_URI =
        URI.create("fc://fabric/gov/catalog-inst#governance-catalog");
    
    /** @return specially-maintained unique identifier for the catalog */
    public String getCatalogUniqueId();
    
    /** @return object to access catalog governance information */
    GovernanceAccess getGovernanceAccess();

    /** @return object to access the governance model */
    DocumentAccess getGovernanceModelStore();

    /** @return object to access the runtime model */
    DocumentAccess getRuntimeModelStore();
    
    /** Indicates to the catalog that it should refresh its list of federated sources */
    public void refreshFederatedSources();

    TripleStore getRuntimeTripleStore();

    TripleStore getGovernanceTripleStore();
    
    /** @return true if federation support is enabled */
    public boolean isFederationEnabled();
    
    /**
     * Controls federation support
     */
    public void setFederationEnabled(boolean ldapEnabled, boolean vmmEnabled);
    
}
