/*
 * Holds the launcher configuration parsed by Gson, mapping each snake_case JSON key named in
 * SerializedName to a camelCase field read through its getter. There are no setters, so values
 * come only from deserialization. A key missing from the JSON leaves its field null, including the
 * boxed versionLauncher.
 */
package com.welrovan.network.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigModel {

    /**
     * Expose only matters when Gson is built with excludeFieldsWithoutExposeAnnotation; every
     * field here carries it, so each key is read either way.
     */
    @SerializedName("donate_url")
    @Expose
    private String donateUrl;
    @SerializedName("url_check_file")
    @Expose
    private String urlCheckFile;
    @SerializedName("url_data")
    @Expose
    private String urlData;
    /**
     * The S1 and S2 suffixes match the JSON keys url_full_S1 and url_full_S2 exactly, and key
     * matching is case-sensitive.
     */
    @SerializedName("url_full_S1")
    @Expose
    private String urlFullS1;
    @SerializedName("url_full_S2")
    @Expose
    private String urlFullS2;
    @SerializedName("url_launcher")
    @Expose
    private String urlLauncher;
    @SerializedName("url_lite_adreno")
    @Expose
    private String urlLiteAdreno;
    @SerializedName("url_lite_mali")
    @Expose
    private String urlLiteMali;
    @SerializedName("url_lite_powervr")
    @Expose
    private String urlLitePowerVr;
    @SerializedName("url_radio")
    @Expose
    private String urlRadio;
    @SerializedName("url_update")
    @Expose
    private String urlUpdate;
    /**
     * Boxed, so an absent version_launcher yields null rather than 0 and callers that unbox it
     * must check first.
     */
    @SerializedName("version_launcher")
    @Expose
    private Integer versionLauncher;
    @SerializedName("vk_technical_url")
    @Expose
    private String vkTechnicalUrl;
    @SerializedName("vk_url")
    @Expose
    private String vkUrl;

    public String getDonateUrl() {
        return donateUrl;
    }

    public String getUrlCheckFile() {
        return urlCheckFile;
    }

    public String getUrlData() {
        return urlData;
    }

    public String getUrlFullS1() {
        return urlFullS1;
    }

    public String getUrlFullS2() {
        return urlFullS2;
    }

    public String getUrlLauncher() {
        return urlLauncher;
    }

    public String getUrlLiteAdreno() {
        return urlLiteAdreno;
    }

    public String getUrlLiteMali() {
        return urlLiteMali;
    }

    public String getUrlLitePowerVr() {
        return urlLitePowerVr;
    }

    public String getUrlRadio() {
        return urlRadio;
    }

    public String getUrlUpdate() {
        return urlUpdate;
    }

    /**
     * Returns null when the key was missing; unboxing that to int throws a NullPointerException.
     */
    public Integer getVersionLauncher() {
        return versionLauncher;
    }

    public String getVkTechnicalUrl() {
        return vkTechnicalUrl;
    }

    public String getVkUrl() {
        return vkUrl;
    }
}
