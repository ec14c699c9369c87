/*
 * Holds an LDAP source registration and exposes it as the generic configuration object of these
 * federation settings.
 */
package com.galvofen.fabric.catalogstore.impl;

import com.galvofen.fabric.catalog.federation.FederationSettings;
import com.galvofen.wsf.model.governance.ILDAPSourceRegistration;

/**
 * Federation settings whose configuration object is an LDAP source registration.
 */
class LDAPFederationSettings extends FederationSettings {

    /**
     * Null until setSourceRegistration is called, so getConfigurationObject returns null before
     * then.
     */
    private ILDAPSourceRegistration _sourceRegistration;

    public Object getConfigurationObject() {
        return _sourceRegistration;
    }

    public void setSourceRegistration(ILDAPSourceRegistration sourceRegistration) {
        _sourceRegistration = sourceRegistration;
    }
}
