/*
 * Serializable bean for one push notice of a user: title and content, optional img, url, page and
 * shop strings, and a creation timestamp. Each getter and setter passes its value through
 * unchanged, and the no-argument constructor leaves id and all strings null and createTime at 0.
 */
package com.dorlebex.hitfitpro.common.entity;

import java.io.Serializable;

/**
 * A push message kept for the notice list.
 */
public class Notice implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long so a notice that has not been given an id yet can hold null.
     */
    private Long id;
    private String userId;
    private String title;
    private String content;
    private String img;
    private String url;
    private String page;
    private String shop;
    /**
     * Primitive long, so a time that was never set reads as 0 rather than null.
     */
    private long createTime;

    /**
     * Sets all nine fields in declaration order; img, url, page and shop are consecutive Strings,
     * so swapping two of them compiles without error.
     */
    public Notice(Long id, String userId, String title, String content, String img, String url, String page, String shop, long createTime) {
        this.id = id;
        this.userId = userId;
        this.title = title;
        this.content = content;
        this.img = img;
        this.url = url;
        this.page = page;
        this.shop = shop;
        this.createTime = createTime;
    }

    public Notice() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getShop() {
        return shop;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
