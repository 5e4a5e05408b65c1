/*
 * One entry of the protect file JSON array, pairing a name and path with a url and an integer
 * hash.
 */
package com.welrovan.network.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProtectFileModel {

    /**
     * Boxed Integer: null when absent, and a JSON value outside the int range fails parsing.
     */
    @SerializedName("hash")
    @Expose
    private Integer hash;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("path")
    @Expose
    private String path;
    @SerializedName("url")
    @Expose
    private String url;

    public Integer getHash() {
        return hash;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }
}
