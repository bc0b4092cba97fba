/*
 * Gson-mapped list of SrnRecord entries under "records". Each entry holds its id and srn_no, the
 * SRN and invoice dates, a purchase order number and three charge fields, all as strings taken
 * straight from the JSON.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;

import java.util.ArrayList;

public class SrnListResponse extends BaseResponse {

    @SerializedName("records")
    ArrayList<SrnRecord> records;

    /**
     * Returns the live list. It is null when "records" is missing.
     */
    public ArrayList<SrnRecord> getRecords() {
        return records;
    }

    public class SrnRecord {
        @SerializedName("id")
        String id;
        @SerializedName("srn_no")
        String srnNo;
        @SerializedName("srn_date")
        String srnDate;
        @SerializedName("invoice_no")
        String invoiceNo;
        @SerializedName("invoice_date")
        String invoiceDate;
        /**
         * Other charges, tax and discount are unparsed strings, and nothing here applies them to a
         * total. Any sum must parse each one and treat null as absent.
         */
        @SerializedName("other_charges")
        String otherCharges;
        @SerializedName("tax")
        String tax;
        @SerializedName("discount")
        String discount;
        @SerializedName("purchase_order_no")
        String purchaseOrderNo;

        public String getId() {
            return id;
        }

        public String getSrnNo() {
            return srnNo;
        }

        public String getSrnDate() {
            return srnDate;
        }

        public String getInvoiceNo() {
            return invoiceNo;
        }

        public String getInvoiceDate() {
            return invoiceDate;
        }

        public String getOtherCharges() {
            return otherCharges;
        }

        public String getTax() {
            return tax;
        }

        public String getDiscount() {
            return discount;
        }

        public String getPurchaseOrderNo() {
            return purchaseOrderNo;
        }
    }
}
