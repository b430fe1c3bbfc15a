/*
 * Supplies the configuration-based directory and the "serviceId" key to the inherited
 * consistent-id logic. The directory is var.dir when configured, else the app home directory. The
 * id that init() sets up is logged once at construction.
 */
package com.ixsadex.apollo.component;

import com.google.inject.Singleton;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;

import javax.inject.Inject;

/**
 * Provides a consistent id for the service, kept under the var directory
 * (or the app home directory when none is configured).
 */
@Singleton
public class ServiceIdComponent extends AbstractConsistentIdComponent {

    public static final String SERVICE_ID_KEY = "serviceId";

    private final ConfigurationComponent configurationComponent;

    @Inject
    public ServiceIdComponent(final ConfigurationComponent configurationComponent) throws IOException {
        this.configurationComponent = configurationComponent;
        init();
        log.info("System service ID is " + id);
    }

    protected File getDirectory(){
        final String varDir = configurationComponent.getString("var.dir", null);
        if(varDir != null){
            return Paths.get(varDir).toFile();
        }

        // Joining an empty segment leaves the absolute app home path as it is.
        return Paths.get(configurationComponent.getAppHomeDirectory().getAbsolutePath(), "").toFile();
    }

    @Override
    protected String getKey() {
        return SERVICE_ID_KEY;
    }
}
