/*
 * A Serializable holder for two strings, an image value and an address, set by the constructor and
 * read or replaced through getters and setters.
 */
package com.netease.mint.platform.test;

import java.io.Serializable;

public class TestLiveInfo implements Serializable{
    /**
     * Package-private, so code in the same package can also read and write them directly.
     */
    String img,address;

    public TestLiveInfo(String img, String address) {
        this.img = img;
        this.address = address;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
