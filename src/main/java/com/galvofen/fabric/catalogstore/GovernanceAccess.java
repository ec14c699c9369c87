package com.galvofen.fabric.catalogstore;

import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.model.governance.IFabricProject;
import com.galvofen.wsf.model.governance.INamespace;

import java.net.URI;
import java.util.List;

/**
 * Access to queries and other methods related to governance of the catalog.
 */
public interface GovernanceAccess {

    /**
     * Represents some different types of namespaces which can be identified
     */
    public static final class NamespaceType extends org.apache.commons.lang.enums.Enum {

        private NamespaceType(String name) {
            super(name);
        }

        /**
         * Get the namespace type from the String name type
         *
         * @param type String representing the namespace type
         * @return NamespaceType for the given type, or null if the type is not recognized
         */
        public static NamespaceType getNamespaceType(String type) {
            return (NamespaceType) org.apache.commons.lang.enums.Enum.getEnum(NamespaceType.class, type);
        }

        /**
         * A Schema namespace for all defined schema elements
         */
        public static final NamespaceType SCHEMA = new NamespaceType("Schema");

        /**
         * An Instance namespace for all instances of schema elements
         */
        public static final NamespaceType INSTANCE = new NamespaceType("Instance");

        /**
         * An External namespace.
         */
        public static final NamespaceType EXTERNAL = new NamespaceType("External");

        /**
         * An Enrollment namespace.
         */
        public static final NamespaceType ENROLLMENT = new NamespaceType("Enrollment");

        /**
         * A namespace for per-user data.
         */
        public static final NamespaceType USERDATA = new NamespaceType("UserData");

        /**
         * A Sponsored namespace.
         */
        public static final NamespaceType SPONSORED = new NamespaceType("Sponsored");
    }

    final class NamespaceOperation extends org.apache.commons.lang.enums.Enum {
        /**
         * Represents a READ operation on a namespace
         */
        public static final NamespaceOperation READ = new NamespaceOperation("read");
        /**
         * Represents a WRITE operation on a namespace
         */
        public static final NamespaceOperation WRITE = new NamespaceOperation("write");

        private NamespaceOperation(String name) {
            super(name);
        }

        /**
         * Finds the given namespace operation from the String name
         *
         * @param operation name to find the operation
         *
         * @return NamespaceOperation for the give name, or null if the specified operation name is unknown
         */
        public static NamespaceOperation getNamespaceOperation(String operation) {
            return (NamespaceOperation) org.apache.commons.lang.enums.Enum.getEnum(NamespaceOperation.class, operation);
        }
    }


    /**
     * List uris for available namespaces for the given user name and the operation they plan to perform on the namespace
     *
     * @param userName  the user for which you want to find namespaces
     * @param operation operation the user intends to perform on the namespaces
     * @param projectId URI of the project in the user's context for which namespaces are being listed
     *
     * @return List of the URIs of all namespaces to which the user has access for the given operation
     */
    List listAvailableNamespaceUris(String userName, NamespaceOperation operation, URI projectId);

    /**
     * List all available namespaces for the given user name and the operation they plan to perform on the namespace
     *
     * @param userName  the user for which you want to find namespaces
     * @param operation operation the user intends to perform on the namespaces
     *
     * @return List of all namespaces (as INamespace objects) to which the user has access for the given operation
     */
    List listAvailableNamespaces(String userName, NamespaceOperation operation, URI projectId);


    /**
     * List all available operations the user can perform on the given name space.
     *
     * @param userName  the user for which you want to find namespaces
     * @param namespace the namespace
     *
     * @return List of all the available namespace operations the given user can perform on the given namespace.
     */
    List listAvailableActions(String userName, INamespace namespace);

    /**
     * Find all the fabric projects for the given user.
     *
     * @param userName the user for which you want to find the fabric projects of which the user is a member
     *
     * @return a list of fabric projects for that user.
     */
    List listFabricProjectsForUser(String userName);

    /**
     * List all namespace objects of the given type
     *
     * @param nsType the type to find namespace
     *
     * @return List of namespaces
     */
    List listNamespacesByType(NamespaceType nsType);

    /**
     * List all the namespace objects for the given Fabric instance.
     *
     * @return List of namespace objects.
     */
    List listAllNamespaces();

    /**
     * Check to see if the given namespace is empty or not.
     *
     * @param namespace the namespace to determine if empty
     *
     * @return true if there is not instance within the namespace, false otherwise
     */
    boolean isNamespaceEmpty(INamespace namespace);

    /**
     * Gets the IFabricProject object owning the namespace of the given thing.
     *
     * @param thing the thing for which you want to find the fabric project
     * @return the IFabricProject of the given thing, or null if none is found.
     */
    IFabricProject getFabricProjectForThing(IThing thing);


    /**
     * Returns all the namespaces associated with the given project
     *
     * @param project      the fabric project to list namespace for
     * @param namespaceType the type of namespace to retrieve
     * @return the list of namespaces belonging to the specified project of the given type
     */
    public List listNamespacesForFabricProject(IFabricProject project, NamespaceType namespaceType);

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
     *
     * @param typeUri the type uri for which subject namespsace is required
     * @return the subject namespace for the type
     */
    URI getSubjectNamespaceFromTypeUri(URI typeUri);

}
