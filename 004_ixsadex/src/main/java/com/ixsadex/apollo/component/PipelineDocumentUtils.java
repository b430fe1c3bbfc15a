/*
 * Converts pipeline documents to and from Solr documents, Solr input documents, plain maps and
 * event maps, and serializes objects to JSON streams. Nested collections, maps and arrays are
 * flattened into dotted field names by the recursive flattenValue, which both the map builders and
 * flatten use. shouldFlattenValue decides when a value is nested. convertPipelineDocumentToSolr
 * flattens first, then renames unsafe field names and wraps values in an atomic update modifier
 * when getUpdateModifier finds one in the field's hints.
 */
package com.ixsadex.apollo.component;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixsadex.apollo.common.jackson.ObjectMapperFactory;
import com.ixsadex.apollo.common.pipeline.PipelineDocument;
import com.ixsadex.apollo.common.pipeline.PipelineField;
import com.ixsadex.apollo.common.pipeline.UpdateModifier;
import com.ixsadex.apollo.exception.CannotSerializeObjectException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrInputDocument;
import org.apache.solr.common.util.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PipelineDocumentUtils {

    private static final Logger LOG = LoggerFactory.getLogger(PipelineDocumentUtils.class);

    /**
     * Field metadata key; a value that parses as "true" makes convertPipelineDocumentToSolr also
     * emit a pre-analyzed copy of that field.
     */
    public static final String INDEX_ANNOTATIONS = "indexAnnotations";
    /**
     * Field whose mere presence marks a document for isDataModelDocument.
     */
    public static final String LW_DATA_MODEL_TYPE_S = "_lw_data_model_type_s";

    /**
     * Shared mapper, used only by objectToInputStream.
     */
    private static final ObjectMapper objectMapper = ObjectMapperFactory.create();

    /**
     * Prepends, in-place, the specified {@code prefix} to each field name in {@code doc}.
     * @param doc Pipeline document to be prefixed
     * @param prefix The prefix to append to local field names
     */
    public static void prefixPipelineDocumentFields(final PipelineDocument doc, final String prefix) {
        // StringUtils.isEmpty is true for null as well as "", so either prefix leaves the document
        // untouched.
        if (StringUtils.isEmpty(prefix)) {
            return;
        }
        // The names are copied into a set first, so the loop walks a fixed snapshot while
        // renameField changes the document.
        final Set<String> fieldNameSet = doc.getAllFieldNames().stream().collect(Collectors.toSet());
        // For example, prefix "src_" renames "title" to "src_title".
        fieldNameSet.forEach((fieldName) -> doc.renameField(fieldName, prefix + fieldName));
    }

    /**
     * A null input gives null. Collection values become repeated fields. The id comes from the
     * "id" entry, or from a random UUID when there is none.
     */
    public static PipelineDocument fromSolrDocument(SolrDocument sd) {
        if (sd == null)
            return null;

        PipelineDocument d = new PipelineDocument();
        boolean idSet = false;
        for (Map.Entry<String,Object> e : sd.entrySet()) {
            Object o = e.getValue();
            Collection<Object> values;
            // Single values are wrapped so that one loop handles both cases; a null value becomes
            // a one-element list holding null.
            if (o instanceof Collection)
                values = (Collection<Object>) o;
            else
                values = Collections.singletonList(o);

            if (e.getKey().equals("id")) {
                // Only the first id value is kept; an empty id collection makes next() throw
                // NoSuchElementException.
                d.setId(String.valueOf(values.iterator().next()));
                idSet = true;
                continue;
            }

            for (Object v : values) {
                d.addField(e.getKey(), v);
            }
        }

        if (!idSet)
            d.setId(UUID.randomUUID().toString());

        return d;
    }

    /**
     * A field with more than one value maps to a list of raw values, and a single value is stored
     * bare. A field whose list is empty makes get(0) throw.
     */
    public static Map<String, Object> toMap(PipelineDocument doc) {
        HashMap<String, Object> res = new HashMap<>();

        for (Map.Entry<String, List<PipelineField>> e : doc.getFields().entrySet()) {
            List<PipelineField> values = e.getValue();
            if (values.size() > 1) {
                List<Object> lst = new ArrayList<>(values.size());
                for (PipelineField f : values)
                    lst.add(f.getValue());
                res.put(e.getKey(), lst);
            } else {
                res.put(e.getKey(), values.get(0).getValue());
            }
        }

        // The id is written after the fields, so it replaces any entry that came from a field
        // named "id".
        if (doc.getId() != null) {
            res.put("id", doc.getId());
        }

        return res;
    }

    /**
     * Keys are converted with toString. A null or empty map gives a document with no id set here,
     * and unlike fromSolrDocument no UUID is generated. An id collection contributes only its
     * first element.
     */
    public static PipelineDocument fromEventMap(Map<CharSequence,Object> map) {
        PipelineDocument doc = new PipelineDocument();
        if (map == null || map.isEmpty())
            return doc;

        for (Map.Entry<CharSequence,Object> e : map.entrySet()) {
            if (e.getKey().toString().equals("id")) {
                if (e.getValue() instanceof Collection) {
                    doc.setId(String.valueOf(((Collection) e.getValue()).iterator().next()));
                } else {
                    doc.setId(String.valueOf(e.getValue()));
                }
                continue;
            }
            if (e.getValue() instanceof Collection) {
                for (Object o : (Collection)e.getValue())
                    doc.addField(e.getKey().toString(), o);
            } else {
                doc.addField(e.getKey().toString(), e.getValue());
            }
        }

        return doc;
    }

    /**
     * Same as the three-argument form with list index numbering turned off.
     */
    public static PipelineDocument fromMap(Map<?, ?> map) {
        return fromMap(map, false);
    }

    /**
     * The id is taken from "id" or a random UUID. The whole map, including its "id" entry, is
     * still flattened into fields, so "id" also appears as a field.
     */
    public static PipelineDocument fromMap(Map<?, ?> map, boolean handleListsIndexNumbered) {
        Object id = map.get("id");
        if (id == null)
            id = UUID.randomUUID().toString();

        final PipelineDocument result = new PipelineDocument(id.toString());
        flattenValue(result, "", map, handleListsIndexNumbered);
        return result;
    }

    /**
     * The template is copied through the copy constructor, so the result keeps the template's id,
     * and any "id" entry in the map only becomes a field.
     */
    public static PipelineDocument fromMap(Map<?, ?> map, PipelineDocument template, boolean handleListsIndexNumbered) {
        final PipelineDocument result = new PipelineDocument(template);
        flattenValue(result, "", map, handleListsIndexNumbered);
        return result;
    }

    public static PipelineDocument flatten(PipelineDocument doc) {
        return flatten(doc, false);
    }

    /**
     * A first pass looks for any nested value. If none is found, the same instance is returned
     * unchanged; otherwise a new document is built.
     */
    public static PipelineDocument flatten(PipelineDocument doc, boolean handleListsIndexNumbered) {
        boolean shouldFlatten = false;
        for (Map.Entry<String, List<PipelineField>> e : doc.getFields().entrySet()) {
            for (PipelineField field : e.getValue()) {
                if (field.getValue() == null)
                    continue;
                if (shouldFlattenValue(field.getValue())) {
                    shouldFlatten = true;
                    // The break leaves only the inner loop, so the outer loop keeps scanning; the
                    // outcome is the same.
                    break;
                }
            }
        }
        if (!shouldFlatten)
            return doc;

        // The copy keeps id, commands and metadata, but field hints are not carried over.
        final PipelineDocument res = new PipelineDocument(doc.getId());
        res.addCommands(doc.getCommands());
        res.setMetadata(doc.getMetadata());

        for (Map.Entry<String, List<PipelineField>> e : doc.getFields().entrySet()) {
            for (PipelineField field : e.getValue()) {
                if (field.getValue() == null)
                    continue;
                if (shouldFlattenValue(field.getValue())) {
                    // The field name becomes the prefix; for example, field "a" holding {b=1}
                    // yields field "a.b" with value 1.
                    flattenValue(res, field.getName(), field.getValue(), handleListsIndexNumbered);
                } else {
                    // Scalar fields are re-added as the same PipelineField objects, keeping their
                    // metadata.
                    res.addField(field);
                }
            }
        }

        return res;
    }

    /**
     * Iterable values are expanded into repeated fields. The "id" field is used only as the id and
     * is never added as a field.
     */
    @SuppressWarnings("Java8MapApi")
    public static PipelineDocument convertSolrInputDocumentToPipelineDocument(SolrInputDocument solrDoc) {
        final PipelineDocument doc;

        if (solrDoc.containsKey("id")) {
            doc = PipelineDocument.newDocument(solrDoc.getFieldValue("id").toString());
        } else {
            doc = PipelineDocument.newDocument();
        }

        for (String fieldName : solrDoc.getFieldNames()) {
            if (!fieldName.equals("id")) {
                Object value = solrDoc.getField(fieldName).getValue();
                if (value instanceof Iterable) {
                    for (Object obj : (Iterable<?>) value) {
                        doc.addField(fieldName, obj);
                    }
                } else {
                    doc.addField(fieldName, value);
                }
            }
        }

        return doc;
    }


    /**
     * The document is flattened first so that every value is scalar. Null values are dropped, and
     * the id is set last with setField, replacing any id values added from fields.
     */
    public static SolrInputDocument convertPipelineDocumentToSolr(PipelineDocument doc) {
        final SolrInputDocument solrDoc = new SolrInputDocument();
        doc = PipelineDocumentUtils.flatten(doc);

        for (Map.Entry<String, List<PipelineField>> mapEntry : doc.getFields().entrySet()) {
            String origName = mapEntry.getKey();
            Matcher unsafePatternMatcher = SolrDocumentValidator.UNSAFE_PATTERN.matcher(origName);
            // Every match of UNSAFE_PATTERN is replaced with "_", but the hint lookup below still
            // uses the original name.
            String name = unsafePatternMatcher.find() ? unsafePatternMatcher.replaceAll("_")  : origName;

            List<Object> fieldValues = new ArrayList<>();

            for (PipelineField field : mapEntry.getValue()) {
                if (field.getValue() == null)
                    continue;

                Object fieldValue = field.getValue();

                // parseBoolean returns true only for "true", ignoring case; absent metadata gives
                // null, which counts as false.
                boolean indexAnnotations = Boolean.parseBoolean(field.getMetadata(INDEX_ANNOTATIONS));
                if (indexAnnotations) {
                    final List<String> pafDocs = AnnotationIndexingUtils.toPreAnalyzedField(field.asAnnotatedText(), true);
                    // Each annotated value adds its list of pre-analyzed strings under name +
                    // "_preanalyzed".
                    solrDoc.addField(name + "_preanalyzed", pafDocs);
                }

                fieldValues.add(fieldValue);
            }

            UpdateModifier updateModifier = getUpdateModifier(origName, doc);
            if (updateModifier != null) {
                // With a modifier, one value gives {name: 5}, two values give {name: [a, b]}, and
                // no non-null values give {name: []}; setField replaces any earlier entry.
                solrDoc.setField(name, Collections.singletonMap(updateModifier.getName(),
                        (fieldValues.size() != 1) ? fieldValues : fieldValues.get(0)));
            } else {
                // Without a modifier, each value is added separately, giving a multi-valued Solr
                // field.
                fieldValues.forEach((Object addedValue) -> solrDoc.addField(name, addedValue));
            }
        }

        if (doc.getId() != null) {
            solrDoc.setField("id", doc.getId());
        }

        return solrDoc;
    }

    /**
     * Only hints starting with "modifier_" count. If several exist, the first in the set's
     * iteration order wins and a warning is logged. An unrecognized hint is logged and yields
     * null, as do missing hints.
     */
    public static UpdateModifier getUpdateModifier(String fieldName, PipelineDocument doc) {
        Set<String> hints = doc.getHints(fieldName);
        if (hints == null)
        {
            return null;
        }

        List<String> modifiers = hints.stream().filter(f -> f.startsWith("modifier_")).collect(Collectors.toList());
        if (!modifiers.isEmpty())
        {
            String modifier = modifiers.get(0);

            if (modifiers.size() > 1)
            {
                LOG.warn("Field '{}' has more than one atomic update modifier hint: {}. Using first available modifier value: '{}'.", fieldName,  modifiers,  modifier);
            }

            try
            {
                return UpdateModifier.fromHint(modifier);
            } catch (IllegalArgumentException e) {
                LOG.warn("Ignoring unknown atomic update modifier: '{}'.", modifier);
            }
        }
        return null;
    }

    public static boolean isCommandsDocument(final PipelineDocument pipelineDocument) {
        // True only when the document has no fields and at least one command.
        return pipelineDocument.getFields().isEmpty() && !pipelineDocument.getCommands().isEmpty();
    }

    /**
     * Adds value under prefix, recursing into collections, Object arrays and maps. Byte arrays
     * become Base64 strings, and anything else is added as a single field.
     */
    private static void flattenValue(PipelineDocument doc, String prefix, Object value, boolean handleListsIndexNumbered) {
        if (value == null) {
            return;
        }

        boolean shouldRecurse = false;

        if (prefix == null) {
            prefix = "";
        }

        if (value instanceof Collection) {
            Collection<?> col = (Collection<?>)value;

            // If no element is nested, every element is added under the same prefix, forming one
            // multi-valued field.
            for (final Object o : col) {
                if (shouldFlattenValue(o)) {
                    shouldRecurse = true;
                    break;
                }
            }

            if (shouldRecurse) {
                // With numbering, prefix "tags" and list [{a=1},{a=2}] give "tags.0.a" and
                // "tags.1.a". Without numbering, both values go to "tags.a", and scalar elements
                // go to "tags" itself.
                if (!prefix.isEmpty() && handleListsIndexNumbered) {
                    prefix += ".";
                }

                Iterator<?> it = col.iterator();
                // Counting by size alongside the iterator supplies the index i used for numbering.
                for (int i = 0; i < col.size(); i++) {
                    final Object v = it.next();
                    String listItemPrefix = prefix;
                    if (handleListsIndexNumbered) {
                        listItemPrefix = listItemPrefix + i;
                    }

                    if (shouldFlattenValue(v)) {
                        flattenValue(doc, listItemPrefix, v, handleListsIndexNumbered);
                    }
                    else
                    {
                        doc.addField(listItemPrefix, v);
                    }
                }
            }
            else
            {
                for (final Object o : col) {
                    doc.addField(prefix, o);
                }
            }
        } else if (value instanceof Object[]) {
            // Object arrays follow the same rules as collections. byte[] and other primitive
            // arrays are not Object[], so they fall through to the later branches.
            final Object[] arr = (Object[])value;
            for (final Object o : arr) {
                if (shouldFlattenValue(o)) {
                    shouldRecurse = true;
                    break;
                }
            }

            if (shouldRecurse) {
                if (!prefix.isEmpty() && handleListsIndexNumbered) {
                    prefix += ".";
                }

                for (int i = 0; i < arr.length; i++) {
                    String listItemPrefix = prefix;
                    if (handleListsIndexNumbered) {
                        listItemPrefix = listItemPrefix + i;
                    }

                    if (shouldFlattenValue(arr[i])) {
                        flattenValue(doc, listItemPrefix, arr[i], handleListsIndexNumbered);
                    }
                    else
                    {
                        doc.addField(listItemPrefix, arr[i]);
                    }
                }
            }
            else
            {
                for (final Object o : arr) {
                    doc.addField(prefix, o);
                }
            }
        } else if (value instanceof byte[]) {
            final byte[] bytes = (byte[]) value;
            // The whole byte array is stored as one Base64 string field.
            doc.addField(prefix, Base64.byteArrayToBase64(bytes, 0, bytes.length));
        } else if (value instanceof Map) {
            // At the top level, with an empty prefix, map keys are used bare; deeper keys are
            // joined with "." as in "a.b".
            if (!prefix.isEmpty()) {
                prefix += ".";
            }

            for (final Map.Entry<?, ?> e : ((Map<?,?>)value).entrySet()) {
                // String.valueOf turns a null key into the name "null".
                final String key = String.valueOf(e.getKey()); 
                final Object v = e.getValue();

                if (shouldFlattenValue(v))
                    flattenValue(doc, prefix + key, v, handleListsIndexNumbered);
                else
                    doc.addField(prefix + key, v);
            }
        } else {
            // Scalars, including primitive arrays other than byte[], are added as they are.
            doc.addField(prefix, value);
        }
    }

    /**
     * True for any collection, map or array, byte[] included, which sends byte arrays to
     * flattenValue for Base64 encoding.
     */
    private static boolean shouldFlattenValue(Object value) {
        if (value == null)
            return false;
        return (value instanceof Collection
                || value instanceof Map
                || value.getClass().isArray());
    }

    public static InputStream objectToInputStream(Object input) {
        try {
            // Serialized as JSON and encoded as UTF-8; IOException, which Jackson's
            // JsonProcessingException extends, is rethrown as CannotSerializeObjectException.
            final String jsonDocuments = objectMapper.writeValueAsString(input);
            return new ByteArrayInputStream(jsonDocuments.getBytes(StandardCharsets.UTF_8.name()));
        } catch (final IOException e) {
            throw new CannotSerializeObjectException(e);
        }
    }

    /**
     * Turns the {@code entry} into a {@link PipelineDocument}.
     * @param entry Key/value pairs to insert into the pipeline document
     * @return pipeline document with the provided {@code entry}
     */
    public static PipelineDocument mapToPipelineDocument(final Map<String, Object> entry) {
        // Entries are added as they are, without flattening, and no id is set here, so an "id" key
        // becomes an ordinary field.
        final PipelineDocument pipelineDocument = new PipelineDocument();
        entry.forEach(pipelineDocument::addField);
        return pipelineDocument;
    }

    public static boolean isDataModelDocument(final PipelineDocument document) {
        return document.hasField(LW_DATA_MODEL_TYPE_S);
    }
}
