/*
 * Opens a class-path resource as a stream, either directly through the class loader or through its
 * URL connection. It is wrapped as a PrivilegedExceptionAction so it can run inside
 * AccessController.doPrivileged; run just delegates to openStream.
 */
package com.pelbevia.commons.license.utils.messages;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.PrivilegedExceptionAction;

class ResourceLoadAction implements PrivilegedExceptionAction {
    final boolean viaUrl;
    final ClassLoader loader;
    final String resourceName;
    final BundleControl owner;

    ResourceLoadAction(BundleControl owner, boolean viaUrl, ClassLoader loader, 
            String resourceName)
    {
        this.owner = owner;
        this.viaUrl = viaUrl;
        this.loader = loader;
        this.resourceName = resourceName;
    }

    /**
     * Returns null when the resource is not found. The caller owns the returned stream and must
     * close it.
     */
    public InputStream openStream() throws IOException
    {
        InputStream is = null;
        // The URL path lets caching be turned off on the connection, which getResourceAsStream
        // gives no control over.
        if(viaUrl) {
            URL url = loader.getResource(resourceName);
            if(url != null) {
                URLConnection connection = url.openConnection();
                if(connection != null) {
                    // Disable caches so the resource is read fresh.
                    connection.setUseCaches(false);
                    is = connection.getInputStream();
                }
            }
        } else {
            is = loader.getResourceAsStream(resourceName);
        }
        return is;
    }

    @Override
    public Object run() throws IOException
    {
        return openStream();
    }
}
