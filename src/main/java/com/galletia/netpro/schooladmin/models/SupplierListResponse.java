/*
 * Gson-mapped supplier response holding a list under "records" and a single supplier under
 * "record", each null when its key is missing. Each SupplierInfo carries an id, a supplier type
 * id, a name, contact details, a business card reference, a VAT/GSTN value and a type string.
 * getSupplier, getSuppliers, getSupplierId and getSupplierName only forward to the plain getters,
 * so both names always return the same value.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;

import java.util.ArrayList;

public class SupplierListResponse extends BaseResponse {

    @SerializedName("records")
    ArrayList<SupplierInfo> records;

    @SerializedName("record")
    SupplierInfo record;

    public SupplierInfo getRecord() {
        return record;
    }
    public SupplierInfo getSupplier() { return getRecord(); }

    public ArrayList<SupplierInfo> getRecords() {
        return records;
    }
    /**
     * Returns the same live list object as getRecords(), so a change made through one shows
     * through the other.
     */
    public ArrayList<SupplierInfo> getSuppliers() { return getRecords(); }

    public class SupplierInfo {

        @SerializedName("id")
        String id;

        /**
         * Read from its own key, separate from "type" below; both are kept as the strings sent.
         */
        @SerializedName("supplier_type_id")
        String supplierTypeId;

        @SerializedName("name")
        String name;

        @SerializedName("phone_number")
        String phoneNumber;

        @SerializedName("email")
        String email;

        @SerializedName("address")
        String address;

        @SerializedName("business_card")
        String businessCard;

        @SerializedName("business_vat_gstn")
        String businessVatGstn;

        @SerializedName("type")
        String type;

        public String getAddress() {
            return address;
        }

        public String getId() {
            return id;
        }
        public String getSupplierId() { return getId(); }

        public String getSupplierTypeId() {
            return supplierTypeId;
        }

        public String getName() {
            return name;
        }
        public String getSupplierName() { return getName(); }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getEmail() {
            return email;
        }

        public String getBusinessCard() {
            return businessCard;
        }

        public String getBusinessVatGstn() {
            return businessVatGstn;
        }

        public String getType() {
            return type;
        }
    }
}
