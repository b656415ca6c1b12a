package com.pelbevia.commons.license.utils.messages;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MessageBundle
{
    private final ResourceBundle bundle;
    private final Locale locale;
    
    private MessageBundle(String moduleName, Locale locale)
    {
        String bundleName = moduleName;
              
        ResourceBundle bnd = null;
        
        try {
            // 检测到Locale为英文的情况下，进行设定
            if(locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
                locale = Locale.ROOT;
            }
            bnd = ResourceBundle.getBundle(bundleName, locale, new BundleControl());
        }
        catch (MissingResourceException ex) {
            // Retry with the context class loader.
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if(cl != null) {
                try {
                    bnd = ResourceBundle.getBundle(bundleName, locale, cl, new BundleControl());
                }
                catch (MissingResourceException e) {
                    // bundle not found; it stays null
                }
            }
        }
        bundle = bnd;
        if(bundle != null) {
            Locale bundleLocale = bundle.getLocale();
            if(bundleLocale.equals(Locale.ROOT)) {
                bundleLocale = Locale.ENGLISH;
            }
            this.locale = bundleLocale;
        } else {
        	this.locale = null;
        }
    }


    public String getMessage(String key)
    {
        if(key == null) {
            String msg = "key may not have a null value";
            throw new IllegalArgumentException(msg);
        }
        String str = null;
       
        try {
            if(bundle != null) {
                str = bundle.getString(key);
            }
        } catch (MissingResourceException mre) {
            str = null;
        }
                  
        return str;
    }
    
    /**
     * Gets the formatted localized message.
     *
     * @param key
     *            the key to look up
     * @param args
     *            the parameters used to format the message
     * @return the formatted localized message
     */
    public String formatMessage(String key, Object... args)
    {
        // Get localized message
        String value = getMessage(key);
        if (value == null)
        {
            // Use the key itself if localized message was not found
            value = key;
        }

        // Format message
        MessageFormat mf = new MessageFormat(value);
        mf.setLocale(this.locale);
        return mf.format(args, new StringBuffer(), null).toString();
    }
  
    private static final Map cache = new Hashtable();

    // Get the message bundle manager for the given locale
    public static final synchronized MessageBundle getInstance(String moduleName,
            Locale locale)
    {
        Map map = (Map) cache.get(moduleName);
        if (map == null) {
            // per-module map keyed by locale
            map = new LruMap(10, 1.0F, true);
            cache.put(moduleName, map);
        }

        MessageBundle mgr = (MessageBundle) map.get(locale);
        if (mgr == null)
        {
            mgr = new MessageBundle(moduleName, locale);
            map.put(locale, mgr);
        }
        return mgr;
    }

}
