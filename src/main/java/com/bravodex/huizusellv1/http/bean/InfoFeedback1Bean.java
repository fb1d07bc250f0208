/*
 * Wraps one content string. The field has package access, so code in the same package can bypass
 * the accessors.
 */
package com.bravodex.huizusellv1.http.bean;

public class InfoFeedback1Bean {

    String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
