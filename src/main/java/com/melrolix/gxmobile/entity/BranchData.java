/*
 * Describes one branch as identifying and contact strings plus two nested lists: ItemInfo entries
 * in relatedItems and DetailData records in branchGroups. ResultData keeps a list of these. The
 * list setters keep the caller's list reference and do not copy it, so later changes to that list
 * show through the getters.
 */
package com.melrolix.gxmobile.entity;

import java.util.List;

public class BranchData {
    private String branchId;
    private String branchName;
    private String branchCode;
    private String branchPhone;
    private String branchAddress;
    private String branchCity;
    private String branchDistrict;
    private String branchStreet;
    /**
     * Null until setRelatedItems runs, so iterate only after a null check.
     */
    private List<ItemInfo> relatedItems;
    private List<DetailData> branchGroups;

    public void setBranchStreet(String v) { this.branchStreet = v; }
    public void setBranchCity(String v) { this.branchCity = v; }
    public void setBranchDistrict(String v) { this.branchDistrict = v; }
    /**
     * Stores whatever reference is passed, null included, and getBranchGroups returns it
     * unchanged.
     */
    public void setBranchGroups(List<DetailData> v) { this.branchGroups = v; }
    public List<DetailData> getBranchGroups() { return branchGroups; }
    public void setBranchPhone(String v) { this.branchPhone = v; }
    public String getBranchPhone() { return branchPhone; }
    public void setBranchAddress(String v) { this.branchAddress = v; }
    public String getBranchCode() { return branchCode; }
    public void setBranchCode(String v) { this.branchCode = v; }
    public String getBranchName() { return branchName; }
    public void setBranchName(String v) { this.branchName = v; }
    public String getBranchId() { return branchId; }
    public void setBranchId(String v) { this.branchId = v; }
    public List<ItemInfo> getRelatedItems() { return relatedItems; }
    public void setRelatedItems(List<ItemInfo> v) { this.relatedItems = v; }
}
