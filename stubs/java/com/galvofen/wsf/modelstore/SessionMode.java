// Stand-in for the product's model store (com.galvofen.wsf.modelstore), which is not here.
package com.galvofen.wsf.modelstore;

public enum SessionMode {
    READ_ONLY_SESSION
}
