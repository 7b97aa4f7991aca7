/*
 * Immutable pair of a title and a text, held in public final fields for one list row.
 */
package com.telnovel.myapplication.Listener;

/**
 * 列表的一行：标题和文字。
 */
public class RowModel {
    public final String title;
    public final String text;

    public RowModel(String title, String text) {
        this.title = title;
        this.text = text;
    }
}
