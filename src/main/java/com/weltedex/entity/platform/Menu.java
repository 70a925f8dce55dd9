/*
 * Mutable bean for a menu entry: a PId, a name, img and url strings, an Integer menuIndex and a
 * level string, each stored as given.
 */
package com.weltedex.entity.platform;

import com.weltedex.common.framework.domain.TrackableEntity;

public class Menu extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    /**
     * With two leading capitals, JavaBeans introspection names this property PId rather than pId,
     * so property-name mappings must match that spelling.
     */
    private String PId;
    private String name;
    private String img;
    private String url;
    /**
     * Boxed, so an unset index stays null; unboxing it to int throws NullPointerException.
     */
    private Integer menuIndex;
    private String level;

    public String getPId() {
        return PId;
    }

    public void setPId(String PId) {
        this.PId = PId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public Integer getMenuIndex() {
        return menuIndex;
    }

    public void setMenuIndex(Integer menuIndex) {
        this.menuIndex = menuIndex;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
