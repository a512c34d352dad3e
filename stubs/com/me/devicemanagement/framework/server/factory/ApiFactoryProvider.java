/*
 * Stand-in for the host device-management server's ApiFactoryProvider: it creates the implementation
 * that the factory settings (factory.properties on the classpath) name for a key, and gives the server
 * home from the system property server.home, else the working folder.
 */
package com.me.devicemanagement.framework.server.factory;

import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ApiFactoryProvider {

    private static final Logger LOGGER = Logger.getLogger(ApiFactoryProvider.class.getName());

    public static Object getImplClassInstance(String key) {
        try (InputStream stream = ApiFactoryProvider.class.getResourceAsStream("/factory.properties")) {
            Properties settings = new Properties();
            settings.load(stream);
            return Class.forName(settings.getProperty(key)).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while creating the implementation of " + key, e);
        }
        return null;
    }

    public static UtilAccessAPI getUtilAccessAPI() {
        return () -> System.getProperty("server.home", System.getProperty("user.dir"));
    }

    public interface UtilAccessAPI {
        String getServerHome();
    }
}
