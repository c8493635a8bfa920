/*
 * A font-size picker for article body text. After inflation it binds three size icons and a sample
 * text, reads the small, medium and large sizes from the article-body font style for phone or
 * tablet, and shows the saved preference. Tapping an icon resizes the sample and highlights that
 * icon through the enable*State methods. It then passes the matching preference key to the
 * listener given to setArticleFontChangeListener. When no font style is found, the sizes stay 0
 * and the initial highlight is skipped.
 */
package com.bravevan.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.AdvanceNewsApplication;
import com.bravevan.news.R;
import com.bravevan.news.config.FontStyle;
import com.bravevan.news.config.Fonts;

public class ArticleFontMenu extends LinearLayout {

	/**
	 * Receives one of the three ARTICLE_FONT_SIZE_PREFERENCE_KEY_* strings each time a size icon
	 * is tapped.
	 */
	public interface ArticleFontChangeListener {
		void onFontChange(String fontKey);
	}

	private ArticleFontChangeListener mFontChangeListener;
	private ImageView mSmallFont;
	private ImageView mMediumFont;
	private ImageView mBigFront;
	private TextView mSampleText;

	/**
	 * These are text sizes in the TextView default unit (sp), parsed from the font style; they
	 * remain 0 if getFontStyle returns null.
	 */
	private int smallSize;
	private int mediumSize;
	private int largeSize;

	public ArticleFontMenu(Context context) {
		super(context);
	}

	public ArticleFontMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ArticleFontMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mSmallFont = (ImageView) findViewById(R.id.font_small);
		mMediumFont = (ImageView) findViewById(R.id.font_medium);
		mBigFront = (ImageView) findViewById(R.id.font_big);
		mSampleText = (TextView) findViewById(R.id.font_sample);
		// All three icons share one listener, which tells them apart by view id.
		mSmallFont.setOnClickListener(changeFontListener);
		mMediumFont.setOnClickListener(changeFontListener);
		mBigFront.setOnClickListener(changeFontListener);
		FontStyle fontStyle = getFontStyle();
		if (fontStyle != null) {
			// The font style holds its sizes as strings, so each must be a plain integer for
			// parseInt.
			smallSize = Integer.parseInt(fontStyle.fontSize);
			mediumSize = Integer.parseInt(fontStyle.fontSizeMedium);
			largeSize  = Integer.parseInt(fontStyle.fontSizeLarge);

			initializeView();

		}
	}
	
	/**
	 * Chooses the phone or tablet font set by the application's form factor and returns its
	 * articleArticleBody style. It returns null when that font set is absent.
	 */
	public FontStyle getFontStyle() {
		FontStyle fontStyle = null;
	
		Fonts fontCustomisationDataClass = null;
		
		if (AdvanceNewsApplication.getInstance().isSmartPhone() == true) {
			fontCustomisationDataClass = AdvanceNews.getInstance().getPhoneFont();
		} else {
			fontCustomisationDataClass = AdvanceNews.getInstance().getTabletFont();
		}
	
		if (fontCustomisationDataClass != null) {
			fontStyle = fontCustomisationDataClass.articleArticleBody;
		}
		
		return fontStyle;
	}

	/**
	 * The stored preference key picks both the sample size and which icon shows its "_hit"
	 * drawable. A key matching none of the three leaves the icons unchanged and the sample at
	 * smallSize.
	 */
	public void initializeView() {
		int sampleSize = smallSize;
		String fontSize = AdvanceNews.getInstance().getFontPreference();
		if (fontSize.equals("ARTICLE_FONT_SIZE_PREFERENCE_KEY_SMALL")) {
			sampleSize = smallSize;
			enableSmallFontState();
		} else if (fontSize.equals("ARTICLE_FONT_SIZE_PREFERENCE_KEY_MEDIUM")) {
			sampleSize = mediumSize;
			enableMediumFontState();
		} else if (fontSize.equals("ARTICLE_FONT_SIZE_PREFERENCE_KEY_BIG")) {
			sampleSize = largeSize;
			enableBigFontState();
		}
		mSampleText.setTextSize(sampleSize);
	}

	/**
	 * Each enable*State method gives exactly one icon its highlighted drawable and resets the
	 * other two, so the last call decides the highlight.
	 */
	public void enableSmallFontState() {
		mSmallFont.setImageResource(R.drawable.ic_action_aa_small_hit);
		mMediumFont.setImageResource(R.drawable.ic_action_aa_medium);
		mBigFront.setImageResource(R.drawable.ic_action_aa);
	}

	public void enableMediumFontState() {
		mSmallFont.setImageResource(R.drawable.ic_action_aa_small);
		mMediumFont.setImageResource(R.drawable.ic_action_aa_medium_hit);
		mBigFront.setImageResource(R.drawable.ic_action_aa);
	}

	public void enableBigFontState() {
		mSmallFont.setImageResource(R.drawable.ic_action_aa_small);
		mMediumFont.setImageResource(R.drawable.ic_action_aa_medium);
		mBigFront.setImageResource(R.drawable.ic_action_aa_hit);
	}

	public void setArticleFontChangeListener(
			ArticleFontChangeListener changeListener) {

		mFontChangeListener = changeListener;
	}

	/**
	 * Handles a live tap the same way initializeView handles the stored key: resize the sample,
	 * highlight the icon, then report the key. For example, tapping font_medium sets the sample to
	 * mediumSize and sends ARTICLE_FONT_SIZE_PREFERENCE_KEY_MEDIUM.
	 */
	private OnClickListener changeFontListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == mSmallFont.getId()) {
				mSampleText.setTextSize(smallSize);
				enableSmallFontState();
				mFontChangeListener
						.onFontChange("ARTICLE_FONT_SIZE_PREFERENCE_KEY_SMALL");
			} else if (v.getId() == mMediumFont.getId()) {
				mSampleText.setTextSize(mediumSize);
				enableMediumFontState();
				mFontChangeListener
						.onFontChange("ARTICLE_FONT_SIZE_PREFERENCE_KEY_MEDIUM");
			} else if (v.getId() == mBigFront.getId()) {
				mSampleText.setTextSize(largeSize);
				enableBigFontState();
				mFontChangeListener
						.onFontChange("ARTICLE_FONT_SIZE_PREFERENCE_KEY_BIG");
			}
		}
	};
}
