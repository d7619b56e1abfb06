/*
 * Holds the user's active bundle as read from JSON, including the local rule list and the bundle
 * id. loadProfile merges it into the user and passes the rules and id to LocalRuleManager. Apart
 * from the free-period getters, the accessors return fields exactly as set, so absent keys come
 * back as null.
 */
package com.pelmeren.menu.profile.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelmeren.menu.profile.model.local_rules.LocalRule;

import java.util.Date;
import java.util.List;

public class UserBundle {
	
    /**
     * This is an Integer, so compare it with getId() using equals; == on boxed values compares
     * references.
     */
    public static final Integer FREE_BUNDLE_ID = 1;

	@Expose
    @SerializedName("devices")
    private Integer devices;
	
	/**
	 * Date fields are filled by the JSON converter; missing keys leave them null.
	 */
	@Expose
    @SerializedName("activeFrom")
    private Date activeFrom;
	
	@Expose
    @SerializedName("activeTo")
    private Date activeTo;
	
	@Expose
    @SerializedName("purchaseTime")
    private Date purchaseTime;
	
    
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
    @SerializedName("period")
    private Integer period;
	
	@Expose
    @SerializedName("priority")
    private Integer priority;
    
	@Expose
    @SerializedName("name")
    private String name;
	
	@Expose
    @SerializedName("checkpoint")
    private Date checkpoint;
	
	@Expose
    @SerializedName("type")
	private String type;
	
	@Expose
    @SerializedName("platform")
	private String platform;
	
	@Expose
    @SerializedName("playProductId")
	private String playProductId;

	@Expose
    @SerializedName("appleProductId")
	private String appleProductId;

	/**
	 * This field and noOfExportsWithinPeriod are Strings, so callers must parse them. Gson also
	 * reads a JSON number into a String field as its text.
	 */
	@Expose
    @SerializedName("exportDelayInHrs")
	private String exportDelayInHrs;
	
	@Expose
    @SerializedName("noOfExportsWithinPeriod")
	private String noOfExportsWithinPeriod;
	
	/**
	 * Passed with id to LocalRuleManager.updateLocalRules by loadProfile. It stays null if the key
	 * is absent.
	 */
	@Expose
    @SerializedName("localRuleList")
	private List<LocalRule> localRuleList;
	
	@Expose
	@SerializedName ("id")
	private Integer id;
	
	/**
	 * A raw Boolean; getFree() may return null, and unboxing it in a condition would throw.
	 */
	@Expose
	@SerializedName ("free")
	private Boolean free;
	
	@Expose
	@SerializedName ("freePeriodDays_A")
	private Integer freePeriodDays_A;
	
	@Expose
	@SerializedName ("freePeriodDays_B")
	private Integer freePeriodDays_B;
	
	@Expose
	@SerializedName ("freePeriodDays_C")
	private Integer freePeriodDays_C;
	
	public Date getActiveFrom() {
		return activeFrom;
	}

	public void setActiveFrom(Date activeFrom) {
		this.activeFrom = activeFrom;
	}

	public Date getActiveTo() {
		return activeTo;
	}

	public void setActiveTo(Date activeTo) {
		this.activeTo = activeTo;
	}

	public Date getPurchaseTime() {
		return purchaseTime;
	}

	public void setPurchaseTime(Date purchaseTime) {
		this.purchaseTime = purchaseTime;
	}

	
	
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

	public Date getCheckpoint() {
		return checkpoint;
	}

	public void setCheckpoint(Date checkpoint) {
		this.checkpoint = checkpoint;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPlayProductId() {
		return playProductId;
	}

	public void setPlayProductId(String playProductId) {
		this.playProductId = playProductId;
	}

	public String getAppleProductId() {
		return appleProductId;
	}

	public void setAppleProductId(String appleProductId) {
		this.appleProductId = appleProductId;
	}


	public String getExportDelayInHrs() {
		return exportDelayInHrs;
	}

	public void setExportDelayInHrs(String exportDelayInHrs) {
		this.exportDelayInHrs = exportDelayInHrs;
	}


	public String getNoOfExportsWithinPeriod() {
		return noOfExportsWithinPeriod;
	}

	public void setNoOfExportsWithinPeriod(String noOfExportsWithinPeriod) {
		this.noOfExportsWithinPeriod = noOfExportsWithinPeriod;
	}

	public List<LocalRule> getLocalRuleList() {
		return localRuleList;
	}

	public void setLocalRuleList(List<LocalRule> localRuleList) {
		this.localRuleList = localRuleList;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Boolean getFree() {
		return this.free;
	}

	public void setFree(Boolean free) {
		this.free = free;
	}

	/**
	 * A missing value reads as 0; for example, JSON without freePeriodDays_A gives 0 here, so
	 * callers can unbox safely. The B and C getters below behave the same way.
	 */
	public Integer getFreePeriodDays_A() {
		return freePeriodDays_A == null ? 0 : freePeriodDays_A; 
	}

	public void setFreePeriodDays_A(Integer freePeriodDays_A) {
		this.freePeriodDays_A = freePeriodDays_A;
	}

	public Integer getFreePeriodDays_B() {
		return freePeriodDays_B == null ? 0 : freePeriodDays_B; 
	}

	public void setFreePeriodDays_B(Integer freePeriodDays_B) {
		this.freePeriodDays_B = freePeriodDays_B;
	}

	public Integer getFreePeriodDays_C() {
		return freePeriodDays_C == null ? 0 : freePeriodDays_C; 
	}

	public void setFreePeriodDays_C(Integer freePeriodDays_C) {
		this.freePeriodDays_C = freePeriodDays_C;
	}
	
	
	
	
}
