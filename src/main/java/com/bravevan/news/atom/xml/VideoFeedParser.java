/*
 * Adapts the Atom feed parser to a video feed: it supplies its own date format and feed type,
 * copies three identifiers from the BC_URI namespace onto the current entry, and handles Media RSS
 * category and thumbnail elements. Every listener writes to feed.currentAtomEntry(), so an entry
 * must already exist when these child elements are reached.
 */
package com.bravevan.news.atom.xml;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;
import android.util.Log;

import com.bravevan.news.atom.db.AtomEntry;
import com.bravevan.news.atom.db.MediaContent;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

public class VideoFeedParser extends AtomFeedParser {
  protected static final String BC_URI = "http://www.brightcove.tv/link";
  private static final String TAG = VideoFeedParser.class.getSimpleName();
  
  @Override
  protected SimpleDateFormat createDateFormat() {
    // Dates use the day-name, day, month-name, year, time and numeric zone layout, not the base
    // parser's format. The names are English whatever the device's language.
    return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
  }

  @Override
  protected Integer getFeedType() {
    return AtomEntry.FEED_TYPE_VIDEO;
  }


  @Override
  protected void addEntryPropertyRules(final ParsedAtomFeed feed, final Element entry)
  {
    // Each action stores the element's text on the current entry; if the element repeats, the
    // later text replaces the earlier one.
    addChildWithTextAction(new StringAction() {
      public void execute(String lineupId) {
        AtomEntry atomEntry = feed.currentAtomEntry();
        atomEntry.bcLineupId = lineupId;
      }
    }, entry, BC_URI, "lineupid");
    
    addChildWithTextAction(new StringAction() {
      public void execute(String titleId) {
        AtomEntry atomEntry = feed.currentAtomEntry();
        atomEntry.bcTitleId = titleId;
      }
    }, entry, BC_URI, "titleid");
    
    addChildWithTextAction(new StringAction() {
      public void execute(String accountId) {
        AtomEntry atomEntry = feed.currentAtomEntry();
        atomEntry.bcAccountId = accountId;
      }
    }, entry, BC_URI, "accountid");

    super.addEntryPropertyRules(feed, entry);
  }
  
  @Override
  protected void addMediaContentRules(final ParsedAtomFeed feed, final Element entry) {
    super.addMediaContentRules(feed, entry);
    // The category text goes only to video media items already on the current entry, so video
    // content that appears after the category element is left without one.
    Element categoryElement = entry.getChild("http://search.yahoo.com/mrss/", "category");
    categoryElement.setEndTextElementListener(new EndTextElementListener() {
      @Override
      public void end(String body) {
        ParsedAtomEntry atomEntry = feed.currentAtomEntry();
        List<MediaContent> mediaContents = atomEntry.getMediaContents();
        for (MediaContent content : mediaContents) {
          if(content.getMedium().equals("video")) {
            content.category = body;
          }
        }
      }
    });
  }
  
  
  @Override
  protected void addThumbnailContentRules(final ParsedAtomFeed feed, final Element entry) {
    // The base thumbnail rule is replaced, not extended, because super is not called here; each
    // thumbnail element adds a new media item.
    Element child = entry.getChild("http://search.yahoo.com/mrss/", "thumbnail");
    child.setStartElementListener(new StartElementListener() {
      public void start(Attributes attributes) {
        ParsedAtomEntry atomEntry = feed.currentAtomEntry();
        MediaContent mediaContent = atomEntry.newMediaContent();
        mediaContent.medium = "thumbnail";
        mediaContent.url = attributes.getValue("url");
        String width = attributes.getValue("width");
        // A missing or non-numeric size leaves the field as it was and only logs a warning; for
        // example, width "120px" is logged and skipped.
        if (width != null) {
          try {
            mediaContent.width = Integer.parseInt(width);
          } catch (final NumberFormatException e) {
            Log.w(TAG, "Failed to parse media width - " + width);
          }
        }
        String height = attributes.getValue("height");
        if (height != null) {
          try {
            mediaContent.height = Integer.parseInt(height);
          } catch (final NumberFormatException e) {
            Log.w(TAG, "Failed to parse media height - " + height);
          }
        }
        
        // Each thumbnail overwrites thumbnailUrl, so the entry keeps the last one seen, and a
        // thumbnail without a url attribute sets it to null.
        atomEntry.thumbnailUrl =  mediaContent.url;

      }
    });
  }
}
