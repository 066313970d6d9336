package com.example.myzhibo.message;

import com.alibaba.fastjson.JSONObject;

/**
 * A present sent in the room: gift name, count, image and unit price.
 */
public class NTESPresentAttachment extends CustomAttachment {
    private final String name;
    private final int count;
    private final String image;
    private final Double price;

    public NTESPresentAttachment(String name, int count, String image, Double price) {
        super(CustomAttachParser.TYPE_PRESENT);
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
        return price == null ? 0 : price;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("name", name);
        data.put("count", count);
        data.put("image", image);
        data.put("price", price);
        return data;
    }
}
