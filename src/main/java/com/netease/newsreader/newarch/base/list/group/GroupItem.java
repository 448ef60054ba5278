/*
 * Holds one group's header, data and optional footer as public fields; it is the input unit that
 * GroupBeanUtils.flattenGroups consumes.
 */
package com.netease.newsreader.newarch.base.list.group;

import android.support.annotation.NonNull;

public class GroupItem<Header, Data, Footer> {

    public Header header;

    public Data data;

    public Footer footer;

    public GroupItem(@NonNull Header header, @NonNull Data data, Footer footer) {
        this.header = header;
        this.data = data;
        this.footer = footer;
    }

    /**
     * Compares header and data with equals, so both must be non-null on this instance. A footer
     * may be null on either side. Two items are equal only when all three parts match.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof GroupItem)) {
            return false;
        }

        GroupItem other;
        try {
            other = (GroupItem) o;
        } catch (ClassCastException e) {
            return false;
        }
        if (!this.header.equals(other.header) || !this.data.equals(other.data)
                || (this.footer == null ? other.footer != null : !this.footer.equals(other.footer))) {
            return false;
        }
        return true;
    }

    /**
     * Combines the three parts with the 17/31 scheme, a null footer contributing 0, so items that
     * are equal also hash alike.
     */
    @Override
    public int hashCode() {
        int res = 17;
        res = 31 * res + header.hashCode();
        res = 31 * res + data.hashCode();
        res = 31 * res + (footer == null ? 0 : footer.hashCode());
        return res;
    }
}
