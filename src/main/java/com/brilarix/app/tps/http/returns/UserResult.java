/*
 * A plain data holder for a user-related result: thirteen String fields, each read and written
 * only through its own getter and setter, with no validation, defaults or logic of its own. Every
 * value, including the ones that read like flags or states, is kept as text, so callers compare
 * strings rather than booleans or numbers. Any field that was never set reads back as null.
 */
package com.brilarix.app.tps.http.returns;

/**
 * 用户信息
 *
 */
public class UserResult {

    /**
     * Text of the result as returned with the rest of the fields; the class never derives it from
     * the other fields.
     */
    private String message;
    private String status;
    private String billNumber;
    private String useType;
    /**
     * Stored as a String, not a boolean, so a check on it must compare text and must handle null
     * when it was never set.
     */
    private String successful;
    private String deviceNumber;
    private String tokenid;
    private String persontype;
    private String customerNumber;
    /**
     * Like the status-style fields below it, this is raw text; the class gives no fixed set of
     * allowed values.
     */
    private String driverAuthenticate;
    private String carNumber;
    private String driverCertifyStatus;
    private String registerResource;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public String getUseType() {
        return useType;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    public String getSuccessful() {
        return successful;
    }

    public void setSuccessful(String successful) {
        this.successful = successful;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getTokenid() {
        return tokenid;
    }

    public void setTokenid(String tokenid) {
        this.tokenid = tokenid;
    }

    public String getPersontype() {
        return persontype;
    }

    public void setPersontype(String persontype) {
        this.persontype = persontype;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getDriverAuthenticate() {
        return driverAuthenticate;
    }

    public void setDriverAuthenticate(String driverAuthenticate) {
        this.driverAuthenticate = driverAuthenticate;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getDriverCertifyStatus() {
        return driverCertifyStatus;
    }

    public void setDriverCertifyStatus(String driverCertifyStatus) {
        this.driverCertifyStatus = driverCertifyStatus;
    }

    public String getRegisterResource() {
        return registerResource;
    }

    /**
     * Setters overwrite without checks, so null or empty text is stored as given and later
     * returned unchanged by the getter.
     */
    public void setRegisterResource(String registerResource) {
        this.registerResource = registerResource;
    }
}
