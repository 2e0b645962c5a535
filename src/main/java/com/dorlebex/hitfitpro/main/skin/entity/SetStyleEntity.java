/*
 * Serializable description of a selectable style: image and name strings, an optional map of name
 * translations, a position index, a sort key, custom and auto flags, a custom id and a local path.
 * The constructors take ever longer argument lists, and any field a shorter one leaves out stays
 * at 0, false or null. The accessors read and write the public fields directly.
 */
package com.dorlebex.hitfitpro.main.skin.entity;

import java.io.Serializable;
import java.util.HashMap;

public class SetStyleEntity implements Serializable {
    public String img;
    public String name;
    /**
     * getNameTranslation returns this same map object rather than a copy, so edits made through
     * the returned map change the entity; it is null until set.
     */
    public HashMap<String,String> nameTranslation;
    public int index;

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int sort;
    public boolean isCustom;
    public int customId;

    /**
     * No constructor sets isAuto, so it stays false until setAuto is called.
     */
    public boolean isAuto() {
        return isAuto;
    }

    public void setAuto(boolean auto) {
        isAuto = auto;
    }

    public boolean isAuto;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String localPath;

    public HashMap<String, String> getNameTranslation() {
        return nameTranslation;
    }

    public void setNameTranslation(HashMap<String, String> nameTranslation) {
        this.nameTranslation = nameTranslation;
    }

    public SetStyleEntity(String img, String name) {
        this.img = img;
        this.name = name;
    }

    public SetStyleEntity(String img, String name, int index) {
        this.img = img;
        this.name = name;
        this.index = index;
    }

    /**
     * Leaves img and name null as well as every number at 0 and both flags false.
     */
    public SetStyleEntity() {
    }

    public SetStyleEntity(String img, String name, int index, int sort) {
        this.img = img;
        this.name = name;
        this.index = index;
        this.sort = sort;
    }

    public SetStyleEntity(String img, String name, int index, int sort, boolean isCustom) {
        this.img = img;
        this.name = name;
        this.index = index;
        this.sort = sort;
        this.isCustom = isCustom;
    }

    /**
     * The only constructor that sets customId; the others leave it at 0 even when isCustom is
     * true.
     */
    public SetStyleEntity(String img, String name, int index, int sort, boolean isCustom, int customId) {
        this.img = img;
        this.name = name;
        this.index = index;
        this.sort = sort;
        this.isCustom = isCustom;
        this.customId = customId;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    public int getCustomId() {
        return customId;
    }

    public void setCustomId(int customId) {
        this.customId = customId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
