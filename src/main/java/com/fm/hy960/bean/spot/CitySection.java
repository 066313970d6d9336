/*
 * A row for the city list that is either a header or an entry, depending on the flag passed to the
 * constructor.
 */
package com.fm.hy960.bean.spot;

import android.text.TextUtils;

import app.chat.list.ListItemBase;

public class CitySection extends ListItemBase {
    private String text;
    private boolean isKey;

    public CitySection(String text, boolean isKey) {
        this.text = text;
        this.isKey = isKey;
    }


    /**
     * Equality uses only the text, and TextUtils.equals treats two null texts as equal. The header
     * flag is ignored, so a header and an entry with the same text compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CitySection)) {
            return false;
        }
        CitySection citySection = (CitySection) obj;

        return TextUtils.equals(text, citySection.text);
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean isHeader() {
        return isKey;
    }

    public void setText(String text) {
        this.text = text;
    }
}
