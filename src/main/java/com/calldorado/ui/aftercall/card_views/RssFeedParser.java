/*
 * Downloads an RSS document from a URL and turns its item elements into NewsItem objects with a
 * streaming SAX parser. fetchFeed configures the parser with this object as the content handler.
 * startElement clears the text buffer and characters collects text. endElement copies the buffer
 * into the current item's matching field, or, on an item end tag, adds the item to the list.
 * Reading stops after 20 items, and the list collected so far is returned on that stop and on any
 * I/O or parsing error.
 */
package com.calldorado.ui.aftercall.card_views;

import sms.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public final class RssFeedParser extends DefaultHandler
{

    /**
     * The list and the counter live in the instance and are never reset, so a second fetchFeed on
     * the same parser appends to the same list and keeps counting.
     */
    private List<NewsItem> feeds = new ArrayList<>();
    private NewsItem currentFeed = new NewsItem();
    /**
     * Holds only the text seen since the most recent start tag, because startElement replaces it.
     */
    StringBuilder currentText = new StringBuilder();
    private int numberOfFeeds = 0;

    @Override
    public final void characters(final char[] ch, final int start, final int length)
    {
        currentText.append(new String(ch, start, length));
    }

    @Override
    public final void endElement(final String uri, final String localName, final String qName)
            throws SAXException
    {
        super.endElement(uri, localName, qName);
        // Compares localName, which is filled only when the parser is namespace-aware (fetchFeed
        // makes it so).
        if (localName.equalsIgnoreCase("title"))
        {
            Logger.log("CardNews", "title " + currentText.toString());
            // Title, link, description and pubDate tags outside an item also write into
            // currentFeed; an item's own tags, read later, replace those values.
            currentFeed.title = currentText.toString();
        } else if (localName.equalsIgnoreCase("pubDate"))
        {
            currentFeed.pubDate = currentText.toString();
        } else if (localName.equalsIgnoreCase("link"))
        {
            currentFeed.link = currentText.toString();
        } else if (localName.equalsIgnoreCase("description"))
        {
            currentFeed.description = currentText.toString();
        }
        if (localName.equalsIgnoreCase("item"))
        {
            feeds.add(currentFeed);
            currentFeed = new NewsItem();
            numberOfFeeds++;
            // stop parsing once 20 items have been read
            if (numberOfFeeds >= 20)
            {
                // fetchFeed catches this exception, so the caller receives exactly the 20 items
                // read so far.
                throw new SAXException();
            }
        }
    }

    public final List<NewsItem> fetchFeed(final String url)
    {
        try
        {
            Logger.log("CardNews", "get feeds");
            final SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            final SAXParser parser = factory.newSAXParser();
            final XMLReader xmlreader = parser.getXMLReader();
            final URL sourceUrl = new URL(url);
            xmlreader.setContentHandler(this);
            // external entities are never loaded
            xmlreader.setEntityResolver(new EntityResolver()
            {
                @Override
                public InputSource resolveEntity(final String publicId, final String systemId)
                {
                    // An empty source makes every external entity read as no text; returning null
                    // would instead let the parser open systemId itself.
                    return new InputSource(new StringReader(""));
                }
            });
            // The URL stream is closed once parsing ends, however it ends.
            try (InputStream stream = sourceUrl.openStream())
            {
                final InputSource is = new InputSource(stream);
                xmlreader.parse(is);
            }
        } catch (final IOException e)
        {
            Logger.log("CardNews", "IOException");
        } catch (final SAXException e)
        {
            Logger.log("CardNews", "SAXException");
        } catch (final ParserConfigurationException e)
        {
            Logger.log("CardNews", "ParserConfigurationException");
        }

        // Returns the instance's own list, including any items read before an error.
        return feeds;
    }

    @Override
    public final void startElement(final String uri, final String localName, final String qName,
                             final Attributes attributes) throws SAXException
    {
        super.startElement(uri, localName, qName, attributes);
        currentText = new StringBuilder();
    }
}
