/*
 * Contract for models that ListSynchronizer matches by uuid and classifies by version and
 * last-modified time.
 */
package com.pelmeren.menu.synchronizable;

import java.util.Date;

public interface Synchronizable {
    Integer getId();

    void setId(Integer id);

    Date getCreated();

    Date getLastModified();

    void setPcbUserId(Integer pcbUserId);

    String getUuid();

    Integer getVersion();

    Boolean getIsConflict();


}
