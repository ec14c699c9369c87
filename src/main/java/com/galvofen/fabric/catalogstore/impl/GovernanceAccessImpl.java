package com.galvofen.fabric.catalogstore.impl;

import com.ibm.websphere.repository.base.BaseOntology;
import com.ibm.ws.fabric.catalogstore.g11n.CatalogStoreGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.fabric.catalogstore.GovernanceAccess;
import com.galvofen.fabric.catalogstore.Namespaces;
import com.galvofen.framework.model.ModelQuery;
import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.model.governance.GovernanceOntology;
import com.galvofen.wsf.model.governance.IFabricProject;
import com.galvofen.wsf.model.governance.INamespace;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.modelstore.InterfaceFamily;
import com.galvofen.wsf.modelstore.ModelAccess;
import com.galvofen.wsf.modelstore.SessionMode;
import com.galvofen.wsf.modelstore.typefamily.ResourceListedInterfaceFamily;
import com.galvofen.wsf.ontology.base.x2005.x10.OntologyFactory;
import com.galvofen.wsf.support.uri.URIs;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Provides access to the common fabric queries and operations.
 */
public class GovernanceAccessImpl implements GovernanceAccess {
    private static final Translations TLNS = CatalogStoreGlobalization.getTranslations();
    private static final String INTERFACE_FILE = "/com/galvofen/wsf/model/core-interfaces.txt";
    private static final URI FAKE_NS = URIs.create("http://fake-ns#");
    private static final InterfaceFamily IFACE_FAMILY = new ResourceListedInterfaceFamily(OntologyFactory.class.getClassLoader(), INTERFACE_FILE, FAKE_NS);
    private static final String SUBSCRIBER_URI_PREFIX =
            "http://www.webifysolutions.com/2005/10/catalog/subscriber-inst#";

    /**
     * Caches only prefixes that were found, keyed by schema namespace URI. Misses are answered
     * "unknown" and queried again each time.
     */
    private Map _prefixForNamespace = new HashMap();
    private ModelAccess _modelAccess;

    /**
     * Find all available namespace uris for the given user name and the operation they plan to perform on the namespace
     *
     * @param userName  the user for which you want to find namespaces
     * @param operation operation the user intends to perform on the namespaces
     * @param projectId URI of the project in the user's context for which namespaces are being listed
     *
     * @return List of all URIs of namespaces to which the user has access for the given operation
     */
    public List listAvailableNamespaceUris(String userName, NamespaceOperation operation, URI projectId) {
        // Order and content follow listAvailableNamespaces; only the URIs are kept.
        List asOntObjects = listAvailableNamespaces(userName, operation, projectId);
        List asUris = new ArrayList();
        for (Iterator i = asOntObjects.iterator(); i.hasNext();) {
            INamespace ns = (INamespace) i.next();
            asUris.add(ns.getURI());
        }
        return asUris;
    }

    /**
     * Find all available namespaces for the given user name and the operation they plan to perform on the namespace
     *
     * @param userName  the user for which you want to find namespaces
     * @param operation operation the user intends to perform on the namespaces
     *
     * @return List of all namespaces (as INamespace objects) to which the user has access for the given operation
     */
    public List listAvailableNamespaces(String userName, NamespaceOperation operation, URI projectId) {
        // Any operation other than READ, including null, is treated as a write and yields owned
        // namespaces only.
        return NamespaceOperation.READ == operation ? findAllReadableNamespaces(userName, projectId) : findAllWriteableNamespaces(userName, projectId);
    }

    private List findAllReadableNamespaces(String userName, URI projectId) {
        List userOwnedProjects = listFabricProjectsForUser(userName);
        // A project the user is not a member of is treated like an unknown one: an empty result,
        // not an error.
        IFabricProject requestedProject = getFabricProject(projectId, userOwnedProjects);
        // The empty result is the shared immutable list, while a found project yields a new
        // mutable list.
        return null == requestedProject ? Collections.EMPTY_LIST : getReadableNamespaces(requestedProject);
    }

    private List getReadableNamespaces(IFabricProject requestedProject) {
        List readable = new ArrayList();
        // Owned namespaces come before imported ones. A namespace in both lists appears twice.
        readable.addAll(requestedProject.getOwnedNamespace());
        readable.addAll(requestedProject.getImportNamespace());
        return readable;
    }

    private List findAllWriteableNamespaces(String userName, URI projectId) {
        List userOwnedProjects = listFabricProjectsForUser(userName);
        IFabricProject requestedProject = getFabricProject(projectId, userOwnedProjects);
        // A new list, so changing the result does not change the collection the project returned.
        return null == requestedProject ? Collections.EMPTY_LIST : new ArrayList(requestedProject.getOwnedNamespace());
    }

    private IFabricProject getFabricProject(URI projectId, List userOwnedProjects) {
        for (Iterator i = userOwnedProjects.iterator(); i.hasNext();) {
            IFabricProject ownedByUser = (IFabricProject) i.next();
            // projectId must not be null when the user has projects. The first project with an
            // equal URI wins.
            if (projectId.equals(ownedByUser.getURI())) {
                return ownedByUser;
            }
        }
        return null;
    }

    /**
     * Find all the fabric projects for the given user.
     *
     * @param userName the user for which you want to find the fabric projects of which the user is a member
     *
     * @return a list fabric projects for that user.
     */
    public List listFabricProjectsForUser(String userName) {
        ModelQuery query = _modelAccess.namedQuery("catalogstore.fabricProjects.forUser");
        query.literalParam(userName);
        return createSession().find(new Class[]{IFabricProject.class}, query);
    }

    /**
     * List all namespace objects of the given type
     *
     * @param nsType the type to find namespace
     *
     * @return List of namespaces
     */
    public List listNamespacesByType(NamespaceType nsType) {
        // Matches namespaces whose namespaceType equals the type name exactly, as an xsd:string
        // literal.
        String rdqlQuery = "SELECT ?n WHERE (?n <http://www.webifysolutions.com/2005/10/catalog/governance#namespaceType> " +
                "\"" + nsType.getName() + "\"" + "^^<xsd:string>" +
                ")";
        ModelQuery query = _modelAccess.explicitQuery(TLNS.getMLMessage("catalogstore.common.find-namespace-objects-for-type")
                .toString(), rdqlQuery);
        return createSession().find(new Class[]{INamespace.class}, query);
    }

    /**
     * List all the namespace objects for the given Fabric instance.
     *
     * @return List of namespace objects.
     */
    public List listAllNamespaces() {
        String rdqlQuery = "SELECT ?s WHERE (?s <rdf:type>" +
                " <http://www.webifysolutions.com/2005/10/catalog/governance#Namespace>)";
        ModelQuery query = _modelAccess.explicitQuery(TLNS.getMLMessage("catalogstore.common.list-uris-for-all-namespaces").toString(), rdqlQuery);
        return createSession().find(new Class[]{INamespace.class}, query);
    }

    /**
     * Find all the operations the user can perform on the given name space.
     *
     * @param userName  the user for which you want to find namespaces
     * @param namespace the namespace
     *
     * @return List of all the namespace operations the given user can perform on the given namespace.
     */
    public List listAvailableActions(String userName, INamespace namespace) {
        List userOwnedProjects = listFabricProjectsForUser(userName);
        // For each fabric project, find all the owned/importedNamespace
        Collection ownedNamespaces = new HashSet();
        Collection importedNamespaces = new HashSet();
        for (Iterator i = userOwnedProjects.iterator(); i.hasNext();) {
            IFabricProject project = (IFabricProject) i.next();
            ownedNamespaces.addAll(getNsAsUri(project.getOwnedNamespace()));
            importedNamespaces.addAll(getNsAsUri(project.getImportNamespace()));
        }

        List availableActions = new ArrayList();
        // Ownership in any project wins over import and gives WRITE and READ. Import alone gives
        // READ, and neither gives an empty list.
        if (ownedNamespaces.contains(namespace.getURI())) {
            availableActions.add(NamespaceOperation.WRITE);
            availableActions.add(NamespaceOperation.READ);
        } else if (importedNamespaces.contains(namespace.getURI())) {
            availableActions.add(NamespaceOperation.READ);
        }

        return availableActions;
    }

    private Collection getNsAsUri(Collection namespaces) {
        Collection uris = new HashSet();
        for (Iterator i = namespaces.iterator(); i.hasNext();) {
            INamespace ns = (INamespace) i.next();
            uris.add(ns.getURI());
        }
        return uris;
    }

    /**
     * Check to see if the given namespace is empty or not.
     *
     * @param namespace the namespace to determine if empty
     * <p/>
     * return true if there is not instance within the namespace, false otherwise
     */
    public boolean isNamespaceEmpty(INamespace namespace) {
        // Matches any triple whose object is the namespace URI bound to ?_0, so true means no such
        // triple exists. Runs on the model access directly, not through a read-only session.
        String rdqlQuery = "SELECT ?subject WHERE (?subject ?predicate ?_0)";
        ModelQuery query = _modelAccess.explicitQuery(TLNS.getMLMessage("catalogstore.common.find-objects-within-namespace").toString(), rdqlQuery);
        query.uriParam(namespace.getURI());

        List instanceUris = _modelAccess.find(new Class[]{URI.class}, query);

        return instanceUris.isEmpty();
    }

    /**
     * Gets the IFabricProject object owning the namespace of the given thing.
     *
     * @param thing the thing for which you want to find the fabric project
     * @return the IFabricProject of the given Thing, or null if none is found.
     */
    public IFabricProject getFabricProjectForThing(IThing thing) {
        URI thingNamespace = getNamespaceForThing(thing);
        // return the project for the given namespace
        String rdqlQuery = "SELECT ?project WHERE (" +
                "?project <" +
                "http://www.webifysolutions.com/2005/10/catalog/governance#ownedNamespace" +
                "> ?ns), (?ns <" +
                "http://www.webifysolutions.com/2005/10/catalog/governance#namespaceUri" +
                "> ?_0)";
        ModelQuery query = _modelAccess.explicitQuery(TLNS.getMLMessage("catalogstore.common.find-project-for-thing").toString(), rdqlQuery);
        query.uriParam(thingNamespace);

        List projects = createSession().find(new Class[]{IFabricProject.class}, query);
        // When several projects own the namespace, the first one returned is used.
        return projects.isEmpty() ? null : (IFabricProject) projects.get(0);
    }

    private URI getNamespaceForThing(IThing thing) {
        // An explicit ontology URI property takes precedence over the namespace derived from the
        // thing's own URI.
        URI declaredNs = (URI) thing.getProperty(BaseOntology.Properties.ONTOLOGY_URI);
        return declaredNs != null ? declaredNs : URIs.getNamespace(thing.getURI());
    }


    /**
     * Returns all the namespaces associated with the given project
     *
     * @param project the fabric project to list namespace for
     * @param nsType  the type of namespace to retrieve
     * @return the list of namespaces belonging to the specified project of the given type
     */
    public List listNamespacesForFabricProject(IFabricProject project, NamespaceType nsType) {
        List namespaces = new ArrayList();
        // Imported namespaces come before owned ones, and duplicates are kept. A namespace with a
        // null type never matches and is removed.
        namespaces.addAll(project.getImportNamespace());
        namespaces.addAll(project.getOwnedNamespace());

        for (Iterator i = namespaces.iterator(); i.hasNext();) {
            INamespace namespace = (INamespace) i.next();
            // Filters in place through the iterator. Removing through the list while iterating
            // would throw ConcurrentModificationException.
            if (!nsType.getName().equals(namespace.getNamespaceType())) {
                i.remove();
            }
        }
        return namespaces;
    }

    /**
     * This method returns the subject namespace for the type, built from the prefix of the
     * type's schema namespace and the lower-cased fragment of the type, e.g. a type with
     * fragment <code>composite</code> in a schema namespace with prefix <code>sca</code>
     * will return
     * <code>
     * <pre>
     * fc://fabric/sca/composite-inst#
     * </pre>
     * </code>
     * The prefix is <code>unknown</code> when no prefix is registered for the schema namespace.
     *
     * @param typeUri the type uri for which subject namespsace is required
     * @return the subject namespace for the type
     */
    public URI getSubjectNamespaceFromTypeUri(URI typeUri) {
        String prefix = getPrefixForSchemaNamespace(URIs.getNamespace(typeUri));
        String typeComponent = typeUri.getFragment().toLowerCase() + "-inst#";
        return URIs.create("fc://fabric/" + prefix + "/" + typeComponent);
    }

    private InstanceAccess createSession() {
        return _modelAccess.createSession(-1, SessionMode.READ_ONLY_SESSION, IFACE_FAMILY);
    }

    public void setModelAccess(ModelAccess modelAccess) {
        _modelAccess = modelAccess;
    }

    private String getPrefixForSchemaNamespace(URI schemaNs) {
        String prefix = (String) _prefixForNamespace.get(schemaNs);
        if (prefix == null) {
            String prefixQuery =
                    "select ?prefix where " +
                            "(?_0 <" + GovernanceOntology.Properties.PREFIX_URI + "> ?prefix)";
            ModelQuery mq = _modelAccess.explicitQuery(
                    TLNS.getMLMessage("catalogstore.common.find-namespace-prefix").toString(), prefixQuery);
            mq.uriParam(Namespaces.getSubjectURIForNamespace(schemaNs));
            Collection strings = _modelAccess.find(new Class[]{String.class}, mq);
            if (!strings.isEmpty()) {
                // When several prefixes are stored, the first one returned is used.
                prefix = (String) strings.iterator().next();
                _prefixForNamespace.put(schemaNs, prefix);
            } else {
                prefix = "unknown";
            }
        }
        return prefix;
    }

}
