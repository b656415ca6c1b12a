package com.pelbevia.commons.license.utils.messages;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.List;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Loads the message bundles from properties files read as UTF-8. On reload the file is read
 * through its URL with caching off, so a changed file is seen.
 */
class BundleControl extends ResourceBundle.Control
{
    @Override
    public List getFormats(String baseName)
    {
        return FORMAT_PROPERTIES;
    }

    @Override
    public ResourceBundle newBundle(String baseName, Locale locale, String format,
            ClassLoader loader, boolean reload) throws IOException
    {
        String resourceName = toResourceName(toBundleName(baseName, locale), "properties");
        InputStream is;
        try {
            is = (InputStream) AccessController.doPrivileged(
                    new ResourceLoadAction(this, reload, loader, resourceName));
        }
        catch (PrivilegedActionException e) {
            throw (IOException) e.getException();
        }
        if(is == null) {
            return null;
        }
        try (Reader reader = new InputStreamReader(is, StandardCharsets.UTF_8)) {
            return new PropertyResourceBundle(reader);
        }
    }
}
