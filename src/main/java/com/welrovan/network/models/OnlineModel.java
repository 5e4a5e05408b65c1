/*
 * One entry of the monitoring JSON array, with Gson mapping id, max, min, name and tag to
 * read-only getters.
 */
package com.welrovan.network.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OnlineModel {

    /**
     * Numbers are boxed Integers, so a missing key reads as null, not 0.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("max")
    @Expose
    private Integer max;
    @SerializedName("min")
    @Expose
    private Integer min;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("tag")
    @Expose
    private String tag;

    public Integer getId() {
        return id;
    }

    public Integer getMax() {
        return max;
    }

    public Integer getMin() {
        return min;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }
}
