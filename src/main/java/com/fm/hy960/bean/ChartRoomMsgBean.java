/*
 * Holds one room record as deserialized from JSON: its topic, status, owner and room ids, category
 * ids, scheduled time, cover image, push address and a list of category records. Unlike most beans
 * in this package it does not extend BaseBean and uses no @JSONField annotations. Every field is
 * named exactly like its JSON key, including the snake_case ones and the camelCase liveClass. All
 * values, ids included, are held as Strings, so any numeric comparison needs explicit parsing by
 * the caller.
 */
package com.fm.hy960.bean;

import java.util.List;

public class ChartRoomMsgBean {

    /**
     * id : 1
     * topic : 西单电子街
     * status : stop
     * user_id : 1
     * room_id : 1
     * name :
     * class_id : 11,22
     * appoint_time : 2018-09-04 16:21:10
     * image : {"id":127,"url":"","small_url":"","hold_url":""}
     * liveClass : [{"image":"","name":"房产","id":2,"parent_id":0,"type":"tab","show_type":"hide","image_hold":""},{"image":"","name":"三农","id":3,"parent_id":0,"type":"tab","show_type":"hide","image_hold":""}]
     * push_url :
     */

    private String id;
    private String topic;
    /**
     * status holds the raw string from the payload (the sample shows "stop"), and no set of
     * allowed values is enforced here.
     */
    private String status;
    private String user_id;
    private String room_id;
    private String name;
    /**
     * class_id can hold several ids joined by commas, as in the sample "11,22". It stays one
     * String and is not split here, so callers must split on ',' themselves.
     */
    private String class_id;
    private String appoint_time;
    /**
     * This field uses ImageBean, not the BaseImageBean used by the other beans in this package.
     */
    private ImageBean image;
    private String push_url;
    private List<LiveClassBean> liveClass;

    public String getAppoint_time() {
        return appoint_time;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getId() {
        return id;
    }

    public ImageBean getImage() {
        return image;
    }

    public List<LiveClassBean> getLiveClass() {
        return liveClass;
    }

    public String getName() {
        return name;
    }

    public String getPush_url() {
        return push_url;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getStatus() {
        return status;
    }

    public String getTopic() {
        return topic;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAppoint_time(String appoint_time) {
        this.appoint_time = appoint_time;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(ImageBean image) {
        this.image = image;
    }

    public void setLiveClass(List<LiveClassBean> liveClass) {
        this.liveClass = liveClass;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPush_url(String push_url) {
        this.push_url = push_url;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Nested class for each element of liveClass. Because it is static, fastjson can create it
     * without an outer ChartRoomMsgBean instance. All its fields are Strings named after their
     * JSON keys, including id and parent_id.
     */
    public static class LiveClassBean {
        /**
         * image :
         * name : 房产
         * id : 2
         * parent_id : 0
         * type : tab
         * show_type : hide
         * image_hold :
         */

        private String image;
        private String name;
        private String id;
        /**
         * parent_id refers to another category by id, and both sample entries carry "0" here.
         */
        private String parent_id;
        private String type;
        private String show_type;
        private String image_hold;

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getImage_hold() {
            return image_hold;
        }

        public String getName() {
            return name;
        }

        public String getParent_id() {
            return parent_id;
        }

        public String getShow_type() {
            return show_type;
        }

        public String getType() {
            return type;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setImage_hold(String image_hold) {
            this.image_hold = image_hold;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public void setShow_type(String show_type) {
            this.show_type = show_type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
