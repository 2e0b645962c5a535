package com.dorlebex.hitfitpro.main.entity;

/**
 * One entry of the watch's date index table for activity minute data (command 0x6B): the date and the
 * first/last record index stored for it. Parsed by Gson from the sync JSON.
 */
public class DateTable6BIndex extends DateTableIndex {

    @Override
    protected String tableName() {
        return "DateTable6BIndex";
    }
}
