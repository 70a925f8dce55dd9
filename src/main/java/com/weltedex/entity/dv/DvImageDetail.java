/*
 * Describes one image entry on top of TrackableEntity: name, code, categoryId, a thumbnailUrl,
 * isCommon and isShow flags, and an optionJson text.
 */
package com.weltedex.entity.dv;

import com.weltedex.common.framework.domain.TrackableEntity;

public class DvImageDetail extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String code;
    private String categoryId;
    /**
     * thumbnailUrl is any String; no URL format is checked.
     */
    private String thumbnailUrl;
    /**
     * isCommon and isShow are Strings, not booleans, so any value, including null, is accepted and
     * readers compare text.
     */
    private String isCommon;
    private String isShow;
    /**
     * optionJson is kept as raw text and never parsed here, so malformed JSON is stored without
     * error.
     */
    private String optionJson;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getIsCommon() {
        return isCommon;
    }

    public void setIsCommon(String isCommon) {
        this.isCommon = isCommon;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getOptionJson() {
        return optionJson;
    }

    public void setOptionJson(String optionJson) {
        this.optionJson = optionJson;
    }
}
