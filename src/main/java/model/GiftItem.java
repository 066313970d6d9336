/*
 * An immutable value holding a gift's type, display name, count and icon resource id. Each is set
 * once in the constructor, read through getters and not checked.
 */
package model;

import com.example.myzhibo.bean.GiftType;

/** One built-in gift with how many are given. */
public class GiftItem {
    private final GiftType type;
    private final String name;
    private final int count;
    private final int iconResId;

    public GiftItem(GiftType type, String name, int count, int iconResId) {
        this.type = type;
        this.name = name;
        this.count = count;
        this.iconResId = iconResId;
    }

    public GiftType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public int getIconResId() {
        return iconResId;
    }
}
