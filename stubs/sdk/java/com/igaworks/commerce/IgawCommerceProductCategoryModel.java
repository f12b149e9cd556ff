// Stand-in for the Adbrix commerce SDK's product category.
package com.igaworks.commerce;

public class IgawCommerceProductCategoryModel {
    public final String category;

    private IgawCommerceProductCategoryModel(String category) {
        this.category = category;
    }

    public static IgawCommerceProductCategoryModel create(String category) {
        return new IgawCommerceProductCategoryModel(category);
    }
}
