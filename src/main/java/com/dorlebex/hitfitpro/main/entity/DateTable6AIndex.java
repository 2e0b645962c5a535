package com.dorlebex.hitfitpro.main.entity;

/**
 * One entry of the watch's date index table for GPS data (command 0x6A): the date and the
 * first/last record index stored for it. Parsed by Gson from the sync JSON.
 */
public class DateTable6AIndex extends DateTableIndex {

    @Override
    protected String tableName() {
        return "DateTable6AIndex";
    }
}
