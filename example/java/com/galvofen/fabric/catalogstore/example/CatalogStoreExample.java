/*
 * Reads a Turtle file into one triple store and passes that same store to a catalog store factory
 * as both governance and runtime store, with federation on. It then prints, for one user, the
 * catalog id, that user's fabric projects, each project's readable and writable namespace URIs,
 * and the subject namespace of a fixed type URI. The store must be loaded and the factory
 * configured before getObject is called.
 */
package com.galvofen.fabric.catalogstore.example;

import com.galvofen.fabric.catalogstore.GovernanceAccess;
import com.galvofen.fabric.catalogstore.GovernanceAccess.NamespaceOperation;
import com.galvofen.fabric.catalogstore.ICatalogStore;
import com.galvofen.fabric.catalogstore.spring.CatalogStoreFactory;
import com.galvofen.framework.triples.TripleStore;
import com.galvofen.wsf.model.IThing;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.List;

/**
 * Plays the catalog server's part: loads a Turtle file, builds the catalog store with
 * federation enabled and prints what a user may see of it.
 * Arguments: the Turtle file, the user name.
 */
public final class CatalogStoreExample {

    /**
     * The type URI whose subject namespace is printed last.
     */
    private static final URI TYPE = URI.create("http://www.example.com/sca#Composite");

    private CatalogStoreExample() { }

    public static void main(String[] args) throws Exception {
        TripleStore tripleStore = new TripleStore();
        // The first argument is the Turtle file path; try-with-resources closes the stream once
        // loading ends, even if loading throws.
        try (InputStream in = new FileInputStream(args[0])) {
            tripleStore.loadTurtle(in);
        }
        CatalogStoreFactory factory = new CatalogStoreFactory();
        factory.setGovernanceTripleStore(tripleStore);
        // Both roles share one store, so governance and runtime queries see the same loaded
        // triples.
        factory.setRuntimeTripleStore(tripleStore);
        factory.setEnableFederation(true);
        ICatalogStore catalogStore = factory.getObject();
        GovernanceAccess access = catalogStore.getGovernanceAccess();

        String user = args[1];
        System.out.println("catalog id: " + catalogStore.getCatalogUniqueId());
        // The list is untyped, so each element is cast to IThing below, and any other element type
        // throws ClassCastException.
        List projects = access.listFabricProjectsForUser(user);
        System.out.println("fabric projects of " + user + ": " + projects);
        for (Object project : projects) {
            URI projectId = ((IThing) project).getURI();
            System.out.println("  " + projectId);
            System.out.println("    readable: "
                + access.listAvailableNamespaceUris(user, NamespaceOperation.READ, projectId));
            System.out.println("    writable: "
                + access.listAvailableNamespaceUris(user, NamespaceOperation.WRITE, projectId));
        }
        System.out.println("subject namespace of " + TYPE + ": " + access.getSubjectNamespaceFromTypeUri(TYPE));
    }
}
