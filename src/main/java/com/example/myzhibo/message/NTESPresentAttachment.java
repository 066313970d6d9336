/*
 * Carries a gift's name, count, image and price; data() writes the four keys CustomAttachParser
 * reads, where name, count and price are required and a missing image reads back as an empty
 * string.
 */
package com.example.myzhibo.message;

import org.json.JSONException;
import org.json.JSONObject;

/** A gift sent in a room. */
public class NTESPresentAttachment extends CustomAttachment {
    public String name;
    public int count;
    public String image;
    public double price;

    /**
     * The Double is unboxed into price, so it must not be null.
     */
    public NTESPresentAttachment(String name, int count, String image, Double price) {
        super(CustomAttachParser.PRESENT);
        this.name = name;
        this.count = count;
        this.image = image;
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getImage() {
        return image;
    }

    public double getPrice() {
        return price;
    }

    @Override
    public JSONObject data() throws JSONException {
        return new JSONObject().put("name", name).put("count", count).put("image", image).put("price", price);
    }
}
