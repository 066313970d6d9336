package com.example.myzhibo.bean;

import java.io.Serializable;

/**
 * What the anchor's live room publishes to: the push address.
 */
public class PublishParam implements Serializable {
    public String pushUrl;
}
