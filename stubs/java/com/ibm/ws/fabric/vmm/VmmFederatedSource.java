// Plain stand-in for the federated source over WebSphere's Virtual Member Manager, which is not here.
package com.ibm.ws.fabric.vmm;

import com.galvofen.fabric.catalog.federation.FederationSettings;

public class VmmFederatedSource {

    /** The Virtual Member Manager needs no settings and there is none to reach. */
    public void initialize(FederationSettings settings) {
    }
}
