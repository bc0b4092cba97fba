/*
 * Wraps a single "product" object, reusing ProductListResponse.Product so that a single product
 * and a list share the same fields.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;

public class ProductDetailResponse extends BaseResponse {
    @SerializedName("product")
    ProductListResponse.Product product;

    public ProductListResponse.Product getProduct() {
        return product;
    }
}
