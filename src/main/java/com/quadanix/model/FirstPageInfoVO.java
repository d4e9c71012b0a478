/*
 * Home page entry holding an image URL, a target url, a title and the isVoucher string. It has an
 * empty constructor and a full constructor whose arguments follow the field order, and toString
 * prints all four fields.
 */
package com.quadanix.model;

public class FirstPageInfoVO {
    public String imgUrl;
    public String url;
    public String title;
    public String isVoucher;
    public FirstPageInfoVO(String imgUrl, String url, String title, String isVoucher) {
        super();
        this.imgUrl = imgUrl;
        this.url = url;
        this.title = title;
        this.isVoucher = isVoucher;
    }
    public FirstPageInfoVO() {
        super();
    }
    
    @Override
    public String toString() {
        return "FirstPageInfoVO [imgUrl=" + imgUrl + ", url=" + url + ", title=" + title + ", isVoucher=" + isVoucher
                + "]";
    }
    
}
