/*
 * Holds one product's fields as plain get/set pairs with no checks or conversions: the id is a
 * long, and every other value, prices and sort values included, is kept as text exactly as it was
 * set.
 */
package com.star.livecloud.bean;

/**
 * A product (goods) tied to a room, an item of get_maibei_list's maibei_list. ispush "1" means it
 * is pushed to the room now.
 */
public class ProductBean {

    private long id;
    private String pname;
    private String pintro;
    /**
     * price and oprice are strings, so any arithmetic or comparison on them needs parsing first;
     * an empty or null value passes through unchanged.
     */
    private String price;
    private String oprice;
    private String yuan_id;
    private String img;
    private String link;
    /**
     * Being a String, ispush holds whatever text was set, so a comparison against "1" fails for
     * null, "01" or " 1".
     */
    private String ispush;
    private String upper;
    /**
     * sort_id and sort_num are strings too. Ordered as text, "10" sorts before "9", so parse them
     * to numbers before sorting numerically.
     */
    private String sort_id;
    private String type;
    private String sort_num;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getPintro() {
        return pintro;
    }

    public void setPintro(String pintro) {
        this.pintro = pintro;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOprice() {
        return oprice;
    }

    public void setOprice(String oprice) {
        this.oprice = oprice;
    }

    public String getYuan_id() {
        return yuan_id;
    }

    public void setYuan_id(String yuan_id) {
        this.yuan_id = yuan_id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIspush() {
        return ispush;
    }

    public void setIspush(String ispush) {
        this.ispush = ispush;
    }

    public String getUpper() {
        return upper;
    }

    public void setUpper(String upper) {
        this.upper = upper;
    }

    public String getSort_id() {
        return sort_id;
    }

    public void setSort_id(String sort_id) {
        this.sort_id = sort_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSort_num() {
        return sort_num;
    }

    public void setSort_num(String sort_num) {
        this.sort_num = sort_num;
    }
}
