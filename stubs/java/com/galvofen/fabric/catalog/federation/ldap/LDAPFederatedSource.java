// Stand-in for the product's LDAP federated source; no LDAP directory is reached.
package com.galvofen.fabric.catalog.federation.ldap;

import com.galvofen.fabric.catalog.federation.FederationSettings;
import com.galvofen.wsf.model.governance.ILDAPSourceRegistration;

/**
 * A federated source for the LDAP directory of a source registration.
 */
public class LDAPFederatedSource {

    private ILDAPSourceRegistration _registration;

    /** Takes the LDAP source registration from the settings. */
    public void initialize(FederationSettings settings) {
        _registration = (ILDAPSourceRegistration) settings.getConfigurationObject();
    }
}
