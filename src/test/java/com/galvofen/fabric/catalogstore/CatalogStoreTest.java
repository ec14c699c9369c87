/*
 * Checks how a catalog store is assembled from triple stores by CatalogStoreFactory and
 * CatalogstoreSubsystemFactory: which model and triple stores end up shared, which store the
 * catalog id comes from, how LDAP and VMM federated sources are registered and refreshed, and how
 * query resource names are merged. The static helpers tripleStore and factory are package-private
 * so GovernanceAccessTest builds its store the same way. Federation state is read back through the
 * FederationMaint of the runtime ModelAccessImpl, which the federation helper reaches by casting.
 */
package com.galvofen.fabric.catalogstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvofen.fabric.catalog.federation.ldap.LDAPFederatedSource;
import com.galvofen.fabric.catalogstore.impl.CatalogStoreImpl;
import com.galvofen.fabric.catalogstore.spring.CatalogStoreFactory;
import com.galvofen.fabric.catalogstore.spring.CatalogstoreSubsystemFactory;
import com.galvofen.fabric.catalogstore.spring.DocumentAccessFromCatalogStore;
import com.galvofen.framework.triples.TripleStore;
import com.galvofen.wsf.modelstore.DocumentAccess;
import com.galvofen.wsf.modelstore.ModelAccess;
import com.galvofen.wsf.modelstore.impl.ModelAccessImpl;
import com.galvofen.wsf.modelstore.spring.DocumentAccessFactory;
import com.ibm.ws.fabric.vmm.VmmFederatedSource;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class CatalogStoreTest {

    /**
     * Adds a second LDAP source registration named partner-ldap; it uses the gov prefix without
     * declaring it, so it parses only through tripleStore, which prepends that declaration.
     */
    private static final String PARTNER_LDAP =
        "<fc://fabric/gov/ldap-inst#partners> a gov:LDAPSourceRegistration ; gov:externalSourceName \"partner-ldap\" .";

    /** @return a triple store holding the example's catalog, and the given Turtle (prefix gov) when not null */
    static TripleStore tripleStore(String turtle) throws IOException {
        // Both loads go into the same in-memory model, so the caller's triples are merged with the
        // example catalog rather than replacing it.
        TripleStore store = new TripleStore();
        // The relative path resolves against the working directory, so these tests must run from
        // the project root.
        try (InputStream in = new FileInputStream("example/catalog.ttl")) {
            store.loadTurtle(in);
        }
        if (turtle != null) {
            // Prepending the gov prefix lets callers pass short fragments such as PARTNER_LDAP.
            String doc = "@prefix gov: <http://www.webifysolutions.com/2005/10/catalog/governance#> .\n" + turtle;
            store.loadTurtle(new ByteArrayInputStream(doc.getBytes(StandardCharsets.UTF_8)));
        }
        return store;
    }

    /**
     * Only sets properties; nothing is built until getObject is called, so callers may still
     * change the factory first.
     */
    static CatalogStoreFactory factory(TripleStore governance, TripleStore runtime, boolean federation) {
        CatalogStoreFactory factory = new CatalogStoreFactory();
        factory.setGovernanceTripleStore(governance);
        factory.setRuntimeTripleStore(runtime);
        factory.setEnableFederation(federation);
        return factory;
    }

    private static ModelAccessImpl.FederationMaint federation(ICatalogStore store) {
        // Throws ClassCastException when the runtime model access is not a ModelAccessImpl; only
        // that class exposes the registered federated sources.
        return ((ModelAccessImpl) store.getRuntimeModelStore().asModelAccess()).getFederationMaint();
    }

    @Test
    public void catalogStoreFactoryBuildsOneStoreOverOneTripleStore() throws Exception {
        TripleStore tripleStore = tripleStore(null);
        CatalogStoreFactory factory = factory(tripleStore, tripleStore, false);
        ICatalogStore store = factory.getObject();

        assertTrue(store instanceof CatalogStoreImpl);
        // A second getObject returns the cached store rather than building another.
        assertSame(store, factory.getObject());
        assertSame(tripleStore, store.getGovernanceTripleStore());
        assertSame(tripleStore, store.getRuntimeTripleStore());
        // Passing the same triple store for governance and runtime yields one shared model store.
        assertSame(store.getGovernanceModelStore(), store.getRuntimeModelStore());
        // Expects exactly one fabric project for alice in the example catalog.
        assertEquals(1, store.getGovernanceAccess().listFabricProjectsForUser("alice").size());

        DocumentAccessFromCatalogStore documents = new DocumentAccessFromCatalogStore();
        documents.setCatalogStore(store);
        // DocumentAccessFromCatalogStore hands out the runtime model store itself.
        assertSame(store.getRuntimeModelStore(), documents.getObject());
    }

    @Test
    public void catalogIdComesFromTheRuntimeStore() throws Exception {
        TripleStore empty = new TripleStore();
        ICatalogStore store = factory(empty, tripleStore(null), false).getObject();
        // Different triple stores give different model stores.
        assertNotSame(store.getGovernanceModelStore(), store.getRuntimeModelStore());
        // The id is found while only the runtime store holds the catalog; swapping the stores on
        // the next line gives null, so the governance store is not consulted.
        assertEquals("catalog-0001", store.getCatalogUniqueId());

        assertNull(factory(tripleStore(null), empty, false).getObject().getCatalogUniqueId());
    }

    @Test
    public void subsystemFactoryBuildsOneStoreOverTheGivenDocumentAccess() throws Exception {
        TripleStore tripleStore = tripleStore(null);
        DocumentAccessFactory documentAccessFactory = new DocumentAccessFactory();
        documentAccessFactory.setTripleStore(tripleStore);
        DocumentAccess documents = documentAccessFactory.getObject();
        CatalogstoreSubsystemFactory factory = new CatalogstoreSubsystemFactory();
        factory.setTripleStore(tripleStore);
        factory.setModelStore(documents);
        factory.setEnableFederation(true);
        // Federation is enabled here, so getObject registers the catalog's LDAP sources on the
        // given document access's model access.
        ICatalogStore store = factory.getObject();

        assertSame(store, factory.getObject());
        // The supplied document access serves as both the governance and the runtime model store;
        // nothing new is built over the triple store.
        assertSame(documents, store.getGovernanceModelStore());
        assertSame(documents, store.getRuntimeModelStore());
        assertSame(tripleStore, store.getGovernanceTripleStore());
        assertSame(tripleStore, store.getRuntimeTripleStore());
        assertEquals(1, store.getGovernanceAccess().listFabricProjectsForUser("bob").size());
        assertTrue(federation(store).getSource("corporate-ldap") instanceof LDAPFederatedSource);
    }

    @Test
    public void federationAtStartRegistersLdapAndVmmSourcesAndRefreshReplacesThem() throws Exception {
        TripleStore tripleStore = tripleStore(PARTNER_LDAP);
        ICatalogStore store = factory(tripleStore, tripleStore, true).getObject();
        ModelAccessImpl.FederationMaint maint = federation(store);
        Object corporate = maint.getSource("corporate-ldap");

        assertTrue(store.isFederationEnabled());
        assertTrue(corporate instanceof LDAPFederatedSource);
        assertTrue(maint.getSource("partner-ldap") instanceof LDAPFederatedSource);
        // ldap-bootstrap is expected as a VMM source, next to the two LDAP registrations.
        assertTrue(maint.getSource("ldap-bootstrap") instanceof VmmFederatedSource);

        store.refreshFederatedSources();
        // registerSource rejects a name that is already present, so getting a new instance under
        // the same name shows the refresh swapped the sources out instead of adding them twice.
        assertNotSame(corporate, maint.getSource("corporate-ldap"));
        assertTrue(maint.getSource("corporate-ldap") instanceof LDAPFederatedSource);
        assertTrue(maint.getSource("partner-ldap") instanceof LDAPFederatedSource);
        assertTrue(maint.getSource("ldap-bootstrap") instanceof VmmFederatedSource);
    }

    @Test
    public void enablingFederationRefreshesOnlyWhenItWasOff() throws Exception {
        TripleStore tripleStore = tripleStore(PARTNER_LDAP);
        ICatalogStore store = factory(tripleStore, tripleStore, false).getObject();
        ModelAccessImpl.FederationMaint maint = federation(store);
        assertFalse(store.isFederationEnabled());
        assertNull(maint.getSource("corporate-ldap"));

        // Switching from off to on registers the LDAP sources; with the second argument false no
        // ldap-bootstrap source is added.
        store.setFederationEnabled(true, false);
        assertTrue(maint.getSource("corporate-ldap") instanceof LDAPFederatedSource);
        assertTrue(maint.getSource("partner-ldap") instanceof LDAPFederatedSource);
        assertNull(maint.getSource("ldap-bootstrap"));

        // Federation is already on, so this call refreshes nothing and ldap-bootstrap stays absent
        // even though the second argument is true.
        store.setFederationEnabled(true, true);
        assertNull(maint.getSource("ldap-bootstrap"));
    }

    @Test
    public void federationNeedsTheModelAccessImplementation() {
        // The proxy answers every method with null, so it is a ModelAccess but not a
        // ModelAccessImpl.
        ModelAccess foreign = (ModelAccess) Proxy.newProxyInstance(ModelAccess.class.getClassLoader(),
            new Class[] { ModelAccess.class }, (proxy, method, args) -> null);
        CatalogStoreImpl store = new CatalogStoreImpl();
        // DocumentAccess has a single method, so a lambda returning the proxy serves as the
        // runtime model store.
        store.setRuntimeModelStore(() -> foreign);
        try {
            // The first argument is false, so turning federation off still checks the model access
            // type; the message ends with the offending class name.
            store.setFederationEnabled(false, true);
            fail("federation on a foreign model access");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith(foreign.getClass().getName()));
        }
    }

    @Test
    public void queryResourceNamesAddTheRequiredOnesToTheCallers() {
        String core = "com/galvofen/fabric/query/core-2005-10.semql";
        String catalogstore = "com/galvofen/fabric/query/fabric-catalogstore-queries.semql";
        CatalogStoreFactory factory = new CatalogStoreFactory();
        // The defaults are the three required resources, in this order.
        assertEquals(Arrays.asList("wsf-queries.properties", core, catalogstore), factory.getQueryResourceNames());

        factory.setQueryResourceNames(new ArrayList<String>(Arrays.asList("my-queries.semql", core)));
        // The caller's names keep their places and the required names that are missing are
        // appended in default order; core, already given, is not added again, e.g. [my, core]
        // becomes [my, core, wsf, catalogstore].
        assertEquals(Arrays.asList("my-queries.semql", core, "wsf-queries.properties", catalogstore),
            factory.getQueryResourceNames());
    }
}
