/*
 * Plain holder for one expression: its id, name, static image URL and animation URL, all strings
 * with no validation. EmojiRepository hands lists of these to callers. The snake_case accessor
 * names mirror the field names, and every field stays null until assigned.
 */
package com.sysanex.xsjyy.data.emoji;

/**
 * 表情
 */
public class Expression {

    private String animation_url;
    private String expression_id;
    private String expression_name;
    private String expression_url;

    public String getAnimation_url() {
        return animation_url;
    }

    public String getExpression_id() {
        return expression_id;
    }

    public String getExpression_name() {
        return expression_name;
    }

    public String getExpression_url() {
        return expression_url;
    }

    public void setAnimation_url(String animation_url) {
        this.animation_url = animation_url;
    }

    public void setExpression_id(String expression_id) {
        this.expression_id = expression_id;
    }

    public void setExpression_name(String expression_name) {
        this.expression_name = expression_name;
    }

    public void setExpression_url(String expression_url) {
        this.expression_url = expression_url;
    }
}
