package com.ixsadex.apollo.common.util;

import java.text.ParseException;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Reads dates and writes them the way Solr takes them ("2024-05-01T10:00:00.000Z", UTC).
 */
public class DateUtils {
  private static final DateUtils DEFAULT = new DateUtils(ISODateTimeFormat.dateTimeParser().withZoneUTC());
  private static final DateTimeFormatter SOLR_FORMAT = ISODateTimeFormat.dateTime().withZoneUTC();

  private final DateTimeFormatter parser;

  private DateUtils(DateTimeFormatter parser) {
    this.parser = parser;
  }

  /**
   * Reads ISO 8601 dates and times, taken as UTC when they name no zone.
   */
  public static DateUtils getDefault() {
    return DEFAULT;
  }

  /**
   * A date, a time in milliseconds, or text in ISO 8601.
   */
  public DateTime parse(Object value) throws ParseException {
    if (value instanceof DateTime) {
      return (DateTime) value;
    }
    if (value instanceof Date) {
      return new DateTime(value, DateTimeZone.UTC);
    }
    if (value instanceof Number) {
      return new DateTime(((Number) value).longValue(), DateTimeZone.UTC);
    }
    String text = String.valueOf(value).trim();
    try {
      return parser.parseDateTime(text);
    } catch (IllegalArgumentException e) {
      throw new ParseException("Not a date: '" + text + "'", 0);
    }
  }

  public static String solrFormat(DateTime dateTime) {
    return SOLR_FORMAT.print(dateTime);
  }

  public static String solrFormat(Date date) {
    return SOLR_FORMAT.print(date.getTime());
  }
}
