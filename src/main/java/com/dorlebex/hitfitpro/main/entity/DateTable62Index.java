package com.dorlebex.hitfitpro.main.entity;

/**
 * One entry of the watch's date index table for health (heart rate / blood) minute data (command 0x62): the date and the
 * first/last record index stored for it. Parsed by Gson from the sync JSON.
 */
public class DateTable62Index extends DateTableIndex {

    @Override
    protected String tableName() {
        return "DateTable62Index";
    }
}
