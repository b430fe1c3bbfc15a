package org.apache.tika.parser.enricher;

import java.io.IOException;
import java.io.Serializable;

import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.ParseContext;

/**
 * A check that decides, for one image, whether it is admitted or skipped.
 */
public interface ImageCheck extends Serializable {

    Verdict check(ImageProbe image, Metadata metadata, ParseContext parseContext) throws IOException;

    /**
     * The outcome of a check: admitted, or skipped with a reason.
     */
    record Verdict(boolean admitted, String reason) {

        private static final Verdict ADMIT = new Verdict(true, null);

        public static Verdict admit() {
            return ADMIT;
        }

        public static Verdict skip(String reason) {
            return new Verdict(false, reason);
        }
    }
}
