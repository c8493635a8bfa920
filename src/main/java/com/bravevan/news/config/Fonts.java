/*
 * Groups one FontStyle per place text appears: navigation bar, three menu title levels,
 * notifications, index and article title, byline and body, ad news button, and breaking news.
 */
package com.bravevan.news.config;

public class Fonts {
    public FontStyle navBar;
    public FontStyle menuTitleLevelFirst;

    public FontStyle menuTitleLevelZero;

    public FontStyle menuTitleLevelSecond;

    public FontStyle notification;

    public FontStyle indexArticleTitle;

    public FontStyle indexArticleByline;

    public FontStyle indexArticleBody;

    public FontStyle articleArticleTitle;

    public FontStyle articleArticleByline;

    public FontStyle articleArticleBody;

    public FontStyle adNewsButton;

    public FontStyle breakingNewsTitle;

    public FontStyle breakingNewsOther;

}
