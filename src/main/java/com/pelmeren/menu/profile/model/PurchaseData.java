/*
 * Holds one purchase option as read from JSON, with each field mapped by its @SerializedName key.
 * Only getters and setters are present, and neither side checks or changes values.
 */
package com.pelmeren.menu.profile.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PurchaseData {
	/**
	 * All fields use boxed types, so a key missing from the JSON leaves its field null instead of
	 * 0 or false. Callers must check for null before unboxing.
	 */
	@Expose
    @SerializedName("devices")
    private Integer devices;
    
    @Expose
    @SerializedName("projects")
    private Integer projects;
    
    @Expose
    @SerializedName("ads")
    private Boolean ads;
    
    @Expose
    @SerializedName("pdfWatermark")
    private Boolean pdfWatermark;
    
    @Expose
    @SerializedName("gerber")
    private Boolean gerber;
    
    @Expose
    @SerializedName("price")
    private Integer price;
    
    @Expose
    @SerializedName("period")
    private Integer period;
    
    @Expose
    @SerializedName("priority")
    private Integer priority;
    
    /**
     * The name is stored exactly as received, with no default when the key is absent.
     */
    @Expose
    @SerializedName("name")
    private String name;
    
    public Integer getPeriod() {
		return period;
	}
	public void setPeriod(Integer period) {
		this.period = period;
	}
    
    public Integer getDevices() {
		return devices;
	}
	public void setDevices(Integer devices) {
		this.devices = devices;
	}
	public Integer getProjects() {
		return projects;
	}
	public void setProjects(Integer projects) {
		this.projects = projects;
	}
	public Boolean getAds() {
		return ads;
	}
	public void setAds(Boolean ads) {
		this.ads = ads;
	}
	public Boolean getPdfWatermark() {
		return pdfWatermark;
	}
	public void setPdfWatermark(Boolean pdfWatermark) {
		this.pdfWatermark = pdfWatermark;
	}
    public Integer getPrice() {
		return price;
	}
	public void setPrice(Integer price) {
		this.price = price;
	}
	public Integer getPriority() {
		return priority;
	}
	public void setPriority(Integer priority) {
		this.priority = priority;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Boolean getGerber() {
		return gerber;
	}
	public void setGerber(Boolean gerber) {
		this.gerber = gerber;
	}
}
