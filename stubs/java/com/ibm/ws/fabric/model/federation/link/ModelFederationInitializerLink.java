// Stand-in for the product's federation link module: its model federation initializer.
package com.ibm.ws.fabric.model.federation.link;

import com.galvofen.wsf.modelstore.spring.ModelFederationInitializer;

public class ModelFederationInitializerLink extends ModelFederationInitializer {
}
