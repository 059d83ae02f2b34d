/*
 * Reads a streaming manifest from XML pull events into a StreamManifest. Root attributes become
 * header fields, each StreamIndex element opens a new bitrate list, and each QualityLevel after it
 * adds its Bitrate to the newest list.
 */
package app.smoothstreaming;

import app.media.ParserException;
import java.util.ArrayList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StreamManifestParser {
  public StreamManifestParser(String baseUri) {
  }

  public StreamManifest parse(XmlPullParser parser) throws XmlPullParserException, java.io.IOException {
    parser.nextTag();
    // Throws XmlPullParserException unless the first tag is a SmoothStreamingMedia start tag.
    parser.require(XmlPullParser.START_TAG, null, "SmoothStreamingMedia");
    StreamManifest manifest = new StreamManifest();
    manifest.majorVersion = Integer.parseInt(attribute(parser, "MajorVersion", null));
    manifest.minorVersion = Integer.parseInt(attribute(parser, "MinorVersion", null));
    // Only TimeScale has a default. A missing MajorVersion, MinorVersion or Duration throws
    // ParserException, and a non-numeric value throws NumberFormatException.
    manifest.timeScale = Long.parseLong(attribute(parser, "TimeScale", "10000000"));
    manifest.duration = Long.parseLong(attribute(parser, "Duration", null));
    manifest.isLive = Boolean.parseBoolean(parser.getAttributeValue(null, "IsLive"));
    ArrayList<Integer> bitrates = null;
    // Example: a video index with bitrates 350000 and 700000, then an audio index with bitrate
    // 128000, give streamTypes [video, audio] and bitrates [[350000, 700000], [128000]].
    for (int event; (event = parser.next()) != XmlPullParser.END_DOCUMENT; ) {
      String name = event == XmlPullParser.START_TAG ? parser.getName() : "";
      if (name.equals("StreamIndex")) {
        manifest.streamTypes.add(attribute(parser, "Type", null));
        manifest.bitrates.add(bitrates = new ArrayList<>());
      } else if (name.equals("QualityLevel") && bitrates != null) {
        bitrates.add(Integer.parseInt(attribute(parser, "Bitrate", null)));
      }
    }
    return manifest;
  }

  private static String attribute(XmlPullParser parser, String name, String defaultValue) throws ParserException {
    String value = parser.getAttributeValue(null, name);
    if (value == null && (value = defaultValue) == null) {
      throw ParserException.createForMalformedManifest("Missing " + name, null);
    }
    return value;
  }
}
