/*
 * Turns an RSS document (rss, channel, item) into a ParsedAtomFeed using Android SAX element
 * listeners. parse attaches listeners to the element tree, then streams the input from the
 * FeedDataProvider through Xml.parse. Each item start creates an entry stamped with the provider's
 * section, region, blog and featured values, and each child listener then writes into
 * feed.currentAtomEntry(). Elements in the media namespace add MediaContent records or a thumbnail
 * URL to that same current entry. Subclasses supply getFeedType; without a provider set by
 * setFeedDataProvider, every getter yields null or false.
 */
package com.bravevan.news.atom.xml;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.sax.TextElementListener;
import android.text.Html;
import android.util.Log;
import android.util.Xml;

import com.bravevan.news.atom.db.AtomEntry;
import com.bravevan.news.atom.db.AtomFeed;
import com.bravevan.news.atom.db.MediaContent;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xml.sax.Attributes;

public abstract class AtomFeedParser {
    private static final String TAG = "AtomFeedParser";

    /**
     * Listeners fire only during Xml.parse, so every rule must be attached before that call. The
     * page number is copied onto each entry created in this run. Any parse or I/O failure is
     * rethrown wrapped in a RuntimeException, and the partly filled feed is not returned.
     */
    public AtomFeed parse(final int page) {

        // Built once per parser and reused by later parses; addChildWithDateAction parses pubDate
        // with it.
        if(format == null) {
            format = createDateFormat();
        }

       final ParsedAtomFeed feed = new ParsedAtomFeed();
       feed.identifier = getFeedId();
       feed.isFeatured = getIsFeatured();
       feed.page = page;

       RootElement root = new RootElement("rss");
       Element channel = root.getChild("channel");
       addFeedPropertyRules(feed, channel);
       Element entry = channel.getChild("item");
       // SAX reports an item's start before any of its children end, so currentAtomEntry() already
       // points at the new entry when title, link and the other child texts arrive.
       entry.setStartElementListener(new StartElementListener() {
         public void start(Attributes attributes) {
           startNewAtomEntry(feed);
         }
       });
       addEntryPropertyRules(feed, entry);
       try {
         Xml.parse(getInputStream(), Xml.Encoding.UTF_8, root.getContentHandler());
       } catch (Exception e) {
         throw new RuntimeException(e);
       }
       return feed;
    }

    /**
     * Null until the first parse, which creates it through createDateFormat.
     */
    protected SimpleDateFormat format;

    /**
     * Provides us with information specific to this feed.
     */
    protected FeedDataProvider mDataProvider;

    /**
     * Override this to specify the format of dates specific to your feed.
     */
    protected SimpleDateFormat createDateFormat() {
    	// Feed dates carry English day and month names whatever the device's language.
    	return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
    }

    /**
     * Set the data provider for this feed parser.
     */
    public void setFeedDataProvider(FeedDataProvider dataProvider) {
        mDataProvider = dataProvider;
    }

    protected FeedDataProvider getFeedDataProvider() {
        return mDataProvider;
    }

    /**
     * The value written into feedType of every entry this parser creates.
     */
    protected abstract Integer getFeedType();

    protected String getFeedId() {
    	String result = null;
    	if(mDataProvider != null) {
	        result = mDataProvider.getFeedId();
    	}
        return result;
    }

    protected String getSectionIdentifier() {
    	String result = null;
    	if(mDataProvider != null) {
            result = mDataProvider.getSectionIdentifier();
    	}
        return result;
    }

    protected String getRegionIdentifier() {
    	String result = null;
    	if(mDataProvider != null) {
            result = mDataProvider.getRegionIdentifier();
    	}
        return result;
    }

    protected String getSubSectionIdentifier() {
    	String result = null;
    	if(mDataProvider != null) {
            result = mDataProvider.getSubSectionIdentifier();
    	}
        return result;
    }

    protected String getComScoreTitle() {
    	String result = null;
    	if(mDataProvider != null) {
            result = mDataProvider.getComScoreTitle();
    	}
        return result;
    }

    protected String getBlogName() {
    	String result = null;
    	if(mDataProvider != null) {
            result = mDataProvider.getBlogName();
    	}
        return result;
    }

    protected String getBlogUrl() {
    	String result = null;
    	if(mDataProvider != null) {
            result = mDataProvider.getBlogUrl();
    	}
        return result;
    }

    protected InputStream getInputStream() {
    	InputStream result = null;
    	if(mDataProvider != null) {
            result =  mDataProvider.getInputStream();
    	}
    	return result;
    }

    protected boolean getIsFeatured() {
    	boolean result = false;
    	if(mDataProvider != null) {
            result =  mDataProvider.getIsFeatured();
    	}
    	return result;
    }

    /**
     * Called once per item. The provider getters are re-read for each entry, and storedDate is the
     * clock time at which that item started.
     */
    protected void startNewAtomEntry(ParsedAtomFeed feed) {
        AtomEntry atomEntry = feed.newAtomEntry();
        atomEntry.feedType = getFeedType();
        atomEntry.sectionIdentifier = getSectionIdentifier();
        atomEntry.subSectionIdentifier = getSubSectionIdentifier();
        atomEntry.comScoreTitle = getComScoreTitle();
        atomEntry.blogName = getBlogName();
        atomEntry.blogUrl = getBlogUrl();
        atomEntry.storedDate = System.currentTimeMillis();
        atomEntry.regionIdentifier = getRegionIdentifier();
        atomEntry.isFeatured = getIsFeatured();
        atomEntry.page = feed.page;
    }

    /**
     * SAX matches namespaced children by this exact URI, so content or thumbnail elements under
     * any other namespace are not seen.
     */
    protected static final String MEDIA_URI  = "http://search.yahoo.com/mrss/";

    /**
     * Namespace used to find the creator element of each item.
     */
    protected static final String DUBLIN_CORE_URI = "http://purl.org/dc/elements/1.1/";

    protected void addFeedPropertyRules(final ParsedAtomFeed feed, Element channel) {
        addChildWithTextAction(new StringAction() {
            @Override
            public void execute(String text) {
                feed.title = text;
            }
		}, channel, "title");

        addChildWithTextAction(new StringAction() {
            @Override
            public void execute(String text) {
                feed.link = text;
            }
		}, channel, "link");

        addChildWithTextAction(new StringAction() {
            @Override
            public void execute(String text) {
                feed.description = text;
            }
		}, channel, "description");
    }

    protected void addEntryPropertyRules(final ParsedAtomFeed feed, Element entry) {

        addChildWithTextAction(new StringAction() {
            @Override
            public void execute(String text) {
                AtomEntry atomEntry = feed.currentAtomEntry();
                atomEntry.identifier = text;
            }
		}, entry, "guid");

        addChildWithDateAction(new DateAction() {
            @Override
            public void execute(Date date) {
                AtomEntry atomEntry = feed.currentAtomEntry();
                atomEntry.publishedDate = date;
            }
		}, entry, "pubDate");

        addChildWithTextAction(new StringAction() {
            @Override
            public void execute(String text) {
                AtomEntry atomEntry = feed.currentAtomEntry();
                atomEntry.title = text;
            }
		}, entry, "title");

        addChildWithTextAction(new StringAction() {
            @Override
            public void execute(String text) {
                AtomEntry atomEntry = feed.currentAtomEntry();
                atomEntry.link = text;
            }
		}, entry, "link");

        addChildWithTextAction(new StringAction() {
            @Override
            public void execute(String text) {
                AtomEntry atomEntry = feed.currentAtomEntry();
                atomEntry.content = text;

                // only show the overlay text when the stripped snippet has no leftover tags and enough text
                if(text != null) {
                    // The snippet is capped at 250 characters: a 400-character description is cut
                    // to its first 250, and an 80-character one is used whole. For "<p>Hi</p>" the
                    // stripped text is "Hi", only two characters long, so showTextInImage is
                    // false.
                    int length = text.length() <= 250 ? text.length() : 250;
                    String stripped = Html.fromHtml(text.substring(0, length)).toString();
                    atomEntry.showTextInImage = (!stripped.contains("<") && !stripped.contains(">") && stripped.trim().length() > 10) ;
                }
            }
		}, entry, "description");

        addChildWithTextAction(new StringAction() {
            @Override
            public void execute(String text) {
                if(text != null) {
                    AtomEntry atomEntry = feed.currentAtomEntry();
                    // <dc:creator>AP / AP</dc:creator>
                    String split[] = text.trim().split("/");
                    if(split.length > 0) {
                        atomEntry.dcCreator = split[0].trim();
                    }
                    if(split.length > 1) {
                        atomEntry.articleSource = split[1].trim();
                    }
                }
            }
		}, entry, DUBLIN_CORE_URI, "creator");

        addMediaContentRules(feed, entry);

        addThumbnailContentRules(feed, entry);
    }

    protected void addMediaContentRules(final ParsedAtomFeed feed, Element entry) {
        Element mediaContent = entry.getChild(MEDIA_URI, "content");
        // Each media:content element opens a new MediaContent on the current entry, so an item
        // with three of them gets three records. url is null when the attribute is missing, and
        // medium falls back to "image".
        mediaContent.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				ParsedAtomEntry atomEntry = feed.currentAtomEntry();
				MediaContent mediaContent = atomEntry.newMediaContent();
				mediaContent.url = attributes.getValue("url");
				mediaContent.medium = attributes.getValue("medium");
				if(mediaContent.medium == null) {
					mediaContent.medium = "image";
				}
			}
        });

        // The description text goes to the most recently started MediaContent. That is the
        // enclosing element's record, because its start listener ran first.
        Element description = mediaContent.getChild(MEDIA_URI, "description");
        description.setTextElementListener(new TextElementListener() {
			@Override
			public void start(Attributes attributes) {
			}

			@Override
			public void end(String body) {
				ParsedAtomEntry atomEntry = feed.currentAtomEntry();
				MediaContent mediaContent = atomEntry.currentMediaContent();
				mediaContent.description = body;
			}
        });
    }

    protected void addThumbnailContentRules(final ParsedAtomFeed feed, Element entry) {
        Element thumbnailContent = entry.getChild(MEDIA_URI, "thumbnail");
        thumbnailContent.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				ParsedAtomEntry atomEntry = feed.currentAtomEntry();
				// Only the first media:thumbnail of an item is kept; later ones are ignored.
				if(atomEntry.thumbnailUrl == null) {
					atomEntry.thumbnailUrl = attributes.getValue("url");
				}
			}
        });
    }

    protected Element addChildWithTextAction(final StringAction action, Element parent, String localName) {
        // The empty URI matches only elements without a namespace, so prefixed elements such as
        // dc:creator need the four-argument form.
        return addChildWithTextAction(action, parent, "", localName);
    }

    protected Element addChildWithTextAction(final StringAction action, Element parent, String uri, String localName) {
        Element result = parent.getChild(uri, localName);
        // The action receives the element's full text once its end tag is reached.
        result.setEndTextElementListener(new EndTextElementListener(){
          public void end(String body) {
            action.execute(body);
          }
        });
        return result;
    }

    protected Element addChildWithDateAction(final DateAction action, Element parent, String localName) {
        return addChildWithDateAction(action, parent, "", localName);
    }

    protected Element addChildWithDateAction(final DateAction action, Element parent, String uri, String localName) {
        Element result = parent.getChild(uri, localName);
        result.setEndTextElementListener(new EndTextElementListener(){
          public void end(String body) {
            try {
				// The default pattern expects day name, day, month name, year, time and zone, in
				// that order. A body it cannot parse is logged and skipped, which leaves the
				// entry's date unset.
				Date date = format.parse(body);
				action.execute(date);
			} catch (ParseException pe) {
				Log.w(TAG, "Error parsing feed date", pe);
			}
          }
        });
        return result;
    }

    protected Element addChildWithStartElementListener(final StartElementListener action, Element parent, String uri, String localName) {
        Element result = parent.getChild(uri, localName);
        result.setStartElementListener(action);
        return result;
    }

    protected interface StringAction {
        public void execute(String text);
    }

    protected interface DateAction {
        public void execute(Date date);
    }

}
