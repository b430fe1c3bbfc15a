package com.ixsadex.apollo.component;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns text into values of Solr's pre-analyzed fields (JSON format), so that the words are
 * indexed as given with their offsets.
 */
public class AnnotationIndexingUtils {
  private static final ObjectMapper MAPPER = new ObjectMapper();
  private static final Pattern WORD = Pattern.compile("\\w+", Pattern.UNICODE_CHARACTER_CLASS);

  /**
   * One pre-analyzed value for the text: its words as tokens with start and end offsets, and the
   * text itself as the stored value when storeText is set.
   */
  public static List<String> toPreAnalyzedField(String text, boolean storeText) {
    List<Map<String, Object>> tokens = new ArrayList<>();
    Matcher word = WORD.matcher(text);
    while (word.find()) {
      Map<String, Object> token = new LinkedHashMap<>();
      token.put("t", word.group());
      token.put("s", word.start());
      token.put("e", word.end());
      token.put("i", 1);
      tokens.add(token);
    }
    Map<String, Object> value = new LinkedHashMap<>();
    value.put("v", "1");
    if (storeText) {
      value.put("str", text);
    }
    value.put("tokens", tokens);
    try {
      return Collections.singletonList(MAPPER.writeValueAsString(value));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
