/*
 * Checks a SolrInputDocument against the schema that SolrSchemaLoader gives for a collection and,
 * when enforce is set, rewrites the document in place so that it fits; each problem found is also
 * returned as a ValidationError. validateDocument drives the flow. It checks the unique key, can
 * rename unsafe field names, hands map-valued fields to the atomic-update check and drops empty
 * fields. It then resolves each remaining name to an exact or dynamic schema field, coerces int,
 * long and date values and fixes multi-value violations, or moves unmapped fields. Values that
 * cannot stay go to the name that rename returns, or are dropped when it returns null.
 */
package com.ixsadex.apollo.component;

import com.google.common.collect.Sets;
import com.google.inject.Singleton;
import com.ixsadex.apollo.common.util.DateUtils;
import com.ixsadex.apollo.pipeline.index.config.transform.FieldMappingRule;
import com.ixsadex.apollo.pipeline.schema.validation.ValidationError;
import com.ixsadex.apollo.solr.client.models.SolrField;
import com.netflix.governator.annotations.AutoBindSingleton;

import java.nio.ByteBuffer;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.apache.solr.common.SolrInputDocument;
import org.apache.solr.common.util.Base64;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AutoBindSingleton
@Singleton
public class SolrDocumentValidator {

  private final static Logger LOG = LoggerFactory.getLogger(SolrDocumentValidator.class);
  /**
   * Gives the schema for each validated collection, and no schema at all when its Optional is
   * empty.
   */
  private final SolrSchemaLoader solrSchemaLoader;

  @Inject
  public SolrDocumentValidator(SolrSchemaLoader solrSchemaLoader) {
    this.solrSchemaLoader = solrSchemaLoader;
  }

  /**
   * Matches any non-word character other than a dot, so "price-usd" becomes "price_usd" and "a.b"
   * stays as it is.
   */
  public final static Pattern UNSAFE_PATTERN = Pattern.compile("[\\W&&[^\\.]]");

  /**
   * Renames every unsafe field of the document; errors may be null, in which case nothing is
   * reported.
   */
  public final static void fixUnsafeFieldNames(SolrInputDocument doc, List<ValidationError> errors, boolean enforce) {
    // The names are copied first because a rename removes and adds fields while the loop runs.
    String[] names = doc.getFieldNames().toArray(new String[doc.getFieldNames().size()]);
    for (String name : names) {
      fixUnsafeFieldName(name, doc, errors, enforce);
    }
  }

  /**
   * Returns the safe name when the name needs fixing and null when it is already safe, so callers
   * can tell the two cases apart. The error is reported and the name returned even when enforce is
   * false and the document stays as it was.
   */
  public final static String fixUnsafeFieldName(String name, SolrInputDocument doc, List<ValidationError> errors, boolean enforce) {
    Matcher unsafePatternMatcher = UNSAFE_PATTERN.matcher(name);
    if (unsafePatternMatcher.find()) {
      String newName = unsafePatternMatcher.replaceAll("_");
      if (errors != null) {
        errors.add(new ValidationError(name, null, "contains invalid characters, rename to " + newName));
      }
      if (enforce) {
        Collection<Object> fieldValues = doc.getFieldValues(name);
        doc.removeField(name);
        // The field is re-added under the new name, so if a field with that name already exists
        // the values join it.
        doc.addField(newName, fieldValues);
      }
      return newName;
    } else
      return null;
  }

  /**
   * These patterns match Solr type names, e.g. "date", "tdates" or "pint"; "text_general",
   * "alphaOnlySort" and "text_en" all match the text pattern.
   */
  private final static Pattern datePattern = Pattern.compile("^(t|p)?dates?$");
  private final static Pattern intPattern = Pattern.compile("^(t|p)?ints?$");
  private final static Pattern longPattern = Pattern.compile("^(t|p)?longs?$");
  private final static Pattern textPattern = Pattern.compile("^(strings?|text.*|alpha.*|.*_en)$");

  /**
   * Returns every problem found, in the order found. Under enforce the document is fixed as it
   * goes; otherwise only the atomic-update check changes it. A null dateUtils falls back to the
   * default.
   */
  @SuppressWarnings("unchecked")
  public List<ValidationError> validateDocument(String collection, SolrInputDocument doc, DateUtils dateUtils, boolean enforce, boolean fixUnsafeNames, FieldMappingRule unmapped) {
    List<ValidationError> errors = new ArrayList<>();
    Optional<SolrSchemaLoader.SolrSchema> solrSchema = solrSchemaLoader.getSchemaForCollection(collection);
    // With no schema, the collection counts as not schemaless, so every field but the unique key
    // will be reported as unmapped.
    boolean isSchemaless = solrSchema.map(schema -> schema.isSchemaless).orElse(false);
    if (dateUtils == null) {
      dateUtils = DateUtils.getDefault();
    }
    // Without a schema the unique key is taken to be "id".
    String uniqueKey = solrSchema.isPresent() ? solrSchema.get().uniqueKey : "id";
    Object id = doc.getFieldValue(uniqueKey);
    // An empty string counts as missing, like an absent value; under enforce a random UUID is
    // filled in.
    if (id == null || String.valueOf(id).length() == 0) {
      errors.add(new ValidationError(uniqueKey, null, "missing uniqueKey '" + uniqueKey + "'"));
      if (enforce) {
        doc.setField(uniqueKey, UUID.randomUUID().toString());
      }
    }
    String[] names = doc.getFieldNames().toArray(new String[0]);
    for (String name : names) { // Ok, so we need a local copy to touch the doc structure
      if (fixUnsafeNames) {
        String fixedName = fixUnsafeFieldName(name, doc, errors, enforce);
        // Only under enforce does the field exist under the fixed name, so only then are the later
        // checks run on that name.
        if (fixedName != null && enforce) {
          name = fixedName;
        }
      }
      // A field merged into an earlier renamed one may have been moved away with it already.
      if (doc.getField(name) == null) {
        continue;
      }

      // Map values are atomic updates and skip the type and schema checks.
      if (fieldUpdatedAtomically(doc, name)) {
        validateAtomicUpdatesToField(doc, errors, name);
        continue;
      }

      Collection<Object> values = doc.getFieldValues(name);
      if (values == null || values.size() == 0) {
        discardFieldWithEmptyValue(doc, enforce, errors, name);
        continue; // look no further
      }

      // An exact schema field is preferred over any dynamic one.
      Optional<SolrField> solrField = getFieldFromSchema(solrSchema, name);
      if (solrField.isPresent()) {
        parseDocFieldAccordingToSolrField(doc, dateUtils, enforce, unmapped, errors, name, values, solrField.get());
      } else if (!isSchemaless && !name.equals(uniqueKey)) {
        addUnmappedFieldToDoc(doc, enforce, unmapped, errors, name, values);
      }
    }
    return errors;
  }

  private boolean fieldUpdatedAtomically(SolrInputDocument doc, String name) {
    return doc.getField(name).getValue() instanceof Map;
  }

  /**
   * Operation names allowed in an atomic-update map; any other key is reported and dropped.
   */
  private final static Set<String> VALID_ATOMIC_UPDATE_KEYS = Sets.newHashSet(
          "add", "set", "remove", "removeregex", "inc");

  @SuppressWarnings("unchecked")
  private void validateAtomicUpdatesToField(SolrInputDocument doc, List<ValidationError> errors, String name) {
    Map<String, Object> fieldModifier = (Map<String, Object>) doc.getField(name).getValue();

    // For example {"add": x, "remove": y} only logs a warning and is still accepted.
    if (fieldModifier.size() > 1) {
      LOG.warn("Multiple atomic/incremental modifications (operations) are present for field " + name + " : " + fieldModifier.keySet());
    }

    // Unknown keys are removed from the update map whether or not enforce is set.
    if (!VALID_ATOMIC_UPDATE_KEYS.containsAll(fieldModifier.keySet())) {
      // copy the unknown keys first, since they are removed from the map while iterating
      for (String key : new ArrayList<>(Sets.difference(fieldModifier.keySet(), VALID_ATOMIC_UPDATE_KEYS))) {
        errors.add(new ValidationError(name, null, "discarded atomic update: unknown operation " + key));
        fieldModifier.remove(key);
      }
    }
  }

  /**
   * Under enforce the field is removed; without it, it stays but is still reported.
   */
  private void discardFieldWithEmptyValue(SolrInputDocument doc, boolean enforce, List<ValidationError> errors, String name) {
    if (enforce) {
      doc.remove(name);
    }
    errors.add(new ValidationError(name, null, "discarded null field value"));
  }

  /**
   * Looks up the exact name first, then the first matching dynamic field. The dynamic fields are
   * sorted with the longest token first, so "*_txt_en" wins over "*_en".
   */
  private Optional<SolrField> getFieldFromSchema(Optional<SolrSchemaLoader.SolrSchema> optionalSolrSchema, String name) {
    return optionalSolrSchema.map((SolrSchemaLoader.SolrSchema schema) -> {
      SolrField field = schema.fields.get(name);
      if (field == null) {
        for (SolrSchemaLoader.SolrDynField dynField : schema.dynFields) {
          if (dynField.matches(name)) {
            return dynField;
          }
        }
      }
      return field;
    });
  }

  /**
   * Check that value of a field is of appropriate Java type for a Solr type.
   * Currently intended mostly for date and int types.
   */
  private void parseDocFieldAccordingToSolrField(SolrInputDocument doc, DateUtils dateUtils, boolean enforce, FieldMappingRule unmapped,
                                                 List<ValidationError> errors, String name, Collection<Object> values, SolrField solrField) {
    // Only int, long and date types, or several values in a single-valued field, need any work;
    // all other fields are left as they are.
    boolean isInt = intPattern.matcher(solrField.type).matches();
    boolean isLong = longPattern.matcher(solrField.type).matches();
    boolean isDate = datePattern.matcher(solrField.type).matches();

    boolean violatedValuesLength = !solrField.multiValued && values.size() > 1;

    if (!(isInt || isLong || isDate || violatedValuesLength)) {
      return;
    }

    if (enforce) {
      // The field is removed before parsing because the parsers re-add each accepted value with
      // addField, which appends.
      doc.remove(name);
    }

    if (isDate) {
      parseDateField(doc, dateUtils, enforce, unmapped, errors, name, values, solrField); // handles both multiValued and singular date field cases
    } else {
      if (isInt) {
        parseNumbers(doc, enforce, unmapped, errors, name, values, true); // handles both multiValued and singular int field cases
      } else if (isLong) {
        parseNumbers(doc, enforce, unmapped, errors, name, values, false); // handles both multiValued and singular long field cases
      }

      // Date parsing handles extra values itself, so this step only runs for non-date fields.
      // Under enforce a numeric field now holds only the values that parsed, and those are kept.
      Collection<Object> kept = enforce && (isInt || isLong) ? doc.getFieldValues(name) : values;
      if (violatedValuesLength && kept != null) {
        parseMultipleValuesInNotMultivaluedField(doc, enforce, unmapped, errors, name, kept, solrField);
      }
    }
  }

  /**
   * Keeps Date objects as they are and writes parsed values in Solr format. For a single-valued
   * field only the first accepted value stays; for values [bad, good1, good2], bad and good2 go to
   * the renamed field and good1 is kept.
   */
  private void parseDateField(SolrInputDocument doc, DateUtils dateUtils, boolean enforce, FieldMappingRule unmapped, List<ValidationError> errors, String name, Collection<Object> values, SolrField solrField) {
    boolean multi = solrField.multiValued;
    boolean oneValueAlreadySet = false;

    for (Object o : values) {
      if (!multi && oneValueAlreadySet) {
        String newName = rename(name, unmapped);
        errors.add(new ValidationError(name, o, "multiple values for non-multiValue date field, rename to " + newName));
        if (enforce && newName != null) {
          doc.addField(newName, o);
        }
        continue;
      }

      // A Date is accepted without parsing.
      if (o instanceof Date) {
        if (enforce) {
          doc.addField(name, o);
        }
        oneValueAlreadySet = true;
        continue;
      }

      try {
        DateTime validDate = dateUtils.parse(o);
        if (enforce) {
          doc.addField(name, DateUtils.solrFormat(validDate));
        }
        oneValueAlreadySet = true;

      } catch (ParseException e) {
        String dateTime = String.valueOf(o);
        String newName = rename(name, unmapped);
        errors.add(new ValidationError(name, dateTime, "invalid date string, rename to " + newName));
        if (enforce && newName != null) {
          doc.addField(newName, dateTime);
        }
      }
    }
  }

  /**
   * Re-adds each value that is a whole int or long under the field name and moves the rest to the
   * renamed field. For an int field, 3.0 becomes 3, the string "42" becomes 42, and 1.5 is moved.
   */
  private void parseNumbers(SolrInputDocument doc, boolean enforce, FieldMappingRule unmapped, List<ValidationError> errors, String name, Collection<Object> values, boolean isInt) {
    for (Object o : values) {
      // Only a Number whose value fits the type exactly is taken as it is; any other goes through
      // the parse below and fails there.
      if (o instanceof Number && (isInt ? ((Number) o).intValue() : ((Number) o).longValue()) == ((Number) o).doubleValue()) {
        if (enforce) {
          doc.addField(name, isInt ? (Object) ((Number) o).intValue() : ((Number) o).longValue());
        }
        continue;
      }

      try {
        // An int field parses as an int, so "3000000000" fails for it like a decimal string such
        // as "1.5", and is renamed.
        long l = isInt ? Integer.parseInt(String.valueOf(o)) : Long.parseLong(String.valueOf(o));
        if (enforce) {
          doc.addField(name, isInt ? (Object) (int) l : l);
        }
      } catch (Exception e) {
        String newName = rename(name, unmapped);
        errors.add(new ValidationError(name, o, String.format("Invalid %s, rename to %s", isInt ? "int" : "long", newName)));
        if (enforce && newName != null) {
          doc.addField(newName, o);
        }
      }
    }
  }

  /**
   * Text-like fields that are not indexed are joined instead of split: values ["a", "b", "a"]
   * become "a b". Any other field keeps its first value, and all of its values, the first
   * included, go to the renamed field.
   */
  private void parseMultipleValuesInNotMultivaluedField(SolrInputDocument doc, boolean enforce, FieldMappingRule unmapped, List<ValidationError> errors, String name, Collection<Object> values, SolrField solrField) {
    if (textPattern.matcher(solrField.type).matches() && !solrField.indexed) {
      errors.add(new ValidationError(name, values, "multiple string values in non-multiValue field, concatenate unique with ' '"));
      if (enforce) {
        // The LinkedHashSet drops repeated values while keeping the order in which they first
        // appear.
        LinkedHashSet<String> uniqueValuesSet = new LinkedHashSet<>(values.size());
        for (Object o : values) { // keeps the first occurrence of each value in order
          uniqueValuesSet.add(o.toString());
        }
        StringBuilder sb = new StringBuilder();
        for (String s : uniqueValuesSet) {
          if (sb.length() > 0) {
            sb.append(' ');
          }
          sb.append(s);
        }
        doc.setField(name, sb.toString());
      }
    } else {
      errors.add(new ValidationError(name, values, "multiple values in non-multiValue field, keep first and rename all to " + rename(name, unmapped)));
      if (enforce) {
        // values is the document's before removal, or the parsed numbers of a numeric field; the
        // caller ensured it is not empty, so next() always returns.
        Iterator<Object> it = values.iterator();
        Object v = it.next();
        doc.setField(name, v); // just keep first value in "original" field
        String newName = rename(name, unmapped);
        // When rename returns null only the first value survives.
        if (newName != null) {
          doc.addField(newName, v);
          while (it.hasNext()) { // add remaining values one by one
            doc.addField(newName, it.next());
          }
        }
      }
    }
  }

  /**
   * Turns each value into a string for a field whose type is unknown: Dates in Solr format, bytes
   * as Base64, arrays as e.g. "[a, b]", and anything else by toString.
   */
  static public Collection<Object> stringifyValues(Collection<Object> values) {
    ArrayList<Object> res = new ArrayList<>(values.size());
    for (Object v : values) {
      if (v instanceof Date) {
        v = DateUtils.solrFormat((Date) v);
      } else if (v instanceof byte[]) {
        byte[] bytes = (byte[]) v;
        v = Base64.byteArrayToBase64(bytes, 0, bytes.length);
      } else if (v instanceof ByteBuffer) {
        ByteBuffer bytes = (ByteBuffer) v;
        // Only the bytes between position and limit are encoded, read from the buffer's backing
        // array.
        v = Base64.byteArrayToBase64(bytes.array(), bytes.position(), bytes.limit() - bytes.position());
      } else if (v instanceof Object[]) {
        v = Arrays.toString((Object[]) v);
      } else {
        v = v.toString();
      }
      res.add(v);
    }
    return res;
  }

  /**
   * Gives the field name that values which do not fit are moved to, or null when they are to be
   * deleted.
   */
  public static String rename(String field, FieldMappingRule unmapped) {
    // With no rule, a KEEP rule or no compiled target, "price" becomes "attr_price_".
    if (unmapped == null || unmapped.getOperation() == FieldMappingRule.Operation.KEEP || unmapped.getCompiled() == null) {
      return "attr_" + field + "_";
    }

    // A DELETE rule returns null, which makes every caller drop the values.
    if (unmapped.getOperation() == FieldMappingRule.Operation.DELETE) {
      return null;
    }

    return unmapped.getCompiled().getResolvedTarget(field);
  }

  /**
   * Under enforce the field always leaves the document, and its values come back stringified under
   * the new name unless rename returns null.
   */
  private void addUnmappedFieldToDoc(SolrInputDocument doc, boolean enforce, FieldMappingRule unmapped, List<ValidationError> errors, String name, Collection<Object> values) {
    String newName = rename(name, unmapped);
    errors.add(new ValidationError(name, null, "not in schema, rename to " + newName));
    if (enforce) {
      doc.remove(name);
      if (newName != null) {
        values = stringifyValues(values); // we don't know type for unmapped field; assume string type
        doc.addField(newName, values);
      }
    }
  }
}
