/*
 * Gson model pairing the base status fields with one company-info object read from the "items"
 * key.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;

public class CompanyInfoResponse extends BaseFendaLiaResponse {
   
    /**
     * Company info
     */
    @SerializedName("items")
    private CompanyInfo companyInfo;

	public CompanyInfo getCompanyInfo() {
		return companyInfo;
	}
    
    
}
