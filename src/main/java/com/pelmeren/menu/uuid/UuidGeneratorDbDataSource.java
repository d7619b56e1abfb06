package com.pelmeren.menu.uuid;

/**
 * This interface is used to connect the UuidGenerator to a data source, which is used within the UuidGenerator
 * to do a check if a newly generated UUID is unique within the DB.
 */

public interface UuidGeneratorDbDataSource {
    /**
     * Returns true when no stored record already uses uuid. Called once per generated candidate.
     */
    boolean isUuidUnique(String uuid);
}
