package com.pelmeren.menu.uuid;

import com.pelmeren.menu.base.PcbLog;

import java.util.UUID;

/**
 * This class provides an UUID generator which tries to produce an UUID that is unique
 * according to a DB data checker (gives up checking after 50 attempts).
 */

public class UuidGenerator {

    private static final String LOGTAG = "UuidGenerator";

    public interface Generator{
        String getNewUuid();
    }

    /**
     * At most 50 UUIDs are drawn. The loop ends at the first one the data source reports unique,
     * or returns the 50th whatever the check said.
     */
    public static String getNewUuid(UuidGeneratorDbDataSource dbDataSource){
        String uuid;

        int numLoops = 0;
        do{
            ++numLoops;

            uuid = UUID.randomUUID().toString();
            PcbLog.d(LOGTAG, "uuid generated: " + uuid + "   loop: " + numLoops);

        }while(
                !dbDataSource.isUuidUnique(uuid)&&
                    numLoops < 50 //just in case ...
                );

        if(numLoops == 50){
            PcbLog.e(LOGTAG, "something went wrong while generating new UUID, to much matches. Its wierd ... exiting loop, returnig last generatoed one without checking !");
        }


        return uuid;
    }
}
