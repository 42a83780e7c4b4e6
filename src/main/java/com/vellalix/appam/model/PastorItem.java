/*
 * Plain holder for one pastor. PastorListFragment fills it with setters from the JSON asset and
 * passes it whole in an intent to PastorDetailActivity. Serializable is what lets it travel as an
 * extra, and all its fields are Strings.
 */
package com.vellalix.appam.model;

import java.io.Serializable;

/**
 * One pastor, filled from assets/pastors.json. Serializable so PastorDetailActivity can receive
 * it as the intent extra "name". The descriptions are HTML.
 */
public class PastorItem implements Serializable {

    /**
     * Fixed, so the serialized form does not depend on a version computed from the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The fields are empty strings, not null, when the JSON lacks a key, since the loader uses
     * optString.
     */
    private String name;
    private String image;
    private String descriptionEnglish;
    private String descriptionTamil;

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the image uri, e.g. file:///android_asset/pastors/pastor_1.png
     */
    public String getImage() {
        return image;
    }

    /**
     * @param image the image uri to set
     */
    public void setImage(String image) {
        this.image = image;
    }

    /**
     * @return the English description (HTML)
     */
    public String getDescriptionEnglish() {
        return descriptionEnglish;
    }

    /**
     * @param descriptionEnglish the English description (HTML) to set
     */
    public void setDescriptionEnglish(String descriptionEnglish) {
        this.descriptionEnglish = descriptionEnglish;
    }

    /**
     * @return the Tamil description (HTML)
     */
    public String getDescriptionTamil() {
        return descriptionTamil;
    }

    /**
     * @param descriptionTamil the Tamil description (HTML) to set
     */
    public void setDescriptionTamil(String descriptionTamil) {
        this.descriptionTamil = descriptionTamil;
    }
}
