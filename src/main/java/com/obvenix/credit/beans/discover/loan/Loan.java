/*
 * Holds one loan product as a serializable bean with plain getters and setters: the page to apply
 * at, an icon, a title, tags, a sort position and a rating. Every field starts null and is set one
 * at a time, so readers must allow for any of them being absent.
 */
package com.obvenix.credit.beans.discover.loan;

import java.io.Serializable;
import java.util.List;

public class Loan implements Serializable {
    /**
     * applyUrl (string, optional): H5申请地址 ,
     * iconUrl (string, optional): 贷款产品图标 ,
     * order (integer, optional): 排序 ,
     * stars (integer, optional): 评级 ,
     * tags (Array[string], optional): 标签 ,
     * title (string, optional): 贷款产品名称
     **/

    private static final long serialVersionUID = -88387902290369962L;
    private String applyUrl;
    private String iconUrl;
    /**
     * Boxed Integer rather than int, so a missing order stays null instead of reading as 0;
     * callers that unbox it must check for null first.
     */
    private Integer order;
    private Integer stars;
    /**
     * setTags stores and getTags returns the same list reference, so changes made through either
     * side show up in this bean.
     */
    private List<String> tags;
    private String title;

    public String getApplyUrl() {
        return applyUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Integer getOrder() {
        return order;
    }

    public Integer getStars() {
        return stars;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public void setApplyUrl(String applyUrl) {
        this.applyUrl = applyUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public void setStars(Integer stars) {
        this.stars = stars;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
