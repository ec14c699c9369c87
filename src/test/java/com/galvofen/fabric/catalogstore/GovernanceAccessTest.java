/*
 * Runs GovernanceAccess queries against one catalog store built once for the class. That store has
 * an empty governance triple store and a runtime store holding the example catalog plus two
 * Composite resources, one under the invoices namespace and one under the archive namespace. Since
 * bob's projects are still found, every expectation relies on governance data being read from the
 * runtime store. Results are compared as sets of URIs through the uris helpers, so neither order
 * nor the identity of model instances matters. The namespace and thing helpers look up model
 * instances from the namespace list and from a raw session query.
 */
package com.galvofen.fabric.catalogstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galvofen.fabric.catalogstore.GovernanceAccess.NamespaceOperation;
import com.galvofen.fabric.catalogstore.GovernanceAccess.NamespaceType;
import com.galvofen.framework.model.ModelQuery;
import com.galvofen.framework.triples.TripleStore;
import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.model.governance.IFabricProject;
import com.galvofen.wsf.model.governance.INamespace;
import com.galvofen.wsf.modelstore.ModelAccess;
import com.galvofen.wsf.modelstore.SessionMode;
import com.galvofen.wsf.modelstore.typefamily.ResourceListedInterfaceFamily;
import com.galvofen.wsf.support.uri.CUri;

import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class GovernanceAccessTest {

    /**
     * Project instances in the governance namespace; BILLING is bob's only project and SALES
     * belongs to no user tested here.
     */
    private static final URI SALES = URI.create("fc://fabric/gov/project-inst#sales");
    private static final URI BILLING = URI.create("fc://fabric/gov/project-inst#billing");
    private static final URI SCA = URI.create("ns://www.example.com/sca#http");
    private static final URI ORDERS = URI.create("ns://www.example.com/orders#http");
    private static final URI INVOICES = URI.create("ns://www.example.com/invoices#http");
    private static final URI ARCHIVE = URI.create("ns://www.example.com/archive#http");

    /**
     * Set once in buildCatalogStore and shared by every test, which only reads through them.
     */
    private static ModelAccess _modelAccess;
    private static GovernanceAccess _access;

    @BeforeClass
    public static void buildCatalogStore() throws Exception {
        ICatalogStore store = CatalogStoreTest.factory(new TripleStore(),
            CatalogStoreTest.tripleStore("<http://www.example.com/invoices#inv-1> a <http://www.example.com/sca#Composite> .\n"
                + "<http://www.example.com/archive#old-1> a <http://www.example.com/sca#Composite> ."), false)
            .getObject();
        _modelAccess = store.getRuntimeModelStore().asModelAccess();
        _access = store.getGovernanceAccess();
    }

    private static HashSet uris(List things) {
        HashSet uris = new HashSet();
        for (Object thing : things) {
            // Namespace instances become their URIs and plain URIs pass through unchanged, so
            // listAvailableNamespaces and listAvailableNamespaceUris compare against the same set.
            uris.add(thing instanceof IThing ? ((IThing) thing).getURI() : thing);
        }
        return uris;
    }

    private static HashSet uris(URI... uris) {
        return new HashSet(Arrays.asList(uris));
    }

    private static INamespace namespace(URI uri) {
        for (Object ns : _access.listAllNamespaces()) {
            if (uri.equals(((INamespace) ns).getURI())) {
                return (INamespace) ns;
            }
        }
        // Throwing AssertionError with the URI makes a missing namespace fail the test with its
        // name.
        throw new AssertionError(uri);
    }

    private static IThing thing(String uri) {
        // The pattern matches every triple, so a resource comes back once per statement; the loop
        // stops at the first one with a matching URI.
        ModelQuery query = _modelAccess.explicitQuery("thing", "SELECT ?t WHERE (?t ?p ?o)");
        // Asking for IThing makes each result a model instance rather than a bare URI.
        for (IThing thing : _modelAccess.createSession(-1, SessionMode.READ_ONLY_SESSION,
                new ResourceListedInterfaceFamily("/com/galvofen/wsf/model/core-interfaces.txt", "http://fake-ns#"))
                .find(IThing.class, query)) {
            if (thing.getURI().toString().equals(uri)) {
                return thing;
            }
        }
        // Null when no resource in the runtime store has that URI.
        return null;
    }

    @Test
    public void fabricProjectsOfAUser() {
        assertEquals(uris(BILLING), uris(_access.listFabricProjectsForUser("bob")));
        // A user without projects gets an empty list, not null.
        assertTrue(_access.listFabricProjectsForUser("carol").isEmpty());
    }

    @Test
    public void readGivesOwnedAndImportedNamespacesWriteTheOwnedOnesOfTheUsersProject() {
        // READ gives the project's owned INVOICES plus its imported SCA; WRITE gives only the
        // owned one. SALES is not bob's project, so both come back empty.
        assertEquals(uris(INVOICES, SCA), uris(_access.listAvailableNamespaceUris("bob", NamespaceOperation.READ, BILLING)));
        assertEquals(uris(INVOICES), uris(_access.listAvailableNamespaces("bob", NamespaceOperation.WRITE, BILLING)));
        assertTrue(_access.listAvailableNamespaceUris("bob", NamespaceOperation.READ, SALES).isEmpty());
        assertTrue(_access.listAvailableNamespaces("bob", NamespaceOperation.WRITE, SALES).isEmpty());
    }

    @Test
    public void actionsOnOwnedImportedAndForeignNamespaces() {
        // For an owned namespace, WRITE comes before READ; the list order is asserted, not only
        // its contents.
        assertEquals(Arrays.asList(NamespaceOperation.WRITE, NamespaceOperation.READ),
            _access.listAvailableActions("bob", namespace(INVOICES)));
        assertEquals(Collections.singletonList(NamespaceOperation.READ), _access.listAvailableActions("bob", namespace(SCA)));
        // ORDERS belongs to SALES, which is not bob's project, so bob gets no action on it.
        assertTrue(_access.listAvailableActions("bob", namespace(ORDERS)).isEmpty());
    }

    @Test
    public void namespacesByTypeAndAll() {
        // ARCHIVE is in neither typed list but is counted by listAllNamespaces.
        assertEquals(uris(SCA), uris(_access.listNamespacesByType(NamespaceType.SCHEMA)));
        assertEquals(uris(ORDERS, INVOICES), uris(_access.listNamespacesByType(NamespaceType.INSTANCE)));
        assertEquals(uris(SCA, ORDERS, INVOICES, ARCHIVE), uris(_access.listAllNamespaces()));
    }

    @Test
    public void namespaceIsEmptyWhenNothingRefersToIt() {
        assertTrue(_access.isNamespaceEmpty(namespace(ARCHIVE)));
        assertFalse(_access.isNamespaceEmpty(namespace(SCA)));
    }

    @Test
    public void projectOwningTheNamespaceOfAThing() {
        assertEquals(SALES, _access.getFabricProjectForThing(thing("http://www.example.com/orders#order-1")).getURI());
        assertEquals(BILLING, _access.getFabricProjectForThing(thing("http://www.example.com/invoices#inv-1")).getURI());
        // A thing whose namespace no project owns gets null.
        assertNull(_access.getFabricProjectForThing(thing("http://www.example.com/archive#old-1")));
    }

    @Test
    public void namespacesOfAProjectByType() {
        // get(0) relies on bob having exactly one project, as fabricProjectsOfAUser asserts.
        IFabricProject billing = (IFabricProject) _access.listFabricProjectsForUser("bob").get(0);
        assertEquals(uris(SCA), uris(_access.listNamespacesForFabricProject(billing, NamespaceType.SCHEMA)));
        assertEquals(uris(INVOICES), uris(_access.listNamespacesForFabricProject(billing, NamespaceType.INSTANCE)));
    }

    @Test
    public void subjectNamespaceFromTheSchemaNamespacePrefix() {
        assertEquals(URI.create("fc://fabric/sca/composite-inst#"),
            _access.getSubjectNamespaceFromTypeUri(URI.create("http://www.example.com/sca#Composite")));
        assertEquals(URI.create("fc://fabric/unknown/record-inst#"),
            _access.getSubjectNamespaceFromTypeUri(URI.create("http://www.example.com/archive#Record")));
    }

    @Test
    public void namespaceAndSubjectUrisConvertBothWays() {
        URI namespace = URI.create("http://www.example.com/sca#");
        assertEquals(SCA, Namespaces.getSubjectURIForNamespace(namespace));
        assertEquals(namespace, Namespaces.getNamespaceForSubjectUri(SCA));
        // The CUri overloads must agree with the URI ones.
        assertEquals(SCA, Namespaces.getSubjectURIForNamespace(CUri.create(namespace.toString())).asUri());
        assertEquals(namespace, Namespaces.getNamespaceForSubjectUri(CUri.create(SCA.toString())).asUri());
    }

    @Test
    public void namespaceTypesAndOperationsByName() {
        // Type lookup matches the exact name "Schema" and operation lookup the lowercase "write";
        // a case mismatch or an unknown name gives null, not an exception.
        assertSame(NamespaceType.SCHEMA, NamespaceType.getNamespaceType("Schema"));
        assertNull(NamespaceType.getNamespaceType("schema"));
        assertSame(NamespaceOperation.WRITE, NamespaceOperation.getNamespaceOperation("write"));
        assertNull(NamespaceOperation.getNamespaceOperation("delete"));
    }
}
