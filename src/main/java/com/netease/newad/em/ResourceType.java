/*
 * Maps resource codes 0, 1 and 2 to image, video and GIF constants, and any other code to NONE.
 */
package com.netease.newad.em;

public enum ResourceType {
    IMAGE(0),
    VIDEO(1),
    GIF(2),
    NONE();

    private int type;

    /**
     * NONE takes this constructor, so its type stays 0, the same code as IMAGE; getResourceType(0)
     * therefore returns IMAGE, not NONE.
     */
    private ResourceType() {
    }
    
    private ResourceType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static ResourceType getResourceType(int type) {
        switch (type){
            case 0:
                return IMAGE;
            case 1:
                return VIDEO;
            case 2:
                return GIF;
            default:
                return NONE;
        }
    }
}
