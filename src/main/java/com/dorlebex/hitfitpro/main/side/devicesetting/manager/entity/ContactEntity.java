package com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The emergency/frequent contacts stored on the watch, kept in the device settings JSON.
 */
public class ContactEntity implements Serializable {

    public List<DataItem> list = new ArrayList<>();

    public List<DataItem> getList() {
        return list;
    }

    public void setList(List<DataItem> list) {
        this.list = list;
    }

    public static class DataItem implements Serializable {
        public String name;
        public String number;
        /**
         * Index letter of the contact-picker group the contact starts ("" inside a group).
         */
        public String flag;
        /**
         * Whether the row's divider line shows; off only for the empty search placeholder.
         */
        public boolean showLine = true;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public boolean isShowLine() {
            return showLine;
        }

        public void setShowLine(boolean showLine) {
            this.showLine = showLine;
        }
    }
}
