/*
 * Builds a catalog store from injected governance and runtime document accesses and triple stores,
 * and registers federated sources on the runtime model. The runtime document access must be set
 * before initialize, refreshFederatedSources, getCatalogUniqueId or getGovernanceAccess is called,
 * since each of them reads it. Two volatile flags control federation: when set, a refresh
 * registers every LDAP source registration found in the runtime model and one VMM source. A set of
 * known source names, locked on itself, records what this instance has registered, so later
 * refreshes unregister a name before registering it again.
 */
package com.galvofen.fabric.catalogstore.impl;

import com.ibm.ws.fabric.catalogstore.g11n.CatalogStoreGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.vmm.VmmFederatedSource;
import com.galvofen.fabric.catalog.federation.ldap.LDAPFederatedSource;
import com.galvofen.fabric.catalogstore.GovernanceAccess;
import com.galvofen.fabric.catalogstore.ICatalogStore;
import com.galvofen.framework.model.ModelQuery;
import com.galvofen.framework.triples.TripleStore;
import com.galvofen.wsf.model.governance.GovernanceOntology;
import com.galvofen.wsf.model.governance.ILDAPSourceRegistration;
import com.galvofen.wsf.modelstore.DocumentAccess;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.modelstore.InterfaceFamily;
import com.galvofen.wsf.modelstore.ModelAccess;
import com.galvofen.wsf.modelstore.SessionMode;
import com.galvofen.wsf.modelstore.impl.ModelAccessImpl;
import com.galvofen.wsf.modelstore.typefamily.ResourceListedInterfaceFamily;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;

/**
 * Catalog store backed by governance and runtime document access, with optional
 * LDAP and VMM federated sources registered on the runtime model.
 */
public class CatalogStoreImpl implements ICatalogStore {

    private static final Translations TLNS = CatalogStoreGlobalization.getTranslations();
    private static final Log LOG = CatalogStoreGlobalization.getLog(CatalogStoreImpl.class);

    /**
     * Interface family read from the listed resource; createSession uses it for every read-only
     * session.
     */
    private static final String INTERFACE_FILE = "/com/galvofen/wsf/model/core-interfaces.txt";
    private static final String FAKE_NS = "http://fake-ns#";
    private static final InterfaceFamily IFACE_FAMILY =
        new ResourceListedInterfaceFamily(INTERFACE_FILE, FAKE_NS);
    /**
     * Name the VMM source is registered under in registerVMMSource.
     */
    private static final String BOOTSTRAP_SOURCE_NAME = "ldap-bootstrap";

    /**
     * Names this instance has registered with the federation maintenance; both register methods
     * synchronize on this set, so unregister/register pairs from concurrent refreshes don't
     * interleave.
     */
    private final Set<String> _knownSources = new HashSet<String>();
    
    private DocumentAccess _governanceDocumentAccess;
    private TripleStore _governanceTripleStore;
    private DocumentAccess _runtimeDocumentAccess;
    private TripleStore _runtimeTripleStore;
    /**
     * Volatile because the flags are written by the setters and read by refreshFederatedSources
     * without any lock.
     */
    private volatile boolean _ldapFederationEnabled;
    private volatile boolean _vmmFederationEnabled;
    /**
     * Stays null until a lookup returns exactly one id.
     */
    private String _catalogUniqueId;
    
    /**
     * Does nothing when both flags are false at this point, so flags set through
     * setEnableFederation beforehand take effect here.
     */
    public void initialize() {
        refreshFederatedSources();
    }
    
    /**
     * @see com.galvofen.fabric.catalogstore.ICatalogStore#getCatalogUniqueId()
     */
    public String getCatalogUniqueId() {
        // The query binds the fixed catalog instance URI to ?_0 and reads its unique id property;
        // with zero or several results nothing is cached, null is returned and the next call
        // queries again.
        if (_catalogUniqueId == null) {
            ModelAccess ma = _runtimeDocumentAccess.asModelAccess();
            String qString =
                "select ?id where " +
                "(?_0 <" + GovernanceOntology.Properties.CATALOG_UNIQUE_ID_URI + "> ?id)";
            ModelQuery mq = ma.explicitQuery(
                    TLNS.getMLMessage("catalogstore.common.find-catalog-unique-id").toString(),
                    qString);
            mq.uriParam(CATALOG_INSTANCE_URI);
            Collection c = ma.find(new Class[] { String.class }, mq);
            if (c.size() == 1) _catalogUniqueId = (String)c.iterator().next();            
        }
        return _catalogUniqueId;
    }
    
    public void refreshFederatedSources() {
        if (isFederationEnabled()) {
            MLMessage msg = TLNS.getMLMessage("catalogstore.common.registering-federated-sources");
            LOG.info(msg);
        
            ModelAccess ma = _runtimeDocumentAccess.asModelAccess();
            // LDAP sources are handled before VMM, and each branch takes the known-sources lock
            // separately.
            if (_ldapFederationEnabled) registerLdapSources(ma);
            if (_vmmFederationEnabled) registerVMMSource(ma);
        }
    }
    
    private void registerVMMSource(ModelAccess ma) {
        synchronized (_knownSources) {
            ModelAccessImpl impl = coerceToImpl(ma);
            
            // Names are never removed from _knownSources, so after the first success every refresh
            // unregisters the VMM source before registering a new one.
            if (_knownSources.contains(BOOTSTRAP_SOURCE_NAME)) {
                impl.getFederationMaint().unregisterSource(BOOTSTRAP_SOURCE_NAME);
            }
            
            try {
                VmmFederatedSource src = new VmmFederatedSource();
                // Initialized with null settings, unlike LDAP sources, which get an
                // LDAPFederationSettings.
                src.initialize(null);
                
                try {
                    impl.getFederationMaint().registerSource(BOOTSTRAP_SOURCE_NAME, src);
                } catch (IllegalStateException e) {
                    // unexpected state: is a previous source being removed?
                    // In any case: try to remove and re-register, rather
                    // than trying the initial registration again
                    impl.getFederationMaint().unregisterSource(BOOTSTRAP_SOURCE_NAME);
                    impl.getFederationMaint().registerSource(BOOTSTRAP_SOURCE_NAME, src);
                }
                // Recorded only after a registration has succeeded, including the retry path.
                _knownSources.add(BOOTSTRAP_SOURCE_NAME);
            } catch (RuntimeException rx) {
                // Any runtime failure while creating, initializing or registering the VMM source
                // is logged here instead of thrown, so the refresh returns normally; the stack
                // trace goes only to the debug log.
                LOG.error(TLNS.getSnippet("catalogstore.common.vmm-unavailable-error"));
                LOG.debug(TLNS.getSnippet("catalogstore.common.vmm-unavailable-error"), rx);
            }
        }
    }

    private void registerLdapSources(ModelAccess ma) {
        synchronized (_knownSources) {
            // Registrations are read through a read-only session on the runtime model.
            Collection<? extends ILDAPSourceRegistration> sourceRegistrations = getLdapSourceRegistrations(ma);
            MLMessage mlMsg = TLNS.getMLMessage("catalogstore.common.handling-ldap-sources");
            mlMsg.addArgument(sourceRegistrations.size());
            LOG.info(mlMsg);

            ModelAccessImpl impl = coerceToImpl(ma);

            // For each source registration
            for (ILDAPSourceRegistration registration : sourceRegistrations) {
                String sourceName = registration.getExternalSourceName();

                // If the source was registered before, unregister it to allow changes to be effective
                if (_knownSources.contains(sourceName)) {
                    // There is no try/catch in this loop, so a runtime exception from one
                    // registration stops the remaining ones and propagates to the caller.
                    impl.getFederationMaint().unregisterSource(sourceName);
                }
                
                // Register federation source
                LDAPFederationSettings settings = new LDAPFederationSettings();
                settings.setSourceRegistration(registration);
                LDAPFederatedSource ldapFds = new LDAPFederatedSource();
                ldapFds.initialize(settings);
                impl.getFederationMaint().registerSource(sourceName, ldapFds);
                _knownSources.add(sourceName);
            }
        }
    }

    private Collection<? extends ILDAPSourceRegistration> getLdapSourceRegistrations(ModelAccess ma) {
        // Selects every subject typed as an LDAP source registration.
        String lsr = "http://www.webifysolutions.com/2005/10/catalog/governance#LDAPSourceRegistration";
        String rdqlQuery = "SELECT ?s WHERE (?s <rdf:type> <" + lsr + ">)";
        ModelQuery query = ma.explicitQuery(TLNS.getMLMessage("catalogstore.common.find-federated-sources").toString(), rdqlQuery);

        return createSession(ma).find(ILDAPSourceRegistration.class, query);
    }

    /**
     * Federation maintenance is only reachable through ModelAccessImpl; any other implementation
     * raises IllegalArgumentException naming its class.
     */
    private static ModelAccessImpl coerceToImpl(ModelAccess ma) {
        if (!(ma instanceof ModelAccessImpl)) {
            MLMessage mlMsg = TLNS.getMLMessage("catalogstore.common.unknown-model-access-impl-type-error");
            mlMsg.addArgument(ma.getClass().getName());
            throw new IllegalArgumentException(mlMsg.toString());
        }
        return (ModelAccessImpl)ma;
    }

    private InstanceAccess createSession(ModelAccess ma) {
        return ma.createSession(-1, SessionMode.READ_ONLY_SESSION, IFACE_FAMILY);
    }


    /**
     * @see com.galvofen.fabric.catalogstore.ICatalogStore#getGovernanceAccess()
     */
    public GovernanceAccess getGovernanceAccess() {
        // A new GovernanceAccessImpl is built on each call over the runtime model, so its
        // namespace prefix cache is not shared between callers.
        GovernanceAccessImpl governanceAccess = new GovernanceAccessImpl();
        governanceAccess.setModelAccess(_runtimeDocumentAccess.asModelAccess());
        return governanceAccess;
    }

    /**
     * @see com.galvofen.fabric.catalogstore.ICatalogStore#getGovernanceModelStore()
     */
    public DocumentAccess getGovernanceModelStore() {
        return _governanceDocumentAccess;
    }

    public void setGovernanceModelStore(DocumentAccess documentAccess) {
        _governanceDocumentAccess = documentAccess;
    }

    public TripleStore getGovernanceTripleStore() {
        return _governanceTripleStore;
    }

    public void setGovernanceTripleStore(TripleStore governanceTripleStore) {
        _governanceTripleStore = governanceTripleStore;
    }

    /**
     * @see com.galvofen.fabric.catalogstore.ICatalogStore#getRuntimeModelStore()
     */
    public DocumentAccess getRuntimeModelStore() {
        return _runtimeDocumentAccess;
    }

    public void setRuntimeModelStore(DocumentAccess documentAccess) {
        _runtimeDocumentAccess = documentAccess;
    }

    public TripleStore getRuntimeTripleStore() {
        return _runtimeTripleStore;
    }

    public void setRuntimeTripleStore(TripleStore runtimeTripleStore) {
        _runtimeTripleStore = runtimeTripleStore;
    }
    
    public boolean isFederationEnabled() {
        // True if either flag is set; refreshFederatedSources and setFederationEnabled both use
        // it.
        return _ldapFederationEnabled || _vmmFederationEnabled;
    }
    
    /**
     * Sets both flags to the same value without refreshing; a null argument throws
     * NullPointerException when unboxed.
     */
    public void setEnableFederation(Boolean enableFederation) {
        _ldapFederationEnabled = enableFederation;
        _vmmFederationEnabled = enableFederation;
    }
    
    
    public void setFederationEnabled(boolean ldapEnabled, boolean vmmEnabled) {
        // The state before the change decides whether a refresh runs.
        boolean before = isFederationEnabled();
        _ldapFederationEnabled = ldapEnabled;
        _vmmFederationEnabled = vmmEnabled;
        
        // Refreshes only when federation was fully off before; for example, going from (true,
        // false) to (true, true) registers no VMM source until the next refresh, and turning flags
        // off unregisters nothing.
        if (!before) {
            refreshFederatedSources();
        }
    }

    

}
