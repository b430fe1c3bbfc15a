/*
 * Implements the Tika gRPC service over two in-memory maps keyed by id. One holds saved fetchers,
 * each paired with the request that created it; the other holds pipes-iterator requests, which are
 * stored and returned but never run. Save, get, list and delete each send a single reply and
 * complete, or end the call with INVALID_ARGUMENT or NOT_FOUND. The unary, server-streaming and
 * bidirectional fetch-and-parse calls all share one private method: it looks up a fetcher saved
 * earlier, reads every byte for the key, picks the HWP parser, the PDF parser or plain UTF-8 text,
 * and returns a status string with the body text and recorded metadata.
 */
package org.apache.tika.grpc;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import io.grpc.Status;
import io.grpc.StatusException;
import io.grpc.stub.StreamObserver;
import org.apache.tika.DeleteFetcherReply;
import org.apache.tika.DeleteFetcherRequest;
import org.apache.tika.DeletePipesIteratorReply;
import org.apache.tika.DeletePipesIteratorRequest;
import org.apache.tika.FetchAndParseReply;
import org.apache.tika.FetchAndParseRequest;
import org.apache.tika.GetFetcherConfigJsonSchemaReply;
import org.apache.tika.GetFetcherConfigJsonSchemaRequest;
import org.apache.tika.GetFetcherReply;
import org.apache.tika.GetFetcherRequest;
import org.apache.tika.GetPipesIteratorReply;
import org.apache.tika.GetPipesIteratorRequest;
import org.apache.tika.ListFetchersReply;
import org.apache.tika.ListFetchersRequest;
import org.apache.tika.SaveFetcherReply;
import org.apache.tika.SaveFetcherRequest;
import org.apache.tika.SavePipesIteratorReply;
import org.apache.tika.SavePipesIteratorRequest;
import org.apache.tika.TikaGrpc;
import org.apache.tika.a_rcc.detect.hwp.HWPDetector;
import org.apache.tika.a_rcc.detect.hwp.HWPWrapDetector;
import org.apache.tika.a_rcc.parser.hwp.HWPParser;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.mime.MediaType;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.parser.Parser;
import org.apache.tika.parser.pdf.PDFParser;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The Tika service: fetchers and pipes iterators kept in memory by id, and fetch-and-parse
 * through a saved fetcher with the PDF and HWP parsers (plain text otherwise).
 */
public class TikaGrpcServerImpl extends TikaGrpc.TikaImplBase {

    /**
     * These go into the reply's status field. Fetch and parse failures are reported only through
     * this string, not as gRPC errors.
     */
    public static final String PARSE_SUCCESS = "PARSE_SUCCESS";
    public static final String FETCH_EXCEPTION = "FETCH_EXCEPTION";
    public static final String PARSE_EXCEPTION = "PARSE_EXCEPTION";

    /**
     * detectPdfOrText returns this type, and it is compared against the detected type to choose
     * PDFParser.
     */
    private static final MediaType PDF = MediaType.application("pdf");

    /** A saved fetcher: the request that saved it and the fetcher made from its config. */
    private record SavedFetcher(SaveFetcherRequest request, FileSystemFetcher fetcher) {
    }

    /**
     * A concurrent map, because handlers for separate calls can run at the same time. Saving an
     * existing id replaces the earlier fetcher.
     */
    private final Map<String, SavedFetcher> fetchers = new ConcurrentHashMap<>();
    /**
     * Holds only the save requests; nothing here builds or runs an iterator from them.
     */
    private final Map<String, SavePipesIteratorRequest> pipesIterators = new ConcurrentHashMap<>();

    @Override
    public void saveFetcher(SaveFetcherRequest request, StreamObserver<SaveFetcherReply> responseObserver) {
        try {
            // The class is checked before the config is parsed. An unknown class or a config
            // without a basePath string raises IOException, becomes INVALID_ARGUMENT, and leaves
            // the map unchanged.
            checkFetcherClass(request.getFetcherClass());
            fetchers.put(request.getFetcherId(),
                    new SavedFetcher(request, new FileSystemFetcher(request.getFetcherConfigJson())));
        } catch (IOException e) {
            responseObserver.onError(Status.INVALID_ARGUMENT.withDescription(e.getMessage()).asException());
            return;
        }
        reply(responseObserver, SaveFetcherReply.newBuilder().setFetcherId(request.getFetcherId()).build());
    }

    @Override
    public void getFetcher(GetFetcherRequest request, StreamObserver<GetFetcherReply> responseObserver) {
        SavedFetcher saved = fetchers.get(request.getFetcherId());
        if (saved == null) {
            responseObserver.onError(notFound("fetcher", request.getFetcherId()));
            return;
        }
        reply(responseObserver, toReply(saved.request()));
    }

    @Override
    public void listFetchers(ListFetchersRequest request, StreamObserver<ListFetchersReply> responseObserver) {
        ListFetchersReply.Builder reply = ListFetchersReply.newBuilder();
        // Copying into a TreeMap sorts the replies by fetcher id, since ConcurrentHashMap
        // iteration order is unspecified; with no fetchers the reply is empty.
        new TreeMap<>(fetchers).values().forEach(saved -> reply.addGetFetcherReplies(toReply(saved.request())));
        reply(responseObserver, reply.build());
    }

    @Override
    public void deleteFetcher(DeleteFetcherRequest request, StreamObserver<DeleteFetcherReply> responseObserver) {
        // remove returns null when no fetcher has the id, and that case becomes NOT_FOUND.
        if (fetchers.remove(request.getFetcherId()) == null) {
            responseObserver.onError(notFound("fetcher", request.getFetcherId()));
            return;
        }
        reply(responseObserver, DeleteFetcherReply.getDefaultInstance());
    }

    @Override
    public void fetchAndParse(FetchAndParseRequest request, StreamObserver<FetchAndParseReply> responseObserver) {
        // Only a missing fetcher becomes a gRPC error here; fetch and parse failures still arrive
        // as a normal reply.
        try {
            reply(responseObserver, fetchAndParse(request));
        } catch (StatusException e) {
            responseObserver.onError(e);
        }
    }

    @Override
    public void fetchAndParseServerSideStreaming(FetchAndParseRequest request,
            StreamObserver<FetchAndParseReply> responseObserver) {
        // The stream carries exactly one reply and then completes, just like the unary call.
        fetchAndParse(request, responseObserver);
    }

    @Override
    public StreamObserver<FetchAndParseRequest> fetchAndParseBiDirectionalStreaming(
            StreamObserver<FetchAndParseReply> responseObserver) {
        // Each incoming request gets one reply, in order. A request naming an unknown fetcher ends
        // the response stream with NOT_FOUND.
        return new StreamObserver<FetchAndParseRequest>() {
            @Override
            public void onNext(FetchAndParseRequest request) {
                try {
                    responseObserver.onNext(fetchAndParse(request));
                } catch (StatusException e) {
                    responseObserver.onError(e);
                }
            }

            @Override
            public void onError(Throwable t) {
                // the client ended the call: nothing is left to answer
            }

            @Override
            public void onCompleted() {
                // Responses are completed once the client has finished sending requests.
                responseObserver.onCompleted();
            }
        };
    }

    @Override
    public void getFetcherConfigJsonSchema(GetFetcherConfigJsonSchemaRequest request,
            StreamObserver<GetFetcherConfigJsonSchemaReply> responseObserver) {
        try {
            // Only FileSystemFetcher's class name is accepted, and every accepted request receives
            // the same constant schema.
            checkFetcherClass(request.getFetcherClass());
        } catch (IOException e) {
            responseObserver.onError(Status.INVALID_ARGUMENT.withDescription(e.getMessage()).asException());
            return;
        }
        reply(responseObserver, GetFetcherConfigJsonSchemaReply.newBuilder()
                .setFetcherConfigJsonSchema(FileSystemFetcher.CONFIG_JSON_SCHEMA).build());
    }

    @Override
    public void savePipesIterator(SavePipesIteratorRequest request,
            StreamObserver<SavePipesIteratorReply> responseObserver) {
        // The iterator's class and config are not validated, and an existing id is overwritten.
        pipesIterators.put(request.getIteratorId(), request);
        reply(responseObserver, SavePipesIteratorReply.newBuilder().setIteratorId(request.getIteratorId()).build());
    }

    @Override
    public void getPipesIterator(GetPipesIteratorRequest request,
            StreamObserver<GetPipesIteratorReply> responseObserver) {
        SavePipesIteratorRequest saved = pipesIterators.get(request.getIteratorId());
        if (saved == null) {
            responseObserver.onError(notFound("pipes iterator", request.getIteratorId()));
            return;
        }
        reply(responseObserver, GetPipesIteratorReply.newBuilder().setIteratorId(saved.getIteratorId())
                .setIteratorClass(saved.getIteratorClass())
                .setIteratorConfigJson(saved.getIteratorConfigJson()).build());
    }

    @Override
    public void deletePipesIterator(DeletePipesIteratorRequest request,
            StreamObserver<DeletePipesIteratorReply> responseObserver) {
        if (pipesIterators.remove(request.getIteratorId()) == null) {
            responseObserver.onError(notFound("pipes iterator", request.getIteratorId()));
            return;
        }
        reply(responseObserver, DeletePipesIteratorReply.getDefaultInstance());
    }

    /**
     * Fetches the key through the saved fetcher and parses the bytes; a fetch or parse failure is
     * told in the reply's status.
     */
    private FetchAndParseReply fetchAndParse(FetchAndParseRequest request) throws StatusException {
        // A lookup miss is thrown as NOT_FOUND, which each caller turns into onError.
        SavedFetcher saved = fetchers.get(request.getFetcherId());
        if (saved == null) {
            throw notFound("fetcher", request.getFetcherId());
        }
        FileSystemFetcher fetcher = saved.fetcher();
        // The fetch key is echoed in every reply, including failures.
        FetchAndParseReply.Builder reply = FetchAndParseReply.newBuilder().setFetchKey(request.getFetchKey());
        byte[] bytes;
        // The whole input is read into memory so it can be used twice: once for detection and
        // parsing, and once for the plain-text fallback, which decodes the full array.
        try (InputStream in = fetcher.fetch(request.getFetchKey())) {
            bytes = in.readAllBytes();
        } catch (IOException e) {
            // A fetch failure, such as a missing file under the base path, produces a reply with
            // only the key and FETCH_EXCEPTION.
            return reply.setStatus(FETCH_EXCEPTION).build();
        }
        RecordingMetadata metadata = new RecordingMetadata();
        BodyText text = new BodyText();
        try {
            // ByteArrayInputStream supports mark and reset, which detectPdfOrText relies on to
            // peek at the header without consuming it before parsing.
            InputStream in = new ByteArrayInputStream(bytes);
            // The HWP detector wraps detectPdfOrText, and the metadata passed in is the recording
            // subclass.
            MediaType type = new HWPWrapDetector(TikaGrpcServerImpl::detectPdfOrText).detect(in, metadata);
            // HWP selects HWPParser and application/pdf selects PDFParser; any other type,
            // including OCTET_STREAM, falls through to plain text.
            Parser parser = HWPDetector.HWP.equals(type) ? new HWPParser() : PDF.equals(type) ? new PDFParser() : null;
            if (parser != null) {
                parser.parse(in, text, metadata, new ParseContext());
            } else {
                // Content-Type is set here by hand because no parser runs for plain text.
                metadata.set("Content-Type", "text/plain; charset=UTF-8");
                // The String constructor replaces malformed UTF-8 sequences, so binary input still
                // yields content instead of an error.
                text.body.append(new String(bytes, StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            return reply.setStatus(PARSE_EXCEPTION).build();
        }
        // Content is only the character data inside the body element, and the metadata is only
        // what went through set(String, String).
        return reply.setStatus(PARSE_SUCCESS).setContent(text.body.toString())
                .putAllMetadata(metadata.recorded).build();
    }

    /**
     * Example: a file starting "%PDF-1.7" yields the head "%PDF-" and so PDF. A file shorter than
     * five bytes, including an empty one, yields a shorter head that never matches, so
     * OCTET_STREAM is returned.
     */
    private static MediaType detectPdfOrText(InputStream in, Metadata metadata) throws IOException {
        // The mark of 5 covers exactly the bytes read next, so reset returns the stream to its
        // start for the parser.
        in.mark(5);
        byte[] head = in.readNBytes(5);
        in.reset();
        return new String(head, StandardCharsets.US_ASCII).equals("%PDF-") ? PDF : MediaType.OCTET_STREAM;
    }

    private static void checkFetcherClass(String fetcherClass) throws IOException {
        // The match is an exact comparison against the fully qualified class name. IOException is
        // used so that callers report this with the same INVALID_ARGUMENT path as a bad config.
        if (!FileSystemFetcher.class.getName().equals(fetcherClass)) {
            throw new IOException("unknown fetcher class: " + fetcherClass);
        }
    }

    /**
     * The reply is rebuilt from the saved request, so the config JSON comes back exactly as the
     * client sent it.
     */
    private static GetFetcherReply toReply(SaveFetcherRequest saved) {
        return GetFetcherReply.newBuilder().setFetcherId(saved.getFetcherId())
                .setFetcherClass(saved.getFetcherClass())
                .setFetcherConfigJson(saved.getFetcherConfigJson()).build();
    }

    private static StatusException notFound(String kind, String id) {
        // Produces a description such as "no fetcher with id f1".
        return Status.NOT_FOUND.withDescription("no " + kind + " with id " + id).asException();
    }

    /**
     * Every single-answer reply goes through here: one onNext, then onCompleted.
     */
    private static <T> void reply(StreamObserver<T> responseObserver, T reply) {
        responseObserver.onNext(reply);
        responseObserver.onCompleted();
    }

    /** Metadata that keeps each name it is given, for the reply. */
    private static final class RecordingMetadata extends Metadata {
        /**
         * A TreeMap keeps the names sorted, and setting the same name again overwrites its entry,
         * so the reply holds the last value. Only calls through set(String, String) are captured.
         */
        private final Map<String, String> recorded = new TreeMap<>();

        @Override
        public void set(String name, String value) {
            super.set(name, value);
            recorded.put(name, value);
        }
    }

    /** The text of the XHTML body. */
    private static final class BodyText extends DefaultHandler {
        private final StringBuilder body = new StringBuilder();
        private boolean inBody;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) {
            // The flag turns on at a body start tag and stays on through any nested elements. It
            // matches on the local name, so a namespace prefix does not matter.
            inBody |= "body".equals(localName);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            // Cleared at the body end tag, after which further text is ignored.
            inBody &= !"body".equals(localName);
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            // Text outside the body, such as a title in the head, is left out of the content.
            if (inBody) {
                body.append(ch, start, length);
            }
        }
    }
}
