package com.lanmerix.soft.slivercrest.webmain.model;

/**
 * One button: a string resource id for its title and a mipmap id for its image.
 */
public class ButtonItem {
    private int titleId;
    private int imgId;

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }
}
