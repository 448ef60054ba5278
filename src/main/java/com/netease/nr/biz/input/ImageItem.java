/*
 * Holds one picked picture's state: file path, url, list position and selection order. Equality
 * and hash rest on path alone, so items with the same path match in lists and sets whatever their
 * index or position.
 */
package com.netease.nr.biz.input;

public class ImageItem {

    private int selectedIndex;
    private int position;
    private String path;
    private String url;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Returns a new object with the same four values, so later setter calls on either one leave
     * the other unchanged.
     */
    public ImageItem copy() {
        ImageItem items = new ImageItem();
        items.setPath(this.path);
        items.setSelectedIndex(this.selectedIndex);
        items.setPosition(this.position);
        items.setUrl(this.url);
        return items;
    }

    @Override
    public int hashCode() {
        return path.hashCode() * 37;
    }

    @Override
    public boolean equals(Object o) {
        return !(o instanceof ImageItem) ? false : path.equals(((ImageItem) o).getPath());
    }
}
