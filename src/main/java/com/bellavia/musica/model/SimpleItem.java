/*
 * Id and text pair; only the text can be read back after it is set.
 */
package com.bellavia.musica.model;

public class SimpleItem {
    private int id;
    private String text;

    public String getText() {
        return text;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }
}
