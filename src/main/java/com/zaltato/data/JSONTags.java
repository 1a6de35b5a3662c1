/*
 * Collects the string keys used for JSON payloads as public constants, so callers name a key
 * instead of repeating its literal. The class is abstract and has only static members, so it is
 * never instantiated.
 */
package com.zaltato.data;

public abstract class JSONTags {

    /**
     * The values are the bare keys without the constant's prefix; for example,
     * tagServitiumMobileNumber holds mobileNumber.
     */
    public static final String tagServitiumToken = "token";
    public static final String tagServitiumName = "name";
    public static final String tagServitiumModel = "model";
    public static final String tagServitiumCustomerType = "customerType";
    public static final String tagServitiumProductCategoryCode = "productCategoryCode";
    public static final String tagServitiumProductCode = "productCode";
    public static final String tagServitiumQuantity = "quantity";
    public static final String tagServitiumVersion = "version";
    public static final String tagServitiumBrandCode = "brandCode";
    public static final String tagServitiumDateOfPurchase = "dateOfPurchase";
    public static final String tagServitiumCompanyCode = "companyCode";
    public static final String tagServitiumDealerDesc = "dealerDesc";
    public static final String tagServitiumCustomerName = "customerName";
    public static final String tagServitiumMobileNumber = "mobileNumber";
    public static final String tagServitiumUserId = "userId";
    public static final String tagServitiumCityCode = "cityCode";
    public static final String tagServitiumCityDesc = "cityDesc";
    public static final String tagServitiumProductSerialNumber = "productSerialNumber";
    /**
     * pinCode and pin, and likewise stateCode and state, are separate keys with separate
     * constants. A JSON field matches only its exact string, so swapping one for the other changes
     * which key is written or read.
     */
    public static final String tagServitiumPinCode = "pinCode";
    public static final String tagServitiumPin = "pin";
    public static final String tagServitiumState = "state";
    public static final String tagServitiumStateCode = "stateCode";
    public static final String tagServitiumCity = "city";
    public static final String tagServitiumCustomerRemarks = "customerRemarks";
    public static final String tagServitiumServiceType = "serviceType";
    public static final String tagServitiumServiceTypeCode = "serviceTypeCode";
    public static final String tagServitiumEmail = "email";
    public static final String tagServitiumTechRemarks = "techRemarks";
    public static final String tagServitiumLocation = "location";
    public static final String tagServitiumAddress = "address";
    public static final String tagServitiumArea = "area";
    public static final String tagServitiumSubmitRegistrationDetails = "submitRegistrationDetails";
    public static final String tagServitiumSubmitCallRegistration = "submitCallRegistration";
    /**
     * These two constant names lack the Servitium prefix but are declared the same way, as plain
     * public string constants.
     */
    public static final String tagDealerCode = "dealerCode";
    public static final String tagDistributorCode = "distributorCode";
}
