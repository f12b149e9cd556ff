// Stand-in for the Adbrix commerce SDK's product of a purchase event.
package com.igaworks.commerce;

public class IgawCommerceProductModel {
    public final String productId;
    public final String productName;
    public final double price;
    public final double discount;
    public final int quantity;
    public final IgawCommerce.Currency currency;
    public final IgawCommerceProductCategoryModel category;
    public final IgawCommerceProductAttrModel attributes;

    private IgawCommerceProductModel(String productId, String productName, double price, double discount, int quantity,
                                     IgawCommerce.Currency currency, IgawCommerceProductCategoryModel category,
                                     IgawCommerceProductAttrModel attributes) {
        this.productId = productId;
        this.productName = productName;
        this.price = price;
        this.discount = discount;
        this.quantity = quantity;
        this.currency = currency;
        this.category = category;
        this.attributes = attributes;
    }

    public static IgawCommerceProductModel create(String productId, String productName, Double price, Double discount,
                                                  int quantity, IgawCommerce.Currency currency,
                                                  IgawCommerceProductCategoryModel category,
                                                  IgawCommerceProductAttrModel attributes) {
        return new IgawCommerceProductModel(productId, productName, price, discount, quantity, currency, category, attributes);
    }

    @Override
    public String toString() {
        return productId + " '" + productName + "' " + price + "-" + discount + " " + currency + " x" + quantity
                + " [" + category.category + "] " + attributes;
    }
}
