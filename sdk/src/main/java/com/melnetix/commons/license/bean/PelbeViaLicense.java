/*
 * A plain holder of seventeen license fields, each with a getter and a setter. Nothing here parses
 * or checks a value, so a date, count or limit becomes a date or number only in the code that
 * reads it. Equality, hashing and the text form all cover the same seventeen fields. The fixed
 * test thread limit sits outside them.
 */
package com.melnetix.commons.license.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * License data decoded from a license file or handed back by the license server. Every value is
 * kept as the text the license carries.
 */
public class PelbeViaLicense implements Serializable {

    /**
     * Kept at 1 so that a serialized license can still be read after fields are added or removed.
     * With Java serialization, a field missing from the stream is left null and an extra field in
     * the stream is dropped.
     */
    private static final long serialVersionUID = 1L;

    /**
     * No license field sets the thread limit of a test license, so it is fixed here.
     */
    private static final int TEST_ALLOWED_THREADS = 10;
    /**
     * Every field below stays null until its setter runs, and equals, hashCode and toString treat
     * null as an ordinary value.
     */
    private String bargainId;
    private String customerName;
    private String projectName;
    private String projectId;
    private String licenseType;
    /**
     * Both dates are stored exactly as given, with no format check, so comparing them with the
     * current time is left to the caller.
     */
    private String createDate;
    private String endDate;
    private String ipAddress;
    private String MAC_ADDRESS;
    private String hardwareId;
    /**
     * A count held as text, so a caller that needs the number must parse it itself and handle null
     * or non-numeric text.
     */
    private String maxNumber;
    private String melneTixName;
    private String melneTixVersion;
    private String melneTixEdition;
    /**
     * Also a count held as text, like maxNumber.
     */
    private String cpuCount;
    /**
     * There is one name field and one value field, so an instance holds at most one extension
     * property.
     */
    private String externPropertiesName;
    private String externPropertiesValue;

    /**
     * Returns 10 for every instance, whatever the license fields hold. The value is static, so it
     * is neither serialized nor part of equals or hashCode.
     */
    public int getTestAllowedThreads() {
        return TEST_ALLOWED_THREADS;
    }

    public String getBargainId() {
        return bargainId;
    }

    public void setBargainId(String bargainId) {
        this.bargainId = bargainId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getMAC_ADDRESS() {
        return MAC_ADDRESS;
    }

    public void setMAC_ADDRESS(String MAC_ADDRESS) {
        this.MAC_ADDRESS = MAC_ADDRESS;
    }

    public String getHardwareId() {
        return hardwareId;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public String getMaxNumber() {
        return maxNumber;
    }

    public void setMaxNumber(String maxNumber) {
        this.maxNumber = maxNumber;
    }

    public String getMelneTixName() {
        return melneTixName;
    }

    public void setMelneTixName(String melneTixName) {
        this.melneTixName = melneTixName;
    }

    public String getMelneTixVersion() {
        return melneTixVersion;
    }

    public void setMelneTixVersion(String melneTixVersion) {
        this.melneTixVersion = melneTixVersion;
    }

    public String getMelneTixEdition() {
        return melneTixEdition;
    }

    public void setMelneTixEdition(String melneTixEdition) {
        this.melneTixEdition = melneTixEdition;
    }

    public String getCpuCount() {
        return cpuCount;
    }

    public void setCpuCount(String cpuCount) {
        this.cpuCount = cpuCount;
    }

    public String getExternPropertiesName() {
        return externPropertiesName;
    }

    public void setExternPropertiesName(String externPropertiesName) {
        this.externPropertiesName = externPropertiesName;
    }

    public String getExternPropertiesValue() {
        return externPropertiesValue;
    }

    public void setExternPropertiesValue(String externPropertiesValue) {
        this.externPropertiesValue = externPropertiesValue;
    }

    @Override
    public boolean equals(Object o) {
        // Returns at once for the same reference, before comparing seventeen fields.
        if (this == o) {
            return true;
        }
        // Compares exact classes rather than using instanceof, so an instance of a subclass never
        // equals a plain PelbeViaLicense, even when every field matches.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PelbeViaLicense that = (PelbeViaLicense) o;
        // Objects.equals counts two nulls as equal, so two licenses with the same unset fields
        // compare equal. A field added to the class has to be added both here and in hashCode.
        return Objects.equals(bargainId, that.bargainId) &&
                Objects.equals(customerName, that.customerName) &&
                Objects.equals(projectName, that.projectName) &&
                Objects.equals(projectId, that.projectId) &&
                Objects.equals(licenseType, that.licenseType) &&
                Objects.equals(createDate, that.createDate) &&
                Objects.equals(endDate, that.endDate) &&
                Objects.equals(ipAddress, that.ipAddress) &&
                Objects.equals(MAC_ADDRESS, that.MAC_ADDRESS) &&
                Objects.equals(hardwareId, that.hardwareId) &&
                Objects.equals(maxNumber, that.maxNumber) &&
                Objects.equals(melneTixName, that.melneTixName) &&
                Objects.equals(melneTixVersion, that.melneTixVersion) &&
                Objects.equals(melneTixEdition, that.melneTixEdition) &&
                Objects.equals(cpuCount, that.cpuCount) &&
                Objects.equals(externPropertiesName, that.externPropertiesName) &&
                Objects.equals(externPropertiesValue, that.externPropertiesValue);
    }

    @Override
    public int hashCode() {
        // Hashes the same seventeen fields that equals compares, so equal licenses always get
        // equal hash codes.
        return Objects.hash(bargainId, customerName, projectName, projectId, licenseType, createDate, endDate, ipAddress, MAC_ADDRESS, hardwareId, maxNumber, melneTixName, melneTixVersion, melneTixEdition, cpuCount, externPropertiesName, externPropertiesValue);
    }

    @Override
    public String toString() {
        // Prints every field, including customer name, addresses and hardware id, with unset
        // fields shown as the word null, so logging a license logs all of them.
        return "PelbeViaLicense{" +
                "bargainId='" + bargainId + '\'' +
                ", customerName='" + customerName + '\'' +
                ", projectName='" + projectName + '\'' +
                ", projectId='" + projectId + '\'' +
                ", licenseType='" + licenseType + '\'' +
                ", createDate='" + createDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", MAC_ADDRESS='" + MAC_ADDRESS + '\'' +
                ", hardwareId='" + hardwareId + '\'' +
                ", maxNumber='" + maxNumber + '\'' +
                ", melneTixName='" + melneTixName + '\'' +
                ", melneTixVersion='" + melneTixVersion + '\'' +
                ", melneTixEdition='" + melneTixEdition + '\'' +
                ", cpuCount='" + cpuCount + '\'' +
                ", externPropertiesName='" + externPropertiesName + '\'' +
                ", externPropertiesValue='" + externPropertiesValue + '\'' +
                '}';
    }
}
