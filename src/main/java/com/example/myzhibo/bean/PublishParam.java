/*
 * Serializable, so the push address can be carried in an Intent or Bundle.
 */
package com.example.myzhibo.bean;

import java.io.Serializable;

/** What the anchor's room needs to push its stream. */
public class PublishParam implements Serializable {
    public String pushUrl;
}
