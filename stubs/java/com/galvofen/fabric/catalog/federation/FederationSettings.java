// Stand-in for the product's catalog federation module (com.galvofen.fabric.catalog.federation).
package com.galvofen.fabric.catalog.federation;

/**
 * The settings a federated source is initialized from.
 */
public abstract class FederationSettings {

    public abstract Object getConfigurationObject();
}
