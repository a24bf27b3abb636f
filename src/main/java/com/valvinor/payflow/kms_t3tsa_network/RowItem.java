package com.valvinor.payflow.kms_t3tsa_network;

/**
 * One row of the main menu: an image, a title and a description.
 */
public class RowItem {
    private Integer imageId;
    private String title;
    private String desc;

    public RowItem(Integer imageId, String title, String desc) {
        this.imageId = imageId;
        this.title = title;
        this.desc = desc;
    }

    public Integer getImageId() {
        return imageId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return title + "\n" + desc;
    }
}
