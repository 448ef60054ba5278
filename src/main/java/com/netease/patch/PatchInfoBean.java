/*
 * A Serializable value object describing one patch by key, name, checksum and download URL.
 * Equality needs both checksum and key to match, and the hash uses the checksum alone.
 */
package com.netease.patch;

import java.io.Serializable;

/**
 * 补丁信息存储类
 */

public class PatchInfoBean implements Serializable {

    private String patchKey;

    private String name;

    private String checksum;

    private String patchUrl;

    public PatchInfoBean() {
    }

    public PatchInfoBean(String patchKey, String name, String checksum, String patchUrl) {
        this.patchKey = patchKey;
        this.name = name;
        this.checksum = checksum;
        this.patchUrl = patchUrl;
    }

    public String getPatchKey() {
        return patchKey;
    }

    public void setPatchKey(String patchKey) {
        this.patchKey = patchKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public void setPatchUrl(String patchUrl) {
        this.patchUrl = patchUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || o.getClass() != this.getClass()) {
            return false;
        }
        PatchInfoBean patchInfo = (PatchInfoBean) o;
        // A bean whose checksum or patchKey is null equals no other bean, not even one with
        // identical null fields, and only equals itself by the identity check.
        return checksum != null && checksum.equals(patchInfo.getChecksum()) && patchKey !=
                null && patchKey.equals(patchInfo.getPatchKey());
    }

    @Override
    public int hashCode() {
        // Equal beans always share a non-null checksum, so hashing on it alone is consistent with
        // `equals`. A null or empty checksum hashes to 0.
        return checksum != null && !"".equals(checksum) ? checksum.hashCode() : 0;
    }
}
