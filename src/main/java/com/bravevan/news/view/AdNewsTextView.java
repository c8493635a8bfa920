/*
 * A TextView whose size, colour and typeface come from a FontStyle chosen by a styled integer
 * attribute. On construction, initializeTextView reads that attribute and picks the phone or
 * tablet Fonts set from AdvanceNews. It then maps the integer to one of fourteen named styles and
 * applies it through setFontStyle. getFontTypeFace resolves font names to bundled asset paths. A
 * missing style, an unknown font name or a malformed colour leaves that property unchanged.
 * setTextAlpha separately dims text for items marked as read.
 */
package com.bravevan.news.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.AdvanceNewsApplication;
import com.bravevan.news.R;
import com.bravevan.news.config.FontStyle;
import com.bravevan.news.config.Fonts;

public class AdNewsTextView extends TextView {

    public AdNewsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeTextView(context, attrs);
    }

    public void initializeTextView(Context context, AttributeSet attrs) {

        // Without a theme or XML attributes there is nothing to read, so the view keeps its
        // default styling.
        if (context.getTheme() == null || attrs == null) return;

        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.AdvanceNewFonts,0,0);
        try {
            // Index 0 is the first attribute of the AdvanceNewFonts styleable. When the attribute
            // is absent, the default 0 selects the notification style.
            int style = arr.getInteger(0, 0);
            Fonts fonts = getDefinedFont();

            if (fonts != null) {
                FontStyle fontStyle = getFontStyle(fonts, style);
                if (fontStyle != null) setFontStyle(fontStyle);
            }
        } finally {
            // The TypedArray is recycled in finally, so it is returned even if applying a font
            // value throws.
            arr.recycle();
        }
    }

    public void setFontStyle(FontStyle font) {

        // fontSize must be an integer string. setTextSize(float) treats the value as scaled
        // pixels, so "16" gives 16sp.
        setTextSize(Integer.parseInt(font.fontSize));

        // color is given as "r,g,b"
        String[] color = font.fontColor.split(",");
        // A colour such as "255,0,0" splits into three parts and becomes opaque red. Any other
        // number of parts keeps the current colour.
        if (color.length == 3) {
            int r = Integer.parseInt(color[0]);
            int g = Integer.parseInt(color[1]);
            int b = Integer.parseInt(color[2]);
            setTextColor(Color.rgb(r, g, b));
        }
        String font_path = getFontTypeFace(font.fontName);
        // An unknown font name yields no path, and the current typeface is kept.
        if (font_path != null) {
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
                    font_path);
            setTypeface(tf);
        }
    }

    public void setTextAlpha(boolean isRead) {

        // Read items are shown at half opacity; unread items are fully opaque.
        if (isRead) setAlpha(0.5f);
        else setAlpha( 1.0f);
    }

    // maps a font name to its asset path
    public static String getFontTypeFace(String fontName) {

        // Matching is exact and case-sensitive. A null or unlisted name returns null.
        if (fontName == null) return null;

        String fontPath = null;
		if (fontName.equals("TabletGothic-Light")) {
			fontPath = "fonts/TabletGothic-Light.ttf";
		} else if (fontName.equals("TabletGothicCondensed-Bold")) {
			fontPath = "fonts/TabletGothicCondensed-Bold.ttf";
		} else if (fontName.equals("TabletGothicCondensed-Regular")) {
			fontPath = "fonts/TabletGothicCondensed-Regular.ttf";
		} else if (fontName.equals("TisaOffc")) {
			fontPath = "fonts/TisaOffc.ttf";
		} else if (fontName.equals("TisaScOffc")) {
			fontPath = "fonts/TisaScOffc.ttf";
		} else if (fontName.equals("TisaOffc-Bold")) {
			fontPath = "fonts/TisaOffc-Bold.ttf";
		} else if (fontName.equals("TisaOffc-Italic")) {
			fontPath = "fonts/TisaOffc-Italic.ttf";
		} else if (fontName.equals("TisaScOffc-Bold")) {
			fontPath = "fonts/TisaScOffc-Bold.ttf";
		} else if (fontName.equals("TisaScOffc-Italic")) {
			fontPath = "fonts/TisaScOffc-Italic.ttf";
		}
        return fontPath;
    }

    public Fonts getDefinedFont() {
        AdvanceNewsApplication  app= AdvanceNewsApplication.getInstance();
        Fonts fonts = null;
        // The device type decides which of the two configured font sets applies.
        if (app.isSmartPhone()) {
            fonts = AdvanceNews.getInstance().getPhoneFont();
        }else {
            fonts = AdvanceNews.getInstance().getTabletFont();
        }
        return fonts;
    }

    public FontStyle getFontStyle(Fonts fonts, int style) {
        FontStyle fontStyle = null;
        // Values 0 to 13 select a style. Any other value, or a style field that is null, returns
        // null, and then initializeTextView applies nothing.
        switch (style) {
            case 0:
                fontStyle = fonts.notification;
                break;

            case 1:
                fontStyle = fonts.articleArticleBody;
                break;

            case 2:
                fontStyle = fonts.articleArticleByline;
                break;

            case 3:
                fontStyle = fonts.articleArticleTitle;
                break;

            case 4:
                fontStyle = fonts.breakingNewsOther;
                break;

            case 5:
                fontStyle = fonts.breakingNewsTitle;
                break;

            case 6:
                fontStyle = fonts.indexArticleBody;
                break;

            case 7:
                fontStyle = fonts.indexArticleByline;
                break;

            case 8:
                fontStyle = fonts.indexArticleTitle;
                break;

            case 9:
                fontStyle = fonts.menuTitleLevelZero;
                break;

            case 10:
                fontStyle = fonts.menuTitleLevelFirst;
                break;

            case 11:
                fontStyle = fonts.menuTitleLevelSecond;
                break;

            case 12:
                fontStyle = fonts.navBar;
                break;

            case 13:
                fontStyle = fonts.adNewsButton;
                break;

            default:
                break;
        }
        return fontStyle;
    }
}
