/*
 * Fetches JavaScript source stored as a blob through FusionClient. scriptRef is parsed as a full
 * resource reference, and if that fails it is treated as a bare blob id. The blob must carry the
 * requested type in its fusion-blob-type header and have media type text/javascript. A mismatch in
 * either raises IllegalArgumentException, and an unsuccessful fetch raises IllegalStateException.
 */
package com.ixsadex.apollo.pipeline.util;

import com.ixsadex.apollo.client.FusionClient;
import com.ixsadex.apollo.client.resources.BlobClientResource;
import com.ixsadex.apollo.client.response.FusionValueResponse;
import com.ixsadex.apollo.names.FusionResource;
import com.ixsadex.apollo.names.FusionResourceType;

import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BlobJavascriptSupplier implements ManagedJavascriptSupplier {

    private static final Logger LOG = LoggerFactory.getLogger(BlobJavascriptSupplier.class);

    private final FusionClient fusionClient;

    @Autowired
    public BlobJavascriptSupplier(FusionClient fusionClient) {
        this.fusionClient = fusionClient;
    }

    @Override
    public String getJavascript(String scriptRef, String blobType) {
        FusionResource candidateResource;

        try {
            candidateResource = FusionResource.fromString(scriptRef);
        } catch (IllegalArgumentException iae) {
            LOG.info(String.format("%s is not a valid Blob resource - will attempt conversion to BlobResource", scriptRef));
            // Fallback: an unparsable reference such as a plain id is wrapped as a blob resource
            // with that id.
            candidateResource = FusionResource.blob(scriptRef);
        }

        // A reference that parses to some other resource type is rejected before any request is
        // made.
        if (!FusionResourceType.BLOB.equals(candidateResource.getType())) {
            throw new IllegalArgumentException(scriptRef + " is not a valid Blob resource.");
        }
        // Final copy so the lambda below can capture the resource.
        final FusionResource resource = candidateResource;

        FusionValueResponse<Response> resp = fusionClient
                .target(BlobClientResource.class)
                .get(r -> r.getBlob(resource.getId()));

        if (resp.isSuccessful()) {
            Response jaxRsResponse = resp.get();
            if (!blobType.equals(jaxRsResponse.getHeaders().getFirst("fusion-blob-type"))) {
                // The response is closed before throwing, because the entity is never read on this
                // path.
                jaxRsResponse.close();
                throw new IllegalArgumentException("The blob " + scriptRef + " is not of the appropriate blob type: " + blobType);
            }
            // The comparison is on the full media type string, so a type carrying parameters, for
            // example a charset, does not equal "text/javascript".
            if (!"text/javascript".equals(jaxRsResponse.getMediaType().toString())) {
                jaxRsResponse.close();
                throw new IllegalArgumentException("The blob " + scriptRef + " should have ContentType of text/javascript.");
            }

            // Reads the body as a string, which consumes the response on the success path.
            return jaxRsResponse.readEntity(String.class);
        }

        throw new IllegalStateException("Unable to retrieve the Blob: " + scriptRef);
    }
}
