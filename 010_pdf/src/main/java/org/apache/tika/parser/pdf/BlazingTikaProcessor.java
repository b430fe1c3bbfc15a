/*
 * Turns a PDF held in memory into an XHTML string using Tika's PDF parser, with bounding-box and
 * bookmark-text extraction switched on, and offers a command-line entry point that reads one file
 * and prints the result. processToXhtml builds the parser config, places it in the ParseContext
 * under its class key so the parse can find it, and collects the handler's output in memory. main
 * only checks the path before handing the bytes over.
 */
package org.apache.tika.parser.pdf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.sax.ToXMLContentHandler;

public class BlazingTikaProcessor {

    public static String processToXhtml(byte[] pdfBytes) throws Exception {
        if (pdfBytes == null || pdfBytes.length == 0) {
            // This check sits outside the try block, so callers get this IllegalArgumentException
            // directly rather than the wrapped "Failed to process PDF" exception.
            throw new IllegalArgumentException("PDF bytes cannot be null or empty");
        }

        try {
            PDFParser parser = new PDFParser();

            // Create parser configuration with bounding boxes enabled
            PDFParserConfig config = new PDFParserConfig();
            config.setExtractBoundingBoxes(true);
            config.setExtractBookmarksText(true);

            // Create parse context and set the configuration
            ParseContext context = new ParseContext();
            context.set(PDFParserConfig.class, config);

            // Create metadata object
            Metadata metadata = new Metadata();

            // Set up XHTML output
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The handler writes SAX events as XML text encoded in UTF-8, which matches the
            // charset used to decode the buffer on return.
            ToXMLContentHandler handler = new ToXMLContentHandler(outputStream, "UTF-8");

            // Parse the PDF
            try (ByteArrayInputStream stream = new ByteArrayInputStream(pdfBytes)) {
                parser.parse(stream, handler, metadata, context);
            }

            // Get the XHTML string
            return outputStream.toString("UTF-8");

        } catch (Exception e) {
            // Any failure is rethrown with the original as its cause, so its stack trace is kept.
            throw new Exception("Failed to process PDF: " + e.getMessage(), e);
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: BlazingTikaProcessor <pdf-file>");
            System.err.println("  pdf-file: Path to PDF file to process");
            // System.exit ends the JVM here, so the code below never runs without exactly one
            // argument.
            System.exit(1);
        }

        String pdfPath = args[0];
        Path path = Paths.get(pdfPath);

        if (!Files.exists(path)) {
            System.err.println("Error: File not found: " + pdfPath);
            System.exit(1);
        }

        if (!Files.isReadable(path)) {
            System.err.println("Error: Cannot read file: " + pdfPath);
            System.exit(1);
        }

        try {
            byte[] pdfBytes = Files.readAllBytes(path);
            String xhtml = processToXhtml(pdfBytes);
            // The XHTML goes to standard output and errors go to standard error, so the result can
            // be redirected on its own.
            System.out.println(xhtml);
        } catch (Exception e) {
            System.err.println("Error processing PDF: " + e.getMessage());
            e.printStackTrace();
            System.exit(1);
        }
    }
}
