/*
 * Reads the gRPC TLS settings from JVM system properties once, when the class is initialized, and
 * keeps them in public static fields. A string field is null when its property is unset, and both
 * boolean flags default to false. The fields are not static final, so later changes to the system
 * properties are not picked up unless code reassigns these fields.
 */
package com.ixsadex.connectors.grpc.channel;

/**
 * List of system properties for TLS connectivity.
 */
public class TLSChannelSystemProperties {

    // Server properties
    public static String GRPC_TLS_SERVER_CERTCHAINFILE = System.getProperty("com.ixsadex.fusion.tls.server.certChain");

    public static String GRPC_TLS_SERVER_PRIVATEKEY = System.getProperty("com.ixsadex.fusion.tls.server.privateKey");

    public static String GRPC_TLS_SERVER_PRIVATEKEY_PASSWORD = System.getProperty("com.ixsadex.fusion.tls.server.privateKeyPassword");

    /**
     * Boolean.parseBoolean returns true only for the text "true" in any letter case, so a value
     * such as "yes" or "1" leaves mutual auth off.
     */
    public static boolean GRPC_TLS_MUTUAL_AUTH_REQUIRED =
            Boolean.parseBoolean(System.getProperty("com.ixsadex.fusion.tls.requireMutualAuth", "false"));

    // Client properties
    public static String GRPC_TLS_TRUSTCERTCOLLECTIONFILE = System.getProperty("com.ixsadex.fusion.tls.trustCertCollection");

    public static String GRPC_TLS_CLIENT_CERTCHAINFILE = System.getProperty("com.ixsadex.fusion.tls.client.certChain");

    public static String GRPC_TLS_CLIENT_PRIVATEKEY = System.getProperty("com.ixsadex.fusion.tls.client.privateKey");

    public static String GRPC_TLS_CLIENT_PRIVATEKEY_PASSWORD = System.getProperty("com.ixsadex.fusion.tls.client.privateKeyPassword");

    /**
     * Client-side TLS depends on this flag alone, while server-side TLS is decided by whether the
     * key paths are present.
     */
    public static boolean GRPC_TLS_ENABLED =
            Boolean.parseBoolean(System.getProperty("com.ixsadex.fusion.tls.enabled", "false"));
}
