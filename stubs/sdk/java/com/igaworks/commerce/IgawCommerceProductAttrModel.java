// Stand-in for the Adbrix commerce SDK's product attributes.
package com.igaworks.commerce;

import java.util.HashMap;

public class IgawCommerceProductAttrModel {
    public final HashMap<String, String> attributes;

    public IgawCommerceProductAttrModel(HashMap<String, String> attributes) {
        this.attributes = attributes;
    }

    @Override
    public String toString() {
        return attributes.toString();
    }
}
