/*
 * Entry point for XML replies: parse wraps the bytes in a pull parser and passes it to parseXml.
 * The body of parseXml is empty here, so parsing with this class alone reads nothing.
 */
package fr.fenroren.sdk.payment.parse;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlBaseParser implements ResponseKeys
{
    private static final XmlPullParser createPullParser(byte[] source) throws XmlPullParserException
    {
        XmlPullParser rc = null;
        XmlPullParserFactory factory = null;
        factory = XmlPullParserFactory.newInstance();
        rc = factory.newPullParser();
        // A null encoding lets the pull parser work out the character set from the input itself.
        rc.setInput(new ByteArrayInputStream(source), null);
        return rc;
    }

    protected void parseXml(XmlPullParser parser) throws XmlPullParserException, IOException {}

    public void parse(byte[] bytes) throws XmlPullParserException, IOException
    {
        parseXml(createPullParser(bytes));
    }

}
