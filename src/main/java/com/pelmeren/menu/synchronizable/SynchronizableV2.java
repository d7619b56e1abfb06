/*
 * Contract for models that ListSynchronizerV2 matches by uuid, judged by active flag and
 * last-modified time.
 */
package com.pelmeren.menu.synchronizable;

import java.util.Date;

public interface SynchronizableV2 {
    Integer getId();

    void setId(Integer id);

    Date getCreated();

    Date getLastModified();

    void setPcbUserId(Integer pcbUserId);

    String getUuid();

    Boolean getActive();


}
