/*
 * Wires the index pipelines into the injector. configure binds the REST resources and the
 * redacting writers. The provider methods build one encryptor, two item stores that write through
 * an encrypting writer, and a definition registry that reads from the pipeline store. The key file
 * is made the first time the encryptor is provided, so anything that needs it gets it through the
 * injector rather than through call order. The two nested writers redact pipeline definitions,
 * alone or in collections, as they are written out as JSON.
 */
package com.ixsadex.apollo.pipeline.index;

import com.codahale.metrics.MetricRegistry;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.ixsadex.apollo.component.ConfigurationComponent;
import com.ixsadex.apollo.component.CuratorComponent;
import com.ixsadex.apollo.pipeline.PipelineDefinitionRegistry;
import com.ixsadex.apollo.pipeline.StageConfig;
import com.ixsadex.apollo.pipeline.schema.DefaultSchemaProcessorFactory;
import com.ixsadex.apollo.resources.IndexPipelineResource;
import com.ixsadex.apollo.resources.IndexPipelineTemplateResource;
import com.ixsadex.apollo.resources.IndexStageResource;
import com.ixsadex.apollo.rest.providers.DefaultMessageBodyRedactor;
import com.ixsadex.apollo.rest.providers.RedactingCollectionMessageBodyWriter;
import com.ixsadex.apollo.rest.providers.RedactingMessageBodyWriter;
import com.ixsadex.apollo.rest.providers.RedactingStageConfigCollectionMessageBodyWriter;
import com.ixsadex.apollo.rest.providers.RedactingStageConfigMessageBodyWriter;
import com.ixsadex.apollo.security.crypto.StringEncryptor;
import com.ixsadex.apollo.store.EncryptingJacksonItemWriter;
import com.ixsadex.apollo.store.ItemReadStore;
import com.ixsadex.apollo.store.ItemReadWriteStore;
import com.ixsadex.apollo.store.ItemReaders;
import com.ixsadex.apollo.store.ItemStore;
import com.netflix.governator.annotations.AutoBindSingleton;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.ext.Provider;

/**
 * The service's index pipelines: their definitions and stage instances in ZooKeeper with their
 * secrets encrypted, the pipeline manager, and their REST resources with the writers that redact
 * secrets. The encryption key is kept in "crypto.key" in the var directory.
 */
@AutoBindSingleton
public class IndexPipelineModule extends AbstractModule {
  @Override
  protected void configure() {
    bind(IndexPipelineResource.class);
    bind(IndexStageResource.class);
    bind(IndexPipelineTemplateResource.class);
    bind(RedactingStageConfigMessageBodyWriter.class);
    bind(RedactingStageConfigCollectionMessageBodyWriter.class);
    bind(PipelineWriter.class);
    bind(PipelineCollectionWriter.class);
  }

  @Provides
  @Singleton
  StringEncryptor encryptor(ConfigurationComponent configuration) throws IOException {
    // The key file sits in the directory that var.dir names, or in "var" under the app home when
    // that setting is unset; for example, home /opt/app gives /opt/app/var/crypto.key.
    Path file = Paths.get(configuration.getString("var.dir",
        new File(configuration.getAppHomeDirectory(), "var").getPath()), "crypto.key");
    // On first start a file of 16 random bytes is written, along with any missing parent
    // directories. Later starts find the file and reuse the same key.
    if (!Files.exists(file)) {
      byte[] key = new byte[16];
      new SecureRandom().nextBytes(key);
      Files.createDirectories(file.getParent());
      Files.write(file, key);
    }
    // Whatever the file holds is used as the key, whether this method wrote it or not.
    return new StringEncryptor(Files.readAllBytes(file));
  }

  /**
   * In both stores the stage factory comes first: it registers the stage types that they read.
   */
  @Provides
  @Singleton
  ItemReadWriteStore<IndexPipelineDefinition> pipelineStore(CuratorComponent curator, MetricRegistry metrics,
                                                            ObjectMapper mapper, StringEncryptor encryptor,
                                                            IndexStageFactory stageFactory) {
    return store(curator, metrics, mapper, encryptor, "/index-pipelines", IndexPipelineDefinition.class);
  }

  @Provides
  @Singleton
  ItemReadWriteStore<StageConfig> stageStore(CuratorComponent curator, MetricRegistry metrics, ObjectMapper mapper,
                                             StringEncryptor encryptor, IndexStageFactory stageFactory) {
    return store(curator, metrics, mapper, encryptor, "/index-stages", StageConfig.class);
  }

  /**
   * Both stores read items as plain JSON of the given class. They write them through an encrypting
   * writer that is given the encryptor and a DefaultSchemaProcessorFactory, the walker whose
   * visitors act on the properties marked secret.
   */
  private static <T> ItemStore<T> store(CuratorComponent curator, MetricRegistry metrics, ObjectMapper mapper,
                                        StringEncryptor encryptor, String path, Class<T> clazz) {
    return new ItemStore<>(curator, metrics, path, ItemReaders.newJacksonReader(mapper, clazz),
        EncryptingJacksonItemWriter.newEncryptingJacksonWriter(mapper, clazz, encryptor, new DefaultSchemaProcessorFactory()));
  }

  @Provides
  @Singleton
  PipelineDefinitionRegistry registry(ItemReadWriteStore<IndexPipelineDefinition> store) {
    // The registry is a one-method lambda over the pipeline store. An id the store lacks gives an
    // empty Optional, and the version the store keeps with the item is dropped.
    return id -> {
      ItemReadStore.ItemAndVersion<IndexPipelineDefinition> item = store.getItem(id);
      return item.isPresent() ? Optional.of(item.get()) : Optional.empty();
    };
  }

  /**
   * Writes an index pipeline with its secrets redacted.
   */
  @Provider
  @Produces(MediaType.APPLICATION_JSON)
  public static class PipelineWriter extends RedactingMessageBodyWriter<IndexPipelineDefinition> {
    @Inject
    public PipelineWriter(ObjectMapper mapper) {
      // The redactor is built for the definition class, so the output is masked according to that
      // class.
      super(new DefaultMessageBodyRedactor<>(IndexPipelineDefinition.class), IndexPipelineDefinition.class, mapper);
    }
  }

  /**
   * Writes index pipelines with their secrets redacted.
   */
  @Provider
  @Produces(MediaType.APPLICATION_JSON)
  public static class PipelineCollectionWriter extends RedactingCollectionMessageBodyWriter<IndexPipelineDefinition> {
    @Inject
    public PipelineCollectionWriter(ObjectMapper mapper) {
      super(new DefaultMessageBodyRedactor<>(IndexPipelineDefinition.class), IndexPipelineDefinition.class, mapper);
    }
  }
}
