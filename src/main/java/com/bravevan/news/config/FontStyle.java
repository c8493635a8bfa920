/*
 * Holds one text style: font name, three sizes and colour, all as strings.
 */
package com.bravevan.news.config;

public class FontStyle {
    public String fontName;
    public String fontSize;
    public String fontSizeMedium;
    public String fontSizeLarge;

    public String fontColor;
}
