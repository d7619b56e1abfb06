/*
 * Holds one row of PCB__PROJECT_DATA_PART as a mutable bean that PCB_ProjectDataPartDao fills and
 * reads. All five fields are boxed and may be null, and nothing here links the row to a
 * PCB_Project beyond the shared uuid string.
 */
package com.pelmeren.dao;

/**
 * Entity mapped to table "PCB__PROJECT_DATA_PART".
 * One numbered piece of a project's data, keyed by the project's uuid.
 */
public class PCB_ProjectDataPart {

    /**
     * Null until insert, then set to SQLite's row id by the DAO.
     */
    private Long id;
    private String projectUuid;
    private Integer partNo;
    private String data;
    private java.util.Date created;

    public PCB_ProjectDataPart() {
    }

    public PCB_ProjectDataPart(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches the column ordinals 0 to 4 that the DAO reads.
     */
    public PCB_ProjectDataPart(Long id, String projectUuid, Integer partNo, String data, java.util.Date created) {
        this.id = id;
        this.projectUuid = projectUuid;
        this.partNo = partNo;
        this.data = data;
        this.created = created;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProjectUuid() {
        return projectUuid;
    }

    public void setProjectUuid(String projectUuid) {
        this.projectUuid = projectUuid;
    }

    public Integer getPartNo() {
        return partNo;
    }

    public void setPartNo(Integer partNo) {
        this.partNo = partNo;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public java.util.Date getCreated() {
        return created;
    }

    public void setCreated(java.util.Date created) {
        this.created = created;
    }
}
