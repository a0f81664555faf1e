/*
 * Carries the version-check reply that ApkModel reads: the newest version number, whether the
 * update is forced, the release notes and the APK download address. It extends BaseResponse for
 * the shared response fields. ApkModel parses the version number as a float and passes the other
 * fields to the update dialog and the downloader.
 */
package com.brilarix.app.tps.http.returns;

import com.brilarix.app.tps.bean.BaseResponse;

/**
 * APP版本信息
 *
 */
public class VersionModel extends BaseResponse {

    private String newVersionNo;   //最新版本
    /**
     * ApkModel compares this only against "1", so "0", an empty string or any other value leaves
     * the update dialog cancelable.
     */
    private String updateType;     // 是否强制更新 0：不是强制更新， 1：强制更新
    /**
     * ApkModel does not read this flag; it decides whether to update by comparing the version
     * numbers itself.
     */
    private boolean isNewVersion;  // 是否有新版本
    private String updateContent; //更新内容
    private String updateUrl;     // APK地址

    public String getNewVersionNo() {
        return newVersionNo;
    }

    public void setNewVersionNo(String newVersionNo) {
        this.newVersionNo = newVersionNo;
    }

    public String getUpdateType() {
        return updateType;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    /**
     * The doubled "Is" follows from the field name: a boolean getter gets the prefix "is" added to
     * "isNewVersion".
     */
    public boolean isIsNewVersion() {
        return isNewVersion;
    }

    public void setIsNewVersion(boolean isNewVersion) {
        this.isNewVersion = isNewVersion;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }


    /**
     * Prints only the five fields declared here, not the inherited ones; text values are wrapped
     * in single quotes, and a null one prints as null.
     */
    @Override
    public String toString() {
        return "VersionModel{" +
                "newVersionNo='" + newVersionNo + '\'' +
                ", updateType='" + updateType + '\'' +
                ", isNewVersion=" + isNewVersion +
                ", updateContent='" + updateContent + '\'' +
                ", updateUrl='" + updateUrl + '\'' +
                '}';
    }
}
