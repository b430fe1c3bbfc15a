/*
 * Exercises the Tika gRPC service end to end over an in-process channel, with a fresh server,
 * channel and blocking stub for each test. Tests save fetchers or pipes iterators through the
 * service and then read, list, delete or use them to fetch and parse files. The parsing tests
 * first call saveDocsFetcher, which writes four files into the temporary folder and registers a
 * file-system fetcher named "docs" over it. Failures the service raises as gRPC errors are checked
 * by status code through assertStatus. Fetch and parse failures are instead expected as status
 * strings inside the reply.
 */
package org.apache.tika.grpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.grpc.ManagedChannel;
import io.grpc.Server;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.grpc.inprocess.InProcessChannelBuilder;
import io.grpc.inprocess.InProcessServerBuilder;
import io.grpc.stub.StreamObserver;
import kr.dogfoot.hwplib.object.HWPFile;
import kr.dogfoot.hwplib.tool.blankfilemaker.BlankFileMaker;
import kr.dogfoot.hwplib.writer.HWPWriter;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.tika.DeleteFetcherRequest;
import org.apache.tika.DeletePipesIteratorRequest;
import org.apache.tika.FetchAndParseReply;
import org.apache.tika.FetchAndParseRequest;
import org.apache.tika.GetFetcherConfigJsonSchemaRequest;
import org.apache.tika.GetFetcherReply;
import org.apache.tika.GetFetcherRequest;
import org.apache.tika.GetPipesIteratorReply;
import org.apache.tika.GetPipesIteratorRequest;
import org.apache.tika.ListFetchersRequest;
import org.apache.tika.SaveFetcherRequest;
import org.apache.tika.SavePipesIteratorRequest;
import org.apache.tika.TikaGrpc;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TikaGrpcServerImplTest {

    /**
     * Fully qualified class name used for every fetcher the tests expect to be accepted; a save
     * that names another class is expected to be refused.
     */
    private static final String FS = FileSystemFetcher.class.getName();

    /**
     * A new directory for each test, deleted by JUnit afterwards; it holds the files the "docs"
     * fetcher serves.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Server server;
    private ManagedChannel channel;
    private TikaGrpc.TikaBlockingStub tika;

    @Before
    public void start() throws Exception {
        // A generated unique name keeps the in-process servers of separate tests apart, so each
        // test starts with no saved fetchers.
        String name = InProcessServerBuilder.generateName();
        // directExecutor runs each call on the calling thread, so a blocking call has finished
        // before the next line runs and replies come back in order.
        server = InProcessServerBuilder.forName(name).directExecutor()
                .addService(new TikaGrpcServerImpl()).build().start();
        // The channel must use the same name as the server, or it would find no server to connect
        // to.
        channel = InProcessChannelBuilder.forName(name).directExecutor().build();
        tika = TikaGrpc.newBlockingStub(channel);
    }

    @After
    public void stop() {
        // shutdownNow on both, channel first, so no call left open by a failing test carries over
        // into the next test.
        channel.shutdownNow();
        server.shutdownNow();
    }

    private void saveDocsFetcher() throws Exception {
        Path docs = folder.getRoot().toPath();
        // A one-page PDF with a text line and a document title, which the PDF test reads back as
        // content and metadata.
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.beginText();
                cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                // Text origin in PDF points from the lower left, one inch in and near the top of
                // PDFBox's default page.
                cs.newLineAtOffset(72, 700);
                cs.showText("Sales grew");
                cs.endText();
            }
            doc.getDocumentInformation().setTitle("Q3");
            doc.save(docs.resolve("a.pdf").toFile());
        }
        // A blank HWP document with text added to the first paragraph of its last section,
        // serialized to bytes in memory.
        HWPFile hwp = BlankFileMaker.make();
        hwp.getBodyText().getLastSection().getParagraph(0).getText().addString("회의록 notes");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        HWPWriter.toStream(hwp, out);
        Files.write(docs.resolve("b.hwp"), out.toByteArray());
        Files.writeString(docs.resolve("c.txt"), "plain text");
        // Only a PDF header line with no body, so the test expects it to be fetched but to fail in
        // parsing.
        Files.writeString(docs.resolve("broken.pdf"), "%PDF-1.4 not really");
        // The path is written with forward slashes because backslashes from a Windows path would
        // be escape characters inside the JSON string.
        tika.saveFetcher(SaveFetcherRequest.newBuilder().setFetcherId("docs").setFetcherClass(FS)
                .setFetcherConfigJson("{\"basePath\": \"" + docs.toString().replace(File.separatorChar, '/') + "\"}")
                .build());
    }

    private static FetchAndParseRequest request(String fetcherId, String key) {
        return FetchAndParseRequest.newBuilder().setFetcherId(fetcherId).setFetchKey(key).build();
    }

    /**
     * Runs a call that must throw StatusRuntimeException. fail throws an AssertionError, which
     * this catch does not take, so a call that returns normally fails the test, and a wrong code
     * fails the assertEquals.
     */
    private static void assertStatus(Status.Code code, Runnable call) {
        try {
            call.run();
            fail("expected " + code);
        } catch (StatusRuntimeException e) {
            assertEquals(code, e.getStatus().getCode());
        }
    }

    @Test
    public void fetchersAreSavedReadListedAndDeleted() {
        String config = "{\"basePath\": \"/data\"}";
        // Saving returns the fetcher id it stored.
        assertEquals("one", tika.saveFetcher(SaveFetcherRequest.newBuilder().setFetcherId("one")
                .setFetcherClass(FS).setFetcherConfigJson(config).build()).getFetcherId());
        tika.saveFetcher(SaveFetcherRequest.newBuilder().setFetcherId("two").setFetcherClass(FS)
                .setFetcherConfigJson(config).build());
        GetFetcherReply one = tika.getFetcher(GetFetcherRequest.newBuilder().setFetcherId("one").build());
        assertEquals(FS, one.getFetcherClass());
        // The config JSON is expected back exactly as it was sent, spacing included.
        assertEquals(config, one.getFetcherConfigJson());
        // Two fetchers were saved in this test's own server, so the list holds two replies.
        assertEquals(2, tika.listFetchers(ListFetchersRequest.getDefaultInstance()).getGetFetcherRepliesCount());

        // After deleting "one", listing shows only "two".
        tika.deleteFetcher(DeleteFetcherRequest.newBuilder().setFetcherId("one").build());
        List<GetFetcherReply> left = tika.listFetchers(ListFetchersRequest.getDefaultInstance()).getGetFetcherRepliesList();
        assertEquals(1, left.size());
        assertEquals("two", left.get(0).getFetcherId());
    }

    @Test
    public void aFetcherOfAnotherClassOrWithoutBasePathIsRefused() {
        // HttpFetcher is refused for its class even with a valid basePath. The second save has the
        // right class but names the key "root" instead of "basePath".
        assertStatus(Status.Code.INVALID_ARGUMENT, () -> tika.saveFetcher(SaveFetcherRequest.newBuilder()
                .setFetcherId("x").setFetcherClass("HttpFetcher").setFetcherConfigJson("{\"basePath\": \"/\"}").build()));
        assertStatus(Status.Code.INVALID_ARGUMENT, () -> tika.saveFetcher(SaveFetcherRequest.newBuilder()
                .setFetcherId("x").setFetcherClass(FS).setFetcherConfigJson("{\"root\": \"/\"}").build()));
        // Neither refused save may leave an entry behind.
        assertEquals(0, tika.listFetchers(ListFetchersRequest.getDefaultInstance()).getGetFetcherRepliesCount());
    }

    @Test
    public void pipesIteratorsAreSavedReadAndDeleted() {
        // A pipes iterator's class and config are stored as given and read back unchanged.
        SavePipesIteratorRequest saved = SavePipesIteratorRequest.newBuilder().setIteratorId("it")
                .setIteratorClass("FileSystemPipesIterator").setIteratorConfigJson("{\"basePath\": \"/in\"}").build();
        assertEquals("it", tika.savePipesIterator(saved).getIteratorId());
        GetPipesIteratorReply got = tika.getPipesIterator(GetPipesIteratorRequest.newBuilder().setIteratorId("it").build());
        assertEquals("FileSystemPipesIterator", got.getIteratorClass());
        assertEquals("{\"basePath\": \"/in\"}", got.getIteratorConfigJson());

        tika.deletePipesIterator(DeletePipesIteratorRequest.newBuilder().setIteratorId("it").build());
        // After deletion, reading the same id answers NOT_FOUND rather than an empty reply.
        assertStatus(Status.Code.NOT_FOUND,
                () -> tika.getPipesIterator(GetPipesIteratorRequest.newBuilder().setIteratorId("it").build()));
    }

    @Test
    public void fetchAndParseUsesThePdfHwpOrTextParser() throws Exception {
        saveDocsFetcher();
        // Each call fetches one key through the "docs" fetcher; the reply echoes that key.
        FetchAndParseReply pdf = tika.fetchAndParse(request("docs", "a.pdf"));
        assertEquals("a.pdf", pdf.getFetchKey());
        assertEquals(TikaGrpcServerImpl.PARSE_SUCCESS, pdf.getStatus());
        // trim because the extracted text may carry surrounding whitespace or line breaks.
        assertEquals("Sales grew", pdf.getContent().trim());
        assertEquals("application/pdf", pdf.getMetadataMap().get("Content-Type"));
        // The title set on the PDF's document information is expected under the plain "title" key.
        assertEquals("Q3", pdf.getMetadataMap().get("title"));

        FetchAndParseReply hwp = tika.fetchAndParse(request("docs", "b.hwp"));
        assertEquals("회의록 notes", hwp.getContent().trim());
        assertEquals("application/hwp", hwp.getMetadataMap().get("Content-Type"));

        FetchAndParseReply text = tika.fetchAndParse(request("docs", "c.txt"));
        // Text content comes back exactly, with no trim, while the content type is matched only by
        // prefix, since it may carry a parameter after the media type.
        assertEquals("plain text", text.getContent());
        assertTrue(text.getMetadataMap().get("Content-Type").startsWith("text/plain"));
    }

    @Test
    public void aMissingKeyOrABrokenFileIsToldInTheStatus() throws Exception {
        saveDocsFetcher();
        // A key with no file behind it reports FETCH_EXCEPTION inside the reply, unlike an unknown
        // fetcher id, which raises a NOT_FOUND error.
        assertEquals(TikaGrpcServerImpl.FETCH_EXCEPTION, tika.fetchAndParse(request("docs", "none.txt")).getStatus());
        FetchAndParseReply broken = tika.fetchAndParse(request("docs", "broken.pdf"));
        assertEquals(TikaGrpcServerImpl.PARSE_EXCEPTION, broken.getStatus());
        // The fetch key is echoed even when parsing fails.
        assertEquals("broken.pdf", broken.getFetchKey());
    }

    @Test
    public void theStreamingFormsReplyToEachRequest() throws Exception {
        saveDocsFetcher();
        // One request on the server-streaming call yields exactly one reply and then the stream
        // ends.
        Iterator<FetchAndParseReply> replies = tika.fetchAndParseServerSideStreaming(request("docs", "c.txt"));
        assertEquals("plain text", replies.next().getContent());
        assertFalse(replies.hasNext());

        List<FetchAndParseReply> got = new ArrayList<>();
        // The latch is counted down on completion or on error, so a server-side failure cannot
        // leave await hanging. The size check below still catches that failure.
        CountDownLatch done = new CountDownLatch(1);
        StreamObserver<FetchAndParseRequest> requests = TikaGrpc.newStub(channel)
                .fetchAndParseBiDirectionalStreaming(new StreamObserver<FetchAndParseReply>() {
                    public void onNext(FetchAndParseReply reply) { got.add(reply); }
                    public void onError(Throwable t) { done.countDown(); }
                    public void onCompleted() { done.countDown(); }
                });
        // Two requests, then onCompleted to end the client side. Replies are expected in request
        // order.
        requests.onNext(request("docs", "a.pdf"));
        requests.onNext(request("docs", "b.hwp"));
        requests.onCompleted();
        // await returns false if the stream has not ended within ten seconds, which fails the test
        // instead of blocking it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(2, got.size());
        assertEquals("Sales grew", got.get(0).getContent().trim());
        assertEquals("회의록 notes", got.get(1).getContent().trim());
    }

    @Test
    public void theSchemaDescribesTheFetcherConfig() {
        String schema = tika.getFetcherConfigJsonSchema(GetFetcherConfigJsonSchemaRequest.newBuilder()
                .setFetcherClass(FS).build()).getFetcherConfigJsonSchema();
        // The match is against compact JSON with no spaces, and it needs basePath listed as the
        // only required property.
        assertTrue(schema.contains("\"required\":[\"basePath\"]"));
    }

    @Test
    public void unknownIdsAnswerNotFound() {
        // Each lookup of an unknown fetcher or iterator id raises NOT_FOUND, including
        // fetchAndParse with an unknown fetcher id.
        assertStatus(Status.Code.NOT_FOUND, () -> tika.getFetcher(GetFetcherRequest.newBuilder().setFetcherId("no").build()));
        assertStatus(Status.Code.NOT_FOUND, () -> tika.deleteFetcher(DeleteFetcherRequest.newBuilder().setFetcherId("no").build()));
        assertStatus(Status.Code.NOT_FOUND, () -> tika.fetchAndParse(request("no", "a.pdf")));
        // The blocking streaming call returns an iterator lazily, so the error surfaces only when
        // next() reads from it.
        assertStatus(Status.Code.NOT_FOUND, () -> tika.fetchAndParseServerSideStreaming(request("no", "a.pdf")).next());
        assertStatus(Status.Code.NOT_FOUND,
                () -> tika.deletePipesIterator(DeletePipesIteratorRequest.newBuilder().setIteratorId("no").build()));
    }
}
